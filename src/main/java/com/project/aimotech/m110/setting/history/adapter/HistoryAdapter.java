/*
 * Feeds a RecyclerView with TempletDo history records plus one trailing footer row that shows a
 * loading or no-more-data message. Selection lives in two stores at once: the isSelect flag on
 * each TempletDo and a position-keyed SparseBooleanArray, and row clicks, selectAll, cleanSelect
 * and binding all write both. Subclasses supply the actions: handling a record clicked outside
 * selectable mode, showing or hiding the delete button as the selection changes, and deleting one
 * or all records, which deleteCheck calls before it removes entries from the list. Later pages are
 * appended through updateList, which also sets whether more data may follow.
 */
package com.project.aimotech.m110.setting.history.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * @Description : 历史打印任务adapter
 */
public abstract class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TempletDo> mList;
    private Context mContext;

    /**
     * Decides the footer text; the constructor can force it false, updateList overwrites it, and
     * the footer's delayed task sets it back to true.
     */
    private boolean mHasMore= false;//是否可以加载更多
    /**
     * Becomes true once the no-more-data message has been hidden and false when the footer shows
     * loading; callers read it through isFadeTips.
     */
    private boolean fadeTips=false;//隐藏“没有更多数据”的布局
    /**
     * Bound to the main looper so the delayed footer change runs on the UI thread, where view
     * updates must happen.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final int TYPE_ITEM=1;
    private final int TYPE_FOOTER=2;
    /**
     * Maps adapter position to checked state; a position never written reads as false.
     */
    private SparseBooleanArray mSelectedPositions =  new SparseBooleanArray();//记录使用
    private boolean mIsSelectable= false;
    /**
     * While true, every bound row shows its checkbox checked whatever the position map holds.
     */
    public boolean isSelectAll;

    /**
     * A first page shorter than the limit means nothing more exists. For example, with limit 10
     * and 7 records mHasMore ends false even when hasMore is true, and a null list also gives
     * false.
     */
    public HistoryAdapter(Context context, List<TempletDo> list, int limit, boolean hasMore){
        mHasMore = hasMore;
        if (hasMore){
            if (list==null||list.size()<limit){
                mHasMore = false;
            }
        }
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer because getItemCount adds one to the list size; with 3
        // records, positions 0 to 2 are items and 3 is the footer.
        if (position==getItemCount()-1){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * 获取用户选择的项目
     * @return
     */
    public List<TempletDo> getSelectedItem(){
        // Reads the position map rather than the isSelect flags, so only positions written by a
        // click, a bind, selectAll or cleanSelect can count as selected.
        List<TempletDo> templetDoList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (isItemChecked(i)){
                templetDoList.add(mList.get(i));
            }
        }
        return templetDoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        if (viewType==TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.print_history_item,parent,false);
            viewHolder= new ListItemViewHolder(view);
            return viewHolder;
        }
        if (viewType== TYPE_FOOTER){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer,parent,false);
            viewHolder = new FootViewHolder(view);
            return viewHolder;
        }
        return viewHolder;
    }

    /**
     * Writes both stores so that the isSelect scans in the click handler and in deleteCheck agree
     * with isItemChecked.
     */
    private void setItemChecked(int position, boolean isSelect) {
        mList.get(position).isSelect = isSelect;
        mSelectedPositions.put(position, isSelect);
    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    private boolean isSelectable() {
        return mIsSelectable;
    }

    /**
     * Rebinding every row lets setData show or hide each checkbox to match the new mode.
     */
    public void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Positions are numbered in list order, which matches adapter positions because all items come
     * before the footer.
     */
    public void selectAll() {
        int index = 0;
        for (TempletDo templetDo : mList) {
            templetDo.isSelect = true;
            mSelectedPositions.put(index++, true);
        }
        notifyDataSetChanged();
        isSelectAll = true;
    }

    public void cleanSelect(){
        int index = 0;
        for (TempletDo templetDo : mList) {
            templetDo.isSelect = false;
            mSelectedPositions.put(index++, false);
        }
        notifyDataSetChanged();
        isSelectAll = false;
    }

    /**
     * Counts records only, leaving out the footer; a null list gives 0.
     */
    public int getRealLastPosition(){
        return mList==null ? 0: mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ListItemViewHolder){
            ListItemViewHolder listItemViewHolder= (ListItemViewHolder) viewHolder;
            listItemViewHolder.setData();

            listItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of being captured at bind, so the
                    // listener stays correct after rows move; NO_POSITION means the row is not
                    // currently laid out or is being removed.
                    int position = listItemViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isSelectable()) {
                        boolean isChecked = isItemChecked(position);
                        if (isChecked) {
                            setItemChecked(position, false);
                            isSelectAll = false;
                            listItemViewHolder.checkBox.setChecked(false);
                            // After unchecking, the isSelect flags of the whole list are scanned,
                            // and the delete button is hidden only when no record is still
                            // selected.
                            boolean isAllNoSelect = true;
                            for (TempletDo templetDo : mList) {
                                if (templetDo.isSelect) {
                                    isAllNoSelect = false;
                                }
                            }
                            if (isAllNoSelect) {
                                hideDeleteBtn();
                            }
                        } else {
                            setItemChecked(position, true);
                            listItemViewHolder.checkBox.setChecked(true);
                            showDeleteBtn();
                        }
                    } else {
                        // Outside selectable mode a click passes the record to the subclass
                        // instead of toggling it.
                        selectTemplet(mList.get(position));
                    }
                }
            });

        } else if (viewHolder instanceof FootViewHolder){
            FootViewHolder footViewHolder= (FootViewHolder) viewHolder;
            // Visibility is restored first because holders are reused and an earlier bind may have
            // left the text GONE.
            footViewHolder.tvLoading.setVisibility(View.VISIBLE);
            if (mHasMore){
                fadeTips = false;
                if (mList.size() > 0) {
                    footViewHolder.tvLoading.setText(mContext.getResources().getString(R.string.loading));
                } else {
                    // With no records the footer shows no text at all, whichever state applies.
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                }
            }else {
                if (mList.size() > 0) {
                    footViewHolder.tvLoading.setText(mContext.getResources()
                            .getString(R.string.error_no_more));
                    // After 500 ms the message is hidden, fadeTips becomes true and mHasMore
                    // returns to true, so the next bind of the footer shows the loading text.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footViewHolder.tvLoading.setVisibility(View.GONE);
                            fadeTips = true;
                            mHasMore = true;
                        }
                    }, 500);
                } else {
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                }
            }
        }
    }

    public abstract void selectTemplet(TempletDo templetDo);

    public abstract void hideDeleteBtn();

    public abstract void showDeleteBtn();


    @Override
    public int getItemCount() {
        // A null list gives no rows, not even a footer, while an empty list gives one row, the
        // footer alone.
        return mList == null ? 0 : mList.size() + 1;
    }

    public boolean isFadeTips(){
        return fadeTips;
    }

    /**
     * Outside select-all mode, matching records are gathered first and removed in a second loop,
     * because removing from mList inside its own for-each would throw
     * ConcurrentModificationException; deleteTemplet is called for each record before it leaves
     * the list.
     */
    public void deleteCheck() {
        if (mList != null) {
            // In select-all mode the subclass deletes everything, and this list is emptied here.
            if (isSelectAll) {
                deleteAllTemplet();
                mList.clear();
            } else {
                List<TempletDo> templetList = new ArrayList<>();
                for (TempletDo templetDo : mList) {
                    if (templetDo.isSelect) {
                        deleteTemplet(templetDo);
                        templetList.add(templetDo);
                    }
                }
                for (TempletDo templetDo : templetList) {
                    mList.remove(templetDo);
                }
            }
            notifyDataSetChanged();
        }
    }

    public abstract void deleteAllTemplet();

    public abstract void deleteTemplet(TempletDo templetDo);

    public boolean isEmpty(){
        if(mList==null){
            return true;
        }else{
            return mList.isEmpty();
        }
    }

    /**
     * Swaps in an empty list without notifying the view; updateList can then append to it, and its
     * notify refreshes the rows.
     */
    public void resetDatas(){
        mList = new ArrayList<>();
    }

    /**
     * 更新数据
     * @param newList
     * @param hasMore
     */
    public void updateList(List<TempletDo> newList,boolean hasMore){
        // A null newList leaves the records as they are but still updates mHasMore and refreshes;
        // mList itself must be non-null here.
        if (newList!=null){
            mList.addAll(newList);
        }
        mHasMore = hasMore;
        notifyDataSetChanged();
    }



    /**
     * Holds only the footer's message text, which onBindViewHolder rewrites on every bind.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder{

        TextView tvLoading;

        FootViewHolder(View itemView) {
            super(itemView);
            tvLoading= itemView.findViewById(R.id.tv_loading);
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder{

        private View itemView;
        private ImageView ivIcon;
        private TextView tvData;
        private TextView tvTime;
        private TempletDo mTempletDo;
        private CheckBox checkBox;

        ListItemViewHolder(View view) {
            super(view);
            itemView=view;
            this.ivIcon = this.itemView.findViewById(R.id.iv_icon);
            this.tvData = this.itemView.findViewById(R.id.tv_data);
            this.tvTime = this.itemView.findViewById(R.id.tv_time);
            this.checkBox = view.findViewById(R.id.cb_select);
        }

        /**
         * Takes the record at the holder's current adapter position, loads its bitmap from
         * FileManager by record id, and copies the record's isSelect flag into the position map so
         * the map follows the data as rows are bound.
         */
        public void setData(){
            mTempletDo= mList.get(getAdapterPosition());
            String thumbPath = mTempletDo.getThumbPath();
            Bitmap priHisBitmap = FileManager.getPriHisBitmap(mTempletDo.id);
            this.ivIcon.setImageBitmap(priHisBitmap);
            Calendar calendar = Calendar.getInstance();
            Calendar instance = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(mTempletDo.createMillis);
            mSelectedPositions.put(getAdapterPosition(),mTempletDo.isSelect);

            if (mIsSelectable) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // Select-all mode overrides the stored per-position state.
            if (isSelectAll) {
                checkBox.setChecked(true);
            } else {
                boolean itemChecked = isItemChecked(getAdapterPosition());
                checkBox.setChecked(itemChecked);
            }

            // Calendar months are zero-based, hence the +1; the fields are not zero-padded, so a
            // minute of 5 prints as "5", and values come from the default time zone.
            this.tvData.setText(calendar.get(Calendar.YEAR)+ "/" + (calendar.get(Calendar.MONTH)+1) + "/"
                    + calendar.get(Calendar.DAY_OF_MONTH));
            this.tvTime.setText(calendar.get(Calendar.HOUR_OF_DAY)+ ":" + calendar.get(Calendar.MINUTE) + ":"
                    + calendar.get(Calendar.SECOND));
        }

    }

    /**
     * Getter for the public flag of the same name, which callers may also read directly.
     */
    public boolean isSelectAll() {
        return isSelectAll;
    }
}
