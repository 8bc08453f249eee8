/*
 * Shows the signed-in user's friend list fetched from the server and opens a per-friend dialog
 * when a row is tapped. setConn parses parallel JSON arrays into IngData rows and hands them to a
 * fresh IngAdapter, which calls back into onMethodCallback with the tapped position, idx and
 * displayed name. From the dialog the user can view a profile, delete a reported or withdrawn
 * friend, or start a chat through a chain of three requests. A separate pay-status request decides
 * whether an AdMob or Facebook interstitial is loaded. That ad is shown each time the shared
 * TFApplication.clickAds counter reaches Constant.AdsClickCount.
 */
package com.valrotra.waggle.friend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valrotra.waggle.R;
import com.valrotra.waggle.chat.ChattingActivity;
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
 * Must implement IngAdapter.AdapterCallback, because IngAdapter casts its context to that
 * interface and throws if the cast fails.
 */
public class IngActivity extends AppCompatActivity implements IngAdapter.AdapterCallback {
    AQuery aQuery;
    @BindView(R.id.fishPriceList)
    RecyclerView mRVFishPrice;
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ref)
    LinearLayout ref;
    /**
     * setConn appends to this list and never clears it, so every reload path first swaps in a new
     * empty list to avoid doubling the rows.
     */
    List<IngData> data = new ArrayList<>();
    /**
     * Rebuilt on each successful friend-list reply and null until the first one arrives;
     * onMethodCallback reads rows from it by position.
     */
    private IngAdapter mAdapter;
    /**
     * Current user's idx from preferences; it is part of every request URL in this class.
     */
    String myIdx;
    /**
     * Themed context for all the alert dialogs here, built on the parent activity rather than on
     * this one.
     */
    ContextThemeWrapper ctw;
    /**
     * Index of the last item picked in a friend dialog.
     */
    int Choose = 0;
    JSONArray withArr;
    /**
     * Set from the pay check; 0 triggers loading of an interstitial, any other value loads none.
     */
    int pay_ok2;
    /**
     * Shown in onCreate and dismissed by the friend-list reply on both its success and failure
     * paths.
     */
    ProgressDialog pdLoading;
    /**
     * Parallel to the id and nickname arrays in setConn: index i in each describes the same
     * friend.
     */
    JSONArray profileArr, singoArr;
    private final long backKeyPressedTime = 0;
    TFApplication tfApplication;
    /**
     * Only one of the two ad fields is ever loaded, chosen by Constant.isAdmobAds.
     */
    InterstitialAd fb_interstitialAd;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Binds the views before anything touches them, shows the loading dialog, then fires the pay
     * check and the first list fetch. The two requests run independently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ing);
        ButterKnife.bind(this);
        tfApplication = (TFApplication)getApplicationContext();

        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        Log.d("Talk_Bug_IDX_VALUE", myIdx);
        // getParent() is the activity that embeds this one, so the dialogs and the progress dialog
        // attach to the hosting screen.
        ctw = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);
        pdLoading = new ProgressDialog(getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        final Map params = new HashMap();
        params.put("my_idx", myIdx);
        // Pay check: any parse error or missing key is swallowed, which leaves pay_ok2 at 0 but
        // loads no ad.
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, params, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try{
                    JSONObject json = new JSONObject(object);
                    Log.d("ldjflkdjflk","ajax 1");
                    pay_ok2 = json.getInt("pay_ok2");
                    // Interstitial ads are only loaded for users who have not paid
                    if (pay_ok2 == 0) {
                        if(Constant.isAdmobAds){
                            loadAdmobinterstitial();
                        }else{
                            loadFbInterstitialads();
                        }
                    }
                }catch (Exception e){

                }

            }
        });


        // Pull to refresh: starts a new list and refetches. The spinner is stopped at once rather
        // than when the reply arrives.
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
        // Initial fetch; its reply dismisses pdLoading.
        setConn();
    }

    /**
     * On success the loaded ad is kept in interstitialAd. On failure the field stays null, so
     * showInterstitialAds falls through to the Facebook branch.
     */
    private void loadAdmobinterstitial() {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(IngActivity.this, Constant.admob_interstitial_ad_unit_id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd1) {
                super.onAdLoaded(interstitialAd1);
                interstitialAd = interstitialAd1;
            }
        });
    }

    /**
     * Reloads after each dismissal, so a fresh ad is ready for the next time the counter fires.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(IngActivity.this, Constant.fb_interstitial_ad_unit_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fb_interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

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
        });
        fb_interstitialAd.loadAd();
    }

    /**
     * Prefers a loaded AdMob ad. The Facebook ad is shown only when it is loaded and not
     * invalidated; otherwise nothing is shown and the caller still resets the counter.
     */
    public void showInterstitialAds(){
        if(interstitialAd !=null){
            interstitialAd.show(IngActivity.this);
            // A shown AdMob ad can't be shown again: load the next one for a later show.
            interstitialAd = null;
            loadAdmobinterstitial();
        }else if(fb_interstitialAd!=null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()){
            fb_interstitialAd.show();
        }
    }

    /**
     * Fetches the friend list. The reply carries six JSON arrays encoded as strings under the keys
     * idx, nickname, introduce, profile, withdrawal and singo. On success the list view replaces
     * the ref empty view; on any exception the reverse happens and a toast is shown.
     */
    public void setConn() {
        final Map params = new HashMap();
        params.put("idx", myIdx);
        aQuery.ajax(Constant.friend_list + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("보낸신청_민아", params.toString());
                Log.d("ldjflkdjflk","ajax 2");
                try {
                    Log.d("ldjflkdjflk", "ajax 2 inside");
                    Log.d("djflkdjflkdjflk", params.toString());
                    JSONObject json = new JSONObject(object);
                    // Each array arrives as a string value, so it is read with getString and then
                    // parsed again.
                    JSONArray idxArr = new JSONArray(json.getString("idx"));
                    JSONArray nicknameArr = new JSONArray(json.getString("nickname"));
                    JSONArray introArr = new JSONArray(json.getString("introduce"));
                    profileArr = new JSONArray(json.getString("profile"));
                    withArr = new JSONArray(json.getString("withdrawal"));
                    singoArr = new JSONArray(json.getString("singo"));
                    //Load json array into the arraylist
                    for (int i = 0; i < nicknameArr.length(); i++) {
                        String tmpName = nicknameArr.getString(i);
                        // Rows with an empty nickname are skipped.
                        if (!TextUtils.isEmpty(tmpName)) {
                            IngData item = new IngData();
                            item.idx = idxArr.getInt(i);
                            item.name = nicknameArr.getString(i);
                            item.intr = introArr.getString(i);
                            item.Image = profileArr.getString(i);
                            item.with = withArr.getInt(i);
                            item.sin = singoArr.getInt(i);
                            data.add(item);
                        }
                    }
                    // A new adapter is built on every reply, so a refresh replaces the old adapter
                    // instead of updating it.
                    mAdapter = new IngAdapter(IngActivity.this, data);
                    mRVFishPrice.setAdapter(mAdapter);
                    mRVFishPrice.setLayoutManager(new LinearLayoutManager(IngActivity.this));
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ref.setVisibility(View.GONE);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.d("Talk_Bug_Exception", e.toString());
                    Log.d("ldjflkdjflk", "exception 2");
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(IngActivity.this, R.string.no_friends_list, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Retry button on the empty view, wired through IngActivity_ViewBinding; it resets the list
     * and refetches.
     */
    @OnClick(R.id.rere)
    public void Onre() {
        data = new ArrayList<>();
        setConn();
    }

    /**
     * friend_idx and name are the texts shown in the tapped row. For a withdrawn or reported
     * friend, name is therefore the placeholder label, not the nickname.
     */
    @Override
    public void onMethodCallback(final int pos, final String friend_idx, final String name) {
            // Reported or withdrawn friends can only be viewed or deleted
            if (mAdapter.data.get(pos).sin == 1 || mAdapter.data.get(pos).with == 1) {
                // Dialog for a reported or withdrawn friend, built from the R.array.del items.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int choice) {
                        Choose = choice;
                        // The choice is matched by the item's text against show_profile, not by
                        // its index. Any other item in R.array.del runs the delete branch.
                        if (getResources().getStringArray(R.array.del)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent = new Intent(IngActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);
                            // Shared counter across screens. For example, if AdsClickCount were 3,
                            // the third counted action would show an ad and reset the count to 0.
                            TFApplication.clickAds = TFApplication.clickAds + 1;
                            if (TFApplication.clickAds == Constant.AdsClickCount) {
                                showInterstitialAds();
                                TFApplication.clickAds = 0;
                            }
                        } else {
                            final Map params = new HashMap();
                            params.put("my_idx", myIdx);
                            params.put("friend_idx", friend_idx);
                            // The row is removed only when the call succeeds; a failed call (null
                            // reply) keeps it.
                            aQuery.ajax(Constant.outfriend_insert + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("ldjflkdjflk","ajax 3");
                                    Log.d("친구목록_삭제_수현씨", "" + object);
                                    Log.d("친구목록_삭제_민아", params.toString());
                                    if (object == null) return;
                                    Toast.makeText(IngActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    // pos is the position captured when the row was tapped.
                                    mAdapter.delete(pos);
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton("취소", null);
                builder.show();
            } else {
                // Dialog for an ordinary friend, built from the R.array.array items: view profile,
                // or any other item to open a chat.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int choice) {
                        Choose = choice;
                        if (getResources().getStringArray(R.array.array)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent = new Intent(IngActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);
                            TFApplication.clickAds = TFApplication.clickAds + 1;
                            if (TFApplication.clickAds == Constant.AdsClickCount) {
                                showInterstitialAds();
                                TFApplication.clickAds = 0;
                            }
                        } else {
                            final Map params = new HashMap();
                            params.put("my_idx", myIdx);
                            params.put("idx", friend_idx);
                            // Opening a chat takes three chained requests: friend details, then
                            // create or find the room, then a final inck call. After that
                            // ChattingActivity starts. A failed call or a JSON error at the first
                            // two steps stops the chain silently.
                            aQuery.ajax(Constant.view + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    try {
                                        // The chat screen gets the nickname and profile from the
                                        // server, not from the row text.
                                        JSONObject json = new JSONObject(object);
                                        final String friend_name = json.getString("nickname");
                                        final String friend_profile = json.getString("profile");
                                        final Map params1 = new HashMap();
                                        params1.put("my_idx", myIdx);
                                        params1.put("friend_idx", friend_idx);
                                        aQuery.ajax(Constant.room_insert + "/" + myIdx + "/" + friend_idx, params1, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                Log.d("친구목록_채팅_수현씨", "" + object);
                                                Log.d("친구목록_채팅_민아", params1.toString());
                                                Log.d("kdflkdjflkd", "ink activity: " + url);
                                                try {
                                                    JSONObject json = new JSONObject(object);
                                                    // room and room_idx are both handed to
                                                    // ChattingActivity; room_idx also goes into the last
                                                    // request's URL.
                                                    final String room = json.getString("room");
                                                    final String room_idx = json.getString("room_idx");
                                                    Map params = new HashMap();
                                                    params.put("room_idx", room_idx);
                                                    params.put("my_idx", myIdx);
                                                    aQuery.ajax(Constant.inck + "/" + room_idx + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
                                                        @Override
                                                        public void callback(String url, String object, AjaxStatus status) {
                                                            Log.d("dlkfjdlfjdklj", "" + status.getMessage());
                                                            Intent intent = new Intent(IngActivity.this, ChattingActivity.class);
                                                            intent.putExtra("friend_name", friend_name);
                                                            intent.putExtra("friend_profile", friend_profile);
                                                            intent.putExtra("room_name", room);
                                                            intent.putExtra("room_idx", room_idx);
                                                            intent.putExtra("friend_idx", friend_idx);
                                                            intent.putExtra("push", "no");
                                                            // The unread-chat badge drops by one when it is not
                                                            // already 0.
                                                            int badge = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                                                            if (badge != 0) {
                                                                PrefUtil.setInt(PrefKindInt.BADGE_CHAT, badge - 1);
                                                            }
                                                            startActivity(intent);
                                                            // Opening a chat counts toward the ad counter just
                                                            // as opening a profile does.
                                                            TFApplication.clickAds = TFApplication.clickAds + 1;
                                                            if (TFApplication.clickAds == Constant.AdsClickCount) {
                                                                showInterstitialAds();
                                                                TFApplication.clickAds = 0;
                                                            }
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
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
    }
}
