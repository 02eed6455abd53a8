/*
 * Backs an editable list of row heights or column widths, with one item per Float in mData showing
 * a numbered title and a NumberAdjuster. Binding wires each adjuster so a changed value is stored
 * into mData at that position and passed to the OnEdgeValueChangeLinstener. A value can change by
 * stepping or by input typed into a dialog. The edge type given at construction picks the title
 * string and the dialog key. add, addNum, substractNum and update change mData and send the
 * matching notify call, while getSum, getValue and getLastValue read it.
 */
package com.project.aimotech.m110.main.expand.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.NumberUtil;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;

import java.util.List;

public class EdgeAdapter extends RecyclerView.Adapter<EdgeAdapter.HeightHolder> {

        /**
         * setData needs mEdgeType to be one of these two values, since any other value leaves the
         * title format null.
         */
        public static final int EDGE_TYPE_HEIGHT = 0;
        public static final int EDGE_TYPE_WIDTH = 1;


        /**
         * Held by reference, not copied, so adjuster edits are written into the caller's list and
         * update swaps in another list.
         */
        private List<Float> mData;
        private Context mContext;
        private LayoutInflater mInflater;

        float minValue = 6.6f;

        private int mEdgeType;


        public EdgeAdapter(Context context, @NonNull List<Float> data, int edgeType) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mData = data;
            mEdgeType = edgeType;
        }

        /**
         * Appends at the end and notifies only the new last position, so rows already bound keep
         * their bindings; addNum does the same for a primitive float.
         */
        public void add(Float height) {
            mData.add(height);
            notifyItemInserted(mData.size() - 1);
        }


        public void addNum(float f) {
            mData.add(f);
            notifyItemInserted(mData.size() - 1);
        }

        /**
         * Needs a non-empty list, otherwise remove(-1) throws IndexOutOfBoundsException. The size
         * after removal equals the old last index, e.g. size 3 becomes 2 and position 2 is
         * notified.
         */
        public void substractNum() {
            mData.remove(mData.size() - 1);
            notifyItemRemoved(mData.size());
        }

        /**
         * Rebinds every row against the new list; later edits are written into the list passed
         * here.
         */
        public void update(List<Float> list) {
            mData = list;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public HeightHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.main_expand_item_edge_length, parent, false);
            return new HeightHolder(view);
        }

        @Override
        public void onBindViewHolder(HeightHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class HeightHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle;
            NumberAdjuster naEdge;

            public HeightHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                naEdge = itemView.findViewById(R.id.na_height);
                // Runs once per created holder, so a recycled holder keeps this 2.2 minimum
                // without it being set again in setData.
                naEdge.setMinValue(2.2f);
            }

            /**
             * Rebinds to a position and uses a 1-based title, e.g. position 0 formats the string
             * with NumberUtil.toChinese(1). Both adjuster listeners are replaced, so they act on
             * this position only.
             */
            public void setData(int position) {
                String resFormat = null;
                switch (mEdgeType) {
                    case EDGE_TYPE_HEIGHT:
                        resFormat = ResourceUtil.getString(R.string.attr_name_rowHeight);
                        break;
                    case EDGE_TYPE_WIDTH:
                        resFormat = ResourceUtil.getString(R.string.attr_name_colWidth);
                        break;
                }
                String title = String.format(resFormat, NumberUtil.toChinese(position + 1));
                tvTitle.setText(title);
                naEdge.setValue(mData.get(position));
                final HeightHolder holder = this;

                naEdge.setOnValueChangeListener(new NumberAdjuster.OnValueChangeLinstener() {
                    @Override
                    public void onValueChange(float value) {
                        // Stores the value before notifying, so a listener that calls getSum or
                        // getValue already sees it; the position is the one captured at this bind.
                        mData.set(position, value);
                        if (mOnEdgeValueChangeLinstener != null) {
                            mOnEdgeValueChangeLinstener.onEdgeValueChange(position, value);
                        }

                    }
                });

                naEdge.setOnClickInputListener(new NumberAdjuster.OnClickInputListener() {
                    @Override
                    public void onClickInput() {
                        // The key is chosen by edge type and handed to DialogFactory unchanged.
                        String dialogLevel = "";
                        switch (mEdgeType) {
                            case EDGE_TYPE_HEIGHT:
                                dialogLevel = "5_3_1";
                                break;
                            case EDGE_TYPE_WIDTH:
                                dialogLevel = "5_4_1";
                                break;
                        }
                        IDialog dialog = DialogFactory.createDialog(mContext, dialogLevel);
                        dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                            @Override
                            public void onOtherBtnMessageClick(IDialog iDialog, Integer integer, String data) {
                                String value = iDialog.getInputText();
                                // Empty or unparsable input returns without dismissing, so the
                                // dialog stays open for another entry.
                                if (StringUtil.isEmpty(value)) {
                                    return;
                                }
                                float parsed;
                                try {
                                    parsed = Float.parseFloat(value);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // The parsed value goes to the adjuster, not straight into mData;
                                // storing it and informing the outer listener depend on what
                                // notifyValueChange triggers on the adjuster.
                                holder.naEdge.setValue(parsed);
                                holder.naEdge.notifyValueChange();
                                iDialog.dismiss();
                            }

                            @Override
                            public void onCancleClick(IDialog iDialog) {

                            }
                        });
                        dialog.showAndRequestInput();
                        // The text is filled only after the dialog is shown, e.g. a stored 5
                        // appears as "5.0", and it is then selected so typing replaces it.
                        dialog.getEditText().setText("" + holder.naEdge.getValue());
                        dialog.setConnectSelectAll();
                    }
                });
            }
        }

        public void setOnEdgeValueChangeLinstener(OnEdgeValueChangeLinstener onHeightChangeLinstener) {
            mOnEdgeValueChangeLinstener = onHeightChangeLinstener;
        }

        private OnEdgeValueChangeLinstener mOnEdgeValueChangeLinstener;

        public interface OnEdgeValueChangeLinstener {
            void onEdgeValueChange(int position, float height);
        }



    /**
     * Totals mData with the entry at index replaced by num, e.g. [5, 5, 8] with index 1 and num 3
     * gives 16; an index outside the list gives the plain total.
     */
    private Float getSum(int index, Float num) {
        float sum = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (i == index) {
                sum += num;
            } else {
                sum += mData.get(i);
            }
        }
        return sum;
    }

    /**
     * Gives 0 for an empty list, e.g. [5, 5, 8] gives 18.
     */
    public Float getSum() {
        float sum = 0;
        for (Float f : mData) {
            sum += f;
        }
        return sum;
    }

    /**
     * Returns 0 for an empty list; on a non-empty list the index must be in range, or get throws.
     */
    public Float getValue(int index) {
        if (!mData.isEmpty()) {
            return mData.get(index);
        }
        return 0f;
    }

    /**
     * Returns the last entry, or 0 when the list is empty, so callers need not check the size
     * first.
     */
    public Float getLastValue() {
        if (!mData.isEmpty()) {
            return mData.get(mData.size() - 1);
        }
        return 0f;
    }
}
