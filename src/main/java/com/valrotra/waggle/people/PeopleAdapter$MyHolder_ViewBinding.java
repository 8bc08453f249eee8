/*
 * Fills the view fields of a people row holder from an inflated row, and clears them again on
 * unbind. The constructor looks up each view by id inside the source view and casts it to the
 * field's type. Butterknife's findRequiredViewAsType throws if a view is missing or has another
 * type, so a layout without one of these ids fails when the holder is created, not later when it
 * is bound.
 */
package com.valrotra.waggle.people;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class PeopleAdapter$MyHolder_ViewBinding implements Unbinder {
  private PeopleAdapter.MyHolder target;

  public PeopleAdapter$MyHolder_ViewBinding(PeopleAdapter.MyHolder target, View source) {
    this.target = target;

    target.textFishName = Utils.findRequiredViewAsType(source, R.id.textFishName, "field 'textFishName'", TextView.class);
    target.ivFish = Utils.findRequiredViewAsType(source, R.id.ivFish, "field 'ivFish'", ImageView.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'textSize'", TextView.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.textType, "field 'textType'", TextView.class);
    target.textPrice = Utils.findRequiredViewAsType(source, R.id.textPrice, "field 'textPrice'", TextView.class);
    // The field and its id have different names. The adapter reads this view's text back as the
    // person's idx when the photo is tapped.
    target.idx_text = Utils.findRequiredViewAsType(source, R.id.idx_idididi, "field 'idx_text'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", ImageView.class);
    target.btn_heart = Utils.findRequiredViewAsType(source, R.id.btn_heart, "field 'btn_heart'", ImageView.class);
    target.btn_plane = Utils.findRequiredViewAsType(source, R.id.btn_plane, "field 'btn_plane'", ImageView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.text_view_time, "field 'textViewTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PeopleAdapter.MyHolder target = this.target;
    // A second unbind throws, because the first call sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textFishName = null;
    target.ivFish = null;
    target.textSize = null;
    target.textType = null;
    target.textPrice = null;
    target.idx_text = null;
    target.gender = null;
    target.btn_heart = null;
    target.btn_plane = null;
    target.textViewTime = null;
  }
}
