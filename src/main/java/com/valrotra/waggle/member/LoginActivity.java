/*
 * Profile setup screen shown at sign-in. It fetches the member's saved profile with the social id
 * and key held in PrefUtil and fills the text views, then lets the user edit nickname, gender,
 * birth year, country, city, greeting and photo through dialogs, each of which writes both its
 * view and a matching *_str field. The photo flow chains activity results: a camera or gallery
 * intent returns to onActivityResult, which launches the cropper; the cropped result is then
 * decoded, written to the cache by setFile and uploaded, and the returned URL is stored as
 * PICTURE_URI. The start button reads the *_str fields and that stored URL, and moves on to
 * TosActivity only when nickname, gender, year and a picture are all present. The fields file,
 * imgPath and photoURI are shared across calls and overwritten at each step of the photo flow, so
 * the request that started an intent decides which of them the result handler reads.
 */
package com.valrotra.waggle.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.graphic.BitmapUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.mainprofile)
    ImageView mainprofile; //프로파일

    @BindView(R.id.nickname)
    TextView nickname; //닉네임

    @BindView(R.id.gender)
    TextView gender;    //성별

    @BindView(R.id.year)
    TextView year;  //출생연도

    @BindView(R.id.country)
    TextView country; //나라

    @BindView(R.id.location)
    TextView location;  //위치

    @BindView(R.id.text_view_greeting)
    TextView textViewGreeting;    //한줄소개

    /**
     * Each *_str mirrors the value shown in its view and is what the start button checks and
     * forwards. An empty string means nothing has been chosen yet, while the view shows the
     * no_select text instead.
     */
    String nickname_str = "", gender_str = "", year_str = "", location_str = "", country_str = "", greeting_str = "";

    /**
     * Selected indices for the single-choice dialogs. They persist between openings, so a reopened
     * list preselects the previous pick. Because they start at 0, confirming without tapping an
     * item takes the first entry.
     */
    int yearChoose;
    int countryChoose;
    int cityChoose;
    int genderChoose;
    /**
     * Array resource id of the city list for the current country; the location click branch sets
     * it just before setCity reads it.
     */
    int city = 0;
    AQuery aQuery;
    ContextThemeWrapper cw;

    /**
     * now is fixed to the four-digit current year once, when the activity object is built, and
     * drives the birth-year list in onCreate.
     */
    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy");
    final String now = sdfNow.format(new Date(System.currentTimeMillis()));
    final ArrayList<String> ListItems = new ArrayList<String>();
    /**
     * Birth-year choices handed to the year dialog, filled once in onCreate with the newest year
     * first.
     */
    CharSequence[] items;


    //갤러리
    private static final int CAMERA = 1;    //카메라
    private static final int Album = 2;     //앨범
    private static final int CROP = 3;      //크롭
    private static final int CAMERA_D = 4;  //카메라 다운
    private static final int Album_D = 5;   //앨범 다운
    private static final int CROP_D = 6;   //크롭 다운

    String imgPath;
    Uri photoURI, albumURI;
    /**
     * file is the target most recently created by getFileUri, createImageUri or createCacheFile.
     * onActivityResult reads its length to pick a decode sample size and broadcasts it for media
     * scanning, so it must be set before a crop result arrives.
     */
    File file;
    Bitmap bitmap;
    boolean isAlbum = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // ButterKnife.bind must run after setContentView so the @BindView fields resolve against
        // the inflated layout; the @OnClick handler is wired here too.
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        // cw applies AlertDialogTheme to the dialogs built from it; the start confirmation and the
        // photo menu are built on the activity directly and so get the default theme.
        cw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        // 연도 리스트 뽑기
        String nowLastNum = Integer.parseInt(now) - 18 + "";
        int limit = Integer.parseInt(now) - 65;
        for (int i = limit; i < Integer.parseInt(nowLastNum); i++) {
            ListItems.add(i + "");
        }
        Collections.reverse(ListItems);
        items = ListItems.toArray(new String[ListItems.size()]);

        // setContent starts an asynchronous fetch, so the views show their layout defaults until
        // the callback runs.
        setContent();
    }

    /**
     * Posts socialid and socialkey to select_by_socialid. On a result of "true" it copies
     * nickname, gender, year, location, country and profile from the JSON into the *_str fields
     * and the views; any other result, or a failed request, leaves the screen as laid out. A
     * missing key raises JSONException, which is only printed, so fields filled before the failing
     * key keep their new values.
     */
    public void setContent() {
        final Map<String, Object> params = new HashMap<>();
        params.put("socialid", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
        params.put("socialkey", PrefUtil.getStr(PrefKindStr.SOCIAL_KEY));
        aQuery.ajax(Constant.select_by_socialid, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("로그인_UUID", "테스터A----" + object);
                Log.d("로그인_UUID", "테스터B-----" + params.keySet().toString());
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    if (jsonObject.getString("result").equals("true")) {
                        nickname_str = jsonObject.getString("nickname");
                        nickname.setText(nickname_str);
                        gender_str = jsonObject.getString("gender");
                        // An empty server value keeps its *_str empty but displays the no_select
                        // text, so the start branch still treats it as missing.
                        gender.setText(TextUtils.isEmpty(gender_str) ? getString(R.string.no_select) : gender_str);
                        year_str = jsonObject.getString("year");
                        year.setText(TextUtils.isEmpty(year_str) ? getString(R.string.no_select) : year_str);
                        location_str = jsonObject.getString("location");
                        location.setText(TextUtils.isEmpty(location_str) ? getString(R.string.no_select) : location_str);
                        country_str = jsonObject.getString("country");
                        country.setText(TextUtils.isEmpty(country_str) ? getString(R.string.no_select) : country_str);

                        // A touch listener that returns true consumes every event, so the view's
                        // click never fires and the gender branch of onClick cannot reopen.
                        // Gender, and year below, are therefore fixed once the server has them.
                        if (!TextUtils.isEmpty(gender_str)) { //성별 값이 있으면 터치이벤트 막기
                            gender.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                        }

                        if (!TextUtils.isEmpty(year_str)) { //년도 값이 있으면 터치이벤트 막기
                            year.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                        }

                        // Only a non-empty profile path is saved to PICTURE_URI, and that stored
                        // value is what the start button checks for a picture.
                        String profileURI = jsonObject.getString("profile");
                        if (!profileURI.isEmpty()) {
                            PrefUtil.setStr(PrefKindStr.PICTURE_URI, profileURI);
                        }
                        // Glide loads BASE_URL joined with the path, rounds the corners by 10 and
                        // falls back to R.drawable.pro if loading fails.
                        Glide.with(LoginActivity.this)
                                .load(Constant.BASE_URL + profileURI)
                                .bitmapTransform(new RoundedCornersTransformation(LoginActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(R.drawable.pro)
                                .into(mainprofile);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single click dispatcher for all editable fields. Each branch opens a dialog whose confirm
     * button writes the chosen value to the view and its *_str field, while cancel leaves both
     * untouched.
     */
    @OnClick({R.id.mainprofile, R.id.nickname, R.id.start, R.id.text_view_greeting, R.id.gender, R.id.year, R.id.country, R.id.location})
        //mainprofile -> 프로파일 수정, nickname -> 닉네임 수정, start -> 시작하기버튼
        //text_view_greeting -> 한줄소개, gender-> 성별 , year -> 출생연도, country -> 나라 , location -> 위치
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.gender: //성별 버튼 클릭
                // The warning dialog has only a confirm button and is not cancelable, so the user
                // always passes through it to the picker, where cancel is offered.
                AlertDialog.Builder warndialog = new AlertDialog.Builder(cw);
                warndialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //확인
                        new AlertDialog.Builder(cw).setSingleChoiceItems(R.array.gender, genderChoose, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                genderChoose = which;
                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // genderChoose indexes into R.array.gender, and the text stored in
                                // gender_str is the localized array entry itself.
                                String[] genders = getResources().getStringArray(R.array.gender);
                                gender.setText(genders[genderChoose]);
                                gender_str = genders[genderChoose];
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //취소
                                dialog.dismiss();
                            }
                        }).setTitle(R.string.choose_gender).setCancelable(false).show();
                    }
                });
                warndialog.setMessage(R.string.choose_gender_alert);
                warndialog.setCancelable(false);
                warndialog.show();
                break;

            case R.id.year: //출생 년도 버튼 클릭
                AlertDialog.Builder warn_dialog = new AlertDialog.Builder(cw);
                warn_dialog.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    //확인
                    new AlertDialog.Builder(cw).setSingleChoiceItems(items, yearChoose, (dialog1, which1) -> yearChoose = which1)
                            .setPositiveButton(R.string.confirm, (dialog11, which11) -> {
                                year.setText(items[yearChoose]);
                                year_str = items[yearChoose].toString();
                            }).setNegativeButton(R.string.cancel, (dialog12, which12) -> {
                        //취소
                        dialog12.dismiss();
                    }).setTitle(R.string.choose_birth_year).setCancelable(false).show();
                });
                warn_dialog.setMessage(R.string.choose_birth_year_alert);
                warn_dialog.setCancelable(false);
                warn_dialog.show();

                break;

            case R.id.country: //나라 버튼 클릭
                // Countries come from R.array.city. Confirming a country resets the city, because
                // the location branch picks its city list from the country.
                new AlertDialog.Builder(cw).setSingleChoiceItems(R.array.city, countryChoose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countryChoose = which;
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //확인
                        String[] country_ = getResources().getStringArray(R.array.city);
                        country.setText(country_[countryChoose]);
                        country_str = country_[countryChoose];

                        // location_str is set to the no_select text rather than to empty, so that
                        // text is what TosActivity receives if no city is chosen afterwards.
                        location.setText(R.string.no_select);
                        location_str = getString(R.string.no_select);
                        cityChoose = 0;
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //취소
                        dialog.dismiss();
                    }
                }).setTitle(R.string.choose_nation).setCancelable(false).show();

                break;

            case R.id.location: //위치 버튼 클릭
                // The country is matched by its displayed text against the localized nation names
                // to pick the city array resource for setCity. The no_select text shows a prompt
                // instead, and a country matching none of the names does nothing.
                if (country.getText().toString().equals(getString(R.string.no_select))) {
                    Toast.makeText(this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                } else if (country.getText().toString().equals(getString(R.string.nation_korea))) {
                    city = R.array.city1;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_japan))) {
                    city = R.array.city2;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_us))) {
                    city = R.array.city3;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_aust))) {
                    city = R.array.city4;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_canada))) {
                    city = R.array.city5;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_china))) {
                    city = R.array.city6;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_india))) {
                    city = R.array.city7;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_taipan))) {
                    city = R.array.city8;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_british))) {
                    city = R.array.city9;
                    setCity();
                }
                break;

            case R.id.mainprofile: //프로파일 사진 수정 버튼 클릭

                // This local items shadows the birth-year field of the same name for the rest of
                // the switch.
                final CharSequence[] items = {getString(R.string.take_a_picture), getString(R.string.choose_album), getString(R.string.cancel)}; //프로파일 수정 메뉴

                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
                alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // The chosen row is identified by comparing its text with the same string
                        // resources, so the menu entries and these checks must use identical
                        // strings.
                        String selectedText = items[index].toString();//선택된 아이템의 텍스트를 받아오는 부분

                        if (selectedText.equals(getString(R.string.take_a_picture))) { //카메라
                            if (Build.VERSION.SDK_INT > 23) {
                                Photo_Up();
                            } else Photo_down();

                        } else if (selectedText.equals(getString(R.string.choose_album))) { //앨범
                            if (Build.VERSION.SDK_INT > 23) {
                                Album_Up();
                            } else Album_down();

                        } else if (selectedText.equals(getString(R.string.cancel))) { //취소
                            dialog.dismiss();
                        }
                    }

                });
                android.app.AlertDialog alert = alertDialogBuilder.create();
                alert.show();
                break;

            case R.id.nickname: //닉네임수정 버튼 클릭
                AlertDialog.Builder builder = new AlertDialog.Builder(cw);
                final EditText et = new EditText(this);
                // LengthFilter caps the nickname at 10 characters, and filter drops inserted text
                // made only of certain punctuation.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), filter});
                et.setText(nickname_str);
                builder.setView(et);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //확인
                        if (!et.getText().toString().trim().equals("")) {
                            nickname.setText(et.getText().toString().trim());
                            nickname_str = et.getText().toString().trim();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //취소
                        dialog.dismiss();
                    }
                });
                builder.setMessage(R.string.input_nickname);
                builder.setCancelable(false);
                builder.show();
                break;

            case R.id.start: //시작하기 버튼 클릭
                // Nickname, gender and year come from the *_str fields. The picture comes from
                // PICTURE_URI, which is set either by setContent from the server or by setFile
                // after a successful upload. Country, location and greeting are optional.
                if (nickname_str.equals("") || gender_str.equals("") || year_str.equals("") || TextUtils.isEmpty(PrefUtil.getStr(PrefKindStr.PICTURE_URI))) {
                    Toast.makeText(this, R.string.choose_must_need, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder sbuilder = new AlertDialog.Builder(LoginActivity.this);
                    sbuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //확인
                            Intent intent = new Intent(LoginActivity.this, TosActivity.class);
                            intent.putExtra("nickname", nickname_str);
                            intent.putExtra("gender", gender_str);
                            intent.putExtra("year", year_str);
                            intent.putExtra("location", location_str);
                            intent.putExtra("country", country_str);
                            intent.putExtra("greeting", greeting_str);
                            // Calling finish after startActivity removes this screen from the back
                            // stack, so pressing back in TosActivity does not return here.
                            startActivity(intent);
                            finish();
                        }
                    });
                    sbuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //취소
                            dialog.dismiss();
                        }
                    });
                    // The confirmation text fills the {#gender_str} and {#year_str} placeholders
                    // in choose_only_once with the chosen values.
                    sbuilder.setMessage(getString(R.string.choose_only_once).replace("{#gender_str}", gender_str).replace("{#year_str}", year_str));
                    sbuilder.setCancelable(false);
                    sbuilder.show();
                }
                break;

            case R.id.text_view_greeting: //인사말 작성 버튼 클릭
                AlertDialog.Builder builder1 = new AlertDialog.Builder(cw);
                final EditText et1 = new EditText(this);
                // The greeting allows 100 characters under the same punctuation filter. As with
                // the nickname, blank input is refused and the old value kept.
                et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), filter});
                et1.setText(greeting_str);
                builder1.setView(et1);
                builder1.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    //확인
                    if (!et1.getText().toString().trim().equals("")) {
                        textViewGreeting.setText(et1.getText().toString().trim());
                        greeting_str = et1.getText().toString().trim();
                    } else {
                        Toast.makeText(this, R.string.introduce_self, Toast.LENGTH_SHORT).show();
                    }
                });
                builder1.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    //취소
                    dialog.dismiss();
                });
                builder1.setMessage(R.string.introduce_self);
                builder1.setCancelable(false);
                builder1.show();
                break;
        }
    }

    protected InputFilter filterKoEnNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String ch = "^[a-zA-Z0-9ㄱ-ㅎ가-힣]+$";
            if (!Pattern.compile(ch).matcher(source).matches()) return "";
            return null;
        }
    };  //영문, 한글, 숫자만 가능하도록

    /**
     * Rejects an inserted chunk only when every one of its characters is one of . , / ; : = ' ".
     * Returning "" drops the chunk and null keeps it. Typing ";" is dropped and typing "a" is
     * kept, while pasting "a;" is kept whole because the pattern must match the entire source.
     */
    protected InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            String ch = "^[.,/;:='\"]+$";
            if (Pattern.compile(ch).matcher(source).matches()) return "";
            return null;
        }
    };    //특수문자 막아놓기

    /**
     * Asks the package manager for activities that handle ACTION_IMAGE_CAPTURE. When there are
     * none, the launch methods below return without starting anything.
     */
    public boolean IsCameraAvailable() {  //package manage 클래스를 이용해 사용이 가능한 카메라 애플리케이션이 있는지 확인한다.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private void Photo_down() {
        if (IsCameraAvailable()) {
            Intent CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoURI = createImageUri();
            CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(CamIntent, CAMERA_D);
        }

    }

    /**
     * The capture goes to a file made by getFileUri. photoURI keeps that content Uri so CropIntent
     * can hand the same image to the cropper when CAMERA returns.
     */
    private void Photo_Up() {    //카메라 24이상
        if (IsCameraAvailable()) {
            photoURI = getFileUri();
            Intent CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI); //카메라에서 찍은 사진이 photoURI 위치에 저장되도록 전달한다.
            startActivityForResult(CamIntent, CAMERA);  //Onresult로 만들어 놓은 CAMERA값을 보내고 결과값을 받는다.
        }
    }

    /**
     * Builds a timestamped .jpg path under TALK_IMG in the app's private files directory, records
     * it in file and imgPath, and wraps it in a content Uri. The authority packageName +
     * ".fileprovider" must match a FileProvider declared for this app, or getUriForFile throws.
     * Only the directory is created here; the file itself is left for the camera app to write.
     */
    private Uri getFileUri() { //앱 내부 폴더의 파일을 FileProvider content uri로 반환
        String dirName = "TALK_IMG";        //파일을 저장할 별도의 폴더 만들기
        File SublogPath = new File(getFilesDir(), dirName);

        if (!SublogPath.exists()) { //디렉토리가 없으면 생성
            SublogPath.mkdirs();
        }

        file = new File(SublogPath, System.currentTimeMillis() + ".jpg");
        imgPath = file.getAbsolutePath();
        Uri downloadUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        return downloadUri; //파일이 저장될 주소

    }

    /**
     * Opens the system image picker over external images; the chosen item's Uri returns in data
     * under Album_D.
     */
    public void Album_down() {
        if (IsCameraAvailable()) {
            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            albumIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(albumIntent, Album_D);
        }
    }

    /**
     * Same picker as Album_down, but the result returns under Album and is cropped straight from
     * its content Uri.
     */
    public void Album_Up() {    //앨범 선택 24이상
        if (IsCameraAvailable()) {
            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            albumIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(albumIntent, Album);
        }
    }

    private Uri createImageUri() {
        String dirName = "TALK_IMG";        //파일을 저장할 별도의 폴더 만들기
        File SublogPath = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!SublogPath.exists()) { //디렉토리가 없으면 생성
            SublogPath.mkdirs();
        }

        file = new File(SublogPath, System.currentTimeMillis() + ".jpg");  //저장할 파일 이름
        Uri downloadUri = Uri.fromFile(file);
        return downloadUri; //파일이 저장될 주소
    }

    /**
     * Builds the path by appending "TALK_IMG" and the absolute path of a timestamped file in the
     * private TALK_IMG directory to the external storage root, then stores it in imgPath. The
     * private directory is created as a side effect, and the local file shadows the field, so the
     * field file is unchanged.
     */
    private File createImageFile() throws IOException { //외부 저장소 경로 기준으로 이미지 파일 경로를 만든다 (파일은 생성하지 않음)
        File file;

        String dirName = "TALK_IMG";        //파일을 저장할 별도의 폴더 만들기
        File SublogPath = new File(getFilesDir(), dirName);

        if (!SublogPath.exists()) { //디렉토리가 없으면 생성
            SublogPath.mkdirs();
        }
        file = new File(SublogPath, System.currentTimeMillis() + ".jpg");  //저장할 파일 이름
        String imageFileName = "TALK_IMG" + file;
        File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + imageFileName);
        imgPath = imgFile.getAbsolutePath();
        return imgFile;
    }

    /**
     * Same external TALK_IMG target as createImageUri, but it also sets imgPath. Each call
     * replaces file with a new timestamped name.
     */
    public Uri createCacheFile() {
        String dirName = "TALK_IMG";        //파일을 저장할 별도의 폴더 만들기

        File SublogPath = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!SublogPath.exists()) { //디렉토리가 없으면 생성
            SublogPath.mkdirs();
        }

        file = new File(SublogPath, System.currentTimeMillis() + ".jpg");
        imgPath = file.getPath();
        Uri downloadUri = Uri.fromFile(file);
        return downloadUri; //파일이 저장될 주소
    }

    /**
     * Resolves a media Uri to a filesystem path through the DATA column. Rows are sorted by newest
     * modification and only the first is read, so a null uri, which falls back to the whole
     * external images collection, yields the most recently modified image. Returns null when the
     * query gives no cursor, no rows or no path.
     */
    private File getImageFile(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mediaCursor = getContentResolver().query(uri, projection, null, null, "date_modified desc");

        if (mediaCursor != null) {
            if (mediaCursor.getCount() >= 1) {
                int column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                mediaCursor.moveToFirst();
                String path = mediaCursor.getString(column_index);

                if (mediaCursor != null) {
                    mediaCursor.close();
                    mediaCursor = null;
                }
                return path == null ? null : new File(path);
            }
        }
        return null;
    }

    /**
     * Copies srcFile into dstFile and reports false on any IOException from opening, reading or
     * writing. The input stream is closed in finally even when the copy fails.
     */
    @SuppressWarnings("resource")
    public static boolean copyFile(File srcFile, File dstFile) {
        boolean result;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, dstFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Streams in 4096-byte chunks until read returns -1 and always closes the output; the caller
     * owns and closes the input stream.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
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
        return true;
    }

    /**
     * Starts the cropper on photoURI, so photoURI must already point at the image. The cropper's
     * result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void CropIntent() {
        CropImage.activity(photoURI).start(this);
    }

    /**
     * Shows the city list from the array resource in city with cityChoose preselected, and on
     * confirm stores the chosen city in location and location_str.
     */
    private void setCity() {
        new AlertDialog.Builder(cw).setSingleChoiceItems(city, cityChoose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityChoose = which;
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //확인
                String[] location_ = getResources().getStringArray(city);
                location.setText(location_[cityChoose]);
                location_str = location_[cityChoose];
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //취소
                dialog.dismiss();
            }
        }).setTitle(R.string.choose_nation).setCancelable(false).show();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, picker or crop leaves all fields as they
     * were. Camera and picker results lead to the cropper, whose result is decoded and passed to
     * setFile for display and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_D:
                    CropIntent();
                    break;

                case CAMERA: //24이상 카메라
                    isAlbum = false;
                    Log.d("---카메라_오류1", photoURI + "");
                    CropIntent();
                    Log.d("---카메라_오류2", photoURI + "");
                    break;

                case Album_D: //24미만 앨범: 선택한 사진을 복사한 뒤 크롭
                    photoURI = data.getData();
                    Log.d("카메라경로1", photoURI + "");
                    // getImageFile turns the picker's content Uri into a path. createImageUri then
                    // replaces photoURI and file with the copy target, so the cropper and the
                    // later size check both see the copy. Without a path or a copy there is nothing
                    // to crop.
                    File originalFile = getImageFile(photoURI);
                    Log.d("카메라경로2", originalFile + "");
                    photoURI = createImageUri();
                    Log.d("카메라경로3", photoURI + "");
                    File copyFile = new File(photoURI.getPath());
                    Log.d("카메라경로4", copyFile + "");
                    if (originalFile == null || !copyFile(originalFile, copyFile)) break;
                    CropImage.activity(photoURI)
                            .start(this);
                    break;

                // photoURI becomes the picker's content Uri, which the cropper reads directly.
                // createImageFile and createCacheFile update imgPath, file and albumURI here.
                case Album: //앨범
                    isAlbum = true;
                    File photo = null;
                    try {
                        photo = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (photo != null) {
                        albumURI = createCacheFile();
                    }
                    photoURI = data.getData();
                    CropIntent();
                    break;

                case CROP:
                    try {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                        Uri contentUri = Uri.fromFile(new File(imgPath));
                        String path = contentUri.getPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Larger files decode with a larger inSampleSize to limit bitmap memory:
                        // above 2,500,000 bytes 5, above 2,000,000 4, above 1,000,000 3, and
                        // otherwise the default. For example, 2,200,000 bytes gives 4.
                        if (file.length() > 2500000) {//2500kb이상
                            options.inSampleSize = 5;
                        } else if (file.length() > 2000000) {//2mb이상
                            options.inSampleSize = 4;
                        } else if (file.length() > 1000000) {//1mb이상
                            options.inSampleSize = 3;
                        }

                        bitmap = BitmapFactory.decodeFile(path, options); //decodefile -> 디코딩
                        setFile(bitmap);
                        // contentUri was built from imgPath before setFile repointed imgPath at
                        // the cache copy, so the two scanner broadcasts name file and that earlier
                        // path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);

                    } catch (Exception e) {
                        Log.d("=============", e.toString());
                    }
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: //크롭 결과

                    // The cropper reports a Uri for its output, which is decoded here through
                    // getPath as a plain file path.
                    Uri selectedImageUri = CropImage.getActivityResult(data).getUri();
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // The thresholds use the length of file, the target last made by getFileUri,
                    // createImageUri or createCacheFile, rather than the cropped output. For
                    // example, a 1,500,000-byte camera file gives inSampleSize 3.
                    Log.d("카메라경로5", file.length() + "");

                    if (file.length() > 2500000) {//2500kb이상
                        options.inSampleSize = 5;
                    } else if (file.length() > 2000000) {//2mb이상
                        options.inSampleSize = 4;
                    } else if (file.length() > 1000000) {//1mb이상
                        options.inSampleSize = 3;
                    }
                    bitmap = BitmapFactory.decodeFile(selectedImageUri.getPath(), options);
                    setFile(bitmap);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Re-encodes the bitmap as PNG at quality 100 into a new timestamped file in the cache
     * directory and points imgPath at it. It then passes that path to
     * BitmapUtil.setProfileScaleImageInfo, shows it in mainprofile and uploads it with idx to
     * update_profile. When the server answers "true", the returned url replaces PICTURE_URI, which
     * the start button requires. Returns the same bitmap on success and null on any exception.
     */
    private Bitmap setFile(Bitmap mBitmap) {
        FileOutputStream fos;
        byte[] bytes;

        try {
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            file.createNewFile();
            //Bitmap-->Byte
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bytes = bos.toByteArray();

            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            imgPath = file.getAbsolutePath();

            BitmapUtil.setProfileScaleImageInfo(imgPath);

            File file1 = new File(imgPath);
            Glide.with(this).load(file1)
                    .bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(mainprofile);

            final Map<String, Object> params = new HashMap<>();
            // AQuery sends a File value as a multipart file part, here named profile.
            params.put("profile", file1);
            params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
            aQuery.ajax(Constant.update_profile, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("프로필 수정 object : ", "" + object);
                    Log.d("프로필 수정 params : ", params.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        // Only "true" updates PICTURE_URI; any other result leaves the earlier
                        // value, such as the one setContent stored.
                        switch (jsonObject.getString("result")) {
                            case "true":
                                String url_ = jsonObject.getString("url");
                                PrefUtil.setStr(PrefKindStr.PICTURE_URI, url_);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return mBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
