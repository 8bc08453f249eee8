/*
 * Shows the requests the current user has received and lets them open or delete each one. onCreate
 * shows a loading dialog that cannot be cancelled. It then asks select_pay2 for pay_ok2, and when
 * that is 0 it preloads an interstitial from AdMob or Facebook, chosen by Constant.isAdmobAds.
 * setConn fetches ask_send_list, turns its parallel JSON arrays into ReceiveData rows, installs a
 * new ReceviveAdapter and dismisses the dialog. Pull-to-refresh and the rere button clear data and
 * call setConn again. Row taps come back through onMethodCallback, and each opened profile
 * advances the app-wide TFApplication.clickAds counter that decides when an interstitial is shown.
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

public class ReceiveActivity extends AppCompatActivity implements ReceviveAdapter.AdapterCallback {

    /**
     * The user's own index, read from preferences in onCreate; every request sends it both as a
     * parameter and as a URL path segment.
     */
    String myIdx;

    @BindView(R.id.fishPriceList)
    RecyclerView mRVFishPrice;
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ref)
    LinearLayout ref;
    long backKeyPressedTime = 0;
    AQuery aQuery;
    private ReceviveAdapter mAdapter;
    /**
     * Rows passed to the adapter. setConn only appends, so each reload must first replace this
     * with a fresh list or the old rows would repeat.
     */
    List<ReceiveData> data = new ArrayList<>();
    /**
     * Index of the item last picked in the delete dialog.
     */
    int Choose = 0;
    /**
     * Shown once in onCreate and dismissed only inside the setConn callback, on both its success
     * and its failure branch.
     */
    ProgressDialog pdLoading;
    ContextThemeWrapper ctw;
    /**
     * Kept from the last list load.
     */
    JSONArray withArr, singoArr, ifreadArr;
    TFApplication tfApplication;

    /**
     * Closes the activity at once.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Holds a loaded AdMob ad. It is null until a load succeeds and is set back to null once the
     * ad is shown.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    /**
     * Created only when the Facebook path is chosen, so it stays null on the AdMob path.
     */
    InterstitialAd fb_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receive);

        ButterKnife.bind(this);

        tfApplication = (TFApplication) getApplicationContext();

        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        // Dialog contexts come from getParent(), the activity that embeds this one, with the
        // themed wrapper used for the alert dialogs.
        ctw = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);
        pdLoading = new ProgressDialog(getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        Map<String, Object> params = new HashMap<>();
        params.put("my_idx", myIdx);

        // Any reply that fails to parse, including a failed request, is swallowed, and then no ad
        // is preloaded. showInterstitialAds later finds nothing to show in that case.
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);
                    pay_ok2 = json.getInt("pay_ok2");
                    // Only a pay_ok2 of 0 preloads an interstitial; any other value skips ads
                    // entirely.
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

        // setConn is asynchronous, so the spinner is stopped right away rather than when the reply
        // arrives. The list is replaced first so the reload does not append to the old rows.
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

        setConn();
    }


    /**
     * Loading is asynchronous. interstitialAd is set only in onAdLoaded, so after a failed load it
     * stays null and nothing AdMob-side can be shown.
     */
    private void loadAdmobinterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constant.admob_interstitial_ad_unit_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd loadedInterstitialAd) {
                        super.onAdLoaded(loadedInterstitialAd);
                        interstitialAd = loadedInterstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * Prefers the AdMob ad. If none is loaded, it falls back to the Facebook ad, but only when
     * that ad has loaded and is not invalidated. If neither is ready, nothing is shown, although
     * callers still reset the click counter.
     */
    public void showInterstitialAds() {
        if (interstitialAd != null) {
            interstitialAd.show(ReceiveActivity.this);
            // A shown AdMob ad can't be shown again: load the next one for a later show.
            interstitialAd = null;
            loadAdmobinterstitial();
        } else {
            if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
                fb_interstitialAd.show();
            }
        }
    }

    int pay_ok2;

    /**
     * Builds a new Facebook ad and starts loading it. The listener reloads the ad after each
     * dismissal, so a later showInterstitialAds has an ad ready.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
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
     * Wired to R.id.rere by the view binding. Like pull-to-refresh, it replaces the list before
     * reloading.
     */
    @OnClick(R.id.rere)
    public void Onre() {
        data = new ArrayList<>();
        setConn();
    }


    //세팅하고 어댑터에 보내는 메소드
    public void setConn() {

        // Fetches the received-request list and rebuilds the adapter from it. Callers must reset
        // data first, because rows are appended here.
        Map<String, Object> params = new HashMap<>();
        params.put("idx", myIdx);

        aQuery.ajax(Constant.ask_send_list + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("받은신청_도윤씨", "" + object);
                Log.d("받은신청_서아", params.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Each key holds the text of a JSON array, and the arrays are parallel: entry
                    // i of every array describes row i. A missing key, unparsable text, or an
                    // array shorter than nicknameArr throws into the catch below.
                    JSONArray idxArr = new JSONArray(jsonObject.getString("idx"));
                    JSONArray nicknameArr = new JSONArray(jsonObject.getString("nickname"));
                    JSONArray introArr = new JSONArray(jsonObject.getString("introduce"));
                    JSONArray imagArr = new JSONArray(jsonObject.getString("profile"));
                    // The withdrawal, singo and ifread arrays are stored in fields rather than
                    // locals, so they outlive this callback.
                    withArr = new JSONArray(jsonObject.getString("withdrawal"));
                    singoArr = new JSONArray(jsonObject.getString("singo"));
                    ifreadArr = new JSONArray(jsonObject.getString("ifread"));

                    for (int i = 0; i < nicknameArr.length(); i++) {
                        Log.d("123456789784562", "" + ifreadArr.getInt(i));
                        ReceiveData current = new ReceiveData();

                        current.idx = idxArr.getInt(i); // 아이디엑스
                        current.name = nicknameArr.getString(i); // 친구이름
                        current.intr = introArr.getString(i);
                        current.Image = imagArr.getString(i);
                        current.with = withArr.getInt(i);
                        current.ifread = ifreadArr.getInt(i);
                        current.sin = singoArr.getInt(i);

                        data.add(current);
                    }

                    // A new adapter is built on every load. Its constructor requires this activity
                    // to implement AdapterCallback, and onMethodCallback later reads rows back
                    // through mAdapter.data.
                    mAdapter = new ReceviveAdapter(ReceiveActivity.this, data);
                    mRVFishPrice.setAdapter(mAdapter);
                    mRVFishPrice.setLayoutManager(new LinearLayoutManager(ReceiveActivity.this));
                    // On success the list is shown and the empty-state view ref is hidden.
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ref.setVisibility(View.GONE);

                    pdLoading.dismiss();

                } catch (Exception e) {
                    // Every exception lands here, so a failed request, a malformed reply and a
                    // reply without the arrays all show ref and the no-request toast.
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(ReceiveActivity.this, R.string.no_receive_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //어댑터로부터 콜백받는 메소드
    @Override
    public void onMethodCallback(final int pos, final String friend_idx, String name) {
        // pos indexes the adapter's list, and friend_idx and name are read from the row's text
        // views. For a reported or withdrawn row, name is therefore the replacement label the
        // adapter set, not the nickname.
        final ReceiveData current = mAdapter.data.get(pos);

            // Rows flagged as reported or withdrawn get a dialog to view or delete. All other rows
            // open the profile directly in the else branch.
            if (current.sin == 1 || current.with == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);

                builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;
                        String[] items = getResources().getStringArray(R.array.del);

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("my_idx", myIdx);
                        params.put("friend_idx", friend_idx);

                        // The pick is matched by the item's text against show_profile, not by its
                        // index. Any other item in R.array.del deletes the row.
                        if (items[Choose].equals(getString(R.string.show_profile))) {

                            // Sends ask_read with both indices and ignores the reply; the profile
                            // opens without waiting for it.
                            aQuery.ajax(Constant.ask_read + "/" + myIdx + "/" + friend_idx, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {

                                }
                            });

                            Intent intent = new Intent(ReceiveActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);

                            // clickAds is static in TFApplication, so profile opens from any
                            // screen that updates it share one count. For example, with
                            // AdsClickCount 3, the third open shows an ad and sets the count back
                            // to 0.
                            TFApplication.clickAds++;

                            if (TFApplication.clickAds == Constant.AdsClickCount) {
                                showInterstitialAds();
                                TFApplication.clickAds = 0;
                            }
                        } else {
                            // The row is removed only when the call succeeds; a failed call (null
                            // reply) keeps it.
                            aQuery.ajax(Constant.outfriend_insert, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구목록_삭제_도윤씨", "" + object);
                                    Log.d("친구목록_삭제_서아", params.toString());
                                    if (object == null) return;

                                    Toast.makeText(ReceiveActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();

                                    // Removes the row from the list shared with the activity. pos
                                    // was captured when the row was tapped.
                                    mAdapter.delete(pos);
                                    mAdapter.notifyDataSetChanged();

                                        // Deleting an unread row lowers the stored BADGE_FRIEND
                                        // count by one but never below zero. For example, 2
                                        // becomes 1, while 0 stays 0.
                                        if (current.ifread == 0) {
                                            int count = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                                            if (count != 0) {
                                                count--;
                                                PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, count);
                                            }
                                        }
                                }
                            });
                        }
                    }
                });
                // Because setCancelable(false) was set, Cancel is the only way to leave the dialog
                // without acting.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else {
                // Unflagged rows skip the dialog and go straight to the profile, counting toward
                // the same ad threshold.
                Intent intent = new Intent(this, CheckActivity.class);
                intent.putExtra("friend_idx", friend_idx);
                startActivityForResult(intent, 13);

                TFApplication.clickAds++;

                if (TFApplication.clickAds == Constant.AdsClickCount) {
                    showInterstitialAds();
                    TFApplication.clickAds = 0;
                }
            }

    }
}
