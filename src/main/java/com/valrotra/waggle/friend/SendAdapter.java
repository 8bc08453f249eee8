/*
 * Renders sent-request rows from a list of SendData and passes taps back to the hosting activity.
 * Each bound row shows name, intro, idx and a rounded profile image, plus a status label chosen
 * from the deny and ifread flags, with withdrawn members overriding the text. The context given to
 * the constructor must implement AdapterCallback; taps are reported with the adapter position and
 * the texts currently shown in the row.
 */
package com.valrotra.waggle.friend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the same list object the caller passes in, not a copy, so delete also changes the
     * caller's list.
     */
    List<SendData> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    AQuery aQuery;
    String myIdx;

    private AdapterCallback mAdapterCallback;

    /**
     * Fails with ClassCastException if the context does not implement AdapterCallback.
     */
    public SendAdapter(Context context, List<SendData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        aQuery = new AQuery(this.context);
        try {
            this.mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_send, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;


        SendData current = data.get(position);
        myHolder.textFishName.setText(current.name);
        myHolder.textType.setText(current.intr + "");
        // The idx is kept as text in the row so the tap handler can read it back as friendIdx; for
        // example idx 42 becomes "42".
        myHolder.idx_text.setText(current.idx + "");

        // The image URL is BASE_URL plus the stored path, drawn with 8-pixel rounded corners and
        // no margin; drawable a is used both while loading and on error.
        Glide.with(context).load(Constant.BASE_URL + current.Image).placeholder(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.a).into(myHolder.ivFish);
        // Rejection wins over read: a row with deny 1 and ifread 1 shows the rejected label.
        if (current.deny == 1) {
            myHolder.deny.setText(R.string.rejected);
            myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.deny));

        } else if (current.ifread == 1) {

            Log.d("읽음이다", "" + current.ifread);
            myHolder.deny.setText(R.string.read);

            myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.ifread));
        } else {
            myHolder.deny.setText("");
            myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.ifreadeee));
        }
        // Checked last so a withdrawn member's placeholder texts replace whatever was set above,
        // and the status label is cleared.
        if(current.with==1){
            myHolder.textFishName.setText(R.string.exited_member);
            myHolder.textType.setText(R.string.exited_member_msg);
            myHolder.deny.setText("");
            myHolder.deny.setText("");
        }

    }


    /**
     * An out-of-range position is logged and ignored instead of crashing.
     */
    public void delete(int position) { //removes the row
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    interface AdapterCallback {
        /**
         * friendIdx carries the friend idx as the text shown in the row's idx view.
         */
        void onMethodCallback(int pos ,String friendIdx, String name);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textFishName;
        TextView textType;
        ImageView ivFish;
        TextView idx_text;
        TextView deny;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            textFishName = (TextView) itemView.findViewById(R.id.textFishName);
            textType = (TextView) itemView.findViewById(R.id.textType);
            ivFish = (ImageView) itemView.findViewById(R.id.ivFish);
            idx_text = (TextView) itemView.findViewById(R.id.idx_idididi);
            deny = (TextView) itemView.findViewById(R.id.deny);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while the adapter is mid-change, and such taps are
                    // ignored.
                    int pos = getAdapterPosition();

                    if(pos != RecyclerView.NO_POSITION) {
                        try {
                            // The texts are read from the views, so a withdrawn member's row
                            // reports the exited_member label as its name.
                            mAdapterCallback.onMethodCallback(pos, idx_text.getText().toString(), textFishName.getText().toString());
                        }
                        catch (ClassCastException exception){}
                    } }

            });
        }

    }


}
