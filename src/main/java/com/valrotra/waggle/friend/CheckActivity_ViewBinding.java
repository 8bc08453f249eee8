/*
 * Looks up the profile screen's views under a root view, stores them in the activity's fields, and
 * sends fifteen clickable views to the activity's single onClick through debouncing listeners.
 * Each clickable view is also kept here in a view* field, so unbind can detach its listener even
 * when the activity has no field for it, as with ing_delete, friend_block, receive_okay,
 * receive_cancel, friend, friend_cancel and friend_singo. Bind after setContentView, because every
 * lookup is required. Unbind once, after which the activity's bound fields are null.
 */
package com.valrotra.waggle.friend;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotra.waggle.R;

public class CheckActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind knows it has already
   * run.
   */
  private CheckActivity target;

  /**
   * Each view* field holds a view that carries a listener, so unbind can clear that listener
   * whatever the activity's own fields hold by then.
   */
  private View viewFriendOkay;

  private View viewIngImg;

  private View viewSendProfile;

  private View viewSendCancel;

  private View viewReceiveImg;

  private View viewDeleteBtn;

  private View viewProfile;

  private View viewChat;

  private View viewIngDelete;

  private View viewFriendBlock;

  private View viewReceiveOkay;

  private View viewReceiveCancel;

  private View viewFriend;

  private View viewFriendCancel;

  private View viewFriendSingo;

  /**
   * Searches from the window's decor view, so the whole content layout the activity has set is in
   * reach.
   */
  public CheckActivity_ViewBinding(CheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it. Each lookup stands alone, so
   * their order doesn't change the result. Any missing id stops binding with an exception whose
   * message is built from the description string, which names the field or method.
   */
  public CheckActivity_ViewBinding(final CheckActivity target, View source) {
    this.target = target;

    // Reused for every clickable view: it holds the untyped view until it is cast into its field
    // and saved for unbind.
    View view;
    // findRequiredViewAsType fails rather than returning null when the id is absent or the view is
    // not of the given class, so a field set here is never null while bound.
    target.friendview = Utils.findRequiredViewAsType(source, R.id.friendview, "field 'friendview'", LinearLayout.class);
    target.ingview = Utils.findRequiredViewAsType(source, R.id.ingview, "field 'ingview'", LinearLayout.class);
    target.sendview = Utils.findRequiredViewAsType(source, R.id.sendview, "field 'sendview'", LinearLayout.class);
    target.receiveview = Utils.findRequiredViewAsType(source, R.id.receiveview, "field 'receiveview'", LinearLayout.class);
    target.deleteview = Utils.findRequiredViewAsType(source, R.id.deleteview, "field 'deleteview'", LinearLayout.class);
    target.friend_edit = Utils.findRequiredViewAsType(source, R.id.friend_edit, "field 'friend_edit'", EditText.class);
    target.friend_nickname = Utils.findRequiredViewAsType(source, R.id.friend_nickname, "field 'friend_nickname'", TextView.class);
    // A clickable field takes two steps. The view is found once, then castView checks its type, so
    // the field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.friend_okay, "field 'friend_okay' and method 'onClick'");
    target.friend_okay = Utils.castView(view, R.id.friend_okay, "field 'friend_okay'", TextView.class);
    viewFriendOkay = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the previous one is
    // handled, so a quick double tap runs onClick once. doClick passes the view on, and onClick
    // can tell from its id which control was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ing_img, "field 'ing_img' and method 'onClick'");
    target.ing_img = Utils.castView(view, R.id.ing_img, "field 'ing_img'", ImageView.class);
    viewIngImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The text views and containers from here to the next clickable view are only stored; they get
    // no listener and need no view* copy.
    target.myPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'myPoint'", TextView.class);
    target.tqtq = Utils.findRequiredViewAsType(source, R.id.tqtq, "field 'tqtq'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.send_profile, "field 'send_profile' and method 'onClick'");
    target.send_profile = Utils.castView(view, R.id.send_profile, "field 'send_profile'", ImageView.class);
    viewSendProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_cancel, "field 'send_cancel' and method 'onClick'");
    target.send_cancel = Utils.castView(view, R.id.send_cancel, "field 'send_cancel'", TextView.class);
    viewSendCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.send_text = Utils.findRequiredViewAsType(source, R.id.send_text, "field 'send_text'", TextView.class);
    target.receive_text = Utils.findRequiredViewAsType(source, R.id.receive_text, "field 'receive_text'", TextView.class);
    target.receive_nickname = Utils.findRequiredViewAsType(source, R.id.receive_nickname, "field 'receive_nickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receive_img, "field 'receive_img' and method 'onClick'");
    target.receive_img = Utils.castView(view, R.id.receive_img, "field 'receive_img'", ImageView.class);
    viewReceiveImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is a display-only field, bound the same way as the other plain lookups.
    target.delete_text = Utils.findRequiredViewAsType(source, R.id.delete_text, "field 'delete_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'delete_btn' and method 'onClick'");
    target.delete_btn = Utils.castView(view, R.id.delete_btn, "field 'delete_btn'", Button.class);
    viewDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    // The id is profile but the field is mainprolfile; the description string uses the field name,
    // and that is what a binding error would report.
    view = Utils.findRequiredView(source, R.id.profile, "field 'mainprolfile' and method 'onClick'");
    target.mainprolfile = Utils.castView(view, R.id.profile, "field 'mainprolfile'", ImageView.class);
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
    // chat is both a stored TextView field and a click source; a tap on it reaches the same
    // onClick as every other control.
    view = Utils.findRequiredView(source, R.id.chat, "field 'chat' and method 'onClick'");
    target.chat = Utils.castView(view, R.id.chat, "field 'chat'", TextView.class);
    viewChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The six main_item text views are looked up one by one; each id must exist in the layout, or
    // binding fails.
    target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
    target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
    target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
    target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
    target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
    target.main_item_6 = Utils.findRequiredViewAsType(source, R.id.main_item_6, "field 'main_item_6'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.friend_public = Utils.findRequiredViewAsType(source, R.id.friend_public, "field 'friend_public'", TextView.class);
    target.friend_public_ect = Utils.findRequiredViewAsType(source, R.id.friend_public_ect, "field 'friend_public_ect'", TextView.class);
    target.friend_public_view = Utils.findRequiredViewAsType(source, R.id.friend_public_view, "field 'friend_public_view'", LinearLayout.class);
    target.album_linear_con = Utils.findRequiredViewAsType(source, R.id.album_linear_con, "field 'album_linear_con'", LinearLayout.class);
    target.album_linear = Utils.findRequiredViewAsType(source, R.id.album_linear, "field 'album_linear'", LinearLayout.class);
    target.etc_linear_con = Utils.findRequiredViewAsType(source, R.id.etc_linear_con, "field 'etc_linear_con'", LinearLayout.class);
    target.etc_linear = Utils.findRequiredViewAsType(source, R.id.etc_linear, "field 'etc_linear'", LinearLayout.class);
    target.album_se = Utils.findRequiredViewAsType(source, R.id.album_se, "field 'album_se'", LinearLayout.class);
    target.friend_public_info_view = Utils.findRequiredViewAsType(source, R.id.friend_public_info_view, "field 'friend_public_info_view'", LinearLayout.class);
    target.friend_public_info = Utils.findRequiredViewAsType(source, R.id.friend_public_info, "field 'friend_public_info'", TextView.class);
    // From here on the views only get a listener and have no field on the activity, so the local
    // view* copy is the only reference this class keeps.
    view = Utils.findRequiredView(source, R.id.ing_delete, "method 'onClick'");
    viewIngDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_block, "method 'onClick'");
    viewFriendBlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.receive_okay, "method 'onClick'");
    viewReceiveOkay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.receive_cancel, "method 'onClick'");
    viewReceiveCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend, "method 'onClick'");
    viewFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_cancel, "method 'onClick'");
    viewFriendCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last clickable view; after it, the constructor has attached all fifteen
    // listeners.
    view = Utils.findRequiredView(source, R.id.friend_singo, "method 'onClick'");
    viewFriendSingo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local first, so the activity's fields can still be cleared after
    // this.target is set to null.
    CheckActivity target = this.target;
    // Stops a second unbind, which would otherwise reach view* fields that are already null and
    // throw NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the activity holds so the old layout can be collected; code in
    // the activity that reads these fields after unbind gets null.
    target.friendview = null;
    target.ingview = null;
    target.sendview = null;
    target.receiveview = null;
    target.deleteview = null;
    target.friend_edit = null;
    target.friend_nickname = null;
    target.friend_okay = null;
    target.ing_img = null;
    target.myPoint = null;
    target.tqtq = null;
    target.send_profile = null;
    target.send_cancel = null;
    target.send_text = null;
    target.receive_text = null;
    target.receive_nickname = null;
    target.receive_img = null;
    target.delete_text = null;
    target.delete_btn = null;
    target.distance = null;
    target.mainprolfile = null;
    target.mainview = null;
    target.chat = null;
    target.main_item_1 = null;
    target.main_item_2 = null;
    target.main_item_3 = null;
    target.main_item_4 = null;
    target.main_item_5 = null;
    target.main_item_6 = null;
    target.time = null;
    target.friend_public = null;
    target.friend_public_ect = null;
    target.friend_public_view = null;
    target.album_linear_con = null;
    target.album_linear = null;
    target.etc_linear_con = null;
    target.etc_linear = null;
    target.album_se = null;
    target.friend_public_info_view = null;
    target.friend_public_info = null;

    // Each listener is removed before its reference is dropped, since the listener still captures
    // the activity and would keep sending clicks to it.
    viewFriendOkay.setOnClickListener(null);
    viewFriendOkay = null;
    viewIngImg.setOnClickListener(null);
    viewIngImg = null;
    viewSendProfile.setOnClickListener(null);
    viewSendProfile = null;
    viewSendCancel.setOnClickListener(null);
    viewSendCancel = null;
    viewReceiveImg.setOnClickListener(null);
    viewReceiveImg = null;
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
    viewChat.setOnClickListener(null);
    viewChat = null;
    // These view* fields are the only handles to their views, so this is the only place their
    // listeners can be removed.
    viewIngDelete.setOnClickListener(null);
    viewIngDelete = null;
    viewFriendBlock.setOnClickListener(null);
    viewFriendBlock = null;
    viewReceiveOkay.setOnClickListener(null);
    viewReceiveOkay = null;
    viewReceiveCancel.setOnClickListener(null);
    viewReceiveCancel = null;
    viewFriend.setOnClickListener(null);
    viewFriend = null;
    viewFriendCancel.setOnClickListener(null);
    viewFriendCancel = null;
    // This is the last of the fifteen listeners. Every view* field was set in the constructor, so
    // all of them are non-null on the first unbind.
    viewFriendSingo.setOnClickListener(null);
    viewFriendSingo = null;
  }
}
