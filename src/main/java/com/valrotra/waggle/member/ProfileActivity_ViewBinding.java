/*
 * Wires a ProfileActivity to its layout. The constructor looks up each required view under the
 * given root, stores it in the activity's field, and gives each clickable view a
 * DebouncingOnClickListener that forwards to target.onClick. Views used only for clicks are kept
 * in this object's own fields so that unbind can remove their listeners. unbind nulls the
 * activity's view fields, detaches every listener, and throws if it is called again.
 */
package com.valrotra.waggle.member;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then reads null here to detect a second call.
   */
  private ProfileActivity target;

  private View mainprofileView;

  private View profilePuView;

  private View albumImgView;

  private View cate1View;

  private View cate4View;

  private View cate5View;

  private View cate6View;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredView throws if an id is missing from source, so a layout without any of
   * these views fails here.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.mainprofile, "field 'mainprofile' and method 'onClick'");
    target.mainprofile = Utils.castView(view, R.id.mainprofile, "field 'mainprofile'", ImageView.class);
    mainprofileView = view;
    // Every listener forwards to the same onClick, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
    target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
    target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
    target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
    target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
    target.main_item_6 = Utils.findRequiredViewAsType(source, R.id.main_item_6, "field 'main_item_6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_pu, "field 'profile_pu' and method 'onClick'");
    target.profile_pu = Utils.castView(view, R.id.profile_pu, "field 'profile_pu'", TextView.class);
    profilePuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.grid_main = Utils.findRequiredViewAsType(source, R.id.grid_main, "field 'grid_main'", GridView.class);
    target.frame_main = Utils.findRequiredViewAsType(source, R.id.frame_main, "field 'frame_main'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.album_img, "field 'album_img' and method 'onClick'");
    target.album_img = Utils.castView(view, R.id.album_img, "field 'album_img'", ImageView.class);
    albumImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.myPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'myPoint'", TextView.class);
    // cate1, cate4, cate5 and cate6 get no activity field; only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.cate1, "method 'onClick'");
    cate1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate4, "method 'onClick'");
    cate4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate5, "method 'onClick'");
    cate5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate6, "method 'onClick'");
    cate6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the check above instead of repeating the work.
    this.target = null;

    target.mainprofile = null;
    target.main_item_1 = null;
    target.main_item_2 = null;
    target.main_item_3 = null;
    target.main_item_4 = null;
    target.main_item_5 = null;
    target.main_item_6 = null;
    target.profile_pu = null;
    target.grid_main = null;
    target.frame_main = null;
    target.album_img = null;
    target.myPoint = null;

    // Removing the listeners stops these views from holding the activity through them.
    mainprofileView.setOnClickListener(null);
    mainprofileView = null;
    profilePuView.setOnClickListener(null);
    profilePuView = null;
    albumImgView.setOnClickListener(null);
    albumImgView = null;
    cate1View.setOnClickListener(null);
    cate1View = null;
    cate4View.setOnClickListener(null);
    cate4View = null;
    cate5View.setOnClickListener(null);
    cate5View = null;
    cate6View.setOnClickListener(null);
    cate6View = null;
  }
}
