/*
 * Recycler adapter that draws IngData rows and reports a tapped row to the hosting activity. The
 * activity must implement AdapterCallback. Each row's click sends back its position and its
 * displayed idx and name texts, and delete removes a row once the server confirms.
 */
package com.valrotra.waggle.friend;

import android.content.Context;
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

public class IngAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  private LayoutInflater inflater;
  AQuery aQuery;
  /**
   * Holds the same list object the activity passed in, so delete also removes the row from
   * IngActivity.data.
   */
  List<IngData> data = Collections.emptyList();
  private AdapterCallback mAdapterCallback;
  private Context context;

  interface AdapterCallback {
    void onMethodCallback(int pos, String idx, String name);
  }

  public IngAdapter(Context context, List<IngData> data) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.data = data;
    aQuery = new AQuery(this.context);
    // A context that does not implement AdapterCallback fails here with a clear message rather
    // than later on a click.
    try {
      this.mAdapterCallback = ((AdapterCallback) context);
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement AdapterCallback.");
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
    View view = inflater.inflate(R.layout.list_item_ing, parent, false);
    MyHolder holder = new MyHolder(view);
    return holder;
  }


  /**
   * Binds the profile first and then overrides it. Withdrawn rows show the exit label and a
   * default image, and reported rows the report label. When both flags are 1, the report label
   * wins because it is applied last.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
    MyHolder myHolder = (MyHolder) holder;
    IngData current = data.get(position);
    myHolder.textFishName.setText(current.name);                                                                                        //친구 닉네임
    myHolder.textType.setText("" + current.intr);                                                                                       //친구 소개
    myHolder.idx_text.setText("" + current.idx);                                                                                        //친구 idx
    // The image path is appended to Constant.BASE_URL, and drawable a stands in while loading and
    // on error.
    Glide.with(context).load(Constant.BASE_URL + current.Image).placeholder(R.drawable.a).error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivFish);                       //친구 프로필
    if (current.with == 1) {                                                                                                            //탈퇴한 친구일 경우 -> 탈퇴한 회원, 탈퇴한 회원 프로필이 뜸
      myHolder.textFishName.setText(R.string.exit_member);
      myHolder.textType.setText("");
      Glide.with(context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivFish);
    }
    if (current.sin == 1) {                                                                                                             //신고당한 친구일 경우 -> 신고당한 회원, 신고당한 회원 프로필이 뜸
      myHolder.textFishName.setText(R.string.report_member);
      myHolder.textType.setText("");
      Glide.with(context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivFish);
    }
  }

  /**
   * An index that is out of range is logged and ignored instead of crashing.
   */
  public void delete(int position) {
    try {
      data.remove(position);
      notifyItemRemoved(position);
    } catch (IndexOutOfBoundsException ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public int getItemCount(){
    return data.size();
  }

  class MyHolder extends RecyclerView.ViewHolder{
    TextView textFishName;
    TextView textType;
    ImageView ivFish;
    TextView idx_text;

    // create constructor to get widget reference
    public MyHolder(View itemView) {
      super(itemView);
      textFishName = (TextView) itemView.findViewById(R.id.textFishName);
      textType = (TextView) itemView.findViewById(R.id.textType);
      ivFish = (ImageView) itemView.findViewById(R.id.ivFish);
      idx_text = (TextView) itemView.findViewById(R.id.idx_idididi);
      // The click handler reads the visible texts, so the idx passed back is the number bound into
      // idx_text.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getAdapterPosition();
          // NO_POSITION occurs while a row is being removed or rebound; such clicks are dropped.
          if (position != RecyclerView.NO_POSITION) {
            try {
              mAdapterCallback.onMethodCallback(position, idx_text.getText().toString(), textFishName.getText().toString());
            } catch (ClassCastException ignored) {
            }
          }
        }
      });
    }
  }
}
