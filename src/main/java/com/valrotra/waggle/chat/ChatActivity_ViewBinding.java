/*
 * Wires a ChatActivity's views and click handler. The constructor looks up the price list, the
 * swipe refresh layout and the ref container by id under a source view and stores them in the
 * activity's fields. It also attaches a debounced click listener to the rere view that calls Onre.
 * unbind reverses this once, clearing the fields and the listener; a second call throws.
 */
package com.valrotra.waggle.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View rereView;

  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the root for every id lookup, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.mRVFishPrice = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRVFishPrice'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
    // Kept so unbind can detach the listener later.
    rereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onre();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the null check above and throws.
    this.target = null;

    target.mRVFishPrice = null;
    target.mSwipeRefreshLayout = null;
    target.ref = null;

    rereView.setOnClickListener(null);
    rereView = null;
  }
}
