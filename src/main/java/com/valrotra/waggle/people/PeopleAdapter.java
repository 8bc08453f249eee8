/*
 * Shows a RecyclerView list that mixes people rows and native ad rows in one List<Object>: items
 * that are PeopleData become people rows, and the others are cast to NativeAd. Each people row
 * shows the name, the distance from the user's stored coordinates, last-online text, intro, idx, a
 * gender icon and colour, an age and a photo. It also wires a heart toggle, a send button that
 * opens PeopleSendDialog, and a photo tap that is passed to the hosting Activity through
 * AdapterCallback. A heart tap calls the server and then refreshes the whole list. An ad row
 * starts loading its NativeAd when bound, and fills its container only once that same ad reports
 * it has loaded.
 */
package com.valrotra.waggle.people;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.location.LocationCalUtil;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    List<Object> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Activity context;
    String myIdx;
    AQuery aQuery;
    /**
     * The current year as four digits, computed once when the adapter is built. Rows subtract the
     * person's age field from it to show an age.
     */
    String yyyy = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));

    // 500 marks an unknown location
    private double myLongitude = 500;
    private double myLatitude = 500;

    public PeopleAdapter(Activity context, List<Object> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // The signed-in user's idx, sent as my_idx with every heart request.
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        aQuery = new AQuery(this.context);

        String longitude = PrefUtil.getStr(PrefKindStr.LONGITUDE);
        String latitude = PrefUtil.getStr(PrefKindStr.LATITUDE);
        // Both stored coordinates must be non-empty, otherwise the 500 markers stay and no row
        // shows a distance. A stored value that is not numeric makes parseDouble throw here,
        // inside the constructor.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            myLongitude = Double.parseDouble(longitude);
            myLatitude = Double.parseDouble(latitude);
        }

        // The Activity itself receives photo taps. An Activity that does not implement
        // AdapterCallback is rejected here with a clearer message instead of failing on the first
        // tap.
        try{
            mAdapterCallback = (AdapterCallback) context;
        } catch (ClassCastException e){
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets the people type, whatever object sits there. From position 1 on,
        // any item that is not PeopleData is treated as an ad and is later cast to NativeAd.
        int viewType = TYPE_PEOPLE;
        if(position != 0){
            if(!(data.get(position) instanceof PeopleData)){
                viewType = TYPE_AD;
            }
        }
        return viewType;
    }

    private final int TYPE_PEOPLE = 0;
    private final int TYPE_AD= 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;

        if(viewType != TYPE_AD)
        {
            view = inflater.inflate(R.layout.list_item_people, viewGroup, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }
        else
        {
            view = inflater.inflate(R.layout.item_native_ad, viewGroup, false);
            return new MyAdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder  viewHolder, int position) {

        // The branch follows getItemViewType, not the object's class, so the casts below depend on
        // the same position rules.
        if(getItemViewType(position) != TYPE_AD)
        {
            MyHolder myHolder = (MyHolder) viewHolder;
            final PeopleData current = (PeopleData) data.get(position);

            myHolder.textFishName.setText(current.name);

            // A distance is shown only when both the person and the user have coordinates. 500
            // lies outside any real latitude or longitude range, so it cannot be mistaken for a
            // known position.
            if (!TextUtils.isEmpty(current.longitude) && !TextUtils.isEmpty(current.latitude) && myLatitude != 500 && myLongitude != 500) {
                // The int cast truncates, so 3.9 km shows as "3km" and anything under 1 km shows
                // as "0km".
                String str = (int)LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude,
                        Double.parseDouble(current.latitude), Double.parseDouble(current.longitude)) + "km";
                myHolder.textSize.setText(str);
            }
            else {
                myHolder.textSize.setText("");
            }

            myHolder.textViewTime.setText(current.lastOnlIne);
            myHolder.textType.setText(current.intr+"");
            myHolder.textPrice.setText(LanguageKeyValue.getInstance(context).getValueKey().get(current.age));
            myHolder.idx_text.setText(current.idx+"");

            // Only the exact string "남자" selects the male icon and colour. Any other value,
            // including an empty one, takes the female branch, and a null gender throws here.
            if(current.gender.equals("남자"))
            {
                myHolder.gender.setImageResource(R.drawable.ico_male);
                myHolder.textFishName.setTextColor(context.getResources().getColor(R.color.male_color));
            }
            else
            {
                myHolder.gender.setImageResource(R.drawable.ico_female);
                myHolder.textFishName.setTextColor(context.getResources().getColor(R.color.female_color));
            }

            // Shows the year minus the age field: if age holds a value 25 below yyyy, the row
            // shows 25. Both parts go through parseInt, so a non-numeric age throws
            // NumberFormatException and aborts the bind.
            myHolder.textPrice.setText(""+(Integer.parseInt(yyyy)-Integer.parseInt(current.age)));

            // The icon reflects the heart flag at bind time. The click handler below changes the
            // flag only after the server answers "true".
            if(current.heart)
            {
                myHolder.btn_heart.setImageResource(R.drawable.ico_heart_fill);
            }
            else
            {
                myHolder.btn_heart.setImageResource(R.drawable.ico_heart_blank);
            }

            // The listener captures this row's PeopleData and holder. A reply that arrives after
            // the holder is rebound still updates this PeopleData, and notifyDataSetChanged then
            // redraws every row from the data.
            myHolder.btn_heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same map, holding my_idx and people_idx, is sent both to add and to
                    // remove a heart.
                    Map<String, Object> params_delete = new HashMap<String, Object>();
                    params_delete.put("my_idx",myIdx);
                    params_delete.put("people_idx",current.idx);

                    // The button stays disabled until the request's callback runs, so repeated
                    // taps cannot send overlapping requests. Both the success path and the catch
                    // path re-enable it.
                    myHolder.btn_heart.setEnabled(false);

                    // The flag at tap time picks the endpoint: a filled heart calls delete_heart,
                    // a blank one calls insert_heart.
                    if(current.heart)
                    {
                        aQuery.ajax(Constant.delete_heart, params_delete, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                try {
                                    JSONObject jo = new JSONObject(object);
                                    String result = jo.getString("result");
                                    // Only a result of exactly "true" clears the flag. Any other
                                    // value leaves the flag as it is, and the list still
                                    // refreshes.
                                    switch (result) {
                                        case "true":
                                            current.heart = false;
                                            break;
                                    }
                                    notifyDataSetChanged();

                                    myHolder.btn_heart.setEnabled(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    myHolder.btn_heart.setEnabled(true);
                                }
                            }
                        });
                    }
                    else
                    {
                        aQuery.ajax(Constant.insert_heart, params_delete, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                try {
                                    JSONObject jo = new JSONObject(object);
                                    String result = jo.getString("result");
                                    switch (result) {
                                        case "true":
                                            // Mirrors the delete branch: only "true" sets the
                                            // flag.
                                            current.heart = true;
                                            break;
                                    }
                                    notifyDataSetChanged();

                                    myHolder.btn_heart.setEnabled(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    myHolder.btn_heart.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            });

            myHolder.btn_plane.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Passes the row's current adapter position. The dialog forwards it to
                    // CheckActivity when the server's check flags the person.
                    new PeopleSendDialog(context).show(current, myHolder.getAdapterPosition());
                }
            });

            // Loads BASE_URL plus the person's image path into the photo, with corner radius 8 on
            // all corners and margin 0. The same drawable is shown while loading and on failure.
            Glide.with(context)
                    .load(Constant.BASE_URL + current.Image)
                    .placeholder(R.drawable.a).error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(myHolder.ivFish);
        }
        else
        {
            MyAdViewHolder holder = (MyAdViewHolder) viewHolder;
            NativeAd item = (NativeAd) data.get(position);

            holder.adBind(item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The people row holder. Butterknife fills its view fields from the row layout through
     * PeopleAdapter$MyHolder_ViewBinding.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textFishName)
        TextView textFishName;
        @BindView(R.id.ivFish)
        ImageView ivFish;
        @BindView(R.id.textSize)
        TextView textSize;
        @BindView(R.id.textType)
        TextView textType;
        @BindView(R.id.textPrice)
        TextView textPrice;

        @BindView(R.id.idx_idididi)
        TextView idx_text;

        @BindView(R.id.gender)
        ImageView gender;

        @BindView(R.id.btn_heart)
        ImageView btn_heart;

        @BindView(R.id.btn_plane)
        ImageView btn_plane;

        @BindView(R.id.text_view_time)
        TextView textViewTime;

        public MyHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener below is set, because ivFish is null until
            // bound.
            ButterKnife.bind(this, itemView);

            ivFish.setOnClickListener(v -> {
                final int getpos;
                // getAdapterPosition returns NO_POSITION when the row has been removed or the list
                // is waiting for a full relayout, and such taps are dropped.
                if((getpos = getAdapterPosition()) != RecyclerView.NO_POSITION){
                    try{
                        // The idx and name are read from the row's TextViews, not from the data
                        // list, so they match what was last bound to this holder.
                        mAdapterCallback.onMethodCallback(getpos, idx_text.getText().toString(),textFishName.getText().toString());
                    }
                    catch(ClassCastException e){
                    }
                    Log.d("아이템_클릭_했다",getpos+"");
                }});
        }
    }
    interface AdapterCallback{
        void onMethodCallback(int position, String idx, String name);
    }

    private AdapterCallback mAdapterCallback;

    /**
     * The ad row holder. It loads the ad it is bound to and draws that ad into native_ad_container
     * once loading finishes.
     */
    class MyAdViewHolder extends RecyclerView.ViewHolder {
        // The ad this row was last bound to: a recycled row gets another ad to load.
        private NativeAd loadedAd;

        private LinearLayout adView;
        private NativeAdLayout nativeAdLayout;

        public MyAdViewHolder(View view) {
            super(view);

            nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        }

        public void adBind(final NativeAd nativeAd) {
            // Rebinding the holder to the ad it already has does nothing, so scrolling the same ad
            // back into view does not start a second load.
            if (loadedAd != nativeAd) {
                NativeAdListener listener = new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("AddTest", "Ad error: " + adError.getErrorMessage() + " code: " + adError.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores callbacks for an ad this holder no longer shows. If the holder
                        // was rebound to another ad before this one loaded, loadedAd differs, so
                        // the stale ad is not drawn over the new one.
                        if (nativeAd == null || nativeAd != ad || nativeAd != loadedAd) {
                            return;
                        }
                        // Inflate Native Ad into Container
                        inflateAd(nativeAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };

                // loadAd starts the load, and the listener's onAdLoaded does the drawing.
                nativeAd.loadAd(
                        nativeAd.buildLoadAdConfig()
                                .withAdListener(listener)
                                .build());

                // Recorded so onAdLoaded can tell whether this ad is still the one this holder
                // shows.
                loadedAd = nativeAd;
            }
        }

        private void inflateAd(NativeAd nativeAd) {
            // Detaches the ad from any views it was registered with before new views are built for
            // it.
            nativeAd.unregisterView();

            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
            // Clears the container first so it holds only the newly inflated ad view.
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            // Index 0 puts the AdOptionsView first in its container.
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        }
    }
}
