/*
 * Butterknife view binding for IngActivity. The constructor fills the three annotated view fields
 * and routes clicks on R.id.rere to Onre; unbind clears the fields and the listener.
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

public class IngActivity_ViewBinding implements Unbinder {
    private IngActivity target;

    private View rereView;

    /**
     * Uses the window's decor view as the root for the view lookups.
     */
    public IngActivity_ViewBinding(IngActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public IngActivity_ViewBinding(final IngActivity target, View source) {
        this.target = target;

        // A missing view or a type mismatch throws at once, using the quoted field name in the
        // error message.
        target.mRVFishPrice = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRVFishPrice'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
        rereView = view;
        // The debouncing listener drops a repeat click that arrives while one is already being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onre();
            }
        });
    }

    @Override
    public void unbind() {
        IngActivity target = this.target;
        // Unbinding twice throws because target has been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRVFishPrice = null;
        target.mSwipeRefreshLayout = null;
        target.ref = null;

        rereView.setOnClickListener(null);
        rereView = null;
    }
}
