/*
 * Shows ReceiveData rows in a RecyclerView and forwards taps to the hosting activity. Binding
 * fills the name, intro, index and image of each row, then overrides the text for reported or
 * withdrawn members and toggles the "new" label for unread rows. The tap handler reads the row's
 * index and name back from its text views and passes them, with the position, to
 * AdapterCallback.onMethodCallback. delete removes a row from the list, which is the same object
 * ReceiveActivity holds.
 */
package com.valrotra.waggle.friend;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ReceviveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String str;
    Handler handler = new Handler();
    BadgeView badge;
    private LayoutInflater inflater;
    /**
     * The list is static, so each constructor call replaces it for every instance. ReceiveActivity
     * reads it back as mAdapter.data.
     */
    static List<ReceiveData> data = Collections.emptyList();
    private AdapterCallback mAdapterCallback;
    private Context context;
    AQuery aQuery;

    /**
     * The context must implement AdapterCallback; otherwise construction fails with a
     * ClassCastException.
     */
    public ReceviveAdapter(Context context,
                           List<ReceiveData> data) {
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
        View view = inflater.inflate(R.layout.list_item_receive, parent, false);

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parent, int position) {
        final MyHolder holder = (MyHolder) parent;
        final ReceiveData current = data.get(position);
        holder.textFishName.setText(current.name + "");
        holder.textType.setText(current.intr + "");
        // The row's idx is stored as text here because the click handler reads it back as
        // friend_idx.
        holder.idx_text.setText(current.idx + "");
        // Filled with the ifread value but overwritten below either way.
        holder.momo.setText(current.ifread+"");

        // The image URL is BASE_URL followed by the row's path. Drawable a is shown while loading
        // and on error, and the corners are rounded with radius 8.
        Glide.with(context).load(Constant.BASE_URL + current.Image).placeholder(R.drawable.a)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.drawable.a).into(holder.ivFish);

            // Withdrawal is checked after report, so a row with both flags ends up with the
            // exited-member label and message.
            if (current.sin == 1) {
                holder.textFishName.setText(R.string.reported_member);
                holder.textType.setText("");
                }
                if (current.with == 1) {
                holder.textFishName.setText(R.string.exited_member);
                holder.textType.setText(R.string.exited_member_msg);
                }
                // ifread 0 marks an unread request and shows the "new" label; the else branch must
                // clear it because holders are recycled.
                if (current.ifread == 0) {
                    Log.d("1234567890", current.ifread + "");
                    holder.momo.setText("new");
                    holder.momo.setVisibility(View.VISIBLE);
                }else{
                    holder.momo.setText("");
                    holder.momo.setVisibility(View.GONE);
                }
    }

    /**
     * An out-of-range position is only logged. Because the list is shared, the activity's data
     * shrinks too.
     */
    void delete(int position) {
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textFishName; // 이름
        TextView textType; //한줄 소개
        ImageView ivFish; //사진
        TextView idx_text; //인덱스
        TextView momo;

        MyHolder(View itemView) {
            super(itemView);
            textFishName = (TextView) itemView.findViewById(R.id.textFishName);
            textType = (TextView) itemView.findViewById(R.id.textType);
            ivFish = (ImageView) itemView.findViewById(R.id.ivFish);
            idx_text = (TextView) itemView.findViewById(R.id.idx_idididi);
            momo = itemView.findViewById(R.id.momo);

            int pos = getAdapterPosition();

            if (pos != RecyclerView.NO_POSITION) {
                if(data.get(pos).ifread == 0){
                    BadgeView badge = new BadgeView(context, ivFish);
                    badge.setText("new");
                    badge.show();
                }
            }

            // The position is read at tap time so it reflects removals. NO_POSITION, which means
            // the row is no longer in the adapter, is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                    if (pos != RecyclerView.NO_POSITION) {
                        try {
                            // friend_idx is the text of idx_text, meaning the row's idx as a
                            // string; name is whatever label the row currently shows.
                            mAdapterCallback.onMethodCallback(pos, idx_text.getText().toString(),
                                    textFishName.getText().toString());
                        } catch (ClassCastException ex) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Implemented by ReceiveActivity, which receives every row tap.
     */
    interface AdapterCallback {
        void onMethodCallback(int pos, String friend_idx, String name);
    }
}
