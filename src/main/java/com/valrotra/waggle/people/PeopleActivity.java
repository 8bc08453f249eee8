package com.valrotra.waggle.people;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.NativeAd;
import com.valrotra.waggle.R;
import com.valrotra.waggle.friend.CheckActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The people tab: members that match the filters chosen in the settings tab, as the server picks
 * them. A tap on a photo opens the profile. Unpaid users on the Facebook ad path also get a native
 * ad row after every AD_EVERY people.
 */
public class PeopleActivity extends AppCompatActivity implements PeopleAdapter.AdapterCallback {
    AQuery aQuery;
    RecyclerView mRVFishPrice;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout ref;
    List<Object> data = new ArrayList<>();
    private PeopleAdapter mAdapter;
    String myIdx;
    // Native ad rows only for unpaid users, and only on the Facebook path: the adapter can show
    // nothing but Facebook NativeAd objects.
    boolean showAds = false;
    private static final int AD_EVERY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);

        mRVFishPrice = findViewById(R.id.fishPriceList);
        mSwipeRefreshLayout = findViewById(R.id.swifeRefresh);
        ref = findViewById(R.id.ref);
        mRVFishPrice.setLayoutManager(new LinearLayoutManager(this));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setConn();
            }
        });
        findViewById(R.id.rere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConn();
            }
        });

        mSwipeRefreshLayout.setRefreshing(true);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("my_idx", myIdx);
        // The list waits for the pay status, so ad rows are decided before the first rows show.
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);
                    int pay_ok2 = json.getInt("pay_ok2");
                    showAds = pay_ok2 == 0 && !Constant.isAdmobAds;
                } catch (Exception e) {
                    showAds = false;
                }
                setConn();
            }
        });
    }

    /**
     * Fetches the list. The answer holds parallel arrays where index i of every array describes the
     * same person. Any parse failure, or an empty list, shows the empty view with its retry button.
     */
    public void setConn() {
        mSwipeRefreshLayout.setRefreshing(true);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("my_idx", myIdx);
        aQuery.ajax(Constant.list_people_v2 + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Rebuilt on every load: the rows are read from scratch.
                data = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(object);
                    JSONArray idxArr = new JSONArray(json.getString("idx"));
                    JSONArray nicknameArr = new JSONArray(json.getString("nickname"));
                    JSONArray yearArr = new JSONArray(json.getString("year"));
                    JSONArray genderArr = new JSONArray(json.getString("gender"));
                    JSONArray introArr = new JSONArray(json.getString("introduce"));
                    JSONArray profileArr = new JSONArray(json.getString("profile"));
                    JSONArray longitudeArr = new JSONArray(json.getString("longitude"));
                    JSONArray latitudeArr = new JSONArray(json.getString("latitude"));
                    JSONArray gpstimeArr = new JSONArray(json.getString("gpstime"));
                    JSONArray connectArr = new JSONArray(json.getString("connect"));
                    JSONArray heartArr = new JSONArray(json.getString("heart"));
                    int people = 0;
                    for (int i = 0; i < idxArr.length(); i++) {
                        PeopleData item = new PeopleData();
                        item.idx = idxArr.getInt(i);
                        item.name = nicknameArr.getString(i);
                        item.age = yearArr.getString(i);
                        item.gender = genderArr.getString(i);
                        item.intr = introArr.getString(i);
                        item.Image = profileArr.getString(i);
                        item.longitude = longitudeArr.getString(i);
                        item.latitude = latitudeArr.getString(i);
                        item.gpstime = gpstimeArr.getString(i);
                        item.time = connectArr.getString(i);
                        item.lastOnlIne = localConnect(item.time);
                        item.heart = heartArr.getInt(i) == 1;
                        data.add(item);
                        people++;
                        // Never at index 0: the adapter always treats position 0 as a person.
                        if (showAds && people % AD_EVERY == 0) {
                            data.add(new NativeAd(PeopleActivity.this, Constant.fb_native_ad_unit_id));
                        }
                    }
                } catch (Exception e) {
                    Log.d("people_list", e.toString());
                    data = new ArrayList<>();
                }
                mAdapter = new PeopleAdapter(PeopleActivity.this, data);
                mRVFishPrice.setAdapter(mAdapter);
                if (data.isEmpty()) {
                    mRVFishPrice.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                } else {
                    ref.setVisibility(View.GONE);
                    mRVFishPrice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The server sends the last-connect time with Korean suffixes; they are swapped for the
     * current language's labels, as the profile screen does.
     */
    private String localConnect(String connect) {
        LanguageKeyValue lkv = LanguageKeyValue.getInstance(this);
        int[] ids = {R.string.connect_1, R.string.connect_2, R.string.connect_3, R.string.connect_4, R.string.connect_5};
        for (int id : ids) {
            connect = connect.replace(lkv.getKeyValue().get(getString(id)), getString(id));
        }
        return connect;
    }

    @Override
    public void onMethodCallback(int position, String idx, String name) {
        Intent intent = new Intent(PeopleActivity.this, CheckActivity.class);
        intent.putExtra("friend_idx", idx);
        intent.putExtra("position", position);
        startActivityForResult(intent, 13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The profile screen may have blocked or reported the person: reload the list.
        if (requestCode == 13) {
            setConn();
        }
    }
}
