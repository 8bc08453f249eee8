/*
 * Binds LoginActivity's views. Each listed id is looked up, cast and stored in the activity's
 * field, and each bound view gets a debouncing click listener that forwards to
 * LoginActivity.onClick, so one handler serves all eight views. unbind reverses this: it clears
 * the fields and removes the listeners, and a second call throws.
 */
package com.valrotra.waggle.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

/**
 * The viewX fields keep each bound view so unbind can remove its listener; target becomes null
 * once unbind has run.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewMainprofile;

  private View viewNickname;

  private View viewGender;

  private View viewYear;

  private View viewLocation;

  private View viewCountry;

  private View viewTextViewGreeting;

  private View viewStart;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * with setContentView before this constructor runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws when an id is absent from source, and castView throws when the view
   * has another type, so a missing or mismatched view fails at bind time rather than at first use.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mainprofile, "field 'mainprofile' and method 'onClick'");
    target.mainprofile = Utils.castView(view, R.id.mainprofile, "field 'mainprofile'", ImageView.class);
    viewMainprofile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname, "field 'nickname' and method 'onClick'");
    target.nickname = Utils.castView(view, R.id.nickname, "field 'nickname'", TextView.class);
    viewNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender, "field 'gender' and method 'onClick'");
    target.gender = Utils.castView(view, R.id.gender, "field 'gender'", TextView.class);
    viewGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.year, "field 'year' and method 'onClick'");
    target.year = Utils.castView(view, R.id.year, "field 'year'", TextView.class);
    viewYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", TextView.class);
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onClick'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
    viewCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_greeting, "field 'textViewGreeting' and method 'onClick'");
    target.textViewGreeting = Utils.castView(view, R.id.text_view_greeting, "field 'textViewGreeting'", TextView.class);
    viewTextViewGreeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // R.id.start is bound only for its click; no field in LoginActivity receives this view.
    view = Utils.findRequiredView(source, R.id.start, "method 'onClick'");
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's fields are null, so LoginActivity code that runs after unbind must
    // not use them.
    target.mainprofile = null;
    target.nickname = null;
    target.gender = null;
    target.year = null;
    target.location = null;
    target.country = null;
    target.textViewGreeting = null;

    // Removing the listeners drops the anonymous listener objects, each of which holds a reference
    // to the activity.
    viewMainprofile.setOnClickListener(null);
    viewMainprofile = null;
    viewNickname.setOnClickListener(null);
    viewNickname = null;
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewYear.setOnClickListener(null);
    viewYear = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewCountry.setOnClickListener(null);
    viewCountry = null;
    viewTextViewGreeting.setOnClickListener(null);
    viewTextViewGreeting = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
  }
}
