/*
 * Feeds a RecyclerView of chat rooms from a list of ChatData, one row per room. Each row shows the
 * email, the last message, the photo and a "new" badge when the unread count is positive. Taps and
 * long presses on a row are forwarded to the hosting Context, which must implement
 * AdapterCallback; the constructor enforces this. delete removes an entry from the shared list and
 * notifies the view so only that row is removed.
 */
package com.valrotra.waggle.chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each adapter keeps its own context and callback, which its holders use.
     */
    private Context context;
    /**
     * Replaced by the list passed to the constructor; the adapter reads from and removes from that
     * same list object, so its owner sees deletions.
     */
    List<ChatData> data = Collections.emptyList();
    private LayoutInflater inflater;
    static int ccc;
    AQuery aQuery;
    String str;
    private AdapterCallback mAdapterCallback;

    public ChatAdapter(Context context, List<ChatData> data) {
        this.context = context;
        this.data = data;
        aQuery = new AQuery(context);
        try {
            // The cast fails at construction time rather than at the first tap when the context
            // does not implement AdapterCallback.
            mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent but not attached, so RecyclerView can lay the row out itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_chat, viewGroup, false);
        MyHolder holder = new MyHolder(v);


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;

        // data.get throws if position is past the end of the list.
        final ChatData current = data.get(position);
        myHolder.tvEmail.setText(current.email);
        myHolder.chat_mag.setText(current.last_chat);
        // The photo path is appended to the base URL; the same drawable is shown while loading and
        // on failure, with every corner rounded by 8.
        Glide
                .with(context)
                .load(Constant.BASE_URL+current.photo)
                .placeholder(R.drawable.a)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.drawable.a)
                .into(myHolder.ivUser);

        // The badge is set in both branches because holders are recycled; without the else branch
        // a reused row would keep a stale badge.
        if(current.reaadread>0) {
            myHolder.momo.setText("new");
            myHolder.momo.setVisibility(View.VISIBLE);
        }else{
            myHolder.momo.setText("");
            myHolder.momo.setVisibility(View.GONE);
        }


        // The lambda captures current at bind time, so the callback reports that item's friend id,
        // room id and unread count.
        holder.itemView.setOnClickListener(v -> {
            if (position != RecyclerView.NO_POSITION) {
                try {
                    Log.d("ChatTest", "UserId from adapter: " + current.fr_isx);
                    mAdapterCallback.onMethodCallback(current.fr_isx,current.room_idx,current.reaadread);
                } catch (ClassCastException ignored) {
                }
            }
        });
    }


    /**
     * An out-of-range position is caught and printed, leaving the list and the view unchanged.
     */
    public void delete(int position) {

        try{
            data.remove(position);
            notifyItemRemoved(position);
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder and delete use, so the three stay in step.
        return data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvEmail;
        TextView chat_mag;
        ImageView ivUser;
        TextView fr_idx,del_te,momo;
        LinearLayout item,deldel;
        public MyHolder(View itemView) {
            super(itemView);

            tvEmail = itemView.findViewById(R.id.chat_text);
            ivUser = itemView.findViewById(R.id.chat_img);
            item = itemView.findViewById(R.id.list_item);
            fr_idx = itemView.findViewById(R.id.fr_idx);
            chat_mag = itemView.findViewById((R.id.chat_mag));
            del_te = itemView.findViewById((R.id.del_te));
            deldel = itemView.findViewById((R.id.deldeldeldel));
            momo = itemView.findViewById((R.id.momo));


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Unlike the tap handler, the long press looks up the position when the event
                    // fires, then reads the friend id from data at that index.
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        try {
                                // Passes the friend id of the row's item.
                                mAdapterCallback.onMethodCallback2(position,data.get(position).fr_isx);
                        } catch (ClassCastException ignored) {
                        }
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // fire as well.
                    return true;
                }
            });

        }
    }

    /**
     * Create an interface for the callback
     */
    interface AdapterCallback {
        /**
         * Called on a row tap with the friend id, room id and unread count of the bound item.
         */
        void onMethodCallback(String friendIdx, String roomIdx, int unread);
        /**
         * Called on a long press with the adapter position and the friend id at that position.
         */
        void onMethodCallback2(int position,String friendIdx);
    }

}
