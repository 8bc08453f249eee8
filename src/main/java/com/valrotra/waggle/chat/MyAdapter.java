/*
 * Renders the messages of one chat room in a ListView, choosing one of two row layouts per
 * message. A message whose idx equals the id set through setidx gets the sent layout; every other
 * message gets the received layout. Each row holder parses the stored time into 12-hour form and
 * decides whether the message is an image, a date divider or text. It loads images with Glide.
 * Tapping the received row's avatar opens CheckActivity after two chained server requests, and
 * tapping a chat image opens ImageActivity.
 */
package com.valrotra.waggle.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.valrotra.waggle.R;
import com.valrotra.waggle.friend.CheckActivity;
import com.valrotra.waggle.friend.ImageActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyAdapter extends ArrayAdapter<Chat> {

    String setTime, setPmAm;
    private static final int TYPE_MY_SELF = 0;
    private static final int TYPE_ANOTHER = 1;
    /**
     * Static, so a value set through one adapter applies to every MyAdapter instance; it is the
     * number of trailing messages shown without the read label.
     */
    static  int setRead_chat;
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("a h:mm", Locale.getDefault());
    private String My_idx;
    long now = System.currentTimeMillis();
    ArrayList<String> image = new ArrayList<>();
    ArrayList<Integer> numm = new ArrayList<>();

    Date date=new Date(now);
    SimpleDateFormat sdfNow=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String strNow=sdfNow.format(date);
    Date date2=new Date(now);
    SimpleDateFormat sdfNow2=new SimpleDateFormat("HH:mm");
    String strNow2=sdfNow2.format(date2);
    /**
     * Refers to this adapter so the holders can call getCount on it.
     */
    MyAdapter myAdapter=MyAdapter.this;



    long now_year = System.currentTimeMillis();
    Date date_year=new Date(now_year);
    SimpleDateFormat sdfNow_year=new SimpleDateFormat("yyyy년 MM월 dd일");

    public MyAdapter(Context context, int resource) {
        super(context, resource);
    }

   /**
    * Field initializers run after the superclass constructor, so getContext already returns the
    * context passed in.
    */
   AQuery aQuery = new AQuery(getContext());
   /**
    * Read once per adapter from preferences; it is sent as my_idx when a friend's profile is
    * opened.
    */
   String myIdx= PrefUtil.getStr(PrefKindStr.IDX);

    public void setRead_chat(int setRead_chat) {
        MyAdapter.setRead_chat = setRead_chat;
    }

    /**
     * Must be called before rows are drawn; while My_idx is null or empty, every message is
     * treated as received.
     */
    public void setidx(String idx) {
        My_idx = idx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // A new row is inflated only when the list offers no view to reuse.
        if (convertView == null) {
            if (type == TYPE_ANOTHER) {
                convertView = setAnotherView(inflater);
            } else {
                convertView = setMySelfView(inflater);
            }
        }
        Object tag = convertView.getTag();
            // A reused view may carry the other holder type; the tag checks re-inflate in that
            // case so the casts below succeed.
            if (type == TYPE_ANOTHER) {
            if (!(tag instanceof ViewHolder)) { // 컨버트뷰의 타입이 내 글일때
                convertView = setAnotherView(inflater);
            }

            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.setData(position);
        } else {
            // Any tag that is not a ViewHolder is taken to be a ViewHolderMySelf, so a view
            // without a tag would make the cast below fail.
            if (tag instanceof ViewHolder)
                convertView = setMySelfView(inflater);
            final ViewHolderMySelf holder = (ViewHolderMySelf) convertView.getTag();
            holder.setData(position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        final String idx = getItem(position).idx;
        // Example: with My_idx "7", a message whose idx is "7" gets TYPE_MY_SELF (0), and any
        // other idx gets TYPE_ANOTHER (1).
        return (!TextUtils.isEmpty(My_idx) && My_idx.equals(idx)) ? TYPE_MY_SELF : TYPE_ANOTHER; // 내가 보낸, 받은 메세지 판단
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants, so ListView keeps a separate recycle pool for each
        // layout.
        return 2;
    }

    private View setAnotherView(LayoutInflater inflater) {
        // Hierachy 뷰 및 홀더 설정
        View layout = inflater.inflate(R.layout.listitem_chat, null);    // 레이아웃 인플레이터
        // The holder is stored as the view's tag; getView reads it back to rebind without
        // repeating the view lookups.
        ViewHolder holder = new ViewHolder();
        holder.bindView(layout);
        layout.setTag(holder);
        return layout;
    }

    // 내 메세지에 대한 뷰 세팅 메소드
    private View setMySelfView(LayoutInflater inflater) {
        // Hierachy 뷰 및 홀더 설정
        View layout = inflater.inflate(R.layout.listitem_chat_my, null);
        // Same tag pattern as setAnotherView, with the holder type that getView checks for on sent
        // rows.
        ViewHolderMySelf holder = new ViewHolderMySelf();
        holder.bindView(layout);
        layout.setTag(holder);
        return layout;
    }


    /**
     * Holder for a received message row, including the sender's avatar and a text view that
     * carries the friend id.
     */
    private class ViewHolder {
        private TextView text_chat;
        private ImageView img_chat,img_chatting;
        private TextView mtime;
        private TextView mpa,year_text;
        private TextView fr_idx;
        private LinearLayout chat;


        private void bindView(View layout) {
            text_chat = layout.findViewById(R.id.text_chat);
            img_chat = layout.findViewById(R.id.img_chat);

            mtime = layout.findViewById(R.id.time);
            mpa = layout.findViewById(R.id.pmam); // pm am
            fr_idx = layout.findViewById(R.id.fr_idx);
            img_chatting= layout.findViewById(R.id.img_chatting); ;
            chat = layout.findViewById(R.id.chat); ;
            year_text= layout.findViewById(R.id.year_text); ;

            // On an avatar tap, the friend id held in fr_idx is posted to Constant.view together
            // with this user's id; only after that reply does the second request run.
            img_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Map<String, Object> mer = new HashMap<>();
                    mer.put("my_idx", myIdx);
                    mer.put("idx",fr_idx.getText());
                    aQuery.ajax(Constant.view, mer, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, final String object, AjaxStatus status) {

                            Map<String, Object> smer = new HashMap<>();
                            smer.put("idx", fr_idx.getText());
                            // Nested so the second request starts only after the first returns,
                            // letting the intent carry both responses as extras.
                            aQuery.ajax(Constant.view_img, smer, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String imgObject, AjaxStatus status) {
                                    Log.d("sssssssssss********",""+fr_idx.getText());


                                    // v is the tapped avatar, captured from the outer click
                                    // handler, and supplies the context used to start the
                                    // activity.
                                    Intent intent = new Intent(v.getContext(), CheckActivity.class);
                                    intent.putExtra("position_img", imgObject);
                                    intent.putExtra("del_f", "no");
                                    intent.putExtra("position",object);
                                    intent.putExtra("friend_idx", fr_idx.getText());
                                    v.getContext().startActivity(intent);
                                }

                            });
                        }

                    });


                }
            });

        }

        /**
         * Binds one received message; each visibility is set on every path because the view may be
         * recycled from another message.
         */
        private void setData(int position) {
            final Chat dto = getItem(position);


            // dto.time must hold a space followed by hours and minutes separated by a colon;
            // otherwise the indexing below throws. For a value whose part after the space is
            // 14:05, hour 14 and minute 5 give "2:05".
            String time = String.format(dto.time);
            String[] recode = time.split(" ");
            String reading1= recode[1];
            String reading2= recode[0];
            String[] rece = reading1.split(":");
            String hourText= rece[0];
            String minuteText= rece[1];
            int hour =Integer.parseInt(hourText);
            int minute =Integer.parseInt(minuteText);

            // Only hours above 12 are converted; 12:xx and 00:xx keep the raw text, and the am/pm
            // label comes separately from dto.pmam.
            if(hour>12){
                if(minute>9) {
                    mtime.setText((hour - 12) + ":" + minute);
                }else{
                    // Pads minutes below 10 with a zero, for example 13:07 gives "1:07".
                    mtime.setText((hour - 12) + ":0" + minute);
                }
            }else{
                mtime.setText(reading1);
            }
            mpa.setText(dto.pmam);
            fr_idx.setText(dto.fr_idx);


            Glide.with(getContext())
                    .load(Constant.BASE_URL+dto.img_you)
                    .placeholder(R.drawable.a)
                    .error(R.drawable.a)
                    .bitmapTransform(new RoundedCornersTransformation(getContext(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(img_chat);



            // The message is split on a fixed marker: a non-empty first part is taken as an image
            // path, and otherwise the second part holds the text.
            String[] recode2 = dto.message.split("/BacWr123/");
            if(!recode2[0].equals("")){ // 채팅 글인지 아닌지
                chat.setVisibility(View.VISIBLE);
                year_text.setVisibility(View.GONE);
                text_chat.setVisibility(View.GONE);
                img_chatting.setVisibility(View.VISIBLE);

                Glide.with(getContext())
                        .load(Constant.BASE_URL+recode2[0])
                        .placeholder(R.drawable.a)
                        .error(R.drawable.a)
                        .bitmapTransform(new RoundedCornersTransformation(getContext(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(img_chatting);
            }else{
                try {
                    // dto.year is split on its own marker; when the second part equals a fixed
                    // flag, the row becomes a date divider built from the first part split on '-'.
                    String[] recode3 = dto.year.split("#!YYY!#");
                    if (recode3[1].equals("!@AAA@!")) { // 날이 바뀌었을때
                        chat.setVisibility(View.GONE);
                        year_text.setVisibility(View.VISIBLE);
                        String[] recode4 = recode3[0].split("-");

                        // Placeholders in the localized template are filled with year, month and
                        // date, and with a weekday label looked up by dto.today.
                        year_text.setText(getContext().getString(R.string.year_month_date_day)
                                .replace("{#year}", recode4[0])
                                .replace("{#month}", recode4[1])
                                .replace("{#date}", recode4[2])
                                .replace("{#day}", LanguageKeyValue.getInstance(getContext()).getValueKey().get(dto.today)));
                    } else { // 아닐때
                        chat.setVisibility(View.VISIBLE);
                        year_text.setVisibility(View.GONE);
                        img_chatting.setVisibility(View.GONE);
                        text_chat.setVisibility(View.VISIBLE);
                        text_chat.setText(recode2[1]);
                    }
                }catch (Exception e){
                    // Any failure while parsing the divider, such as a year value without the
                    // marker, falls back to showing the message's text part.
                    chat.setVisibility(View.VISIBLE);
                    year_text.setVisibility(View.GONE);
                    img_chatting.setVisibility(View.GONE);
                    text_chat.setVisibility(View.VISIBLE);
                    text_chat.setText(recode2[1]);
                }
            }



            // Splits the message again at tap time and passes the image path to ImageActivity.
            img_chatting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String[] recode2 = dto.message.split("/BacWr123/");

                    Intent intent = new Intent(view.getContext(), ImageActivity.class);
                    intent.putExtra("image",recode2[0]);
                    view.getContext().startActivity(intent);

                }
            });

        }

    }


    /**
     * Holder for a message sent by this user; it adds the read label and has no avatar or profile
     * request.
     */
    private class ViewHolderMySelf {
        private TextView mTxtMessage, mms;
        private TextView mtime;
        private ImageView img_my_chatting;
        private TextView read, year_text;
        private TextView mpa;
        private LinearLayout chat;

        private void bindView(View layout) {
            mTxtMessage = layout.findViewById(R.id.txt_message);
            mtime = layout.findViewById(R.id.time);
            mpa = layout.findViewById(R.id.pmam); // pm am
            read = layout.findViewById(R.id.read);

            img_my_chatting = layout.findViewById(R.id.img_chatting);
            mms = layout.findViewById(R.id.mms);
            chat = layout.findViewById(R.id.chat);
            year_text = layout.findViewById(R.id.year_text);
        }

        private void setData(final int position) {
            final Chat dto = getItem(position);

            // Example: with 10 messages and setRead_chat 3, positions 0 to 6 show the read label
            // and positions 7 to 9 show none.
            if(myAdapter.getCount()-1-setRead_chat >= position) {
                read.setText(R.string.read);
            }else{
                read.setText("");
            }

            // Same time parsing and 12-hour conversion as the received holder, with the same
            // required format.
            String time = String.format(dto.time);
            String[] recode = time.split(" ");
            String reading1= recode[1];
            String reading2= recode[0];
            String[] rece = reading1.split(":");
            String hourText= rece[0];
            String minuteText= rece[1];
            int hour =Integer.parseInt(hourText);
            int minute =Integer.parseInt(minuteText);

            if(hour>12){
                if(minute>9) {
                    mtime.setText((hour - 12) + ":" + minute);
                }else{
                    mtime.setText((hour - 12) + ":0" + minute);
                }
            }else{
                mtime.setText(reading1);
            }
            mpa.setText(dto.pmam);


            // Same image, divider and text split as in ViewHolder.setData, applied to the sent
            // layout's views.
            String[] recode2 = dto.message.split("/BacWr123/");
            if(!recode2[0].equals("")){ // 채팅 글인지 아닌지
                chat.setVisibility(View.VISIBLE);
                year_text.setVisibility(View.GONE);
                mTxtMessage.setVisibility(View.GONE);
                img_my_chatting.setVisibility(View.VISIBLE);

                Glide.with(getContext())
                        .load(Constant.BASE_URL+recode2[0])
                        .placeholder(R.drawable.a)
                        .error(R.drawable.a)
                        .bitmapTransform(new RoundedCornersTransformation(getContext(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(img_my_chatting);
            }else{
                try {
                    String[] recode3 = dto.year.split("#!YYY!#");
                    if (recode3[1].equals("!@AAA@!")) { // 날이 바뀌었을때
                        chat.setVisibility(View.GONE);
                        year_text.setVisibility(View.VISIBLE);
                        String[] recode4 = recode3[0].split("-");

                        year_text.setText(getContext().getString(R.string.year_month_date_day)
                                .replace("{#year}", recode4[0])
                                .replace("{#month}", recode4[1])
                                .replace("{#date}", recode4[2])
                                .replace("{#day}", LanguageKeyValue.getInstance(getContext()).getValueKey().get(dto.today)));
                    } else { // 아닐때
                        chat.setVisibility(View.VISIBLE);
                        year_text.setVisibility(View.GONE);
                        img_my_chatting.setVisibility(View.GONE);
                        mTxtMessage.setVisibility(View.VISIBLE);
                        mTxtMessage.setText(recode2[1]);
                    }
                }catch (Exception e){
                    chat.setVisibility(View.VISIBLE);
                    year_text.setVisibility(View.GONE);
                    img_my_chatting.setVisibility(View.GONE);
                    mTxtMessage.setVisibility(View.VISIBLE);
                    mTxtMessage.setText(recode2[1]);
                }
            }



            // Like the received row, the listener is set on every bind so it always points at the
            // message bound last.
            img_my_chatting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                      String[] recode2 = dto.message.split("/BacWr123/");

                        Intent intent = new Intent(view.getContext(), ImageActivity.class);
                        intent.putExtra("image",recode2[0]);
                        view.getContext().startActivity(intent);

                }
            });

            myAdapter.getCount();
        }

    }


}
