/*
 * Hosts the app's five-tab home screen and runs the startup checks that go with it: a store
 * version comparison, a suspension check, a paid-status check that decides whether ads appear, and
 * a chain of notification then location permission requests. onCreate fires several server calls
 * whose callbacks run on their own schedule and update shared fields and views, then builds the
 * tabs, schedules the periodic LocationWorker job and asks for permissions. setTab creates the
 * tabs and fills the friend and chat badges from server counts, reconciling them with counts
 * cached in PrefUtil. setTab_click records the selected tab index, onRestart rebuilds the activity
 * when the friend or chat tab is in front, and a double back press either shows a loaded
 * interstitial or closes the activity.
 */
package com.valrotra.waggle;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrotra.waggle.chat.ChatActivity;
import com.valrotra.waggle.friend.BadgeView;
import com.valrotra.waggle.friend.FriendActivity;
import com.valrotra.waggle.member.ProfileActivity;
import com.valrotra.waggle.people.PeopleActivity;
import com.valrotra.waggle.setting.PayActivity;
import com.valrotra.waggle.setting.SetActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.etc.MarketVersionChecker;
import com.valrotra.waggle.util.location.LocationWorker;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so outside that span it is null rather than
     * pointing at a dead activity.
     */
    public static MainActivity sInsatnce;
    AdView fbadView;
    /**
     * Public and static, filled by setTab; the tab click listeners, setTab_click and onRestart all
     * read it, so setTab has to run before any of them.
     */
    public static TabHost tabHost = null;
    /**
     * Friend badge on tab 1 and chat badge on tab 2; setTab may create each twice, first from the
     * cached count and again when the server reply arrives, and the static field keeps only the
     * latest view.
     */
    static BadgeView badge1, badge2;
    String result_singo;
    int singo;
    String myIdx;
    Handler handler = new Handler();
    int bbbb = 0;
    @BindView(R.id.gopay)
    ImageView gopay;
    AQuery aQuery;
    @BindView(R.id.banner)
    ImageView banner;
    com.google.android.gms.ads.AdView mAdView;
    LinearLayout bannerAds;
    AQuery aQueryAds;
    /**
     * Both codes come back through onRequestPermissionsResult, where 35 starts the location
     * request and 34 schedules the location job.
     */
    int REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE = 34; //요청구분용 내가 지정하는 코드
    int REQUEST_PERMISSIONS_REQUEST_NOTIFICATION_CODE = 35; //요청구분용 내가 지정하는 코드
    InterstitialAd fb_interstitialAd;
    /**
     * Set by the first back press and reset to false 1000 ms later; only a second press while it
     * is still true leaves the screen.
     */
    private boolean isTwiceClick = false;
    /**
     * Started once from onCreate; the store lookup runs on this background thread, and only the
     * dialog is posted to the main thread through handler, since dialogs must be shown on the UI
     * thread.
     */
    Thread MarketThread = new Thread(new Runnable() {
        @Override
        public void run() {
            //플레이스토어에 등록된 버전명 파싱
            final String marketVersion = MarketVersionChecker.getMarketVersion(getPackageName());

            try {
                // 디바이스에 설치된 버전명 가져오기
                String nowVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                Log.d("버전_마켓", marketVersion);
                Log.d("버전_디바이스", nowVersion);

                // Only the whole-number part of each version counts: market "2.3" against device
                // "1.9" gives 2 - 1 = 1 and shows the dialog, while "1.5" against "1.2" gives 1 -
                // 1 = 0 and shows nothing. A null or non-numeric version string throws before the
                // dialog and ends in the generic catch, so no prompt appears.
                final int versionDiff = Float.valueOf(marketVersion).intValue() - Float.valueOf(nowVersion).intValue();
                Log.e("버전_i", versionDiff + "");
                handler.post(new Runnable() {
                    public void run() {

                        if (versionDiff > 0) {
                            Log.e("버전", "업데이트필요");
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(R.string.new_update_msg)
                                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //플레이스토어 해당 앱 페이지로 이동
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // A market: URI opens the store app's page for this
                                            // package.
                                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            Log.e("버전", "업데이트불필요");
                        }

                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("버전", "오류1");
                Log.e("버전", "" + e);
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("버전", "오류2");
                Log.e("버전", "" + e);
            }

        }
    });
    /**
     * Paid flag from the select_pay2 reply in onCreate; 0 means a banner is added to bannerAds.
     */
    int pay_ok2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInsatnce = this;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        aQueryAds = new AQuery(this);


        // Starting the check first lets it run alongside the server calls below. A Thread can be
        // started only once, so calling start again on this same instance would throw
        // IllegalThreadStateException.
        MarketThread.start();
        bbbb = 0;
        bannerAds = (LinearLayout) findViewById(R.id.adView);

        // The member index from preferences is the key sent with every server call in this class.
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);

        Map<String, String> params3 = new HashMap<String, String>();
        params3.put("idx", myIdx);
        // The reply is discarded by the empty callback; only sending the request matters here.
        aQuery.ajax(Constant.url_time, params3, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {

            }
        });

        Map<String, String> params0 = new HashMap<String, String>();
        params0.put("my_idx", myIdx);

        // The index goes both into the path and into my_idx. A pay_ok2 of 0 adds a banner; any
        // other value adds none.
        aQueryAds.ajax(Constant.select_pay2 + "/" + myIdx, params0, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                try {
                    Log.d("dkjflkdjfkld", "test: " + url);
                    JSONObject resultJson = new JSONObject(result);
                    pay_ok2 = resultJson.getInt("pay_ok2");
                    Log.d("dkjflkdjfkld", "test: " + pay_ok2);
                    if (pay_ok2 == 0) {

                        // 애드몹 광고를 쓸때만 처리
                        if (Constant.isAdmobAds) {
                            Log.d("dkjflkdjfkld", "test: admob");

                            mAdView = new com.google.android.gms.ads.AdView(MainActivity.this);

                            mAdView.setAdSize(AdSize.FULL_BANNER);

                            mAdView.setAdUnitId(Constant.admob_banner_ad_unit_id);
                            // The view is attached and loading starts before the listener is set;
                            // load failures are only logged and the empty view stays in bannerAds.
                            bannerAds.addView(mAdView);
                            AdRequest adRequest2 = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest2);

                            mAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.e("dkjflkdjfkld", "error" + loadAdError.getMessage());
                                }
                            });
                        } else {
                            Log.d("dkjflkdjfkld", "test: fb");
                            fbadView = new com.facebook.ads.AdView(MainActivity.this, Constant.fb_banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            bannerAds.addView(fbadView);
                            // ads
                            fbadView.loadAd();

                            loadFbInterstitialads();
                        }

                    }

                } catch (Exception e) {
                    Log.d("dkjflkdjfkld", "test: " + e.getMessage());
                }
            }
        });


        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        final Map<String, String> params = new HashMap<String, String>();

        params.put("my_idx", myIdx);

        // A result of "false" shows a blocking dialog; singo 1 picks the stop_for_three_days
        // message and any other value picks stop_for_all_days. Any other result shows nothing.
        aQuery.ajax(Constant.select_singo, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {

                Log.d("정지테스트_서연씨", "" + result);
                Log.d("정지테스트_하늘", params.toString());

                try {

                    JSONObject resultJson = new JSONObject(result);

                    result_singo = resultJson.getString("result");

                    singo = resultJson.getInt("singo");

                    if (result_singo.equals("false")) {

                        if (singo == 1) {
                            AlertDialog.Builder aDialog = new AlertDialog.Builder(MainActivity.this);
                            aDialog.setMessage(R.string.stop_for_three_days);
                            // Not cancelable, so the only way out is the confirm button, which
                            // finishes this activity.
                            aDialog.setCancelable(false);
                            aDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    finish();
                                }
                            });
                            aDialog.show();


                        } else {
                            AlertDialog.Builder aDialog = new AlertDialog.Builder(MainActivity.this);
                            aDialog.setMessage(R.string.stop_for_all_days);
                            aDialog.setCancelable(false);
                            aDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {


                                    finish();

                                }
                            });
                            aDialog.show();
                        }
                    }

                } catch (Exception e) {
                }

            }
        });


        // setTab must run before setTab_click, because the listener is attached to the tabHost
        // that setTab assigns.
        setTab();
        setTab_click();
        // Fifteen minutes is the shortest period WorkManager allows for periodic work. With the
        // unique name locationJob and KEEP, a job already scheduled under that name keeps its own
        // period and this request is dropped.
        PeriodicWorkRequest locationWorkRequest = new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES).build();

        WorkManager.getInstance().enqueueUniquePeriodicWork(
                "locationJob", // 고유한 작업 이름
                ExistingPeriodicWorkPolicy.KEEP, // 이미 실행 중인 작업이 있을 경우 유지
                locationWorkRequest
        );

        // The settings check starts right away, while the permission dialogs follow one after
        // another through askNotificationPermission.
        requestLocationOn();
        askNotificationPermission();

        setBanner();

        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PayActivity.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Hides the promotional banner image for paying members and makes a tap open a fixed product
     * page in the browser.
     */
    public void setBanner() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("my_idx", myIdx);

        // Unlike the call in onCreate, this URL has no index suffix and only my_idx identifies the
        // member. A pay_ok2 above 0 hides the banner, while 0, a failed call or bad JSON leaves it
        // visible.
        aQuery.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {

                try {

                    JSONObject resultJson = new JSONObject(result);
                    int pay_ok = resultJson.getInt("pay_ok2");

                    if (pay_ok > 0) {

                        banner.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                }


            }
        });

        // The click handler is set at once, not in the callback, so the banner responds to taps
        // even before the reply or without one.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://shop.example/product/detail.html?product_no=79"));
                startActivity(intent);
            }
        });

    }

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS exists as a runtime permission only from API 33. Older versions
            // grant notifications without a request. Android keeps one request at a time, so
            // location is asked once this answer arrives (onRequestPermissionsResult).
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSIONS_REQUEST_NOTIFICATION_CODE);

        } else {
            // Below API 33 no notification request is made, so the location request starts
            // straight away instead of waiting for a permission reply.
            setLocationPermission();
        }
    }

    /**
     * Requests only what is missing: with fine location granted, background location alone;
     * without it, fine and background together. Both requests use code 34, so
     * onRequestPermissionsResult treats them alike.
     */
    public void setLocationPermission() {
        // 위치 권한 있는지 체크

        boolean locationFinePermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (locationFinePermissionGranted) {
            boolean locationBackgroundPermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!locationBackgroundPermissionGranted) {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION

                }, REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
            }, REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE);
        }
    }

    /**
     * Same background-only request as in setLocationPermission, but without first checking fine
     * location.
     */
    public void setBackgroundLocationPermission() {

        boolean locationBackgroundPermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!locationBackgroundPermissionGranted) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
            }, REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE);
        }
    }

    /**
     * Asks whether the device location settings satisfy a high-accuracy request with a 10 000 ms
     * interval and a 5 000 ms fastest interval. No location updates are subscribed; the request
     * serves only this check.
     */
    public void requestLocationOn() {

        LocationRequest locationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder;

        locationRequest.setInterval(1000 * 10);
        locationRequest.setFastestInterval(1000 * 5);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> locationSettingsResponseTask
                = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        locationSettingsResponseTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Reads only the last known fix. A null location, as when no fix is cached yet,
                // stores and sends nothing.
                LocationServices.getFusedLocationProviderClient(MainActivity.this).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // 성공적으로 현재 위치를 가져옴

                        if (location != null) {
                            try {
                                // Cached in preferences first, so the coordinates are kept even if
                                // the upload below fails.
                                PrefUtil.setStr(PrefKindStr.LONGITUDE, String.valueOf(location.getLongitude()));
                                PrefUtil.setStr(PrefKindStr.LATITUDE, String.valueOf(location.getLatitude()));

                                //위치정보 받아오기 성공이면 서버에 보내기
                                Map<String, String> params = new HashMap<String, String>();
				
                                params.put("my_idx", PrefUtil.getStr(PrefKindStr.IDX));
                                params.put("longitude", location.getLongitude()+"");
                                params.put("latitude", location.getLatitude()+"");

                                AQuery aQuery = new AQuery(getApplicationContext());
                                // The reply is compared but nothing follows from it, and any
                                // exception is swallowed.
                                aQuery.ajax(Constant.update_gps, params, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String response, AjaxStatus status) {
                                        try{

                                            if (response.equals("success")) {

                                            }
                                        }catch (Exception e){
                                        }


                                    }
                                });
                            }catch (Exception e){
                            }

                        }
                    }
                });
            }
        });
        locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        // Shows the system dialog that lets the user turn location on, and the
                        // answer returns to this activity with request code 123. Failures that are
                        // not resolvable are ignored.
                        resolvable.startResolutionForResult(MainActivity.this, 123);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // The notification answer, granted or not, only starts the location request, which keeps
        // the two dialogs one after the other.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_NOTIFICATION_CODE) {
            setLocationPermission();
        }
        // locationPermissionCode만 전달받은 경우만 결과처리
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE) {
            // Only the first entry is checked: fine location when both were asked, background
            // location when it was asked alone. An empty array, as when the request is
            // interrupted, counts as denied.
            boolean locationPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (locationPermissionGranted) {
                // Same unique name with KEEP, so if onCreate already scheduled locationJob, that
                // 15-minute job stays and this 6-hour request is ignored.
                PeriodicWorkRequest locationWorkRequest = new PeriodicWorkRequest.Builder(LocationWorker.class, 6, TimeUnit.HOURS).build();
                WorkManager.getInstance().enqueueUniquePeriodicWork(
                        "locationJob", // 고유한 작업 이름
                        ExistingPeriodicWorkPolicy.KEEP, // 이미 실행 중인 작업이 있을 경우 유지
                        locationWorkRequest
                );
            }
        }

    }

    /**
     * Builds five tabs in fixed order 0 to 4 (people, friend, chat, profile, settings) with tags
     * "11" to "55" that setTab_click maps back to indices. Badges appear at once from cached
     * counts and are corrected when the two server replies arrive, and finally the starting tab is
     * taken from the launching intent.
     */
    public void setTab() {
        //친구,채팅 메시지 개수를 나타내줄 Badge초기화 해주기
        tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null); //리스트 사이 보더선 사라지게(기기 상단의 선이 사라짐)

        // Indicators are empty strings; the tabs show only the selector backgrounds set further
        // down.
        TabHost.TabSpec tab1 = tabHost.newTabSpec("11").setIndicator("").setContent(new Intent(this, PeopleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab1);
        TabHost.TabSpec tab2 = tabHost.newTabSpec("22").setIndicator("").setContent(new Intent(this, FriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab2);
        TabHost.TabSpec tab3 = tabHost.newTabSpec("33").setIndicator("").setContent(new Intent(this, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab3);
        TabHost.TabSpec tab4 = tabHost.newTabSpec("44").setIndicator("").setContent(new Intent(this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab4);
        TabHost.TabSpec tab5 = tabHost.newTabSpec("55").setIndicator("").setContent(new Intent(this, SetActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab5);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        for (int i = 0; i < 5; i++) {
            // Each tab button gets 16/220 of the screen height in integer pixels: a 2200 px tall
            // display gives 16 * 2200 / 220 = 160 px. The bound 5 matches the five tabs added
            // above, and a larger bound would make getChildAt return null.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 16 * height / 220;
        }


        int friend_badge = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);

        //친구신청값이 0이 아닐경우에만 뱃지띄워주기
        if (friend_badge != 0) {
            // The count cached on the last run shows immediately; the server reply below replaces
            // this badge with a new one.
            badge1 = new BadgeView(this, tabHost.getTabWidget().getChildAt(1));
            badge1.setText(String.valueOf(friend_badge));
            badge1.toggle();
        }


        //채팅 메시지값이 0이 아닐경우에만 뱃지 띄워주기
        int chat_badge = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
        if (chat_badge != 0) {
            badge2 = new BadgeView(this, tabHost.getTabWidget().getChildAt(2));
            badge2.setText(String.valueOf(chat_badge));
            badge2.toggle();
        }

        //친구
        //친구신청 리스트를 가져온다

        final Map<String, String> params = new HashMap<String, String>();
        params.put("idx", myIdx);
        // Counts unread friend requests: idx and ifread arrive as JSON arrays in string form, and
        // each ifread entry equal to 0 adds one, so ifread [0, 1, 0] gives kk = 2. The loop runs
        // over the idx length, so a shorter ifread makes getInt throw and the catch clears the
        // badge.
        aQuery.ajax(Constant.ask_send_list, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {

                Log.d("받은신청_서연씨", "" + result);
                Log.d("받은신청_하늘", params.toString());

                try {
                    JSONObject resultJson = new JSONObject(result);

                    JSONArray MessageJson = new JSONArray(resultJson.getString("idx"));
                    JSONArray checkJson = new JSONArray(resultJson.getString("ifread"));

                    Log.d("푸시체크", "87786");

                    //안읽은 메시지의 갯수를 체크한다
                    int kk = 0;
                    for (int i = 0; i < MessageJson.length(); i++) {
                        int ifchk = checkJson.getInt(i);
                        if (ifchk == 0) {
                            kk++;
                        }
                    }

                    //위에서 나온 카운트 값을 토대로 뱃지를 띄운다
                    badge1 = new BadgeView(MainActivity.this, tabHost.getTabWidget().getChildAt(1));
                    // When the count changed, the new value is cached and shown, or the badge is
                    // hidden at 0. When it matches, a nonzero cached count is shown again on the
                    // new badge view.
                    if (PrefUtil.getInt(PrefKindInt.BADGE_FRIEND) != kk) {
                        if (kk == 0) {
                            //1 이삭제된경우
                            badge1.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                        } else {
                            //2 새로온경우
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, kk);
                            badge1.setText("" + kk);
                            badge1.show();
                        }

                    } else {
                        //저장된 값이 있을경우
                        int saved_cnt = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                        if (saved_cnt != 0) {
                            badge1.setText(String.valueOf(saved_cnt));
                            badge1.show();
                        }
                        //아닌경우는 hide상태니 아무 처리를 하지 않는다.
                    }

                    // The selector and click listener are applied again here because this callback
                    // runs after the synchronous setup at the end of setTab.
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            tabHost.setCurrentTab(1);
                        }
                    });


                } catch (Exception e) {
                    // A failed call or a missing or malformed list clears the friend badge and resets
                    // the stored count to 0.
                    if (badge1 != null) {
                        badge1.hide();
                    }
                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                }
            }
        });


        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("my_idxa", myIdx);
        // Counts chat rooms with unread messages: for each index of nickname, a reaadread entry
        // above 0 adds one, so [3, 0, 1] gives kk = 2, a count of rooms rather than of messages.
        aQuery.ajax(Constant.room_list, params2, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                Log.d("채팅리스트_서연씨", "" + result);
                Log.d("채팅리스트_하늘", params2.toString());
                try {
                    JSONObject ad_json = new JSONObject(result);

                    // null값 들어가면 에러 나므로 예외처리
                    JSONArray nick_json = new JSONArray(ad_json.getString("nickname"));

                    JSONArray Read_json = new JSONArray(ad_json.getString("reaadread"));

                    int kk = 0;
                    for (int k = 0; k < nick_json.length(); k++) {
                        int check_c = Read_json.getInt(k);
                        if (check_c > 0) {
                            kk++;
                        }
                    }

                    badge2 = new BadgeView(MainActivity.this, tabHost.getTabWidget().getChildAt(2));
                    int saved_cnt1 = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                    //저장된 값이 변경된 경우
                    if (saved_cnt1 != kk) {
                        if (kk == 0) {
                            badge2.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                        } else {
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, kk);
                            badge2.setText(String.valueOf(kk));
                            badge2.show();
                        }

                    } else { //저장된 값이 변경되지 않은 경우 0이 아닐때만 변경하지 않은 status로 셋팅해준다(0인경우 이미 hide되어있음)
                        if (saved_cnt1 != 0) {
                            badge2.setText(String.valueOf(saved_cnt1));
                            badge2.show();
                        }
                    }

                    Log.d("푸시체크", "총 수 : " + kk);


                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            tabHost.setCurrentTab(2);
                        }
                    });

                    // This later call replaces the img_seletor3 selector set just above, so the
                    // chat tab keeps the plain navi_bt_3_n image until setTab_click swaps it.
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                } catch (Exception e) {


                    // A failed call or a missing or malformed room list clears the chat badge and
                    // resets the stored count to 0.
                    if (badge2 != null) {
                        badge2.hide();
                    }
                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                }
            }
        });


        //탭바 버튼클릭시 색깔 변경----------------------------------------------------------------------------------------
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.img_seletor1);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
        tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.img_seletor4);
        tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.img_seletor5);


        // Replacing a tab view's click listener removes the TabWidget's own switching, so each
        // listener must call setCurrentTab itself.
        getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabHost.setCurrentTab(1);
            }
        });
        getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabHost.setCurrentTab(2);
            }
        });


        // tab_push of 1 sends the user to the friend tab and wins over the "tab" extra, which is
        // applied first.
        Intent intent_push = getIntent();
        int Tab_Push = intent_push.getIntExtra("tab_push", 0);

        try{
            // The "tab" extra picks the starting tab, as onRestart passes it, with 0 as the
            // default. TabHost ignores an index outside 0 to 4 and keeps the current tab.
            int Tab  = intent_push.getIntExtra("tab",0);

            tabHost.setCurrentTab(Tab);
        }
        catch(Exception e){
            tabHost.setCurrentTab(0);

        }


        if (Tab_Push == 1) { //tab_push라는 변수로 1값이 넘오는 경우만 1번 탭으로 이동처리
            tabHost.setCurrentTab(1);
        }

    }


    /**
     * Records the selected tab index in PrefKindInt.TAB and swaps the friend and chat tab images,
     * using navi_bt_2_p or navi_bt_3_p only for the selected one and the _n image otherwise; the
     * other tabs keep their selectors.
     */
    public void setTab_click() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.d("친구탭클릭", tabId);
                String str = tabId;
                if (tabId.equals("11")) {
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                    str = "0";




                } else if (tabId.equals("22")) {
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                    str = "1";



                } else if (tabId.equals("33")) {
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);

                    str = "2";



                } else if (tabId.equals("44")) {
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                    str = "3";



                } else if (tabId.equals("55")) {
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                    str = "4";

                }
                // Each tag maps to its position, "11" to 0 through "55" to 4, matching the order
                // in which setTab added the tabs.
                PrefUtil.setInt(PrefKindInt.TAB, Integer.parseInt(str));

            }
        });
    }


    /**
     * Returning with the friend or chat tab (1 or 2) in front replaces the activity with a fresh
     * one opened on that same tab, so setTab recounts both badges. Tabs 0, 3 and 4 are left as
     * they are.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        //현재 페이지에서 메인으로 갈만한곳을 예외 처리한다
        if (!(tabHost.getCurrentTab() == 3 || tabHost.getCurrentTab() == 0 || tabHost.getCurrentTab() == 4)) {
            finish();
            // overridePendingTransition(0, 0) around both finish and startActivity, together with
            // FLAG_ACTIVITY_NO_ANIMATION, keeps the swap from showing a transition.
            overridePendingTransition(0, 0);
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("tab", tabHost.getCurrentTab());
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Two presses within 1000 ms leave: the second calls showInterstitialAds, which shows a loaded
     * ad and finishes when it is dismissed, or finishes at once. super is never called, so a
     * single press only arms the flag.
     */
    @Override
    public void onBackPressed() {

        if (isTwiceClick) {
            showInterstitialAds();
            return;
        } else {
            this.isTwiceClick = true;
            (new Handler()).postDelayed(() -> isTwiceClick = false, 1000);


        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super, so sInsatnce never points at an activity that is being torn down.
        sInsatnce = null;
        super.onDestroy();
    }

    /**
     * Loads an interstitial into fb_interstitialAd; dismissing it finishes the activity, so
     * showing it is the last step before leaving. Error codes 1000 or 1001 retry after 60 000 ms,
     * 1002 retries after 30 * 60 * 1000 = 1 800 000 ms, and any other code stops loading, so the
     * back button then just finishes.
     */
    private void loadFbInterstitialads() {

        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("AddTest", "Add error: " + adError.getErrorMessage() + " error code: " + adError.getErrorCode());

                if (adError.getErrorCode() == 1000 || adError.getErrorCode() == 1001) {
                    (new Handler()).postDelayed(() -> loadFbInterstitialads(), 60000);
                } else if (adError.getErrorCode() == 1002) {
                    //광고 연속 요청시 채움처리 안되는 경우 요청시간을 30분의 텀을 두어서 새로운 광고를 가져와야한다.
                    try {
                        (new Handler()).postDelayed(() -> {
                            loadFbInterstitialads();
                        }, 30 * 60 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.v("AddTest", "Add loaded: ");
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

    public void showInterstitialAds() {
        // Falls back to finish when no ad was created, none has loaded yet or the loaded one is
        // invalidated, so leaving never waits on the ad.
        if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
            fb_interstitialAd.show();
        } else {
            finish();
        }
    }


    // 푸시 알림 관련------------------------------------------------------------------------------------------------------------
    private void updateToken() {
        // Fetches the current FCM registration token, caches it in PrefKindStr.TOKEN and sends it
        // to the push registration endpoint. A failed task does neither.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        PrefUtil.setStr(PrefKindStr.TOKEN, token);

                        sendRegistrationToServer(token);

                    }
                });

    }

    /**
     * Runs the blocking OkHttp call off the main thread on a new single-thread executor created
     * for each call. The form carries the token and the fixed package value "waggle"; the response
     * is not read, and an IOException is only printed.
     */
    private void sendRegistrationToServer(final String token) {

        Executors.newSingleThreadScheduledExecutor().execute(() -> {

            OkHttpClient client = new OkHttpClient();

            FormBody body = new FormBody.Builder().add("Token", token).add("package", "waggle").build();//팩키지 이름

            Request request = new Request.Builder().url("https://push.example/push/?type=action&value=reg").post(body).build();

            try {
                client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }
    // ----------------------------------------------------------------------------------------------------------------

}
