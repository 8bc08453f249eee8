/*
 * Shows the signed-in user's chat rooms as a pull-to-refresh list and keeps the friends and chat
 * tab badges of MainActivity.tabHost in step with the server. onCreate shows a blocking progress
 * dialog and then starts four AQuery requests whose callbacks run independently: a payment check
 * that decides whether an interstitial ad is loaded, a friend-request count for tab 1, an
 * unread-room count for tab 2, and setConn, which builds the list and dismisses the dialog. The
 * adapter calls back into onMethodCallback to open a conversation and into onMethodCallback2 to
 * view a profile or delete a room. Screen changes advance the shared TFApplication.clickAds
 * counter, which shows an interstitial every Constant.AdsClickCount steps.
 */
package com.valrotra.waggle.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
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
import com.valrotra.waggle.friend.CheckActivity;
import com.valrotra.waggle.state.TFApplication;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatAdapter.AdapterCallback so that taps on a row come back here as onMethodCallback,
 * and row menu requests come back as onMethodCallback2.
 */
public class ChatActivity extends AppCompatActivity implements ChatAdapter.AdapterCallback  {
    static int cnt;

    /**
     * Set by setConn from the room_list response. These arrays are parallel, with index i in each
     * describing the same room as nickname[i].
     */
    JSONArray readArr, frArr;
    /**
     * The chat room list. It is shown on a successful load and hidden, in favour of the ref view,
     * when loading fails.
     */
    @BindView(R.id.fishPriceList)
    RecyclerView mRVFishPrice;
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ref)
    LinearLayout ref;
    /**
     * Replaced by a new adapter on every successful setConn response, so it is null until the
     * first one arrives.
     */
    private ChatAdapter mAdapter;
    /**
     * setConn only appends to this list, so every reload must first swap in a fresh list, or rows
     * would be duplicated.
     */
    List<ChatData> data=new ArrayList<>();
    /**
     * Set only from the AdMob load callback. It stays null if loading fails or if the Facebook
     * network was chosen.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    InterstitialAd fb_interstitialAd;

    private final long backKeyPressedTime = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads asynchronously and keeps the ad for a later showInterstitialAds call. On failure the
     * field stays null, so nothing is shown.
     */
    private void loadAdmobinterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(ChatActivity.this, Constant.admob_interstitial_ad_unit_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
            }
        });
    }

    /**
     * Prefers the Facebook ad when it is loaded and not invalidated, and otherwise falls back to
     * the AdMob ad. When neither is ready it does nothing.
     */
    public void showInterstitialAds() {
        if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()){
            fb_interstitialAd.show();
        } else if (interstitialAd != null) {
            interstitialAd.show(ChatActivity.this);
        }
    }

    /**
     * Creates the Facebook interstitial and starts loading it. The listener reloads it after each
     * dismissal, so a fresh ad is ready for the next showInterstitialAds.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading here keeps isAdLoaded true for the next show. Without it, the ad would
                // be used only once per screen.
                fb_interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only logged. isAdLoaded stays false, so showInterstitialAds skips the Facebook
                // branch.
                Log.e("AdDecision", "Add error : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);
        fb_interstitialAd.loadAd();
    }

    JSONArray roomArr, roomidxArr, last_Arr;
    /**
     * myIdx is the user's own id from preferences and is appended to every request URL. room holds
     * the last room name from room_insert, and del holds the label of the last menu item picked.
     */
    String myIdx, room, name, del;
    TFApplication tfApplication;
    AQuery aQuery;
    ProgressDialog pdLoading;
    BadgeView badge_main;
    BadgeView badge_chat;
    /**
     * pay_ok2 comes from the select_pay2 response, and a value of 0 means ads are loaded. out is
     * never touched in this class.
     */
    int out, pay_ok2;

    /**
     * Order matters: views are bound and myIdx is read before any request is built, and ctw is
     * made before any menu dialog can open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        tfApplication = (TFApplication) getApplicationContext();
        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        // Records the chat tab, index 2, as the current tab in preferences.
        PrefUtil.setInt(PrefKindInt.TAB, 2);

        MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);

        // Dialog theme wrapper used by the row menu in onMethodCallback2.
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
        // The dialog is not cancelable and is dismissed only in setConn's callback, on both the
        // success and the catch path, so the screen stays blocked until the room list answers.
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();
        Map<String, Object> payParams = new HashMap<String, Object>();
        payParams.put("my_idx", myIdx);
        // Example: a body of {"pay_ok2":0} starts exactly one ad load. Any other value, a missing
        // key or an unparsable body loads nothing, and later showInterstitialAds calls then find
        // no ad and show nothing.
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, payParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("AdDecision", "Data: " + object);
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    pay_ok2 = jsonObject.getInt("pay_ok2");
                    if(pay_ok2 == 0) {
                        // Constant.isAdmobAds picks one ad network per screen, never both.
                        if (Constant.isAdmobAds) {
                            loadAdmobinterstitial();
                        } else {
                            loadFbInterstitialads();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("AdDecision","Error: "+e.getMessage());
                }
            }
        });

        // Resets data before calling setConn because setConn appends. The spinner is cleared at
        // once rather than when the response arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.notifyDataSetChanged();
                mRVFishPrice.clearOnScrollListeners();
               data = new ArrayList<>();
               setConn();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // First load of the list. Its callback is also what dismisses pdLoading.
        setConn();



        // Unread friend requests drive the badge on the friends tab
        final Map<String,Object> params = new HashMap<String,Object>();
        params.put("idx",myIdx);
        // The response carries parallel idx and ifread arrays, and entries with ifread 0 are
        // counted as unread. For example, ifread [0,1,0] gives bgf = 2.
        aQuery.ajax(Constant.ask_send_list+"/"+myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("받은신청_민수----++", params.toString());

                try {
                    JSONObject json = new JSONObject(object);
                    JSONArray idx = new JSONArray(json.getString("idx"));
                    JSONArray ifread = new JSONArray(json.getString("ifread"));
                    Log.d("푸시체크----++","87786");
                    int bgf=0;
                    for(int i=0;i<idx.length();i++){
                        if(ifread.getInt(i) == 0){
                            bgf++;
                        }
                    }
                    // Compares the server count with the stored BADGE_FRIEND. If they differ, the
                    // badge shows the new count and the new count is stored. If they match, the
                    // stored count is redisplayed, or the badge is hidden when it is 0. Example:
                    // stored 3, server 2 shows "2" and stores 2.
                    int bgf1 = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);

                    Log.d("푸시체크_Fr","총 수1 : "+bgf);
                    Log.d("푸시체크_Fr","총 수2 : "+bgf1);
                    if(bgf1!=bgf){
                        // A new BadgeView is attached to tab child 1 on each pass rather than
                        // reusing badge_main.
                        badge_main = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                        if (bgf == 0) {
                            badge_main.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND,0);
                        } else {
                            badge_main = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(bgf));
                            badge_main.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND,bgf);
                        }}

                    else {
                        if(bgf1!=0){
                            badge_main = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(bgf1));
                            badge_main.show();}
                        else{
                            badge_main = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        }

                    }

                    // Restores tab 1's selector background and makes a click on it switch to tab
                    // 1.
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                } catch (Exception e) {
                    // Any parse failure hides the badge and stores 0. The last background call
                    // wins, so tab 1 ends up on navi_bt_2_n.
                    badge_main = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                    badge_main.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND,0);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                }
            }
        });

        // Fetches room_list a second time just for the chat badge. This request is separate from
        // setConn's and its result is not shared with it.
        final Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("my_idxa", myIdx);
        aQuery.ajax(Constant.room_list + "/" + myIdx, params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("채팅리스트_민수", params1.toString());
                Log.d("dlkfjdkljfldfdk", "1: " + url);
                try {
                    JSONObject json = new JSONObject(object);
                    JSONArray nickArr = new JSONArray(json.getString("nickname"));
                   // This local shadows the readArr field, so the field is left untouched here.
                   JSONArray readArr = new JSONArray(json.getString("reaadread"));

                    int bgf1 = 0;
                    // Counts rooms with reaadread above 0, which is a number of rooms and not of
                    // messages. For example, [0,5,2] gives 2. The loop is bounded by the nickname
                    // array, so a shorter reaadread array throws and lands in the catch.
                    for(int i=0;i<nickArr.length();i++){
                        if(readArr.getInt(i) > 0 )
                            bgf1++;
                    }
                    // Uses the same compare-and-store rule as the friend badge, this time with
                    // BADGE_CHAT.
                    int bgf = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                    Log.d("푸시체크_Fr_chat1","총 수1 : "+bgf1);
                    Log.d("푸시체크_Fr_chat1","총 수2 : "+bgf);
                    if(bgf!=bgf1){
                        badge_chat = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                        if (bgf1 == 0) {
                            badge_chat.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT,0);
                        } else {
                            badge_chat = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(""+bgf1);
                            badge_chat.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT,bgf1);
                        }}
                    else {
                        if(bgf!=0){
                            badge_chat = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(bgf));
                            badge_chat.show();
                            MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
                        }else{
                            badge_chat = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        }

                    }


                    // The background is set twice in a row, and navi_bt_3_p, set last, is the one
                    // that stays, keeping the chat tab highlighted.
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
                } catch (Exception e) {
                    // Any failure hides the chat badge and stores 0, matching the friend-badge
                    // fallback.
                    badge_chat = new BadgeView(ChatActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                    badge_chat.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT,0);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
                }
            }
        });
    }


    /**
     * Fetches room_list and turns its parallel arrays into ChatData rows, then installs a new
     * adapter. Callers must reset data first. Every array must be at least as long as nickname, or
     * getString throws and the catch shows the empty state instead of a partial list.
     */
    public void setConn () {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("my_idxa", myIdx);
        Log.d("dlkfjdkljflk", "1: " + myIdx);

        aQuery.ajax(Constant.room_list + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

            Log.d("dlkfjdkljflk", "1: " + url);
            Log.d("AdDecision", "chat: " + object);
                try {
                    JSONObject json = new JSONObject(object);
                    roomArr = new JSONArray(json.getString("room"));
                    frArr = new JSONArray(json.getString("friend_idx"));
                    roomidxArr = new JSONArray(json.getString("room_idx"));
                    last_Arr = new JSONArray(json.getString("last_chat"));
                    JSONArray nickArr = new JSONArray(json.getString("nickname"));
                    JSONArray profileArr = new JSONArray(json.getString("profile"));
                    readArr = new JSONArray(json.getString("reaadread"));

                        Log.d("dlkfjdkljflk", "1: " + roomArr + " " + last_Arr);
                    // Index i selects the same room in every array.
                    for (int i = 0; i < nickArr.length(); i++) {

                        // Skips any entry whose friend_idx is the user's own id, so rows only show
                        // the other party.
                        if(!myIdx.equals(frArr.getString(i))){
                            ChatData fi = new ChatData();
                            fi.email = nickArr.getString(i);
                            fi.photo = profileArr.getString(i);
                            fi.fr_isx = frArr.getString(i);
                            fi.room_idx = roomidxArr.getString(i);
                            fi.last_chat = last_Arr.getString(i);
                            fi.reaadread = readArr.getInt(i);
                            final Map<String,Object> params66 = new HashMap<String,Object>();
                            params66.put("room_idx",roomidxArr.getString(i));
                            params66.put("my_idx",myIdx);
                            // Fires a roomout request for each listed room without waiting for it.
                            // The reply is only logged and does not affect the row.
                            aQuery.ajax(Constant.roomout+"/"+myIdx+"/"+roomidxArr.getString(i), params66, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("새로운통신339999", "" + object);
                                    Log.d("새로운통신44555555", params66.toString());
                                }
                            });


                        data.add(fi);
                    }}


                    // A new adapter is created per load, so onMethodCallback2 must read rows
                    // through mAdapter.data, which is the list just passed here.
                    mAdapter = new ChatAdapter(ChatActivity.this, data);
                    mRVFishPrice.setHasFixedSize(true);
                    mRVFishPrice.setLayoutManager(new LinearLayoutManager(ChatActivity.this));
                    mRVFishPrice.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ref.setVisibility(View.GONE);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(ChatActivity.this,  R.string.no_chat_list, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Retry from the empty-state view. It resets data for the same reason onRefresh does.
     */
    @OnClick(R.id.ref)
    public void Onre() {
        data = new ArrayList<>();
        setConn();
    }

    /**
     * Chains two requests: view fetches the friend's nickname and profile, then room_insert
     * returns the room name. ChattingActivity opens only after both succeed, and a failure at
     * either step is just printed.
     */
    @Override
    public void onMethodCallback(String userid, String room_id, int unread) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("my_idx", myIdx);
        Log.d("ChatTest", "UserId: " + userid);
        params.put("idx", userid);
        aQuery.ajax(Constant.view + "/" + userid, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);

                    Log.d("ChatTest", "First information: " + object);
                    String friend_name = json.getString("nickname");
                    String friend_profile = json.getString("profile");

                    Map<String, Object> params1 = new HashMap<String, Object>();
                    params1.put("my_idx", myIdx);
                    params1.put("friend_idx", userid);
                    aQuery.ajax(Constant.room_insert + "/" + myIdx + "/" + userid, params1, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("kdflkdjflkd", url);
                            try {
                                JSONObject json = new JSONObject(object);
                                room = json.getString("room");

                                Intent i = new Intent(ChatActivity.this, ChattingActivity.class);
                                Log.d("ChatTest", "Second information: " + object);
                                i.putExtra("friend_name", friend_name);
                                i.putExtra("friend_profile", friend_profile);
                                i.putExtra("room_name", room);
                                // room_idx is the id the adapter passed in, while room_name comes
                                // from the room_insert response.
                                i.putExtra("room_idx", room_id);
                                i.putExtra("friend_idx", userid);
                                i.putExtra("push", "no");
                                Log.d("친구목록_채팅_민수",room);

                                // Started with request code 13. This class does not override
                                // onActivityResult.
                                startActivityForResult(i, 13);
                                // clickAds is static on TFApplication and shared with other
                                // screens. With AdsClickCount 3, the third increment shows an ad
                                // and the counter goes back to 0.
                                TFApplication.clickAds++;
                                if (TFApplication.clickAds == Constant.AdsClickCount) {
                                    showInterstitialAds();
                                    TFApplication.clickAds = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Index of the last item picked in the row menu dialog.
     */
    int Choose = 0;


    ContextThemeWrapper ctw;

    @Override
    public void onMethodCallback2(final int position, String friendIdx) {
        final ChatData current = mAdapter.data.get(position);
        AlertDialog.Builder d = new AlertDialog.Builder(ctw);
        d.setCancelable(false);
        d.setItems(R.array.del, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Choose = which;

                String[] del22 = getResources().getStringArray(R.array.del);
                // The choice is matched by its label text, so any item whose text is not
                // R.string.show_profile falls through to deleting the room.
                del = del22[Choose];

                if (del.equals(getString(R.string.show_profile))) {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    params.put("idx", current.fr_isx);
                    // Profile path: the view response and then the view_img response are passed
                    // unparsed to CheckActivity as "position" and "position_img". The screen opens
                    // whatever the bodies contain.
                    aQuery.ajax(Constant.view + "/" + myIdx + "/" + current.fr_isx, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Map<String, Object> paramsimg = new HashMap<String, Object>();
                            paramsimg.put("idx", current.fr_isx);
                            aQuery.ajax(Constant.view_img + "/" + current.fr_isx, paramsimg, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String imgObject, AjaxStatus status) {
                                    Intent i2 = new Intent(ChatActivity.this, CheckActivity.class);
                                    i2.putExtra("position_img", imgObject);
                                    i2.putExtra("del_f","no");
                                    i2.putExtra("position", object);
                                    i2.putExtra("friend_idx", current.fr_isx);

                                    startActivity(i2);
                                    // Counts toward the shared interstitial the same way opening a
                                    // conversation does.
                                    TFApplication.clickAds++;
                                    if (TFApplication.clickAds == Constant.AdsClickCount) {
                                        showInterstitialAds();
                                        TFApplication.clickAds = 0;
                                    }
                                }
                            });
                        }
                    });

                } else {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    params.put("room_idx", current.room_idx);
                    // The row is removed once the server answers, whatever the body says.
                    // indexOf(current) finds the row's index at that moment, not the position
                    // captured when the menu opened.
                    aQuery.ajax(Constant.room_del+"/"+myIdx+"/"+current.room_idx, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            mAdapter.delete(mAdapter.data.indexOf(current));
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        })
                .setNegativeButton(R.string.cancel, null).show();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
