/*
 * Shows a set of image slots where each string is either an image URL or empty for an "add"
 * placeholder. Empty slots show the add icon and accept taps, while filled slots show the loaded
 * image with a delete button. Taps go to the abstract itemClick and removeIndex with the bound
 * position. removeData blanks a slot and addData fills slots from a start index and pads the list
 * to 8, each followed by a full refresh.
 */
package com.project.aimotech.m110.industry.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

public abstract class IndustryFeedbackAdapter extends RecyclerView.Adapter<IndustryFeedbackAdapter.ListItemViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's.
     */
    private List<String> mList=new ArrayList<>();
    private Context mContext;


    /**
     * The list is kept by reference and later changed with set and add, so it must allow both.
     */
    public IndustryFeedbackAdapter(Context context, List<String> data) {
        if (data == null)
            throw new IllegalArgumentException("model Data must not be null");

        mContext = context;
        mList = data;
    }

    @NonNull
    @Override
    public ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.industry_feedback, parent, false);
        return new ListItemViewHolder(itemView);
    }

    private boolean mIsSelectable = false;


    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgContent;
        ImageView imgDelete;
        /**
         * Position of the latest bind.
         */
        int index;
        View itemView;

        ListItemViewHolder(View itemView_) {
            super(itemView_);
            this.itemView=itemView_;
            this.imgContent = itemView.findViewById(R.id.img_content);
            this.imgDelete = itemView.findViewById(R.id.img_delete);

        }

        public void setData(int positon) {
            index=positon;
            String content = mList.get(index);
            // Null and "" both count as an empty slot.
            if(TextUtils.isEmpty(content)){
                imgDelete.setVisibility(View.GONE);
                imgContent.setClickable(true);
                imgContent.setBackgroundResource(R.mipmap.add_img_bg_nor);
                // The placeholder gets 32 px of padding on each side around its icon; images get 2
                // px.
                imgContent.setPadding(32,32,32,32);
                imgContent.setImageResource(R.mipmap.add_img);
            }else{
                imgDelete.setVisibility(View.VISIBLE);
                GlideUtil.loadResBmpFromUrl(content,imgContent);
                imgContent.setClickable(false);
                imgContent.setBackgroundResource(R.mipmap.add_img_bg);
                imgContent.setPadding(2,2,2,2);
            }
        }
    }


    @Override
    public void onBindViewHolder(ListItemViewHolder listItemViewHolder, int i) {
        //图片内容点击事件
        listItemViewHolder.imgContent.setOnClickListener(v->{
            // Both listeners capture the bind position i rather than looking it up at click time.
            itemClick(i);
        });

        listItemViewHolder.imgDelete.setOnClickListener(v->{
            // Hides the button at once; this adapter leaves the list itself to the subclass's
            // removeIndex.
            v.setVisibility(View.GONE);
            removeIndex(i);
        });
        // After the listeners, as setting one makes the view clickable again: a filled slot stays
        // unclickable.
        listItemViewHolder.setData(i);
    }




    public abstract void itemClick(int index);
    public abstract  void removeIndex(int  index);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void removeData(int index){
        // Blanks the entry instead of removing it, so the slot count stays the same and the slot
        // turns back into a placeholder.
        mList.set(index,"");
        notifyDataSetChanged();
    }

    /**
     * Writes content into consecutive slots from begin, e.g. begin 2 with three URLs fills slots
     * 2, 3 and 4; begin plus the content size must not exceed the current list size, or set
     * throws. The list is then padded with empty slots up to 8 and never shortened.
     */
    public void addData(int begin,List<String>  content){
        for(int i=0;i<content.size();i++){
            mList.set(i+begin,content.get(i));
        }

        while(mList.size()<8){
            mList.add("");
        }
        notifyDataSetChanged();
    }
}
