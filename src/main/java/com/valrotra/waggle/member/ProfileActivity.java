/*
 * Shows the signed-in member's profile and lets them edit it: nickname, country, city,
 * introduction, six free-form extra fields, who can see the profile, the profile photo and a photo
 * album. onCreate shows a blocking loading dialog and fires several independent requests: pay
 * status (which decides whether interstitial ads load), profile data through setSetting, and the
 * friend and chat counts that drive the badges on MainActivity's tab host. setSetting chains the
 * member request into the image request, so setresult always receives both bodies; it fills the
 * views and queues album downloads. Each edit dialog posts only its own field, keyed by "idx".
 * Photo picks go through onActivityResult to the cropper and end in setFile, which uploads
 * according to `ch`. picArr, imagePath and files are kept index-aligned, and pos marks the
 * trailing empty tile.
 */
package com.valrotra.waggle.member;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.friend.BadgeView;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.graphic.BitmapUtil;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.point.PointProvider;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity reads and writes many shared fields from dialog callbacks, AQuery callbacks and one
 * background download thread, so the order in which those callbacks run decides what each field
 * holds.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. CAMERA and
     * Album are used on SDK 24 and later, where the camera writes through a FileProvider URI.
     * CAMERA_D and Album_D are used on older devices, where the camera writes through a plain file
     * URI.
     */
    private static final int CAMERA = 1, Album = 2, CROP = 3, CAMERA_D = 4, Album_D = 5, CROP_D = 6;
    AQuery aQuery;
    /**
     * Member id read from preferences once in onCreate. Most endpoints receive it twice, appended
     * to the URL path and as the "idx" parameter.
     */
    String myIdx;
    /**
     * Values parsed from the member_view response in setresult. gender, country and location hold
     * server keys that are translated for display. publica holds the visibility code "1", "2" or
     * "3".
     */
    String nickname, gender, year, country, location, profile, introduce, publica;
    gridAdapter adapter;
    /**
     * Choose is the index selected in the visibility dialog. city is the string-array resource id
     * that cate5 picks for setCity, not a position.
     */
    int Choose = 0, city = 0;
    /**
     * Indexes preselected when the country and city dialogs reopen. cityChoose is reset to 0
     * whenever a new country is confirmed, because the old index belongs to a different city
     * array.
     */
    int countryChoose = 0, cityChoose = 0;
    String nickname_str = "", info_str = "", country_str = "", location_str = "";
    Bitmap bitmap;
    /**
     * Last file created by getFileUri, createImageUri or createCacheFile. The crop result handlers
     * read its length to choose the decode sample size, so it must be set before a crop result
     * arrives.
     */
    File file;
    /**
     * photoURI is the image the cropper opens: the camera output URI, the picked gallery URI, or
     * the copy made for Album_D.
     */
    Uri photoURI, albumURI;
    /**
     * Path of the most recent image file. getFileUri, createImageFile, createCacheFile and setFile
     * all overwrite it.
     */
    String imgPath;
    /**
     * Not cancelable by the user. It is dismissed only at the end of setresult, on success or on a
     * parse exception, so a request that never calls back leaves it on screen.
     */
    ProgressDialog pdLoading;
    /**
     * ButterKnife fills these views in onCreate's ButterKnife.bind call. Before that call they are
     * null.
     */
    @BindView(R.id.grid_main)
    GridView grid_main;
    //main
    @BindView(R.id.mainprofile)
    ImageView mainprofile;
    /**
     * The six main rows in order: nickname, gender, birth year, country, location and
     * introduction, all filled in setresult.
     */
    @BindView(R.id.main_item_1)
    TextView main_item_1;
    @BindView(R.id.main_item_2)
    TextView main_item_2;
    @BindView(R.id.main_item_3)
    TextView main_item_3;
    @BindView(R.id.main_item_4)
    TextView main_item_4;
    @BindView(R.id.main_item_5)
    TextView main_item_5;
    @BindView(R.id.main_item_6)
    TextView main_item_6;
    /**
     * frame_main and grid_main are shown alternately. The frame is visible until data arrives, and
     * again after the last album tile is deleted.
     */
    @BindView(R.id.frame_main)
    FrameLayout frame_main;
    /**
     * Index of the trailing empty tile in picArr, which also equals the number of real images.
     * Example: an empty list plus one addItem gives [img, empty] with pos 1.
     */
    int pos;
    /**
     * All four arrays have length 7, but only slots 1 to 6 are used. These match the layout ids
     * eee1..eee6, title1..title6 and text1..text6, and the JSON keys ect1..ect6. Slot 0 stays
     * null.
     */
    LinearLayout[] eee = new LinearLayout[7];
    TextView[] title = new TextView[7];
    TextView[] text = new TextView[7];
    String[] ect = new String[7];
    String[] ect_content = new String[7];
    /**
     * Themed context used for every androidx AlertDialog here. The photo-source pickers use the
     * framework builder with the activity instead.
     */
    ContextThemeWrapper ctw;
    boolean isAlbum = false;
    /**
     * Tells setFile what the next bitmap is for. "pro" uploads it as the profile photo, "alb" adds
     * it to the album and uploads the album, and the initial "" only records downloaded album
     * images in imagePath and files.
     */
    String ch = "";

    @BindView(R.id.album_img)
    ImageView album_img;

    /**
     * Backing list of the grid. It holds one entry per album image plus a trailing placeholder
     * whose bit and url are both null.
     */
    ArrayList<ProfileData> picArr = new ArrayList<ProfileData>();
    /**
     * imagePath and files are synchronized lists because the download thread appends to them while
     * the UI thread reads and removes. Index i in them must match index i in picArr, because a
     * tile's delete button removes that same position from all three.
     */
    List<String> imagePath = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Relative image URLs from the view_img response, in server order. Each download task reads
     * its own index from this list.
     */
    ArrayList<String> image = new ArrayList<>();
    List<File> files = Collections.synchronizedList(new ArrayList<File>());
    // the album's downloads, one after another, so imagePath and files keep the album's order
    static final ExecutorService downloads = Executors.newSingleThreadExecutor();

    @BindView(R.id.profile_pu)
    TextView profile_pu;

    @BindView(R.id.my_point)
    TextView myPoint;

    BadgeView badge_main, badge_chat;

    /**
     * Only one of the two interstitials is used, depending on Constant.isAdmobAds. Either stays
     * null if no ad is loaded.
     */
    InterstitialAd fb_interstitialAd;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Pay status from select_pay2. Ads load only when it is 0. It also selects the back-button
     * behaviour, and stays 0 until the response arrives or if it cannot be parsed.
     */
    int pay_ok2;

    private long backKeyPressedTime = 0;

    /**
     * With pay_ok2 at 0, back finishes immediately and shows whichever interstitial is ready.
     * Otherwise a second press within 2000 ms is required. Example: a press at t=10000 shows the
     * toast and stores 10000. A press at 11500 is within 12000 and finishes. A press at 12500
     * shows the toast again and stores the new time.
     */
    @Override
    public void onBackPressed() {
        if (pay_ok2 == 0) {
            if (Constant.isAdmobAds) {
                if (interstitialAd != null) {
                    ProfileActivity.this.finish();
                    interstitialAd.show(ProfileActivity.this);
                } else {
                    ProfileActivity.this.finish();
                }
            } else {
                if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                    ProfileActivity.this.finish();
                    fb_interstitialAd.show();
                } else {
                    ProfileActivity.this.finish();
                }
            }
            // Result code 999 is returned to the launching activity on both exit paths.
            setResult(999);
            return;
        } else {
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                setResult(999);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, because the bound ids are looked up in that
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        // Shown before any request is sent, so edits cannot begin until setresult has filled the
        // fields it depends on.
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        // Pay status request. A missing body or missing "pay_ok2" key is swallowed, which leaves
        // pay_ok2 at 0 without loading any ad.
        Map<String, String> pay_ok3 = new HashMap<>();
        pay_ok3.put("my_idx", myIdx);
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, pay_ok3, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url1, String object, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    pay_ok2 = jsonObject.getInt("pay_ok2");

                    if (pay_ok2 == 0) {
                        if (Constant.isAdmobAds) {
                            loadAdmobinterstitial();
                        } else {
                            loadFbInterstitialads();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // The grid stays hidden until setresult has parsed the images. pos starts at 0 because
        // picArr is empty.
        frame_main.setVisibility(View.VISIBLE);
        grid_main.setVisibility(View.GONE);
        adapter = new gridAdapter();
        grid_main.setAdapter(adapter);
        pos = 0;
        // Looks up each row's views by building resource names such as "eee3" at runtime. A name
        // that is not in the layout gives id 0, and the slot receives null.
        for (int i = 1; i < eee.length; i++) {
            int eeeId = getResources().getIdentifier("eee" + i, "id", getPackageName());
            int titleId = getResources().getIdentifier("title" + i, "id", getPackageName());
            int textId = getResources().getIdentifier("text" + i, "id", getPackageName());
            eee[i] = findViewById(eeeId);
            title[i] = findViewById(titleId);
            text[i] = findViewById(textId);
        }
        // setSetting runs before the badge requests are sent. All these requests are asynchronous,
        // so their callbacks can arrive in any order.
        setSetting();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("idx", myIdx);
        // Friend requests for the badge on tab 1. Only entries whose "ifread" value is 0 are
        // counted.
        aQuery.ajax(Constant.ask_send_list + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("받은신청_민수----++", "" + object);
                Log.d("받은신청_소라----++", params.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    JSONArray arr_idx = new JSONArray(jsonObject.getString("idx"));
                    JSONArray arr_ifread = new JSONArray(jsonObject.getString("ifread"));
                    Log.d("푸시체크----++", "87786");
                    // Example: ifread [0, 1, 0] gives total 2. The loop runs over the length of
                    // the idx array and indexes ifread in step, so a shorter ifread array throws
                    // and lands in the catch.
                    int total = 0;
                    for (int i = 0; i < arr_idx.length(); i++) {
                        int ifread = arr_ifread.getInt(i);
                        if (ifread == 0) {
                            total++;
                        }
                    }
                    // The server count is compared with the stored count. When they differ, the
                    // new total is saved and shown, or the badge is hidden at 0. When they match,
                    // the stored value is shown again.
                    int badge = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                    Log.d("푸시체크_Fr", "총 수1 : " + total);
                    Log.d("푸시체크_Fr", "총 수2 : " + badge);
                    if (badge != total) {
                        badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                        if (total == 0) {
                            badge_main.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                        } else {
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(total));
                            badge_main.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, total);
                        }
                    } else {
                        if (badge != 0) {
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(badge));
                            badge_main.show();
                        } else {
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        }
                    }
                    // The tab's background and a click listener that switches to tab 1 are
                    // re-applied after the badge is attached to the tab view.
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });

                } catch (Exception e) {
                    badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                    badge_main.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                }
            }
        });

        final Map<String, String> params1 = new HashMap<String, String>();
        params1.put("my_idxa", myIdx);
        // Chat rooms for the badge on tab 2. A room counts when its "reaadread" value is above 0,
        // and the loop length comes from the "nickname" array.
        aQuery.ajax(Constant.room_list + "/" + myIdx, params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("채팅리스트_민수", "" + object);
                Log.d("채팅리스트_소라", params1.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    JSONArray arr_idx = new JSONArray(jsonObject.getString("nickname"));
                    JSONArray arr_ifread = new JSONArray(jsonObject.getString("reaadread"));
                    int total = 0;
                    for (int i = 0; i < arr_idx.length(); i++) {
                        int ifread = arr_ifread.getInt(i);
                        if (ifread > 0) {
                            total++;
                        }
                    }
                    int badge = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                    Log.d("푸시체크_Fr", "총 수1 : " + total);
                    Log.d("푸시체크_Fr", "총 수2 : " + badge);

                    // Same stored-versus-server comparison as the friend badge, using BADGE_CHAT.
                    if (badge != total) {
                        badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                        if (total == 0) {
                            badge_chat.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                        } else {
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(total));
                            badge_chat.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, total);
                        }
                    } else {
                        if (badge != 0) {
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(badge));
                            badge_chat.show();
                        } else {
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        }
                    }
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    // On both the success path and the failure path, tab 2 ends with the
                    // navi_bt_3_n background set after the selector.
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                } catch (Exception e) {
                    badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                    badge_chat.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                }
            }
        });
    }

    /**
     * Keeps the loaded ad in interstitialAd. On failure the field stays null, and onBackPressed
     * then just finishes.
     */
    private void loadAdmobinterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constant.admob_interstitial_ad_unit_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd0) {
                super.onAdLoaded(interstitialAd0);
                interstitialAd = interstitialAd0;
            }
        });
    }

    /**
     * The listener shows the Facebook interstitial as soon as it finishes loading. onBackPressed
     * can show it again only while isAdLoaded reports true.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(ProfileActivity.this, Constant.fb_interstitial_ad_unit_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fb_interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);
        fb_interstitialAd.loadAd();
    }

    /**
     * Requests member_view first and sends view_img only from inside its callback, so setresult
     * gets the member body and the image body together. The remaining-points request runs in
     * parallel.
     */
    public void setSetting() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idx", myIdx);
        aQuery.ajax(Constant.member_view + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, final String object, AjaxStatus status) {
                Log.d("내정보", "" + object);
                Map<String, String> params = new HashMap<String, String>();
                params.put("idx", myIdx);
                aQuery.ajax(Constant.view_img + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object1, AjaxStatus status) {
                        Log.d("내이미지", "" + object1);
                        Log.d("내이미지", "url" + url);
                        setresult(object, object1);
                    }
                });
            }
        });
        PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String point) {
                Log.d("kfjdklldfjld", "point is called");
                // A null or empty point string leaves the label as it is. Otherwise the value is
                // inserted into the my_remain_point format string.
                if (!TextUtils.isEmpty(point)) {
                    String text = String.format(getString(R.string.my_remain_point), point);
                    myPoint.setText(text);
                }
            }
        });

    }

    /**
     * Parses the member JSON and then the image JSON. A missing key anywhere throws, which jumps
     * to the catch: that dismisses the loading dialog, leaves the grid hidden, and leaves any rows
     * already filled in place.
     */
    public void setresult(String ob, String imgobj) {
        try {
            JSONObject jsonObject = new JSONObject(ob);

            nickname = jsonObject.getString("nickname");
            gender = jsonObject.getString("gender");
            year = jsonObject.getString("year");
            country = jsonObject.getString("country");
            location = jsonObject.getString("location");
            introduce = jsonObject.getString("introduce");
            profile = jsonObject.getString("profile");

            publica = jsonObject.getString("public");
            // Reads the extra fields ect1..ect6 and their "_content" values into slots 1..6.
            for (int i = 1; i < ect.length; i++) {
                ect[i] = jsonObject.getString("ect" + i);
                ect_content[i] = jsonObject.getString("ect" + i + "_content");
            }

            // Only codes "2" and "3" change the label. Code "1" keeps whatever text the layout
            // gives profile_pu.
            if (publica.equals("2")) {
                profile_pu.setText(R.string.open_only_friend);
            } else if (publica.equals("3")) {
                profile_pu.setText(R.string.open_not);
            }
            main_item_1.setText(nickname);
            // gender, country and location arrive as keys. The value-key map of LanguageKeyValue
            // turns them into display strings, and a key with no entry gives null text.
            main_item_2.setText(LanguageKeyValue.getInstance(this).getValueKey().get(gender));
            main_item_3.setText(year);
            main_item_4.setText(LanguageKeyValue.getInstance(this).getValueKey().get(country));
            main_item_5.setText(LanguageKeyValue.getInstance(this).getValueKey().get(location));
            main_item_6.setText(introduce);
            for (int j = 1; j < title.length; j++) {
                title[j].setText(ect[j]);
                text[j].setText(ect_content[j]);
            }

            // The profile path is relative and is prefixed with BASE_URL. The drawable pro is
            // shown if loading fails.
            Glide.with(this).load(Constant.BASE_URL + profile)
                    .bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                    .error(R.drawable.pro).into(mainprofile);

            // Each extra row opens a dialog with two fields prefilled from the current arrays.
            // Both fields are capped at 7 characters and pass through filter.
            for (int i = 1; i < eee.length; i++) {
                final int index = i;
                eee[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final LayoutInflater li = getLayoutInflater();
                        final View view = li.inflate(R.layout.activity_dialog, null);
                        final EditText et_ect = view.findViewById(R.id.et_username);
                        final EditText et_content = view.findViewById(R.id.et_password);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                        if (view != null) {
                            ((ViewGroup) view).removeView(view);
                        }
                        builder.setTitle(R.string.input_etc_content);
                        et_ect.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(7),
                                filter
                        });
                        et_content.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(7),
                                filter
                        });
                        builder.setView(view);
                        builder.setCancelable(false);
                        et_ect.setText(ect[index]);
                        et_content.setText(ect_content[index]);
                        if (et_ect.getParent() != null) {
                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, both values are trimmed and written to the views
                                    // and arrays before the request goes out, so the screen shows
                                    // the new text even if saving fails.
                                    String ect_str = et_ect.getText().toString().trim();
                                    String content_str = et_content.getText().toString().trim();
                                    title[index].setText(ect_str);
                                    ect[index] = ect_str;
                                    text[index].setText(content_str);
                                    ect_content[index] = content_str;

                                    // The slot number is appended to the endpoint. Example: slot 3
                                    // posts to update_ect + "3/" + myIdx with the keys ect3,
                                    // ect3_content and idx.
                                    String url = Constant.update_ect + index;
                                    final Map<String, String> params = new HashMap<String, String>();
                                    params.put("ect" + index, ect[index]);
                                    params.put("ect" + index + "_content", ect_content[index]);
                                    params.put("idx", myIdx);
                                    aQuery.ajax(url + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {
                                            Log.d("프로파일_기타사항수정_민수", "" + object);
                                            Log.d("프로파일_기타사항수정_소라", params.toString());
                                            // Only a null body counts as failure. Any returned
                                            // body shows the "changed" toast.
                                            Toast.makeText(ProfileActivity.this, object == null ? R.string.tos_save_fail : R.string.changed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }
            // Expects {"img":{"url":[...]}}. The string concatenation turns each element, whatever
            // its JSON type, into a String.
            jsonObject = new JSONObject(imgobj);
            JSONArray jsonArray = jsonObject.getJSONObject("img").getJSONArray("url");
            for (int i = 0; i < jsonArray.length(); i++) {
                image.add("" + jsonArray.get(i));
            }
            if (!image.equals("") && image != null) {
                // Each image first gets a tile that loads straight from its URL, then a queued
                // task that downloads it again for re-upload. setFile runs with ch still "" and
                // appends the path and file, so later album uploads can resend the existing
                // images.
                for (int i = 0; i < image.size(); i++) {
                    adapter.addItem(null, Constant.BASE_URL + image.get(i));
                    final int index = i;
                    Runnable mThread = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on the single download thread, never on the UI thread.
                                URL url = new URL(Constant.BASE_URL + image.get(index));
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();
                                // decodeStream returns null when the data cannot be decoded.
                                // setFile then fails inside its try and appends nothing, and the
                                // finally block fills the slot.
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                is.close();
                                conn.disconnect();
                                setFile(bitmap);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // a failed download keeps its place, so the lists stay in step with the grid
                                if (files.size() == index) {
                                    imagePath.add(null);
                                    files.add(null);
                                }
                            }
                        }
                    };
                    downloads.execute(mThread);
                }
            }
            // The views are swapped once parsing reaches here, before any download has finished.
            frame_main.setVisibility(View.GONE);
            grid_main.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            pdLoading.dismiss();
        } catch (Exception e) {
            Log.d("fdlkfjlkdjfkd", e.toString());
            pdLoading.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife routes taps on these seven views here. Each case opens a dialog, and only its
     * confirm handler changes state or sends a request.
     */
    @OnClick({R.id.mainprofile, R.id.cate1, R.id.cate4, R.id.cate5, R.id.cate6, R.id.profile_pu, R.id.album_img})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.cate1:
                // Nickname editor, capped at 10 characters and passed through filter. Text that is
                // empty after trimming is rejected with a toast and nothing is sent.
                AlertDialog.Builder name_builder = new AlertDialog.Builder(ctw);
                final EditText et = new EditText(this);
                et.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(10),
                        filter
                });
                et.setText(nickname);
                name_builder.setView(et);
                name_builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!et.getText().toString().trim().equals("")) {
                            main_item_1.setText(et.getText().toString().trim());
                            nickname_str = et.getText().toString().trim();
                            nickname = nickname_str;
                            final Map<String, String> params = new HashMap<String, String>();
                            params.put("nickname", nickname_str);
                            params.put("idx", myIdx);
                            // The nickname is posted without myIdx in the URL path. The member is
                            // identified only by the "idx" parameter.
                            aQuery.ajax(Constant.update_nickname, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("프로파일_닉네임수정_민수", "" + object);
                                    Log.d("프로파일_닉네임수정_소라", params.toString());
                                    Toast.makeText(ProfileActivity.this, object == null ? R.string.tos_save_fail : R.string.changed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(ProfileActivity.this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                name_builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                name_builder.setMessage(R.string.input_nickname);
                name_builder.setCancelable(false);
                name_builder.show();
                break;
            case R.id.cate4:
                AlertDialog.Builder con_builder = new AlertDialog.Builder(ctw);
                // The country list comes from R.array.city. The radio callback only records the
                // index, and the confirm button applies it.
                con_builder.setSingleChoiceItems(R.array.city, countryChoose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countryChoose = which;
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Resources res = getResources();
                        String[] data = res.getStringArray(R.array.city);
                        // Picking a country clears the city. The label shows no_select and
                        // cityChoose goes back to 0, so the city dialog opens on its first entry.
                        main_item_4.setText(data[countryChoose]);
                        country_str = data[countryChoose];
                        main_item_5.setText(R.string.no_select);
                        location_str = getString(R.string.no_select);
                        cityChoose = 0;
                        final Map<String, String> params = new HashMap<String, String>();
                        // The display string is turned back into a server key through the
                        // key-value map before posting. A string with no mapping sends a null
                        // value.
                        params.put("country", LanguageKeyValue.getInstance(ProfileActivity.this).getKeyValue().get(country_str));
                        params.put("idx", myIdx);
                        aQuery.ajax(Constant.update_country, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                Log.d("test_pro_object", "" + object);
                                Log.d("test_pro_post", params.toString());
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setTitle(R.string.choose_nation).setCancelable(false).show();
                break;
            // The city array is chosen by comparing the country label's text with each nation
            // string. The no_select label only prompts for a country, and text that matches no
            // listed nation does nothing.
            case R.id.cate5:
                if (main_item_4.getText().toString().equals(getString(R.string.no_select))) {
                    Toast.makeText(this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_korea))) {
                    city = R.array.city1;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_japan))) {
                    city = R.array.city2;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_us))) {
                    city = R.array.city3;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_aust))) {
                    city = R.array.city4;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_canada))) {
                    city = R.array.city5;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_china))) {
                    city = R.array.city6;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_india))) {
                    city = R.array.city7;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_taipan))) {
                    city = R.array.city8;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_british))) {
                    city = R.array.city9;
                    setCity();
                }
                break;
            case R.id.cate6:
                // Introduction editor, capped at 30 characters and passed through filter. There is
                // no empty check, so an empty introduction is saved.
                AlertDialog.Builder info_builder = new AlertDialog.Builder(ctw);
                final EditText et_info = new EditText(this);
                et_info.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(30),
                        filter
                });
                et_info.setText(introduce);
                info_builder.setView(et_info);
                info_builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        main_item_6.setText(et_info.getText().toString().trim());
                        info_str = et_info.getText().toString().trim();
                        introduce = info_str;
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("introduce", info_str);
                        params.put("idx", myIdx);
                        aQuery.ajax(Constant.update_introduce, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                Log.d("프로파일_자기소개수정_민수", "" + object);
                                Log.d("프로파일_자기소개수정_소라", params.toString());
                                Toast.makeText(ProfileActivity.this, object == null ? R.string.tos_save_fail : R.string.changed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                info_builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                info_builder.setMessage(R.string.input_introduce);
                info_builder.setCancelable(false);
                info_builder.show();
                break;
            case R.id.mainprofile:
                // Set before the picker opens, so the image that later reaches setFile is uploaded
                // as the profile photo.
                ch = "pro";
                android.app.AlertDialog.Builder pro_dialog;
                final CharSequence[] pro_items = {getString(R.string.take_a_picture), getString(R.string.choose_album),
                        getString(R.string.cancel)};
                pro_dialog = new android.app.AlertDialog.Builder(ProfileActivity.this);
                pro_dialog.setItems(pro_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String str = pro_items[item].toString();
                        if (str.equals(getString(R.string.take_a_picture))) {
                            // SDK 24 and later use the FileProvider path (Photo_Up, Album_Up).
                            // Older versions write to external storage through plain file URIs
                            // (Photo_down, Album_down).
                            if (Build.VERSION.SDK_INT > 23) {
                                Photo_Up();
                            } else {
                                Photo_down();
                            }
                        } else if (str.equals(getString(R.string.choose_album))) {
                            if (Build.VERSION.SDK_INT > 23) {
                                Album_Up();
                            } else {
                                Album_down();
                            }
                        } else if (str.equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                pro_dialog.create().show();
                break;
            case R.id.album_img:
                // Same picker as the profile photo, but "alb" makes setFile add the result to the
                // album.
                ch = "alb";
                android.app.AlertDialog.Builder album_dialog;
                final CharSequence[] album_items = {getString(R.string.take_a_picture), getString(R.string.choose_album),
                        getString(R.string.cancel)};
                album_dialog = new android.app.AlertDialog.Builder(ProfileActivity.this);
                album_dialog.setItems(album_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String str = album_items[item].toString();
                        if (str.equals(getString(R.string.take_a_picture))) {
                            if (Build.VERSION.SDK_INT > 23) {
                                Photo_Up();
                            } else {
                                Photo_down();
                            }
                        } else if (str.equals(getString(R.string.choose_album))) {
                            if (Build.VERSION.SDK_INT > 23) {
                                Album_Up();
                            } else {
                                Album_down();
                            }
                        } else if (str.equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                album_dialog.create().show();
                break;
            case R.id.profile_pu:
                AlertDialog.Builder pu_builder = new AlertDialog.Builder(ctw);
                pu_builder.setTitle(R.string.select_open_range);
                pu_builder.setCancelable(false);
                // Visibility choices come from R.array.pro. The confirm handler maps the chosen
                // display string to code 1, 2 or 3 by comparing it with open_all, open_only_friend
                // and open_not.
                pu_builder.setSingleChoiceItems(R.array.pro, Choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialag, int item) {
                        Choose = item;
                    }
                });
                pu_builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Resources res = getResources();
                        String[] Like = res.getStringArray(R.array.pro);
                        // The label is set before the server answers. A response whose "result" is
                        // "true" sets the same label again, and an unparsable body is ignored.
                        profile_pu.setText(Like[Choose]);
                        publica = Like[Choose];
                        if (publica.equals(getString(R.string.open_all))) {
                            publica = String.valueOf(1);
                        } else if (publica.equals(getString(R.string.open_only_friend))) {
                            publica = String.valueOf(2);
                        } else if (publica.equals(getString(R.string.open_not))) {
                            publica = String.valueOf(3);
                        }
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("publica", publica);
                        params.put("idx", myIdx);
                        aQuery.ajax(Constant.update_public, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                Log.d("프로파일_공개범위수정_민수", "" + object);
                                Log.d("프로파일_공개범위수정_소라", params.toString());
                                Toast.makeText(ProfileActivity.this, object == null ? R.string.tos_save_fail : R.string.changed, Toast.LENGTH_SHORT).show();
                                try {
                                    JSONObject jsonObject = new JSONObject(object);
                                    if (jsonObject.getString("result").equals("true")) {
                                        if (publica.equals("1")) {
                                            profile_pu.setText(Like[Choose]);
                                        } else if (publica.equals("2")) {
                                            profile_pu.setText(Like[Choose]);
                                        } else if (publica.equals("3")) {
                                            profile_pu.setText(Like[Choose]);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                });
                pu_builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                pu_builder.show();
                break;
        }
    }

    /**
     * Uses the array id that cate5 stored in city, and the same index is read back on confirm.
     * Like the country, the location is sent as the server key looked up from its display string.
     */
    private void setCity() {
        new AlertDialog.Builder(ctw).setSingleChoiceItems(city, cityChoose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityChoose = which;
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Resources res = getResources();
                String[] data = res.getStringArray(city);
                main_item_5.setText(data[cityChoose]);
                location_str = data[cityChoose];
                final Map<String, String> params = new HashMap<String, String>();
                params.put("location", LanguageKeyValue.getInstance(ProfileActivity.this).getKeyValue().get(location_str));
                params.put("idx", myIdx);
                aQuery.ajax(Constant.update_location, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Log.d("test_pro_object", "" + object);
                        Log.d("test_pro_post", params.toString());
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).setTitle(R.string.choose_nation).setCancelable(false).show();
    }

    /**
     * Returns true when at least one installed activity handles ACTION_IMAGE_CAPTURE.
     */
    public boolean IsCameraAvailable() {
        Intent itPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> availableActivities = getPackageManager().queryIntentActivities(itPhoto,
                PackageManager.MATCH_DEFAULT_ONLY);
        return availableActivities.size() > 0;
    }

    /**
     * The camera writes into a timestamped file under TALK_IMG on external storage. The result
     * comes back as CAMERA_D, and file already points at that output.
     */
    private void Photo_down() {
        if (IsCameraAvailable()) {
            Intent itPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoURI = createImageUri();
            itPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(itPhoto, CAMERA_D);
        }
    }

    /**
     * getFileUri also sets file and imgPath to the output file, which the crop result then uses
     * for its size check.
     */
    private void Photo_Up() {
        if (IsCameraAvailable()) {
            photoURI = getFileUri();
            Intent itPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            itPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(itPhoto, CAMERA);
        }
    }

    /**
     * App-private TALK_IMG directory, created when missing. The FileProvider authority is the
     * package name plus ".fileprovider".
     */
    private Uri getFileUri() {
        File path = new File(getFilesDir(), "TALK_IMG");
        if (!path.exists())
            path.mkdirs();
        file = new File(path, System.currentTimeMillis() + ".jpg");
        imgPath = file.getAbsolutePath();
        return FileProvider.getUriForFile(this, getApplicationContext()
                .getPackageName() + ".fileprovider", file);
    }

    /**
     * Gallery pick for older devices, returning as Album_D. Like Album_Up, it only starts when a
     * camera app exists.
     */
    public void Album_down() {
        if (IsCameraAvailable()) {
            Intent itPhoto = new Intent(Intent.ACTION_PICK);
            itPhoto.setType(MediaStore.Images.Media.CONTENT_TYPE);
            itPhoto.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(itPhoto, Album_D);
        }
    }

    public void Album_Up() {
        if (IsCameraAvailable()) {
            Intent itPhoto = new Intent(Intent.ACTION_PICK);
            itPhoto.setType(MediaStore.Images.Media.CONTENT_TYPE);
            itPhoto.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(itPhoto, Album);
        }
    }

    /**
     * Sets file to a new external TALK_IMG file but leaves imgPath as it is. Album_D copies the
     * picked image to this location.
     */
    private Uri createImageUri() {
        File path = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
        if (!path.exists())
            path.mkdirs();
        file = new File(path, System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    /**
     * Creates the private TALK_IMG directory and records a path in imgPath. The returned File is
     * not created on disk, and the caller only checks it for null.
     */
    private File createImageFile() throws IOException {
        File path = new File(getFilesDir(), "TALK_IMG");
        if (!path.exists())
            path.mkdirs();
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        File image = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "TALK_IMG" + file);
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sets both file and imgPath to a new external TALK_IMG file. This is how the Album branch
     * gives the crop handler a file for its size check.
     */
    public Uri createCacheFile() {
        File path = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
        if (!path.exists())
            path.mkdirs();
        file = new File(path, System.currentTimeMillis() + ".jpg");
        imgPath = file.getPath();
        return Uri.fromFile(file);
    }

    /**
     * Resolves a content URI to a filesystem path through the DATA column. With a null URI it
     * queries all external images newest first, so the first row is the most recently modified
     * image. It returns null when there are no rows or the path is null.
     */
    private File getImageFile(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Uri imageUri;
        if (uri == null) {
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            imageUri = uri;
        }

        Cursor imageCursor = getContentResolver().query(imageUri, projection, null,
                null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (imageCursor != null && imageCursor.getCount() >= 1) {
            int column_index = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imageCursor.moveToFirst();
            String imagePath = imageCursor.getString(column_index);
            if (imageCursor != null) {
                imageCursor.close();
            }
            return imagePath == null ? null : new File(imagePath);
        }
        return null;
    }

    /**
     * Returns true only if the whole source was copied. A failure to open, read, write or close
     * gives false.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        boolean result = false;

        try {
            InputStream in = new FileInputStream(fromFile);
            try {
                result = copyToFile(in, toFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. The output stream is closed in the finally
     * block whether the copy succeeds or fails.
     */
    private static boolean copyToFile(InputStream inputStream, File destination) {
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                try {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * The cropped image comes back in onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void CropIntent() {
        CropImage.activity(photoURI)
                .start(ProfileActivity.this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled camera, gallery or crop step leaves every field
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    isAlbum = false;
                    Log.d("---카메라_오류1", photoURI + "");
                    CropIntent();
                    Log.d("---카메라_오류2", photoURI + "");
                    break;

                // createImageFile and createCacheFile run first so that file points at a real
                // location for the crop result's size check. photoURI is then replaced by the
                // picked image's content URI, which the cropper opens.
                case Album:
                    File tempuri = null;
                    isAlbum = true;
                    try {
                        tempuri = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tempuri != null) {
                        albumURI = createCacheFile();
                    }
                    photoURI = data.getData();
                    CropIntent();
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    try {
                        Intent results = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri uri = result.getUri();

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Sample size comes from the length of the last created file, not of the
                        // crop output. Example: 2,200,000 bytes gives 4, 1,500,000 gives 3, and
                        // 1,000,000 or less keeps the default. A missing file has length 0.
                        if (file.length() > 2500000) {
                            options.inSampleSize = 5;
                        } else if (file.length() > 2000000) {
                            options.inSampleSize = 4;
                        } else if (file.length() > 1000000) {
                            options.inSampleSize = 3;
                        }
                        bitmap = BitmapFactory
                                .decodeFile(uri.getPath(), options);
                        // The decoded crop goes to setFile, which uploads it according to ch. The
                        // broadcast that follows announces the external file to the media scanner.
                        setFile(bitmap);
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(file)));

                        // let the media scanner pick up the cropped image
                        results.setData(uri);
                        sendBroadcast(results);
                    } catch (Exception e) {
                        Log.d("=============", e.toString());
                    }
                    break;
                case CAMERA_D:
                    CropIntent();
                    break;
                case CROP_D:
                    // Same size thresholds as the crop result, but it decodes the file path behind
                    // photoURI directly.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Log.d("카메라경로5", "" + file.length());
                    if (file.length() > 2500000) {
                        options.inSampleSize = 5;
                    } else if (file.length() > 2000000) {
                        options.inSampleSize = 4;
                    } else if (file.length() > 1000000) {
                        options.inSampleSize = 3;
                    }
                    bitmap = BitmapFactory.decodeFile(photoURI.getPath(), options);
                    setFile(bitmap);
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(file)));

                    break;
                // The picked image is copied into a new external file and the cropper opens the
                // copy. If the source path cannot be resolved or the copy fails, the branch exits
                // without cropping.
                case Album_D:
                    photoURI = data.getData();
                    Log.d("카메라경로1", photoURI + "");
                    File albumFile = getImageFile(photoURI);
                    Log.d("카메라경로2", albumFile + "");
                    photoURI = createImageUri();
                    Log.d("카메라경로3", photoURI + "");
                    File tempfile = new File(photoURI.getPath());
                    Log.d("카메라경로4", tempfile + "");
                    if (albumFile == null || !copyFile(albumFile, tempfile)) break;
                    CropImage.activity(photoURI)
                            .start(ProfileActivity.this);
            }
        }
    }

    /**
     * Writes the bitmap as PNG into a timestamped file in the cache directory, hands the path to
     * BitmapUtil.setProfileScaleImageInfo and reopens it. It then branches on ch. It returns the
     * input bitmap, or null when anything throws, including a null bitmap.
     */
    private Bitmap setFile(Bitmap bitmap) {
        try {
            String temp = "/" + System.currentTimeMillis() + ".jpg";
            File file = new File(getCacheDir(), temp);
            file.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
            imgPath = file.getAbsolutePath();
            BitmapUtil.setProfileScaleImageInfo(imgPath);
            file = new File(imgPath);
            // Profile: the new image is shown at once, then posted as the "profile" File
            // parameter. The response is only logged.
            if (ch.equals("pro")) {
                Glide.with(this).load(file)
                        .bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(mainprofile);
                Map<String, Object> params = new HashMap<>();
                params.put("profile", file);
                params.put("idx", myIdx);
                aQuery.ajax(Constant.update_profile, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Log.d("카메라_수정_민수", "" + object);
                        Log.d("카메라_수정_소라", params.toString());
                    }
                });
            } else if (ch.equals("alb")) {
                // Album: a tile is added at pos and the path and file are appended. Then every
                // file is posted as img[0]..img[n-1], so each upload sends the whole album.
                // Example: two downloaded images plus a new one sends img[0], img[1] and img[2].
                adapter.addItem(bitmap, imgPath);
                adapter.notifyDataSetChanged();
                imagePath.add(imgPath);
                files.add(file);
                frame_main.setVisibility(View.GONE);
                grid_main.setVisibility(View.VISIBLE);
                Log.d("---카메라1", imagePath.size() + "");
                Log.d("---카메라2", files + "");
                Log.d("---카메라3", imgPath + "");
                Map<String, Object> params = new HashMap<>();
                // The loop runs over imagePath but reads files, so the two lists must have equal
                // length here. Null slots from failed downloads are sent as null values.
                for (int i = 0; i < imagePath.size(); i++) {
                    params.put("img[" + i + "]", files.get(i));
                }
                params.put("idx", myIdx);
                aQuery.ajax(Constant.update_img, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Log.d("---카메라_받은값", "" + object);
                        Log.d("---카메라_보낸값", params.toString());
                    }
                });
            } else {
                // Download path, where ch is "". This branch only records the image and touches no
                // view, which matters because it runs on the download thread.
                imagePath.add(imgPath);
                files.add(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Adapter over picArr. Its delete and add handlers also change pos, imagePath and files, so
     * those stay aligned with the grid.
     */
    class gridAdapter extends BaseAdapter {

        /**
         * Replaces the placeholder at pos with the new image, then puts a fresh placeholder after
         * it. Example: [A, empty] with pos 1 becomes [A, B, empty] with pos 2. On the first call
         * picArr is empty, and the swallowed exception covers remove(0).
         */
        void addItem(Bitmap bit, String url) {

            try {
                picArr.remove(pos);
            } catch (Exception e) {
            }
            ProfileData add = new ProfileData();
            add.bit = bit;
            add.url = url;
            picArr.add(pos, add);
            add = new ProfileData();
            add.bit = null;
            add.url = null;
            picArr.add(pos + 1, add);
            pos++;
        }

        @Override
        public int getCount() {
            return picArr.size();
        }

        @Override
        public Object getItem(int position) {
            return picArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row through ViewHolder. A tile with no bitmap is loaded from its URL, and a
         * placeholder has both values null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                v = mInflater.inflate(R.layout.list_item_profile, null);
                holder = new ViewHolder();
                holder.img = v.findViewById(R.id.imageview0);
                holder.back_img = v.findViewById(R.id.close_imageview0);

                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();

            for (int i = 0; i < picArr.size(); i++) {
                if (picArr.get(position).bit == null) {
                    Glide.with(ProfileActivity.this).load(picArr.get(position).url)
                            .bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(holder.img);
                } else {
                    holder.img.setImageBitmap(picArr.get(position).bit);
                }
            }
            // The placeholder hides its delete button, so only real images can be removed.
            if (picArr.get(position).bit == null && picArr.get(position).url == null) {
                holder.back_img.setVisibility(View.GONE);
            } else {
                holder.back_img.setVisibility(View.VISIBLE);
            }

            // Deleting removes the same position from picArr, imagePath and files, moves pos back
            // one, and posts the remaining files as a fresh img[] list. When pos reaches 0, the
            // empty frame is shown again.
            holder.back_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picArr.remove(position);
                    imagePath.remove(position);
                    files.remove(position);
                    pos--;

                    if (pos == 0) {
                        frame_main.setVisibility(View.VISIBLE);
                        grid_main.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    Map<String, Object> params = new HashMap<>();
                    for (int i = 0; i < imagePath.size(); i++) {
                        params.put("img[" + i + "]", files.get(i));
                    }
                    params.put("idx", myIdx);
                    aQuery.ajax(Constant.update_img + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("프로파일_카메라_삭제_민수", "" + object);
                            Log.d("프로파일_카메라_삭제_소라", params.toString());
                        }
                    });
                }
            });
            // Only the placeholder reacts to a tap. It sets ch to "alb" and opens the same
            // camera-or-gallery picker as album_img.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picArr.get(position).bit == null && picArr.get(position).url == null) {
                        ch = "alb";
                        android.app.AlertDialog.Builder img_dialog;
                        final CharSequence[] items = {getString(R.string.take_a_picture), getString(R.string.choose_album),
                                getString(R.string.cancel)};
                        img_dialog = new android.app.AlertDialog.Builder(ProfileActivity.this);
                        img_dialog.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                String str = items[item].toString();
                                if (str.equals(getString(R.string.take_a_picture))) {
                                    if (Build.VERSION.SDK_INT > 23) {
                                        Photo_Up();
                                    } else {
                                        Photo_down();
                                    }
                                } else if (str.equals(getString(R.string.choose_album))) {
                                    if (Build.VERSION.SDK_INT > 23) {
                                        Album_Up();
                                    } else {
                                        Album_down();
                                    }
                                } else if (str.equals(getString(R.string.cancel))) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        img_dialog.create().show();
                    }
                }
            });
            return v;
        }

        private class ViewHolder {
            public ImageView img, back_img;
        }
    }

    /**
     * Keeps an insertion only if every character is an ASCII letter, a digit, a Hangul jamo or a
     * Hangul syllable. Returning "" drops the inserted text and returning null keeps it.
     */
    protected InputFilter filterKoEnNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅎ가-힣]+$");

            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Drops an insertion made up only of the characters . , / ; : = ' and ". Because the whole
     * source must match, typing "," alone is dropped, while pasting "hi," is kept.
     */
    protected InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("^[" + ".,/;:='\"" + "]+$");

            if (ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
}
