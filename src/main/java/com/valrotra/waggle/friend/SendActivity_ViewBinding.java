/*
 * Connects SendActivity's bound fields and the rere click handler to views in its layout, and
 * clears them again on unbind.
 */
package com.valrotra.waggle.friend;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class SendActivity_ViewBinding implements Unbinder {
  private SendActivity target;

  private View rereView;

  @UiThread
  public SendActivity_ViewBinding(SendActivity target) {
    // The one-argument form uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendActivity_ViewBinding(final SendActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is absent from the layout or has a
    // different view type.
    target.mRVFishPrice = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRVFishPrice'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
    rereView = view;
    // The debouncing listener drops rapid repeat taps, so Onre is not triggered twice by a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onre();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVFishPrice = null;
    target.mSwipeRefreshLayout = null;
    target.ref = null;

    // The listener is detached so the view no longer points back into the activity.
    rereView.setOnClickListener(null);
    rereView = null;
  }
}
