/*
 * Connects the four sign-in controls of the login screen to the activity's fields and sends each
 * tap to its single onClick through a debouncing listener. unbind detaches them again. The fields
 * are plain View, so no type is checked, and a missing id makes binding fail at once.
 */
package com.valrotra.waggle.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class SocialLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to refuse a second call.
   */
  private SocialLoginActivity target;

  private View viewGoogleLoginBtn;

  private View viewFacebookLoginBtn;

  private View viewEmailLogin;

  private View viewPhoneLoginBtn;

  public SocialLoginActivity_ViewBinding(SocialLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the listeners can capture it. Each view is stored both on the activity and
   * in a view* field, which unbind uses to remove the listener.
   */
  public SocialLoginActivity_ViewBinding(final SocialLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.google_login_btn, "field 'google_login_btn' and method 'onClick'");
    target.google_login_btn = view;
    viewGoogleLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_login_btn, "field 'facebook_login_btn' and method 'onClick'");
    target.facebook_login_btn = view;
    viewFacebookLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_login, "field 'email_login' and method 'onClick'");
    target.email_login = view;
    viewEmailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_btn, "field 'phone_login_btn' and method 'onClick'");
    target.phone_login_btn = view;
    viewPhoneLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SocialLoginActivity target = this.target;
    // A second unbind stops here; without this check the view* fields below, already null, would
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.google_login_btn = null;
    target.facebook_login_btn = null;
    target.email_login = null;
    target.phone_login_btn = null;

    // Listeners are removed before the references are dropped, because each one captures the
    // activity.
    viewGoogleLoginBtn.setOnClickListener(null);
    viewGoogleLoginBtn = null;
    viewFacebookLoginBtn.setOnClickListener(null);
    viewFacebookLoginBtn = null;
    viewEmailLogin.setOnClickListener(null);
    viewEmailLogin = null;
    viewPhoneLoginBtn.setOnClickListener(null);
    viewPhoneLoginBtn = null;
  }
}
