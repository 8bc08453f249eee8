/*
 * Shows another member's profile and runs the friend actions on it: request, cancel, accept,
 * reject, delete, block, report, chat and paid photo viewing. onCreate reads the friend's id from
 * the Intent, resolves the indexed album and custom-field views, marks a pending request from that
 * member as read, and decides whether to load a native ad. setSetting chains two server calls
 * (profile, then album) and passes both replies to setresult. setresult fills the views and picks
 * one of several stacked panels from the relationship fields, with later checks overriding earlier
 * ones. The onClick handler and onBackPressed then change panels after each server reply, sharing
 * the no, bo, ck and pay_ok fields.
 */
package com.valrotra.waggle.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valrotra.waggle.R;
import com.valrotra.waggle.chat.ChattingActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.location.LocationCalUtil;
import com.valrotra.waggle.util.point.PointProvider;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivity extends AppCompatActivity {
    @BindView(R.id.friendview)
    LinearLayout friendview;
    @BindView(R.id.ingview)
    LinearLayout ingview;
    @BindView(R.id.sendview)
    LinearLayout sendview;
    @BindView(R.id.receiveview)
    LinearLayout receiveview;
    @BindView(R.id.deleteview)
    LinearLayout deleteview;
    @BindView(R.id.friend_edit)
    EditText friend_edit;
    @BindView(R.id.friend_nickname)
    TextView friend_nickname;
    @BindView(R.id.friend_okay)
    TextView friend_okay;
    @BindView(R.id.ing_img)
    ImageView ing_img;
    @BindView(R.id.my_point)
    TextView myPoint;
    /**
     * Footer area that setresult shows for the request, received, friend, restricted-visibility
     * and rejected states, and hides again when the member has left, blocked, reported or been
     * reported.
     */
    @BindView(R.id.tqtq)
    LinearLayout tqtq;

    @BindView(R.id.send_profile)
    ImageView send_profile;
    @BindView(R.id.send_cancel)
    TextView send_cancel;
    @BindView(R.id.send_text)
    TextView send_text;

    @BindView(R.id.receive_text)
    TextView receive_text;
    @BindView(R.id.receive_nickname)
    TextView receive_nickname;
    @BindView(R.id.receive_img)
    ImageView receive_img;


    @BindView(R.id.delete_text)
    TextView delete_text;
    @BindView(R.id.delete_btn)
    Button delete_btn;

    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.profile)
    ImageView mainprolfile;
    @BindView(R.id.mainview)
    LinearLayout mainview;
    @BindView(R.id.chat)
    TextView chat;
    @BindView(R.id.main_item_1)
    TextView main_item_1; //닉네임
    @BindView(R.id.main_item_2)
    TextView main_item_2; //성별
    @BindView(R.id.main_item_3)
    TextView main_item_3; //생년
    @BindView(R.id.main_item_4)
    TextView main_item_4; //국적
    @BindView(R.id.main_item_5)
    TextView main_item_5; //거주지
    @BindView(R.id.main_item_6)
    TextView main_item_6; //자기소개
    @BindView(R.id.time)
    TextView time; //접속상태
    @BindView(R.id.friend_public)
    TextView friend_public;
    @BindView(R.id.friend_public_ect)
    TextView friend_public_ect;
    @BindView(R.id.friend_public_view)
    LinearLayout friend_public_view;
    @BindView(R.id.album_linear_con)
    LinearLayout album_linear_con;
    @BindView(R.id.album_linear)
    LinearLayout album_linear;
    @BindView(R.id.etc_linear_con)
    LinearLayout etc_linear_con;
    @BindView(R.id.etc_linear)
    LinearLayout etc_linear;
    @BindView(R.id.album_se)
    LinearLayout album_se;
    @BindView(R.id.friend_public_info_view)
    LinearLayout friend_public_info_view;
    @BindView(R.id.friend_public_info)
    TextView friend_public_info;
    /**
     * Filled in onCreate from the view ids album_img0 to album_img7. setresult addresses it by
     * album position, so slots 0–7 line up with album entries 0–7.
     */
    ImageView[] album_img = new ImageView[8];

    /**
     * Index 0 of these five parallel arrays is never filled: onCreate and setresult use only
     * indices 1–6, which match the server keys ect1 to ect6. Because ect[0] stays null, the
     * all-empty check in setresult compares against a string that begins with "null".
     */
    LinearLayout[] eee = new LinearLayout[7];
    TextView[] title = new TextView[7];
    TextView[] text = new TextView[7];
    String[] ect = new String[7];
    String[] ect_content = new String[7];

    /**
     * Relative image paths from the album reply, in server order. setresult appends to it and the
     * click listeners read it by index later, so it must hold the same order as album_img.
     */
    ArrayList<String> album_image = new ArrayList<>();

    /**
     * Most of these are filled from the profile JSON in setresult and are null until that reply
     * arrives. duplicate is written by the report callback; longitude and latitude stay null if
     * the profile reply fails to parse.
     */
    String myIdx, friend_idx, nickname, gender, year, location, introduce, message, profile, country, connect, deny, duplicate, longitude, latitude, gpstime, cc;
    /**
     * Set to 1 when the user taps reject on a received request and back to 0 when they undo it.
     * onBackPressed sends the deny call only while it is 1, so a rejection takes effect only when
     * the user leaves the screen.
     */
    int no = 0;
    /**
     * Set to 1 after a successful delete or block reply.
     */
    int bo = 0;

    /**
     * ck and publica are server codes. setresult treats ck 1 as friends, 2 as a request sent and 3
     * as a request received. It treats publica 2 as friends-only and 3 as not public.
     * outfriendnum, blocknum, singo and withdrawal switch to the restricted panel when equal to 1.
     */
    int pos, ck, outfriendnum, blocknum, publica, Choose, singo, withdrawal;

    ProgressDialog pdLoading;

    AQuery aQuery;


    // need location
    private double myLongitude = 500.0;
    private double myLatitude = 500.0;

    /**
     * Copied from the profile reply. A value of 1 shows and opens album photos from the third one
     * on without blur, and the value is passed on to ImageActivity.
     */
    int pay_ok;

    /**
     * Kept as a field so onDestroy can release the native ad, and so onAdLoaded can ignore
     * callbacks from an older instance after a retry replaces it.
     */
    private NativeAd nativeAd;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;

    /**
     * Retry multiplier in minutes for the native ad. Each delayed retry adds 2 before reloading,
     * so errors in a row wait 1, 3, 5, 7… minutes.
     */
    private int incrementCountForAd = 1;
    /**
     * Holds the delayed ad reloads; onDestroy removes all its pending callbacks so no reload runs
     * after the activity is gone.
     */
    private final Handler adHandler = new Handler();

    /**
     * Milliseconds in one minute, used to scale the retry delays.
     */
    private long ONE_MINUTE = 60000;

    /**
     * Rewarded ad shown by showRewardAdd. The dismiss callback sets it to null, so each loaded ad
     * can be shown at most once.
     */
    RewardedAd mAd;
    private void loadRewardedVideo() {
    }

    /**
     * Registers the full-screen callbacks and then shows the ad. The callback registration
     * dereferences mAd before the null check, so a loaded ad must be present when this is called.
     * On reward it stores ADS = 1, the same preference setresult and the album click listeners
     * read to unblur and open photos from the third one on.
     */
    private void showRewardAdd() {
        mAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so the ad isn't shown a second time.
                mAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The loading dialog stays up while the ad prepares and is closed once the ad
                // covers the screen.
                pdLoading.dismiss();
            }

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.

            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }
        });
        if (mAd != null) {
            mAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Persisted in preferences, so the unlock outlives this screen and applies to
                    // every profile opened afterwards.
                    PrefUtil.setInt(PrefKindInt.ADS, 1);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CheckActivity.this);
                    // The dialog is not cancelable, so the confirm button is the only way out; it
                    // calls onRestart on this activity directly.
                    builder.setPositiveButton(R.string.confirm, (dialog, which) -> {

                        dialog.dismiss();
                        onRestart();
                    });
                    builder.setMessage(R.string.delete_one_hour_fog);
                    builder.setCancelable(false);
                    builder.show();

                    PlayActivity.removeAd();
                }
            });
        }


    }

    /**
     * Drops an inserted chunk made up only of the characters . , / ; : = ' and ", by returning ""
     * (replace with nothing). Returning null keeps the input. The whole source is tested, not just
     * start..end, so typing "," is dropped, but pasting "a," is kept because the pattern must
     * match every character.
     */
    protected InputFilter filter=new InputFilter() {
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // The + requires at least one character, so an empty source (a deletion) never matches
            // and deletions always pass through.
            Pattern ps = Pattern.compile("^[.,/;:='\"]+$");
            if (ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        ButterKnife.bind(this);

        aQuery = new AQuery(this);

        pdLoading = new ProgressDialog(this);

        // The dialog cannot be cancelled by the user. setresult dismisses it on both its success
        // and its exception paths.
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();
        // Own member id from preferences. It is put both in request maps and in URL path segments
        // of every server call below.
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);

        timer = new Timer();

        //전달받은 데이터 확인하기
        Intent intent = getIntent();
        // Throws if the Intent carries no extras; the caller must supply friend_idx, because every
        // server call on this screen uses it.
        friend_idx = intent.getExtras().getString("friend_idx");
        pos = intent.getExtras().getInt("position");

        // The same punctuation filter guards the request message that is later sent as a URL path
        // segment.
        friend_edit.setFilters(new InputFilter[] {filter});

        // Resolves ids by name at run time ("album_img" + i), so the layout must define album_img0
        // to album_img7. A missing id gives 0, and findViewById then returns null for that slot.
        for (int i = 0; i < album_img.length; i++) {
            int img = getResources().getIdentifier("album_img" + i, "id", getPackageName());
            album_img[i] = (ImageView) findViewById(img);
        }

        // Starts at 1 to match the server field numbering ect1 to ect6 read in setresult; slot 0
        // is skipped on purpose.
        for (int i = 1; i < eee.length; i++) {
            int e = getResources().getIdentifier("eee" + i, "id", getPackageName());
            int t = getResources().getIdentifier("title" + i, "id", getPackageName());
            int x = getResources().getIdentifier("text" + i, "id", getPackageName());

            eee[i] = ((LinearLayout) findViewById(e));
            title[i] = ((TextView) findViewById(t));
            text[i] = ((TextView) findViewById(x));


        }


        Map<String, String> send = new HashMap<>();
        send.put("idx", myIdx);

        // Fetches the list of requests for this member, then nests an image request for the friend
        // and parses the first reply inside the inner callback. So marking as read waits for both
        // replies.
        aQuery.ajax(Constant.ask_send_list + "/" + myIdx, send, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Map<String, String> view = new HashMap<>();
                view.put("idx", friend_idx);

                aQuery.ajax(Constant.view_img + "/" + friend_idx, view, String.class, new AjaxCallback<String>() {

                    @Override
                    public void callback(String imgUrl, String imgData, AjaxStatus imgStatus) {

                        // The send list response is checked here, not the image response
                        try {
                            JSONObject data = new JSONObject(object);
                            // idx and ifread arrive as strings that themselves hold JSON arrays,
                            // so each is parsed a second time. The two arrays are read in parallel
                            // by index i, so entry i of ifread belongs to entry i of idx.
                            JSONArray data_idx = new JSONArray(data.getString("idx"));
                            JSONArray ifread = new JSONArray(data.getString("ifread"));

                            for (int i = 0; i < data_idx.length(); i++) {


                                if (data_idx.getString(i).equals(friend_idx)) {
                                    Log.d("------check1", "같은친구idx");
                                    // ifread 0 means the request from this friend is still unread.
                                    // Only then is ask_read called and the friend badge lowered.
                                    if (ifread.getInt(i) == 0) {

                                        Map<String, String> read = new HashMap<>();
                                        read.put("my_idx", myIdx);
                                        read.put("friend_idx", friend_idx);

                                        aQuery.ajax(Constant.ask_read + "/" + myIdx + "/" + friend_idx, read, String.class, new AjaxCallback<String>() {

                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {

                                                int num = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                                                // Keeps the badge from going negative: a count of 3
                                                // becomes 2, while 0 stays 0. The decrement happens
                                                // for any reply, including a failed one.
                                                if (num != 0) {
                                                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, num - 1);
                                                    Log.d("PrefKindStr.BADGE_FRIEN", num - 1 + "");


                                                }


                                            }
                                        });
                                        Log.d("------check2", ifread.getInt(i) + "");

                                    } else {
                                        Log.d("------check3", ifread.getInt(i) + "");

                                    }
                                } else {
                                    Log.d("------check4", "다른친구idx");
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                });
            }
        });

        Map<String, String> select_pay = new HashMap<>();
        select_pay.put("my_idx", myIdx);

        // Checks this member's paid status. optInt returns 0 when pay_ok2 is missing, so a reply
        // without the key is treated like unpaid and the native ad loads. It also loads only when
        // the AdMob flag is off.
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, select_pay, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object);

                    int result = jsonObject.optInt("pay_ok2");

                    if (result == 0) {
                        //이자리에 배너가 들어가야된다.
                        if (!Constant.isAdmobAds) loadFBNativeAd();
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        // Stored as strings. Both must be non-empty before parsing, otherwise the 500.0 sentinels
        // stay. A non-numeric stored value throws NumberFormatException here.
        String lon = PrefUtil.getStr(PrefKindStr.LONGITUDE);
        String lat = PrefUtil.getStr(PrefKindStr.LATITUDE);

        if ( ! TextUtils.isEmpty(lon) && ! TextUtils.isEmpty(lat) ) {
            myLongitude = Double.parseDouble(lon);
            myLatitude = Double.parseDouble(lat);
        }

        // Called last so the loading dialog and the indexed view arrays are ready before profile
        // data arrives.
        setSetting();
    }

    /**
     * Requests the profile first and the album second, and hands both reply bodies to setresult
     * only when the album reply arrives. The remaining-points request runs alongside and only
     * updates the header text. A non-empty point string is formatted into my_remain_point; an
     * empty one leaves the old text.
     */
    public void setSetting() {
        Map<String, String> params = new HashMap<>();
        params.put("my_idx", myIdx);
        params.put("idx", friend_idx);

        aQuery.ajax(Constant.view + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String data, AjaxStatus status) {
                Log.d("친구정보", "" + data);
                Map<String, String> view = new HashMap<>();
                view.put("idx", friend_idx);

                aQuery.ajax(Constant.view_img + "/" + friend_idx, view, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String data2, AjaxStatus status) {
                        Log.d("친구이미지", "" + data2);
                        setresult(data, data2);
                    }


                });
            }
        });

        PointProvider.getRemainPoint(CheckActivity.this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String point) {
                if ( ! TextUtils.isEmpty(point) ) {
                    String remain_point = String.format(getString(R.string.my_remain_point), point);
                    myPoint.setText(remain_point);
                }
            }
        });
    }

    /**
     * Reads the fields in order, and any missing key throws a JSONException that skips the rest of
     * the try block. The visibility blocks run in sequence, so later ones override earlier ones.
     * For example, ck 1 with publica 3 first opens the friend album, then the publica 3 block
     * closes it again. A deny, leave, block, report or withdrawal flag replaces every panel with
     * deleteview.
     */
    public void setresult(String data, String data_img) {
        try {
            JSONObject friend = new JSONObject(data);
            nickname = friend.getString("nickname");
            gender = friend.getString("gender");
            year = friend.getString("year");
            country = friend.getString("country");
            location = friend.getString("location");
            introduce = friend.getString("introduce");
            profile = friend.getString("profile");
            message = friend.getString("message");
            connect = friend.getString("connect");
            deny = friend.getString("deny");
            message = friend.getString("message");
            pay_ok = friend.getInt("pay_ok");
            ck = friend.getInt("ck");
            outfriendnum = friend.getInt("outfriendnum");
            blocknum = friend.getInt("blocknum");
            singo = friend.getInt("singo");
            withdrawal = friend.getInt("withdrawal");
            publica = friend.getInt("public");
            longitude = friend.getString("longitude");
            latitude = friend.getString("latitude");
            gpstime = friend.getString("gpstime");


            // Hides a custom row only when both its label and its content are empty strings. A row
            // with just one of them filled stays visible.
            for (int i = 1; i < ect.length; i++) {
                ect[i] = friend.getString("ect" + i);
                ect_content[i] = friend.getString("ect" + i + "_content");

                if (ect[i].equals("") && ect_content[i].equals("")) {
                    eee[i].setVisibility(View.GONE);
                }
            }

            // Arrays.deepToString prints null for slot 0 and nothing for empty strings, so six
            // empty label/content pairs give exactly "[null, , , , , , ]". In that case the whole
            // custom-field section is swapped for its placeholder layout.
            if (Arrays.deepToString(ect).equals("[null, , , , , , ]") && Arrays.deepToString(ect_content).equals("[null, , , , , , ]")) {
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
            }

            main_item_1.setText(nickname);
            // gender, country and location hold keys, not display text; getValueKey maps each key
            // to the text shown in the current language.
            main_item_2.setText(LanguageKeyValue.getInstance(this).getValueKey().get(gender));
            main_item_3.setText(year);
            main_item_4.setText(LanguageKeyValue.getInstance(this).getValueKey().get(country));
            main_item_5.setText(LanguageKeyValue.getInstance(this).getValueKey().get(location));
            main_item_6.setText(introduce);
            String connection = "";
            if (connect != null) {
                // Replaces each of the five connection-state keys from the server with its
                // localized string. The key for each label is found by looking up that label's
                // text in getKeyValue.
                connection = connect.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_1)), getString(R.string.connect_1))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_2)), getString(R.string.connect_2))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_3)), getString(R.string.connect_3))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_4)), getString(R.string.connect_4))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_5)), getString(R.string.connect_5));
            }
            time.setText(connection);
            receive_text.setText(message);

            for (int i = 1; i < title.length; i++) {
                title[i].setText(ect[i]);
                text[i].setText(ect_content[i]);
            }

            // All four profile images load the same server path. box_profile is shown if a load
            // fails or the path is empty.
            Glide.with(this).load(Constant.BASE_URL + profile).error(R.drawable.box_profile).into(mainprolfile);


            Glide.with(this).load(Constant.BASE_URL + profile).error(R.drawable.box_profile).into(send_profile);
            Glide.with(this).load(Constant.BASE_URL + profile).error(R.drawable.box_profile).into(ing_img);
            Glide.with(this).load(Constant.BASE_URL + profile).error(R.drawable.box_profile).into(receive_img);

            // A local copy so that the album click listeners below can capture the value. States 2
            // and 3 are handled here; state 1 comes after the publica 2 block, so for friends the
            // publica 2 panel changes are undone.
            int ck = this.ck;
            if (ck == 2) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.VISIBLE);
                send_text.setText(R.string.request_friend_ing);
                send_cancel.setText(R.string.request_cancel);
                tqtq.setVisibility(View.VISIBLE);
            } else if (ck == 3) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.VISIBLE);
                receive_nickname.setText(nickname);
                tqtq.setVisibility(View.VISIBLE);
            }
            // Friends-only profile: hides the album and custom fields and shows the
            // open_only_friend notice in three places. The ck 1 block below reverses these
            // settings for actual friends.
            if (publica == 2) {
                album_linear.setVisibility(View.GONE);
                album_linear_con.setVisibility(View.VISIBLE);
                friend_public_view.setVisibility(View.GONE);
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
                friend_public_info_view.setVisibility(View.VISIBLE);
                friend_public.setText(R.string.open_only_friend);
                friend_public_ect.setText(R.string.open_only_friend);
                friend_public_info.setText(R.string.open_only_friend);
                tqtq.setVisibility(View.VISIBLE);
            }

            // Friend state. It restores the album, the custom fields and the public view hidden by
            // the publica 2 block. It runs before the publica 3 block, so a not-public profile
            // stays closed even to friends.
            if (this.ck == 1) {
                friend_nickname.setText(nickname);
                mainview.setVisibility(View.GONE);
                ingview.setVisibility(View.VISIBLE);
                friend_public_view.setVisibility(View.VISIBLE);
                album_linear.setVisibility(View.VISIBLE);
                album_linear_con.setVisibility(View.GONE);
                etc_linear_con.setVisibility(View.VISIBLE);
                etc_linear.setVisibility(View.GONE);
                friend_public_info_view.setVisibility(View.GONE);
                tqtq.setVisibility(View.VISIBLE);
            }


            // Not-public profile. It comes after the ck 1 block, so its settings win for every
            // relationship state.
            if (publica == 3) {
                friend_public_view.setVisibility(View.GONE);
                album_linear.setVisibility(View.GONE);
                album_linear_con.setVisibility(View.VISIBLE);
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
                friend_public_info_view.setVisibility(View.VISIBLE);
                friend_public.setText(R.string.open_not);
                friend_public_ect.setText(R.string.open_not);
                friend_public_info.setText(R.string.open_not);
                tqtq.setVisibility(View.VISIBLE);
            }

            // The other member rejected the request. The {#nickname} placeholder in the resource
            // is replaced with the nickname. Unlike the three blocks below, this one keeps the
            // footer visible.
            if (deny.equals("1")) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                delete_text.setText(getString(R.string.reject_friend).replace("{#nickname}", nickname));
                tqtq.setVisibility(View.VISIBLE);

            }

            // The next three blocks share one panel and differ only in text. They run in order, so
            // if several flags are 1, the last match sets delete_text: withdrawal wins over
            // report, and report wins over leave/block.
            if (outfriendnum == 1 || blocknum == 1) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tqtq.setVisibility(View.GONE);

                delete_text.setText(R.string.cant_request);
            }

            if (singo == 1) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tqtq.setVisibility(View.GONE);

                delete_text.setText(R.string.report_member);
            }

            if (withdrawal == 1) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tqtq.setVisibility(View.GONE);
                delete_text.setText(R.string.exit_member);
            }

            // The album reply has the shape {"img":{"url":[...]}}; each element is turned into a
            // string by appending "".
            JSONObject obj = new JSONObject(data_img);

            JSONArray album = obj.getJSONObject("img").getJSONArray("url");
            for (int i = 0; i < album.length(); i++) {
                // The list is not cleared in this method, so each call adds its URLs after those
                // of earlier calls.
                album_image.add(album.get(i) + "");
            }

            // More than four photos show the second album row; four or fewer keep it at its layout
            // default.
            if (album_image.size() > 4) {
                album_se.setVisibility(View.VISIBLE);
            }

            // Each pass sets a click listener and an image for one album entry. finalI gives the
            // listener a copy of the index that it can capture.
            for (int i = 0; i < album_image.size(); i++) {
                int finalI = i;
                album_img[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!album_image.equals("") || album_image != null) {
                            // The listener runs later, so it checks the index against the list
                            // size again before reading the path.
                            if (album_image.size() > finalI) {
                                // From the third photo on, it opens only after an ad, for friends or for paid users
                                if (finalI > 1) {                      //ck값 1일때는 직접 친구목록에 나온 친구, 추가한 친구
                                    //광고체킹처리
                                    if (PrefUtil.getInt(PrefKindInt.ADS) == 1 || ck == 1 || pay_ok == 1) {
                                        Intent intent = new Intent(CheckActivity.this, ImageActivity.class);
                                        intent.putExtra("image", album_image.get(finalI));
                                        intent.putExtra("pay_ok2", pay_ok);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(CheckActivity.this, ImageActivity.class);
                                    intent.putExtra("image", album_image.get(finalI));
                                    intent.putExtra("pay_ok2", pay_ok);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
                Log.d("사집첩체크1", PrefUtil.getInt(PrefKindInt.ADS) + "");
                Log.d("사집첩체크2", ck + "");
                Log.d("사집첩체크3", i + "");
                Log.d("사집첩체크4", pay_ok + "");

                // Glide replaces an earlier request when a new one targets the same view, so the
                // image the view finally shows comes from the branch below.
                Glide.with(this).load(Constant.BASE_URL + album_image.get(i))
                        .bitmapTransform(new RoundedCornersTransformation(this, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(album_img[i]);

                // Same rule as the click listener: index 0 and 1, or a friend, load sharp. From
                // index 2 on, the ADS reward or pay_ok 1 also loads sharp. Otherwise the photo is
                // blurred (radius 10, sampling 2) before the corners are rounded with radius 8.
                if (i < 2 || ck == 1) {
                    Glide.with(this).load(Constant.BASE_URL + album_image.get(i))
                            .bitmapTransform(new RoundedCornersTransformation(this, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(album_img[i]);
                } else {
                    if (PrefUtil.getInt(PrefKindInt.ADS) == 1 || pay_ok == 1) {
                        Glide.with(this).load(Constant.BASE_URL + album_image.get(i))
                                .bitmapTransform(new RoundedCornersTransformation(this, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                                .into(album_img[i]);
                    } else {
                        Glide.with(this).load(Constant.BASE_URL + album_image.get(i))
                                .bitmapTransform(new BlurTransformation(this, 10, 2), new RoundedCornersTransformation(this, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                                .into(album_img[i]);
                    }
                }

            }

            pdLoading.dismiss();
        } catch (Exception e) {
            // Any parse or view failure above ends here. The album is replaced by the
            // no_regist_pic notice, and the loading dialog is still dismissed.
            album_linear.setVisibility(View.GONE);
            album_linear_con.setVisibility(View.VISIBLE);
            friend_public.setText(R.string.no_regist_pic);
            pdLoading.dismiss();
            e.printStackTrace();
        }

        // Runs after the try/catch, so it also runs when parsing failed. Then longitude is null,
        // TextUtils.isEmpty(null) is true, and the label is cleared. The cast truncates: 12.8 km
        // shows as "12km".
        if ( ! TextUtils.isEmpty(longitude) && ! TextUtils.isEmpty(latitude) && myLatitude != 500.0 && myLongitude != 500.0) {
            double distanceInKm = LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude,
                    Double.parseDouble(latitude), Double.parseDouble(longitude));
            String distanceStr = (int)distanceInKm + "km";
            distance.setText(distanceStr);
        } else {
            distance.setText("");
        }
    }

    /**
     * One handler for all bound buttons. Each server action changes panels only inside its
     * callback, after the reply has come back.
     */
    @OnClick({R.id.profile, R.id.chat, R.id.ing_img, R.id.ing_delete, R.id.send_cancel, R.id.send_profile, R.id.receive_img, R.id.delete_btn, R.id.friend_block, R.id.receive_okay, R.id.receive_cancel, R.id.friend_okay, R.id.friend, R.id.friend_cancel, R.id.friend_singo})
    void onClick(View v) {
        switch (v.getId()) {

            // Opens the request form in place of the main profile; friend_cancel reverses this.
            case R.id.friend:
                mainview.setVisibility(View.GONE);
                friendview.setVisibility(View.VISIBLE);

                break;

            // Report flow. The input dialog reuses the punctuation filter, an empty text only
            // shows a prompt, and any other text is sent to insert_singo.
            case R.id.friend_singo:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                EditText edit = new EditText(this);
                edit.setFilters(new InputFilter[] { filter });

                builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String content = edit.getText().toString().trim();

                        if ("".equals(content)) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(CheckActivity.this);
                            builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder1.setMessage(R.string.input_content);
                            builder1.setCancelable(false);
                            builder1.show();

                        } else {
                            Map<String, String> singo = new HashMap<>();
                            singo.put("my_idx", myIdx);
                            singo.put("friend_idx", friend_idx);
                            singo.put("content", content);

                            // The report text goes in the URL path as well as the map. Uri.encode
                            // escapes spaces and slashes, so "a b/c" becomes "a%20b%2Fc" and stays
                            // one path segment.
                            aQuery.ajax(Constant.insert_singo + "/" + myIdx + "/" + friend_idx + "/" + Uri.encode(content), singo, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구신고_하준씨", "" + object);
                                    Log.d("친구신고_서윤", singo.toString());

                                    try {
                                        JSONObject send = new JSONObject(object);
                                        duplicate = send.getString("result");
                                        // A "duplicate" result means this report was already
                                        // filed: only a toast is shown, and the result dialog is
                                        // skipped. A reply that cannot be parsed shows nothing at
                                        // all.
                                        if (duplicate.equals("duplicate")) {
                                            Toast.makeText(CheckActivity.this, R.string.report_member, Toast.LENGTH_SHORT).show();
                                            return;

                                        }
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CheckActivity.this);
                                        builder1.setTitle(R.string.report_result);
                                        builder1.setMessage(R.string.report_regist_msg).setCancelable(false);
                                        builder1.setPositiveButton(R.string.confirm,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                        builder1.show();

                                        Toast.makeText(CheckActivity.this, R.string.reported, Toast.LENGTH_SHORT).show();

                                    } catch (Exception e) {
                                    }
                                }
                            });


                        }
                    }

                });
                builder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder2.setMessage(R.string.can_report);
                builder2.setCancelable(false);
                builder2.setView(edit);
                builder2.show();

                break;

            case R.id.friend_okay:
                // Trimmed only for the empty check. The untrimmed text is what the request sends.
                String request = friend_edit.getText().toString().trim();
                if ("".equals(request)) {
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
                    builder4.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder4.setMessage(R.string.input_content);
                    builder4.setCancelable(false);
                    builder4.show();
                    return;
                }

                // Hidden while the request is in progress, so a second tap cannot send a second
                // paid request. It is shown again only when points are too low.
                friend_okay.setVisibility(View.GONE);

                PointProvider.getRemainPoint(CheckActivity.this, aQuery, new PointProvider.RemainPointListener() {
                    @Override
                    public void receivePoint(String _p) {
                        if (!TextUtils.isEmpty(_p)) {
                            // The point reply must be an integer string. parseInt throws
                            // otherwise. An empty reply skips both branches and leaves the send
                            // button hidden.
                            int p = Integer.parseInt(_p);

                            // PointProvider.RequestPoint is the minimum balance needed to send a
                            // request.
                            if ( p < PointProvider.RequestPoint ) {
                                Toast.makeText(CheckActivity.this, R.string.need_point, Toast.LENGTH_SHORT).show();
                                friend_okay.setVisibility(View.VISIBLE);
                            } else {
                                Map<String, String> params = new HashMap<>();
                                params.put("my_idx", myIdx);
                                params.put("friend_idx", friend_idx);
                                params.put("message", friend_edit.getText().toString());


                                Log.d("dlkfjdlkjflkdjf", Constant.ask_insert + "/" + myIdx + "/" + friend_idx + "/" + friend_edit.getText().toString());
                                // The message is URL-encoded into the path, while the log line
                                // above prints it unencoded.
                                aQuery.ajax(Constant.ask_insert + "/" + myIdx + "/" + friend_idx + "/" + Uri.encode(friend_edit.getText().toString()), params, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {

                                        Log.d("친구신청_하준씨", "" + object);
                                        Log.d("친구신청_서윤", params.toString());

                                        Log.d("dlkfjdlkjflkdjf", url);


                                        Log.d("dlkfjdlkjflkdjf", "inside");
                                        // The switch to the sent panel and the point deduction
                                        // both happen in this callback, so the charge is requested
                                        // only after the ask_insert call has returned.
                                        sendview.setVisibility(View.VISIBLE);
                                        friendview.setVisibility(View.GONE);
                                        send_text.setText(R.string.request_friend_ing);
                                        send_cancel.setText(R.string.request_cancel);


                                        Map<String, String> point = new HashMap<>();
                                        point.put("idx", myIdx);

                                        aQuery.ajax(Constant.use_request_point + "/" + myIdx, point, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                // After the deduction reply, the balance is fetched
                                                // again so the header shows the value after the
                                                // charge.
                                                PointProvider.getRemainPoint(CheckActivity.this, aQuery, new PointProvider.RemainPointListener() {
                                                    @Override
                                                    public void receivePoint(String point) {
                                                        if ( ! TextUtils.isEmpty(point) ) {
                                                            String remain_point = String.format(getString(R.string.my_remain_point), point);
                                                            myPoint.setText(remain_point);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
                break;

            case R.id.friend_cancel:
                mainview.setVisibility(View.VISIBLE);
                friendview.setVisibility(View.GONE);
                break;

            case R.id.ing_delete:

                // Removing an existing friend asks for confirmation first; the delete_btn case
                // calls the same endpoint with no dialog.
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Map<String, String> params = new HashMap<>();
                        params.put("my_idx", myIdx);
                        params.put("friend_idx", friend_idx);

                        aQuery.ajax(Constant.outfriend_insert + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("친구삭제_하준씨", "" + object);
                                Log.d("친구삭제_서윤", params.toString());
                                // A failed call (null reply) is not shown deleted.
                                if (object == null) return;

                                Toast.makeText(CheckActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                ingview.setVisibility(View.GONE);
                                deleteview.setVisibility(View.VISIBLE);
                                delete_text.setText(R.string.deleted_friend);
                                bo = 1;
                            }
                        });
                    }
                });
                builder3.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder3.setMessage(R.string.deleted_confirm);
                builder3.setCancelable(false);
                builder3.show();

                break;

            // Reached from the restricted or rejected panel. It sends the same outfriend_insert
            // call as a friend deletion, then hides the button and shows the deleted text.
            case R.id.delete_btn:
                Map<String, String> params_de = new HashMap<>();
                params_de.put("my_idx", myIdx);
                params_de.put("friend_idx", friend_idx);

                aQuery.ajax(Constant.outfriend_insert + "/" + myIdx + "/" + friend_idx, params_de, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {

                        Log.d("삭제_하준씨", "" + object);
                        Log.d("삭제_서윤", params_de.toString());
                        // A failed call (null reply) is not shown deleted.
                        if (object == null) return;

                        delete_btn.setVisibility(View.GONE);
                        delete_text.setText(R.string.deleted);
                        bo = 1;
                    }
                });

                break;

            // Accepting a received request. On a non-null reply it moves straight to the friend
            // panel, without reloading the profile.
            case R.id.receive_okay:
                Map<String, String> params_ok = new HashMap<>();
                params_ok.put("my_idx", myIdx);
                params_ok.put("friend_idx", friend_idx);

                aQuery.ajax(Constant.friend_insert + "/" + myIdx + "/" + friend_idx, params_ok, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {

                        Log.d("친구신청승인_하준씨", "" + object);
                        Log.d("친구신청승인_서윤", params_ok.toString());
                        // A failed call (null reply) is not shown accepted.
                        if (object == null) return;

                        receiveview.setVisibility(View.GONE);
                        friend_nickname.setText(nickname);
                        ingview.setVisibility(View.VISIBLE);

                    }
                });

                break;

            // No server call here. It only arms the rejection with no = 1 and reuses sendview as
            // an undo panel whose button reads cancel_reject. onBackPressed sends the actual deny.
            case R.id.receive_cancel:

                no = 1;
                sendview.setVisibility(View.VISIBLE);
                receiveview.setVisibility(View.GONE);
                send_text.setText(R.string.reject_about_friend_request);
                send_cancel.setText(R.string.cancel_reject);

                break;

            case R.id.send_cancel:

                // sendview serves two purposes, and the button label decides which. With the
                // cancel_reject label the tap undoes the pending rejection locally. Any other
                // label cancels our sent request through ask_del, which, unlike the other calls,
                // passes its ids only in the map and not in the path.
                if (send_cancel.getText().toString().contains(getString(R.string.cancel_reject))) {
                    no = 0;
                    sendview.setVisibility(View.GONE);
                    receiveview.setVisibility(View.VISIBLE);
                    receive_nickname.setText(nickname);
                    return;
                }

                Map<String, String> params_cancel = new HashMap<>();
                params_cancel.put("my_idx", myIdx);
                params_cancel.put("friend_idx", friend_idx);

                aQuery.ajax(Constant.ask_del, params_cancel, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {

                        Log.d("친구신청취소_하준씨", "" + object);
                        Log.d("친구신청취소_서윤", params_cancel.toString());
                        // A failed call (null reply) is not shown cancelled.
                        if (object == null) return;

                        mainview.setVisibility(View.VISIBLE);
                        sendview.setVisibility(View.GONE);
                    }
                });

                break;

            case R.id.friend_block:
                AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
                // Blocking is confirmed first. After a non-null reply the screen finishes with
                // RESULT_OK and does not return to any panel.
                builder5.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Map<String, String> params_block = new HashMap<>();
                        params_block.put("my_idx", myIdx);
                        params_block.put("block_idx", friend_idx);

                        aQuery.ajax(Constant.block_insert + "/" + myIdx + "/" + friend_idx, params_block, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("친구차단_하준씨", "" + object);
                                Log.d("친구차단_서윤", params_block.toString());
                                // A failed call (null reply) is not shown blocked.
                                if (object == null) return;

                                Toast.makeText(CheckActivity.this, R.string.blocked, Toast.LENGTH_SHORT).show();
                                bo = 1;
                                Intent i = new Intent();
                                setResult(RESULT_OK, i);
                                finish();

                            }
                        });


                    }
                });
                builder5.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder5.setMessage(R.string.blocked_confirm);
                builder5.setCancelable(false);
                builder5.show();

                break;

            case R.id.profile:

                // Passes the relative profile path unchanged, the same value that setresult
                // prefixes with BASE_URL for its own image views.
                Intent intent = new Intent(this, ImageActivity.class);
                intent.putExtra("image", profile);
                startActivity(intent);

                break;

            case R.id.chat:

                Map<String, String> params = new HashMap<>();
                params.put("my_idx", myIdx);
                params.put("idx", friend_idx);

                // Fetches the profile again for the nickname and picture, then asks room_insert
                // for the room. inck is called with room_idx before ChattingActivity opens. If
                // either reply fails to parse, nothing opens and no message is shown.
                aQuery.ajax(Constant.view + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String data, AjaxStatus status) {

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String friend_name = jsonObject.getString("nickname");
                            String friend_profile = jsonObject.getString("profile");


                            Map<String, String> params = new HashMap<>();
                            params.put("my_idx", myIdx);
                            params.put("friend_idx", friend_idx);

                            aQuery.ajax(Constant.room_insert + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {

                                @Override
                                public void callback(String url, String object, AjaxStatus status) {

                                    Log.d("친구목록_채팅_하준씨", "" + object);
                                    Log.d("친구목록_채팅_서윤", params.toString());
                                    Log.d("kdflkdjflkd", url);

                                    try {
                                        JSONObject jsonObject = new JSONObject(object);

                                        String room = jsonObject.getString("room");
                                        String room_idx = jsonObject.getString("room_idx");

                                        Map<String, String> params_in = new HashMap<>();
                                        params_in.put("room_idx", room_idx);
                                        params_in.put("my_idx", myIdx);
                                        aQuery.ajax(Constant.inck + "/" + room_idx + "/" + myIdx, params_in, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {

                                                Intent intent = new Intent(CheckActivity.this, ChattingActivity.class);
                                                intent.putExtra("friend_name", friend_name);
                                                intent.putExtra("friend_profile", friend_profile);
                                                intent.putExtra("room_name", room);
                                                intent.putExtra("room_idx", room_idx);
                                                intent.putExtra("friend_idx", friend_idx);
                                                // Marks the chat as opened from inside the app.
                                                intent.putExtra("push", "no");
                                                startActivity(intent);


                                            }
                                        });

                                    } catch (Exception e) {

                                    }
                                }
                            });


                        } catch (Exception e) {

                        }


                    }
                });

                break;

            case R.id.receive_img:

                Intent intent3 = new Intent(this, ImageActivity.class);
                intent3.putExtra("image", profile);
                startActivity(intent3);

                break;

            case R.id.send_profile:

                Intent intent2 = new Intent(this, ImageActivity.class);
                intent2.putExtra("image", profile);
                startActivity(intent2);

                break;

            case R.id.ing_img:

                Intent intent4 = new Intent(this, ImageActivity.class);
                intent4.putExtra("image", profile);
                startActivity(intent4);

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the native ad and drops any retry still waiting in adHandler. timer is created
        // in onCreate, so it must exist before this runs.
        if (nativeAd != null ) nativeAd.destroy();
        adHandler.removeCallbacksAndMessages(null);
        timer.cancel();

        super.onDestroy();
    }


    /**
     * Both paths finish with RESULT_OK. When a rejection is armed (no == 1), ask_deny is sent
     * first, and the screen closes only in its callback, whatever the reply was.
     */
    @Override
    public void onBackPressed() {
        if (no == 1) {

            Map<String, String> params = new HashMap<>();
            params.put("my_idx", myIdx);
            params.put("friend_idx", friend_idx);

            aQuery.ajax(Constant.ask_deny + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {

                @Override
                public void callback(String url, String object, AjaxStatus status) {

                    Log.d("친구거절_하준씨", "" + object);
                    Log.d("친구거절_서윤", params.toString());

                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
        } else {
            setResult(RESULT_OK, new Intent());

            finish();
        }


    }

    /**
     * Load Facebook native ad
     */
    private void loadFBNativeAd(){
        // Creates a new NativeAd for every attempt and replaces the field. This is why onAdLoaded
        // compares against the field.
        nativeAd = new NativeAd(this, Constant.fb_native_ad_unit_id);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("AddTest", "Ad error: from checkActivity" + adError.getErrorMessage());

                // Codes 1000 and 1001 retry with the growing delay from incrementCountForAd. Code
                // 1002 retries after a fixed 30 minutes. Any other code stops retrying.
                if (adError.getErrorCode() == 1000 || adError.getErrorCode() == 1001) {
                    adHandler.postDelayed(() -> {
                        incrementCountForAd += 2;
                        loadFBNativeAd();
                    }, incrementCountForAd * ONE_MINUTE);

                } else if (adError.getErrorCode() == 1002) {
                    try {
                        adHandler.postDelayed(() -> {
                            loadFBNativeAd();
                        }, ONE_MINUTE * 30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad that is no longer the current one, and ignores them
                // when the field is null.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

    }

    /**
     * Detaches the ad from any earlier views and then inflates native_ad_layout into
     * native_ad_container. It fills the texts and registers only the title and the call-to-action
     * as clickable, with the media and icon views passed separately.
     */
    private void inflateAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Looked up after addView, so the search can also reach views inside the freshly added ad
        // layout.
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);

        // Cleared first so the options view is the only child at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }



}
