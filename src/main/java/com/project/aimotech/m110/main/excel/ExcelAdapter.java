/*
 * Lists stored Excel file entries in a RecyclerView, marking at most one as the file in use
 * through mSelectedIndex and letting the user pick or delete the others. Subclasses supply
 * onItemClick, which receives the entry string of a tapped row that is not the one in use. Each
 * bound row captures its position in its click listeners. Deleting an entry therefore removes it
 * from the shared list, shifts mSelectedIndex and rebinds the later rows so those captured
 * positions match the list again. setSelectedFile matches by exact string equality against the
 * entries.
 */
package com.project.aimotech.m110.main.excel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.ui.activity.ActivityStack;
import com.project.aimotech.m110.R;

import java.io.File;
import java.util.List;

public abstract class ExcelAdapter extends RecyclerView.Adapter<ExcelAdapter.ExcelHolder>{

    /**
     * Position of the entry in use, or -1 when none; the row at this index shows the in-use label
     * and ignores taps and deletion.
     */
    private int mSelectedIndex;
    private LayoutInflater mInflater;
    /**
     * Held as given by the caller, so a deletion removes the entry from that same list.
     */
    private List<String> mData;

    public ExcelAdapter(Context context, List<String> data){
        mSelectedIndex = -1;
        mInflater = LayoutInflater.from(context);
        this.mData = data;
    }



    @NonNull
    @Override
    public ExcelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExcelHolder(mInflater.inflate(R.layout.excel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ExcelHolder holder, int position) {
        // Every bind installs fresh listeners, which is why rebinding after a removal corrects the
        // positions they close over.
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void onItemClick(String path);

    /**
     * Marks the first entry equal to fileName. If nothing matches, mSelectedIndex keeps its
     * previous value and only that row is refreshed.
     */
    public void setSelectedFile(String fileName){
        for (int i = 0; i < mData.size(); i++){
            if (mData.get(i).equals(fileName)){
                mSelectedIndex = i;
                break;
            }
        }
        notifyItemChanged(mSelectedIndex);
    }

    public class ExcelHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout mClItem;
        private TextView mTvFileName;
        private TextView mTvUsing;
        private Button mBtnDelete;

        public ExcelHolder(@NonNull View itemView) {
            super(itemView);
            mClItem = itemView.findViewById(R.id.cl_item);
            mTvFileName = itemView.findViewById(R.id.tv_filename);
            mTvUsing = itemView.findViewById(R.id.tv_using);
            mBtnDelete = itemView.findViewById(R.id.btn_delete);
        }

        private ExcelAdapter getAdapter(){
            return ExcelAdapter.this;
        }

        /**
         * Shows just the file-name part of the entry, toggles the in-use label, and wires both
         * click handlers to this position.
         */
        public void setData(int position){
            mTvFileName.setText(FileUtil.getFileName(mData.get(position)));
            if (mSelectedIndex == position){
                mTvUsing.setVisibility(View.VISIBLE);
            }else {
                mTvUsing.setVisibility(View.GONE);
            }
            mBtnDelete.setOnClickListener(v -> {
                // Deleting the entry in use is refused with a toast instead of opening the
                // confirmation dialog.
                if (position != getAdapter().mSelectedIndex){
                    IDialog deleteDialog =
                            DialogFactory.createDialog(ActivityStack.getTop(), "1_2_4_6");
                    deleteDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                        @Override
                        public void onOtherBtnMessageClick(IDialog dialog, Integer o, String text) {
                            deleteDialog.dismiss();
                            // The file is resolved through FileManager from the list entry. The
                            // entry is removed only when that file existed, so a missing file
                            // leaves its row in place.
                            File file = FileManager.getExcelFile(getAdapter().mData.get(position));
                            if (file.exists()) {
                                file.delete();
                                getAdapter().mData.remove(position);
                                // Keep the selected index pointing at the same file after removal
                                if (position < getAdapter().mSelectedIndex) {
                                    getAdapter().mSelectedIndex--;
                                }
                                getAdapter().notifyItemRemoved(position);
                                // Rebind following items so their captured positions stay valid
                                getAdapter().notifyItemRangeChanged(position, getAdapter().mData.size() - position);
                            }
                        }
                        @Override
                        public void onCancleClick(IDialog dialog) {
                        }
                    });
                    deleteDialog.show();
                }else {
                    ToastUtil.toastCenter(ResourceUtil.getString(R.string.excel_using));
                }
            });

            // Tapping the row in use does nothing; any other row hands its entry string to the
            // subclass.
            mClItem.setOnClickListener(v -> {
                if (getAdapter().mSelectedIndex != position){
                    getAdapter().onItemClick(getAdapter().mData.get(position));
                }
            });
        }
    }
}
