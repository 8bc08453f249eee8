/*
 * Fills the activity's gopay and banner image fields from its layout, and unbind clears them
 * again. Bind only after the layout is set, because both lookups are required and a missing id
 * makes binding fail. Unbind may run only once.
 */
package com.valrotra.waggle;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.gopay = Utils.findRequiredViewAsType(source, R.id.gopay, "field 'gopay'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gopay = null;
    target.banner = null;
  }
}
