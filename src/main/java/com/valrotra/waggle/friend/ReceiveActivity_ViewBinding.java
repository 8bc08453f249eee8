/*
 * Binds ReceiveActivity's list, refresh layout and empty-state view to its fields by id, and wires
 * the rere view's click to Onre. unbind later clears the fields and removes the listener.
 */
package com.valrotra.waggle.friend;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class ReceiveActivity_ViewBinding implements Unbinder {
  private ReceiveActivity target;

  private View rereView;

  public ReceiveActivity_ViewBinding(ReceiveActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiveActivity_ViewBinding(final ReceiveActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing or the view has the wrong type, naming the
    // field in the message.
    target.mRVFishPrice = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRVFishPrice'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
    rereView = view;
    // The debouncing listener collapses rapid repeat taps into a single Onre call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onre();
      }
    });
  }

  @Override
  public void unbind() {
    ReceiveActivity target = this.target;
    // unbind can run only once; a second call throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVFishPrice = null;
    target.mSwipeRefreshLayout = null;
    target.ref = null;

    // Removing the listener drops the click path's reference to the activity.
    rereView.setOnClickListener(null);
    rereView = null;
  }
}
