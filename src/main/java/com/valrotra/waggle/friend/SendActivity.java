/*
 * Shows the list of friend requests the user has sent, loaded from the server into a RecyclerView
 * through SendAdapter, and routes row taps either to a profile screen or to a remove action.
 * onCreate reads the stored user idx, asks the server for pay_ok2 and, when it is 0, preloads an
 * AdMob or Facebook interstitial depending on Constant.isAdmobAds, then calls setConn to fetch the
 * list. setConn builds a new adapter from parallel JSON arrays on each successful reply and
 * switches between the list and the ref empty view. Taps come back through onMethodCallback, which
 * counts clicks in TFApplication.clickAds and shows an interstitial each time the count reaches
 * Constant.AdsClickCount.
 */
package com.valrotra.waggle.friend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.valrotra.waggle.state.TFApplication;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends AppCompatActivity implements SendAdapter.AdapterCallback {

    @BindView(R.id.fishPriceList)
    RecyclerView mRVFishPrice;
    private SendAdapter mAdapter;
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows of the current load; setConn only appends, so every reload first replaces this with a
     * new list (refresh and Onre do) or the rows would be duplicated.
     */
    List<SendData> data = new ArrayList<>();

    /**
     * Shown once in onCreate and dismissed at the end of every setConn reply, on both the success
     * and the failure path.
     */
    ProgressDialog pdLoading;
    AQuery aQuery;
    /**
     * The signed-in user's idx from preferences, sent both as a path segment and as a parameter in
     * every request here.
     */
    String myIdx;
    /**
     * Per-row status arrays kept from the last load.
     */
    JSONArray withArr, singoArr, denyArr, ifreadArr;
    TFApplication tfApplication;
    /**
     * Index of the item last picked in the remove dialog, used to look up its label in
     * R.array.del.
     */
    int Choose = 0;
    ContextThemeWrapper themeWrapper;
    /**
     * Integer read from the select_pay2 reply; an interstitial is loaded only when it is 0.
     */
    int pay_ok2;
    /**
     * At most one of these two ads is loaded per onCreate, chosen by Constant.isAdmobAds;
     * showInterstitialAds tries the AdMob one first.
     */
    InterstitialAd fb_interstitialAd;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    @BindView(R.id.ref)
    LinearLayout ref;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    private final long backKeyPressedTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        ButterKnife.bind(this);
        tfApplication = (TFApplication) getApplicationContext();
        aQuery = new AQuery(this);

        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        themeWrapper = new ContextThemeWrapper(SendActivity.this.getParent(), R.style.AlertDialogTheme);
        pdLoading = new ProgressDialog(this.getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // Not cancelable, so the dialog stays until a setConn reply dismisses it.
        pdLoading.show();
        Map<String, Object> params = new HashMap<>();
        params.put("my_idx", myIdx);
        // Runs alongside the list request started at the end of onCreate, so the two replies may
        // arrive in either order. Any failure here (null reply, missing pay_ok2) is swallowed: no
        // ad is loaded, and the list still loads.
        aQuery.ajax(Constant.select_pay2+"/"+myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);
                    pay_ok2 = json.getInt("pay_ok2");
                    // For example pay_ok2 of 1 skips both loaders, leaving both ad fields null so
                    // showInterstitialAds does nothing.
                    if (pay_ok2==0) {
                        if(Constant.isAdmobAds){
                            loadAdmobinterstitial();
                        } else {
                            loadFbInterstitialads();
                        }
                    }

                } catch (Exception e) {

                }

            }

        });

        // Pull-to-refresh resets the row list and reloads; the spinner is turned off right away
        // rather than when the reply arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.notifyDataSetChanged();
                mRVFishPrice.clearOnScrollListeners();
                // The current adapter keeps its old list until setConn replaces the adapter, so
                // visible rows stay until the new reply is parsed.
                data = new ArrayList<>();
                setConn();
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });

        setConn();
    }


    /**
     * Loads asynchronously; interstitialAd is set only on success, so after a failed load it stays
     * null and showInterstitialAds shows nothing in the AdMob path.
     */
    private void loadAdmobinterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(SendActivity.this, Constant.admob_interstitial_ad_unit_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Prefers a loaded AdMob ad; otherwise shows the Facebook ad only if it has finished loading
     * and is not invalidated.
     */
    public void showInterstitialAds() {
        if (interstitialAd != null) {
            interstitialAd.show(SendActivity.this);
            // A shown AdMob ad can't be shown again: load the next one for a later show.
            interstitialAd = null;
            loadAdmobinterstitial();
        } else {
            if (fb_interstitialAd != null) {
                if (fb_interstitialAd.isAdLoaded()) {
                    if (fb_interstitialAd != null && !fb_interstitialAd.isAdInvalidated()) {
                        fb_interstitialAd.show();
                    }
                }
            }
        }
    }

    /**
     * Creates and starts loading the Facebook interstitial; the listener reloads the same object
     * after each dismissal so a later show has fresh content.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(SendActivity.this, Constant.fb_interstitial_ad_unit_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);
        fb_interstitialAd.loadAd();
    }

    /**
     * Fetches the sent-request list and rebuilds the adapter from the reply. The reply is a JSON
     * object with eight parallel arrays (idx, nickname, introduce, profile, withdrawal, singo,
     * deny, ifread), and row i is built from element i of each.
     */
    public void setConn() {
        Map<String, Object> params = new HashMap<>();
        params.put("idx", myIdx);
        aQuery.ajax(Constant.ask_receive_list+"/"+myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("보낸신청_하늘", url);
                try {
                    JSONObject json = new JSONObject(object);
                    // getString returns the field's text whether it holds a JSON array or a string
                    // containing one, and new JSONArray parses that text either way.
                    JSONArray jsonArray = new JSONArray(json.getString("idx"));
                    JSONArray jsonArray2 = new JSONArray(json.getString("nickname"));
                    JSONArray jsonArray3 = new JSONArray(json.getString("introduce"));
                    JSONArray jsonArray4 = new JSONArray(json.getString("profile"));
                    withArr = new JSONArray(json.getString("withdrawal"));
                    singoArr = new JSONArray(json.getString("singo"));
                    denyArr = new JSONArray(json.getString("deny"));
                    ifreadArr = new JSONArray(json.getString("ifread"));
                    Log.d("톡친구_읽음", "" + ifreadArr);
                    Log.d("톡친구_거절", "" + denyArr);
                    Log.d("톡친구_탈퇴", "" + withArr);
                    // The row count comes from the nickname array; for example idx [5, 9, 12] with
                    // three nicknames gives three rows, the second with idx 9. If another array is
                    // shorter, its get call throws and the whole load takes the catch path.
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        SendData current = new SendData();
                        current.idx = jsonArray.getInt(i);
                        current.name = jsonArray2.getString(i);
                        current.intr = jsonArray3.getString(i);
                        current.Image = jsonArray4.getString(i);
                        current.deny = denyArr.getInt(i);
                        current.ifread = ifreadArr.getInt(i);
                        current.with = withArr.getInt(i);
                        current.sin = singoArr.getInt(i);
                        data.add(current);
                    }
                    // A fresh adapter and layout manager are attached on each successful load,
                    // wrapping the same list object as data.
                    mAdapter = new SendAdapter(SendActivity.this, data);
                    mRVFishPrice.setAdapter(mAdapter);
                    mRVFishPrice.setLayoutManager(new LinearLayoutManager(SendActivity.this));
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ref.setVisibility(View.GONE);

                    pdLoading.dismiss();

                } catch (Exception e) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(SendActivity.this, R.string.no_send_request, Toast.LENGTH_SHORT).show();
                    pdLoading.dismiss();
                }

            }

        });
    }

    /**
     * Retry action for the rere view: clears the rows and reloads, without showing the progress
     * dialog again.
     */
    @OnClick(R.id.rere)
    public void Onre() {
        data = new ArrayList<>();
        setConn();
    }
    /**
     * Row tap handler. The flags come from the tapped row's SendData.
     */
    @Override
    public void onMethodCallback(final int pos, final String friendIdx, final String name) {

            // Rows flagged with sin == 1 or with == 1 get a choice dialog; every other row opens
            // the profile directly.
            if (mAdapter.data.get(pos).sin == 1 || mAdapter.data.get(pos).with == 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;
                        // The pick is matched by the label text against show_profile rather than
                        // by position; any other item in R.array.del triggers removal.
                        if (getResources().getStringArray(R.array.del)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent2 = new Intent(SendActivity.this, CheckActivity.class);
                            intent2.putExtra("friend_idx", friendIdx);
                            // Opens the friend's profile with request code 13.
                            startActivityForResult(intent2, 13);
                            // Ad pacing: for example, with AdsClickCount of 3 the third profile
                            // open shows an interstitial and resets the shared counter to 0.
                            TFApplication.clickAds++;
                            if (TFApplication.clickAds == Constant.AdsClickCount) {
                                showInterstitialAds();
                                TFApplication.clickAds = 0;
                            }
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("my_idx", myIdx);
                            params.put("friend_idx", friendIdx);

                            // The row is removed locally only when the call succeeds; a
                            // failed call (null reply) keeps it.
                            aQuery.ajax(Constant.outfriend_insert+"/"+myIdx+"/"+friendIdx, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구목록_삭제_다온씨", "" + object);
                                    Log.d("친구목록_삭제_하늘", params.toString());
                                    if (object == null) return;
                                    Toast.makeText(SendActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    // Removes the row at the position captured when it was tapped;
                                    // the adapter shares its list with data, so data shrinks too.
                                    mAdapter.delete(pos);
                                }

                            });
                        }
                    }

                });

                // A null listener means Cancel just closes the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else {
                // Ordinary rows go straight to the profile and count toward the same ad counter as
                // the dialog path.
                Intent intent = new Intent(SendActivity.this, CheckActivity.class);
                intent.putExtra("friend_idx", friendIdx);
                startActivityForResult(intent, 13);
                TFApplication.clickAds++;
                if (TFApplication.clickAds == Constant.AdsClickCount) {
                    showInterstitialAds();
                    TFApplication.clickAds = 0;
                }
            }

    }


}
