/*
 * Runs one chat room between the user and a friend. Messages live in a Firebase Realtime Database
 * node named by room_name, while room bookkeeping (entering, leaving, unread badge, last message,
 * read receipts, photo upload, paid status) goes to the app's server through AQuery requests built
 * from Constant URLs. onCreate reads the room and friend from the intent extras, fires those
 * requests, wires the send button and attaches a ChildEventListener that feeds every message, old
 * and new, into MyAdapter. Sending never adds to the list directly: text and photo messages are
 * pushed to Firebase after a last_chat_insert reply and appear only when onChildAdded echoes them
 * back. Photos from the camera or gallery are decoded, rotated per EXIF, scaled and handed to
 * setFile, which uploads them and pushes the photo message.
 */
package com.valrotra.waggle.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.graphic.BitmapUtil;
import com.valrotra.waggle.util.state.PrefKindBool;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingActivity extends AppCompatActivity {
    String TAG = getClass().getSimpleName();
    LinearLayout bannerAds;
    //    1:1 채팅방 idx값
    String room_idx;
    String friend_name;
    /**
     * Name of the Firebase child that holds this room's messages; it is also matched against the
     * room array of the room_list reply, and onDestroy must use the same name to detach the
     * listener.
     */
    String room_name;
    String friend_profile;
    String room_img_path;
    String friend_idx;
    int trans = 0;
    int display_type = 0;
    int resume = 0;
    int chat_on;
    /**
     * Kept as a field rather than a local, so the nested last_chat_insert callbacks read the parts
     * stored by the most recent send; index 1 is the text after the delimiter.
     */
    String[] sentParts;
    String[] imageParts;
    /**
     * Date-time string from the last last_chat_insert reply; only its day part (before the space)
     * is compared with a new message's day to decide on a day divider.
     */
    String cdate;
    TextView name_chat;
    private Button btnSend;
    private EditText mEdtMessage;
    String push;
    private ListView mListView;
    private MyAdapter mAdapter;
    String myIdx;
    com.google.android.gms.ads.AdView mAdView;
    AdView fbadView;
    int pay_ok2;
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root reference of the database; every read and write in this screen goes through
     * child(room_name).
     */
    private DatabaseReference databaseReference = firebaseDatabase.getReference();
    // The room's message listener, removed when the screen is destroyed.
    private ChildEventListener chatListener;
    private static final int REQUEST_TAKE_PHOTO = 1;
    ArrayList<String> image = new ArrayList<>();
    /**
     * Bitmap being prepared for upload; onActivityResult reassigns it after decoding and again
     * after rotation.
     */
    Bitmap image32;
    private final static int REQ_CODE_SELECT_IMAGE = 7;
    private String selectedImagePath;
    /**
     * Path of the image file in flight: the camera helpers set it before launching capture so
     * onActivityResult can read the photo, and setFile then points it at the cache copy that is
     * uploaded.
     */
    private String imgPath = "";
    /**
     * Created while the activity is built on the main thread, so the delayed read receipt in
     * onChildAdded runs on the UI thread and may touch the list.
     */
    Handler handler = new Handler();
    ProgressDialog pdLoading;
    AQuery aQuery;
    //    요일설정
    String[] weekDay = null;
    String today = "";

    //    특수문자만으로 된 입력은 막음
    protected InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested against each inserted chunk, not the whole field: typing "a"
            // then "." gives a chunk of just ".", which matches and is dropped, while pasting "a."
            // passes because the chunk contains a letter.
            if (Pattern.compile("^[.,/;:='\"]+$").matcher(source).matches()) {
                return "";
            }
            // Returning null keeps the inserted text unchanged; the empty string above drops it.
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
//        요일설정
        weekDay = new String[]{"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so subtracting one indexes weekDay;
        // Monday is 2 and gives entry 1. today is fixed here, so messages sent after midnight in
        // the same session still carry the day of entry.
        int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
        today = weekDay[dayNum - 1];

        aQuery = new AQuery(this);

        //        로딩바 이미지
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // The dialog is not cancelable and is dismissed by the last_chat_check callback when the
        // room has no chats or the check fails, or by the first onChildAdded.
        pdLoading.show();


//        채팅방 이름
        name_chat = findViewById(R.id.name_chat);

        bannerAds = findViewById(R.id.adView);

//        친구 정보 및 1:1 채팅방 idx 값
        Intent info = new Intent(getIntent());
        // Every extra is read with getExtras().getString, so the caller must supply all of them;
        // room_name and room_idx are used as keys for both Firebase and the server.
        friend_name = info.getExtras().getString("friend_name");
        friend_profile = info.getExtras().getString("friend_profile");
        friend_idx = info.getExtras().getString("friend_idx");
        room_name = info.getExtras().getString("room_name");
        room_idx = info.getExtras().getString("room_idx");
        push =  info.getExtras().getString("push");

        name_chat.setText(friend_name);

//        채팅방 들어온 값 보냄
        PrefUtil.setInt(PrefKindInt.CHAT_IN, 0);

        myIdx = PrefUtil.getStr(PrefKindStr.IDX);


//        새로운 채팅방 들어온 값 보냄
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("room_idx", room_idx);
        params.put("my_idx", myIdx);
        Log.d("jfkldjflkdjfd", Constant.roomin+"/"+myIdx+"/"+room_idx);
        // Tells the server this user entered the room; the callback only logs the reply and
        // nothing waits on it.
        aQuery.ajax(Constant.roomin+"/"+myIdx+"/"+room_idx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("새로운통신11","" + object);
                Log.d("새로운통신22",params.toString());

            }
        });



//        이 방의 마지막 채팅을 안 읽은 상태였으면 채팅 뱃지 수를 줄임
        Map<String, Object> params_room_list = new HashMap<String, Object>();
        params_room_list.put("my_idxa", myIdx);
        // Fetches the user's room list to correct the chat badge stored in preferences when this
        // room's last message was unread.
        aQuery.ajax(Constant.room_list+"/"+myIdx, params_room_list, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    Log.d("--*chatting*--", "반복");
                    JSONObject jsonObject = new JSONObject(object);
                    // The reply carries two parallel arrays: entry ls of "room" is a room name and
                    // entry ls of "reaadread" is a number for that room, where zero leaves the
                    // badge alone.
                    JSONArray jlast_array = new JSONArray(jsonObject.getString("reaadread"));
                    JSONArray room_array = new JSONArray(jsonObject.getString("room"));

                    // The loop runs over the read array; if the room array is shorter, getString
                    // throws and the empty catch ends the pass silently.
                    for (int ls = 0; ls < jlast_array.length(); ls++) {
                        if (room_array.getString(ls).equals(room_name)) {
                            Log.d("--*--*chatting0*--*--" , "같은방임");
                            if (jlast_array.getInt(ls) == 0) {
                               Log.d("--*chatting1*--" , jlast_array.getInt(ls) +"");
                            }else{
                                // The badge drops by one per matching unread room and never below
                                // zero: a badge of 3 becomes 2, a badge of 0 stays 0.
                                int i = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                                if(i != 0){
                                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT, --i);
                                }

                                Log.d("--*chatting2*--" , jlast_array.getInt(ls) +"");
                            }
                        }else{
                            Log.d("--*chatting3*--" , "같은방아님");
                        }
                    }
                }catch (Exception e){
                }
            }
        });

//        채팅방에 채팅쳤는지 안쳤는지 디비에서 확인하는 요청
        Map<String, Object> last_chat_check = new HashMap<String, Object>();
        last_chat_check.put("room_idx", room_idx);

        // Asks the server whether the room has any chat; the reply's "chat" value decides whether
        // the loading dialog closes here.
        aQuery.ajax(Constant.last_chat_check+"/"+room_idx, last_chat_check, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    chat_on = jsonObject.getInt("chat");
                    Log.d("dkfjldkjf", "last chat :" + chat_on);
                    Log.d("dkfjldkjf", "last url :" + url);
                    if (chat_on == 0) {
                        pdLoading.dismiss();
                    }
                } catch (Exception e) {
                    pdLoading.dismiss();
                }
            }
        });





//        채팅방 열었을 때 읽음처리
        PrefUtil.setBoolean(PrefKindBool.CHAT_CC, true);
        // Read receipt sent once on entry; onChildAdded repeats it for each message while CHAT_CC
        // stays true.
        Map<String, Object> paramsCC = new HashMap<String, Object>();
        paramsCC.put("room_idx", room_idx);
        paramsCC.put("my_idx", myIdx);

        // The reply arrives only after onCreate returns, so mAdapter, created further down, exists
        // by then; "friendread" arrives as a string and is parsed to an int for the adapter.
        aQuery.ajax(Constant.inck+"/", paramsCC, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object);                    mAdapter.setRead_chat(Integer.parseInt(jsonObject.getString("friendread")));
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



//        채팅하다가 푸시왔을 때 예외처리를 위해서 현재 방 idx 저장
        PrefUtil.setStr(PrefKindStr.ROOM, room_idx);

        mEdtMessage = (EditText) findViewById(R.id.etText);
        // Installing only this filter replaces any filters set from the layout, such as a length
        // limit.
        mEdtMessage.setFilters(new InputFilter[] {filter});
        btnSend = (Button) findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                // Trimming means a message of only spaces counts as empty and is not sent, though
                // the list is still refreshed below.
                String message = mEdtMessage.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    mEdtMessage.setText("");

                    final Chat chat = new Chat();

                    long system = System.currentTimeMillis();
                    SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String times = simpl.format(new Date(system));

                    // The delimiter separates an optional image URL (empty for text) from the
                    // shown text; photo messages in setFile use the same form with the URL in
                    // front.
                    chat.message = ("/BacWr123/" + message);
                    chat.idx = myIdx;
                    chat.img_you = friend_profile;
                    chat.fr_idx = friend_idx;
                    chat.time = times;
                    chat.today = today;

                    String[] times2 = chat.time.split(" ");
                    // The hour is taken from the "HH:mm" half of the formatted time: "15:40" gives
                    // 15.
                    int time = Integer.parseInt(times2[1].split(":")[0]);

                    // Hours above 12 and exactly 12 are PM, hours 0 to 11 are AM: 15 gives PM, 12
                    // gives PM, 0 gives AM.
                    if (time > 12) {
                        chat.pmam = "PM";
                    } else if (time < 12) {
                        chat.pmam = "AM";
                    } else {
                        chat.pmam = "PM";
                    }

//                    구분자 뒤의 메세지 내용을 마지막 채팅으로 저장
                    sentParts = chat.message.split("/BacWr123/");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("room_idx", room_idx);
                    // Splitting "/BacWr123/hi" gives ["", "hi"], so index 1 is the text; if the
                    // user types the delimiter itself, only the piece before that second delimiter
                    // is stored as last chat.
                    params.put("last_chat", sentParts[1]);
                    params.put("my_idx", myIdx);
                    // The message goes to Firebase only after this reply, because the reply's
                    // cdate is needed to decide whether a day divider goes first.
                    aQuery.ajax(Constant.last_chat_insert, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            try {
                                JSONObject jsonObject = new JSONObject(object);
                                Log.d("dlkfjldkjf","m " + jsonObject.getString("m"));
                                cdate = jsonObject.getString("cdate");

                                Log.d("dlkfjldkjf","n " + jsonObject.getString("n"));
                                Log.d("dlkfjldkjf","cdate " + jsonObject.getString("cdate"));

//                                    다른 날이면 날짜 채팅을 먼저 넣음
                                String message_date = chat.time.split(" ")[0];

                                // If the day part of the send time differs from the day part of
                                // the server's cdate, a divider message for the new day is pushed
                                // before the message itself.
                                if (!message_date.equals(cdate.split(" ")[0])) {
                                    Chat daychat = new Chat();
                                    // The divider stores the day with a fixed marker appended in
                                    // year and repeats that text after the delimiter in message;
                                    // its time, pmam, idx and friend fields match the real
                                    // message.
                                    daychat.year = message_date + "#!YYY!#!@AAA@!";
                                    daychat.today = today;
                                    daychat.message = ("/BacWr123/" + daychat.year);
                                    daychat.idx = myIdx;
                                    daychat.fr_idx = friend_idx;
                                    daychat.img_you = friend_profile;
                                    daychat.time = times;

                                    String[] times2 = daychat.time.split(" ");
                                    int time = Integer.parseInt(times2[1].split(":")[0]);

                                    if (time > 12) {
                                        daychat.pmam = "PM";
                                    } else if (time < 12) {
                                        daychat.pmam = "AM";
                                    } else {
                                        daychat.pmam = "PM";
                                    }

                                    // A second last_chat_insert with the same text; its reply only
                                    // refreshes cdate and does not gate any push.
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("room_idx", room_idx);
                                    params.put("last_chat", sentParts[1]);
                                    params.put("my_idx", myIdx);
                                    aQuery.ajax(Constant.last_chat_insert, params, String.class, new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(object);
                                                cdate = jsonObject.getString("cdate");
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

//                                    리얼타임 디비 새로운 날 넣음
                                    databaseReference.child(room_name).push().setValue(daychat);
                                    // Pushing does not add to the adapter; the divider shows only
                                    // when onChildAdded receives it, so this refresh just redraws
                                    // the current rows.
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setSelection(mAdapter.getCount() - 1);
                                }
//                                새로운 메세지 넣음
                                databaseReference.child(room_name).push().setValue(chat);
                                // Firebase push keys sort by creation time, so the divider pushed
                                // above is delivered to onChildAdded before this message.
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(mAdapter.getCount() - 1);
                            } catch (Exception e) {
                                // If the server reply is missing or cannot be parsed, the message is still
                                // pushed without a day check, so a bad reply never drops the
                                // user's text.
                                databaseReference.child(room_name).push().setValue(chat);
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(mAdapter.getCount() - 1);
                            }
                        }
                    });
                }
                // Runs at once on every click, before any server reply and even for empty input,
                // so it only redraws and scrolls.
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        });

//        채팅 리스트 보여주는 어댑터임
        mListView = (ListView) findViewById(R.id.rvFriend);

        // The list is filled only by onChildAdded; nothing else calls add on this adapter.
        mAdapter = new MyAdapter(this, 0);

        mListView.setAdapter(mAdapter);

        //        새 채팅 메세지 수신


        chatListener = databaseReference.child(room_name).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {
                // Firebase calls this once for every message already in the room when the listener
                // attaches and once for each later push, so history and live messages take the
                // same path.
                Chat chat = snapshot.getValue(Chat.class);
//                 firebase 메세지 키
                chat.firebaseKey = snapshot.getKey();
                // The friend's profile and idx are set locally on every message, whoever sent it,
                // so values stored in Firebase for these fields are ignored.
                chat.img_you = friend_profile;
                chat.fr_idx = friend_idx;

                // 로딩 닫기
                pdLoading.dismiss();

//            채팅방이 열어져있는 상태
                if (PrefUtil.getBoolean(PrefKindBool.CHAT_CC) == true) {
//                읽음 처리
                    Map<String, Object> paramsCC = new HashMap<String, Object>();
                    // With CHAT_CC true, each incoming message, including every stored one
                    // replayed on entry, sends its own read receipt request.
                    paramsCC.put("room_idx", room_idx);
                    paramsCC.put("my_idx", myIdx);

                    // After each reply the adapter gets the friend's read value, and a second
                    // identical request is scheduled 500 ms later; its reply again updates the
                    // read value.
                    aQuery.ajax(Constant.inck, paramsCC, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            try {
                                JSONObject jsonObject = new JSONObject(object);
                                mAdapter.setRead_chat(Integer.parseInt(jsonObject.getString("friendread")));
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(mAdapter.getCount() - 1);
//                                0.5초 후 읽음 처리 한번 더
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //                읽음 처리
                                        Map<String, Object> paramsCC = new HashMap<String, Object>();
                                        paramsCC.put("room_idx", room_idx);
                                        paramsCC.put("my_idx", myIdx);

                                        aQuery.ajax(Constant.inck, paramsCC, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(object);
                                                    mAdapter.setRead_chat(Integer.parseInt(jsonObject.getString("friendread")));
                                                    mAdapter.notifyDataSetChanged();
                                                    mListView.setSelection(mAdapter.getCount() - 1);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
//                      메세지 추가 및 내 idx 설정
                mAdapter.add(chat);
                // Sets the user's idx on the adapter after every add, so it is in place before the
                // first redraw.
                mAdapter.setidx(myIdx);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mAdapter.getCount() - 1);
            }

            // Edits, deletions and moves in Firebase are ignored; the list only grows while the
            // screen is open.
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


//        유료 결재 여부 받아옴
        Map<String, Object> params_pay = new HashMap<String, Object>();
        params_pay.put("my_idx", myIdx);
        // Fetches paid status; a pay_ok2 of 0 adds one banner ad to bannerAds, and any other value
        // or a failed parse leaves the container empty.
        aQuery.ajax(Constant.select_pay2+"/"+myIdx, params_pay, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    pay_ok2 = jsonObject.getInt("pay_ok2");
                    Log.d("PaymentTest",  "is payment available: " + pay_ok2);
//                    0이면 광고 배너 보여줌
                    if (pay_ok2 == 0) {
                        // Constant.isAdmobAds picks the ad network: an AdMob full banner when
                        // true, otherwise a Facebook Audience Network banner 50 dp high.
                        if ( Constant.isAdmobAds ) {
                            mAdView = new com.google.android.gms.ads.AdView(ChattingActivity.this);
                            mAdView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                            mAdView.setAdUnitId(Constant.admob_banner_ad_unit_id);
                            bannerAds.addView(mAdView);
                            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);
                        } else {
                            fbadView = new AdView(ChattingActivity.this, Constant.fb_banner_ad_unit_id, AdSize.BANNER_HEIGHT_50);
                            bannerAds.addView(fbadView);
                            fbadView.loadAd();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    //  백버튼으로 종료할때 방 빠져나오게

    @Override
    public void onBackPressed() {
        // Leaving by the back button tells the server the user left the room before the screen
        // closes.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("room_idx", room_idx);
        params.put("my_idx", myIdx);

        // finish runs only inside the callback, so the screen stays open until AQuery reports back
        // on the roomout request.
        aQuery.ajax(Constant.roomout+"/"+room_idx+"/"+myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("새로운통신33","" + object);
                Log.d("새로운통신44",params.toString());

                Intent result = new Intent();
                setResult(RESULT_OK,result);
                finish();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Redraws the list on every return to the screen, including after the camera or gallery.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Hidden behind another screen or app, incoming messages are not read: read receipts stop at
    // onStop and start again when the room shows.
    @Override
    protected void onStart() {
        super.onStart();
        PrefUtil.setBoolean(PrefKindBool.CHAT_CC, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PrefUtil.setBoolean(PrefKindBool.CHAT_CC, false);
    }

    @Override
    public void finish() {
        // Clearing CHAT_CC before finishing stops read receipts from any onChildAdded calls that
        // arrive while the screen is closing.
        PrefUtil.setBoolean(PrefKindBool.CHAT_CC, false);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is detached from the same child path it was attached to; without this,
        // messages would keep arriving into a destroyed screen.
        if (chatListener != null) databaseReference.child(room_name).removeEventListener(chatListener);
        super.onDestroy();
    }

    /**
     * Shows a three-button chooser: the positive button cancels, the neutral button opens the
     * camera, the negative button opens the album.
     */
    public void ca_btn(View v) {
        DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
//                 버전에 따라 카메라 실행 방식 선택
                if (Build.VERSION.SDK_INT > 23) {
                    Log.d(TAG, "마시멜로우 보다 위 버전");
                    takePhoto_UP();
                } else {
                    Log.d(TAG, "마시멜로우 보다 아래 버전");
                    takePhoto_DOWN();
                }
            }
        };

        DialogInterface.OnClickListener galleryListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToAlbum();
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_upload_image)
                .setPositiveButton(R.string.cancel, cancelListener)
                .setNeutralButton(R.string.take_a_picture, cameraListener)
                .setNegativeButton(R.string.choose_album, galleryListener)
                .show();
    }

    //    마시멜로 이하 카메라로 사진찍는 함수
    private void takePhoto_DOWN() {
        // If no app handles ACTION_IMAGE_CAPTURE, nothing happens and no result comes back.
        if (IsCameraAvailable()) {
            File photo;
            // Photos go to a TALK_IMG folder in external storage, created on first use; the name
            // is the current time in milliseconds.
            File path = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
            if (!path.exists()) {
                path.mkdirs();
            }
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photo = new File(path, System.currentTimeMillis() + ".png");

            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            // Recorded before launching capture so onActivityResult can find the photo, since the
            // camera result is read from this path.
            imgPath = photo.getAbsolutePath();

            startActivityForResult(cameraintent, REQUEST_TAKE_PHOTO);
        }
    }

    //    마시멜로 보다 위 버전 카메라로 사진 찍는 함수
    private void takePhoto_UP() {
        if (IsCameraAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getFileUri also sets imgPath, so the path and the Uri handed to the camera name the
            // same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri());
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    //    마시멜로 보다 위 버전 file provider 함수
    private Uri getFileUri() {
        // The file sits under the app's private files directory; FileProvider.getUriForFile throws
        // IllegalArgumentException unless a configured provider path covers it.
        File path = new File(this.getFilesDir(), "TALK_IMG");
        if (!path.exists()) {
            path.mkdirs();
        }

        Date d = new Date();

        String image_name = d.getTime() + "";

        File newfile = new File(path, image_name + ".png");

        imgPath = newfile.getAbsolutePath();

        // The authority is the package name plus ".fileprovider", which must match the provider
        // declared for the app.
        return FileProvider.getUriForFile(this, getApplicationContext()
                .getPackageName() + ".fileprovider", newfile);
    }

    //    갤러리에서 사진 선택
    private void goToAlbum() {
        // The picked image comes back under REQ_CODE_SELECT_IMAGE, with its content Uri in the
        // result's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
    }

    //    이미지 실제 경로 구하기
    @SuppressWarnings("deprecation")
    public String getPath(Uri uri) {
        // Returns null for a null Uri; the caller then fails inside its try block and nothing is
        // sent.
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries the media DATA column to turn a content Uri into a file path that File and
        // ExifInterface can open.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, since a picked image Uri names one item.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        // Without a cursor, for example for a file Uri, the Uri's own path is used as is.
        return uri.getPath();
    }

    //     이미지 회전된 값 돌려놓는 함수
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        // Nothing is done for 0 degrees or a null bitmap; rotation is about the centre, and
        // createBitmap yields the turned image with swapped width and height for 90 and 270.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The source is recycled only when createBitmap returned a new object, so the
                // returned bitmap is always usable.
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        // If memory runs out, the original unrotated bitmap is returned and sending goes on with
        // it.
        return bitmap;
    }

    //    카메라가 가능한지 아닌지
    public boolean IsCameraAvailable() {
        // MATCH_DEFAULT_ONLY limits the search to activities that can take the implicit capture
        // intent.
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    //    원본사진 크기 줄임
    public Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller of the two ratios makes the longer side equal maxImageSize: 4000x3000 with
        // 1000 gives min(0.25, 0.333) = 0.25 and 1000x750. An 800x600 image gives 1.25 and is
        // enlarged to 1000x750.
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);

        // Scaling also sends: setFile writes, uploads and pushes the scaled image, so every call
        // here sends one photo.
        setFile(newBitmap);

        return newBitmap;
    }

    //          비트맵을 파일로 저장하고 서버에 올린 뒤 사진 채팅 전송
    private Bitmap setFile(Bitmap bitmap) {
        try {
            // The scaled image is written to the cache directory under a millisecond name, then
            // uploaded from there.
            File f = new File(getCacheDir(), System.currentTimeMillis() + ".png");
            f.createNewFile();
//          byte[]안에 비트맵 끼워넣고, 파일스트림에 byte[]안에 있는 값을 넣음
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            // imgPath is reassigned to the cache copy here, replacing the camera path.
            BitmapUtil.setChatScaleImageInfo(imgPath = f.getAbsolutePath());
            File files = new File(imgPath);

            final Map<String, Object> param = new HashMap<>();
            param.put("img", files);

            param.put("room_idx", room_idx);
            // The current adapter count goes both in the params and in the URL path.
            param.put("number", mAdapter.getCount());
            param.put("my_idx",myIdx);
            // The upload URL is built from room_idx, the current message count and the user's idx,
            // in that order.
            aQuery.ajax(Constant.update_img_chatroom + "/" + room_idx+"/"+mAdapter.getCount()+"/"+myIdx, param, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {

                    try {
                        JSONObject jsonObject = new JSONObject(object);

                        Chat chat3 = new Chat();
                        long system = System.currentTimeMillis();
                        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String times = simpl.format(new Date(system));
                        // The server's "img" value becomes the part of the message before the
                        // delimiter, so the list can tell a photo message from text by that
                        // prefix.
                        chat3.uuu = jsonObject.getString("img");

                        chat3.message = (chat3.uuu + "/BacWr123/사진");
                        chat3.idx = myIdx;
                        chat3.fr_idx = friend_idx;
                        chat3.img_you = friend_profile;
                        chat3.time = times;
                        chat3.today = today;

                        String[] times2 = chat3.time.split(" ");
                        int time = Integer.parseInt(times2[1].split(":")[0]);

                        if (time > 12) {
                            chat3.pmam = "PM";
                        } else if (time < 12) {
                            chat3.pmam = "AM";
                        } else {
                            chat3.pmam = "PM";
                        }

//                구분자 뒤의 내용을 마지막 채팅으로 저장
                        imageParts = chat3.message.split("/BacWr123/");
                        // Same two-step flow as a text send: last_chat_insert first, then an
                        // optional day divider, then the message itself.
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("room_idx", room_idx);
                        params.put("last_chat", imageParts[1]);
                        params.put("my_idx", myIdx);
                        Log.d("dkfjldkjflkd5", Constant.last_chat_insert);
                        // The text after the delimiter, the fixed label, becomes the room's last
                        // chat rather than the image URL.
                        aQuery.ajax(Constant.last_chat_insert, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                Log.d("dkfjldkjflkd5", url);

//   디비에 넣기위한 try
                                try {
                                    JSONObject jsonObject = new JSONObject(object);
                                    cdate = jsonObject.getString("cdate");

//                                    다른 날이면 날짜 채팅을 먼저 넣음
                                    String message_date = chat3.time.split(" ")[0];

                                    // A day divider is pushed first when the send day differs from
                                    // the day part of the server's cdate.
                                    if (!message_date.equals(cdate.split(" ")[0])) {
                                        Chat daychat2 = new Chat();
                                        daychat2.year = message_date + "#!YYY!#!@AAA@!";
                                        daychat2.today = today;
                                        daychat2.message = ("/BacWr123/" + daychat2.year);
                                        daychat2.idx = myIdx;
                                        daychat2.fr_idx = friend_idx;
                                        daychat2.img_you = friend_profile;
                                        daychat2.time = times;

                                        String[] times2 = daychat2.time.split(" ");
                                        int time = Integer.parseInt(times2[1].split(":")[0]);

                                        if (time > 12) {
                                            daychat2.pmam = "PM";
                                        } else if (time < 12) {
                                            daychat2.pmam = "AM";
                                        } else {
                                            daychat2.pmam = "PM";
                                        }

                                        // A second last_chat_insert with the same label; its reply
                                        // only refreshes cdate.
                                        Map<String, Object> params = new HashMap<String, Object>();
                                        params.put("room_idx", room_idx);
                                        params.put("last_chat", imageParts[1]);
                                        params.put("my_idx", myIdx);
                                        aQuery.ajax(Constant.last_chat_insert, params, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(object);
                                                    cdate = jsonObject.getString("cdate");
                                                } catch (Exception e) {
                                                }
                                            }
                                        });

//                                    리얼타임 디비 새로운 날 넣음
                                        databaseReference.child(room_name).push().setValue(daychat2);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.setSelection(mAdapter.getCount() - 1);
                                    }

                                    // As with text, the photo appears in the list only when
                                    // onChildAdded receives this push.
                                    databaseReference.child(room_name).push().setValue(chat3);
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setSelection(mAdapter.getCount() - 1);

                                } catch (Exception e) {
                                    // If the last_chat reply is missing or cannot be parsed, the photo message
                                    // is still pushed without a day-divider check.
                                    databaseReference.child(room_name).push().setValue(chat3);
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setSelection(mAdapter.getCount() - 1);

                                }
                            }
                        });
                    } catch (Exception e) {
                        // If the upload reply is missing or has no "img", nothing is pushed and
                        // the photo is not sent; only log lines remain.
                        Log.d("dljldkjflk2", "" + e.getMessage());
                        Log.d("dljldkjflk2", "" + status.getMessage());

                    }

                    // Runs after every upload reply, whether or not a message was pushed.
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mAdapter.getCount() - 1);
                }
            });

            // Returns the bitmap it was given; the upload result arrives later through the
            // callback.
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // Failures before the request is sent, such as when writing the cache file, return
            // null and send nothing.
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches run the same capture steps on imgPath; the version test mirrors the one in
        // the camera chooser.
        if (Build.VERSION.SDK_INT > 23) {
            try {
                // Only a successful camera result is handled here; a cancelled capture leaves the
                // empty file untouched.
                if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
                    int degree = 0;
//                        비트맵 기본 생성 설정
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    long imgSize = new File(imgPath).length();
                    if (imgSize > 2500000) {
                        // Large files are decoded at reduced size: over 2,500,000 bytes every
                        // fourth pixel per side is kept, over 2,000,000 bytes every third, and
                        // smaller files are read in full. A 3,000,000-byte 4000x3000 photo decodes
                        // at 1000x750.
                        options.inSampleSize = 4;
                    } else if (imgSize > 2000000) {
                        options.inSampleSize = 3;
                    }
                    image32 = BitmapFactory.decodeFile(imgPath, options);

//                       카메라로 찍은 사진 회전해주는 부분***
                    ExifInterface exif = new ExifInterface(imgPath);
                    // Camera apps often store the photo unrotated with an EXIF orientation tag, so
                    // the tag is turned into degrees and applied before upload.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    degree = exifOrientationToDegrees(orientation);

                    image32 = rotate(image32, degree);

//                     이미지 사이즈 줄임로직
                    float maxImageSize = 1000.0F;
                    // The scaled bitmap returned here is not kept; scaleDown already hands it to
                    // setFile for upload.
                    scaleDown(image32, maxImageSize, true);
                }
            } catch (Exception e1) {
            }
        } else {
//        사진 찍은 후 bitmapFactory해서 그림 보내주기
            try {
                if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
//                이미지 각도 돌리고 돌리는 각도를 돌려놓기위한 int
                    int degree = 0;
//                        비트맵 기본 생성 설정
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    long imgSize = new File(imgPath).length();
                    if (imgSize > 2500000) {
                        options.inSampleSize = 4;
                    } else if (imgSize > 2000000) {
                        options.inSampleSize = 3;
                    }
                    image32 = BitmapFactory.decodeFile(imgPath, options);

//                       카메라로 찍은 사진 회전해주는 부분***
                    ExifInterface exif = new ExifInterface(imgPath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    degree = exifOrientationToDegrees(orientation);

                    image32 = rotate(image32, degree);

//                     이미지 사이즈 줄임로직
                    float maxImageSize = 1000.0F;
                    scaleDown(image32, maxImageSize, true);
                }
            } catch (Exception e1) {
            }
        }

        // The gallery result is checked separately, after the camera block, under its own request
        // code.
        if (requestCode == REQ_CODE_SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picked content Uri is turned into a file path so its size and EXIF data can
                // be read.
                selectedImagePath = getPath(data.getData());
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
//                    직접 사진 선택해서 보낼때는 파일 크기에 따라 샘플링 설정
                    long selectedSize = new File(selectedImagePath).length();
                    if (selectedSize > 2500000) {
                        options.inSampleSize = 4;
                    } else if (selectedSize > 1000000) {
                        // Gallery images get a lower threshold than camera photos: a
                        // 1,500,000-byte pick is decoded at one third per side, while a camera
                        // photo of that size is read in full.
                        options.inSampleSize = 3;
                    }
                    image32 = BitmapFactory.decodeFile(selectedImagePath, options);
                    Log.d(TAG+"여기가 비트맵", selectedImagePath);


//                    직접사진 선택은 사진 회전 돌려놓음
                    ExifInterface exif = new ExifInterface(selectedImagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Gallery pictures carry the same EXIF orientation as camera shots, so they
                    // are rotated the same way before scaling.
                    int degree = exifOrientationToDegrees(orientation);

                    image32 = rotate(image32, degree);

                    float maxImageSize = 1000.0F;
                    // Any exception in this block, from a null path to a failed decode, ends
                    // silently and no photo is sent.
                    scaleDown(image32, maxImageSize, true);


                } catch (Exception e) {


                }
            }
        }
    }

//    이미지 각도 돌아가는거 가져오기 전 안드로이드 사진 각도값 get
    public int exifOrientationToDegrees(int exifOrientation) {
        // Only the three rotation tags map to degrees; normal, undefined and the mirrored
        // orientations all return 0, so mirrored images are sent unflipped.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {

            return 270;
        }

        return 0;
    }
}
