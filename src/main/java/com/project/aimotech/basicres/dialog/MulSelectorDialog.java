/*
 * Builds a dialog with a title, a message and a column of tappable text rows, each row preceded by
 * a thin divider. Subclasses receive the tapped row's index in onItemClick. The view tree is built
 * in the constructor.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.R;

public abstract class MulSelectorDialog extends Dialog {
    private ViewGroup dialogView;

    public MulSelectorDialog(Context context, String title, String msg, String[] items) {
        super(context, R.style.basicres_Dialog_Alert_Theme);
        // The layout's root must be a ViewGroup, because the rows are appended to it directly.
        dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_mul_selector, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.tv_msg)).setText(msg);
        setContentView(dialogView);

        // One LayoutParams object for dividers and one for items are shared by every row.
        int lineHeight = ScreenUtil.dp2px(0.5f);
        int lineColor = ResourceUtil.getColor(R.color.theme_cuff_off);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = ScreenUtil.dp2px(10f);
        int bottomMargin = ScreenUtil.dp2px(10f);
        viewParams.setMargins(0, topMargin, 0, bottomMargin);
        // An empty array adds no rows. The first divider separates the message from the first
        // item.
        for (int i = 0; i < items.length; i++) {
            View line = new View(getContext());
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(lineColor);
            dialogView.addView(line);
            TextView item = new TextView(getContext());
            item.setLayoutParams(viewParams);
            item.setText(items[i]);
            item.setTextSize(12f);
            // Copying i into a local lets the lambda capture a fixed value, so each row reports
            // its own index.
            int index = i;
            item.setOnClickListener((view) -> {
                onItemClick(index);
            });
            dialogView.addView(item);
        }
    }

    /**
     * Nothing dismisses the dialog on a tap, so the subclass decides whether to close it.
     */
    public abstract void onItemClick(int which);

}
