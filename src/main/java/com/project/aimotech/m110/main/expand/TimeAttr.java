/*
 * Edits the date format, time format and offset of the time element selected in
 * MainActivity.mEflContainer, alongside the inherited typeface, size, alignment and style
 * controls. showViewAttr loads the shared fields through the superclass, then the offset and the
 * two format labels, attaching each listener after its widget is filled. Tapping a format row
 * opens a FormatPickerDialog. The choice is sent to the container by index and shown as text in
 * the row.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.project.aimotech.basicres.dialog.FormatPickerDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragTimeView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class TimeAttr extends Attr {

	private DragTimeView mDragTimeView;

	private ConstraintLayout mClFormatDate;
	private TextView mTvFormatDate;
	private ConstraintLayout mClFormatTime;
	private TextView mTvFormatTime;
	private NumberAdjuster mNaOffset;

	/**
	 * Last indices picked in this panel, used to preselect the pickers. Both start at 0 and are
	 * never read back from the view.
	 */
	private int mSelectedIndexDate;
	private int mSelectedIndexTime;

	public TimeAttr(Context context) {
		super(context);
		setContentView(R.layout.main_expand_time_attr);
		initDateFormat();
		initTimeFormat();
		initDateOffset();
		initTypeface();
		initTextSize();
		initAlignment();
		initTextStyle();
	}

	private void initDateFormat() {
		mClFormatDate = findViewById(R.id.cl_format_date);
		mTvFormatDate = findViewById(R.id.tv_format_date);
	}

	private void initDateFormatE() {
		mClFormatDate.setOnClickListener(view -> {
			FormatPickerDialog dialog = new FormatPickerDialog(mContext, 1);
			dialog.setOnFormatSelectedListener((which, format) -> {
				MainActivity.mEflContainer.setDateFormat(which);
				mTvFormatDate.setText(format);
				mSelectedIndexDate = which;
			});
			dialog.setSelected(mSelectedIndexDate);
			dialog.show();
		});
	}

	private void initTimeFormat() {
		mClFormatTime = findViewById(R.id.cl_format_time);
		mTvFormatTime = findViewById(R.id.tv_format_time);
	}

	private void initTimeFormatE() {
		mClFormatTime.setOnClickListener(view -> {
			FormatPickerDialog dialog = new FormatPickerDialog(mContext, 2);
			dialog.setOnFormatSelectedListener((which, format) -> {
				MainActivity.mEflContainer.setTimeFormat(which);
				mTvFormatTime.setText(format);
				mSelectedIndexTime = which;
			});
			dialog.setSelected(mSelectedIndexTime);
			dialog.show();
		});

	}

	private void initDateOffset() {
		mNaOffset = findViewById(R.id.na_offset);
	}

	private void initDateOffsetE() {
		mNaOffset.setOnValueChangeListener(value -> {
			// The adjuster value is cast to int, so 3.9 is sent as 3.
			MainActivity.mEflContainer.setOffset((int) value);
		});
	}

	@Override
	public void showViewAttr() {
		super.showViewAttr();
		// The cast requires the selected view to be a DragTimeView; any other type throws
		// ClassCastException.
		mDragTimeView = (DragTimeView) MainActivity.mEflContainer.getView();
		mNaOffset.setValue(mDragTimeView.getOffset());
		initDateOffsetE();
		mTvFormatDate.setText(mDragTimeView.getDateFormat());
		initDateFormatE();
		mTvFormatTime.setText(mDragTimeView.getTimeFormat());
		initTimeFormatE();
	}
}
