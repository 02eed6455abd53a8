/*
 * Edits the outline shape, fill and line width of the figure element selected in
 * MainActivity.mEflContainer. The constructor looks up the widgets. showViewAttr acts only when
 * the selected view is a DragFigureView: it loads each value into its widget before attaching the
 * listener that sends changes back through the container. Figures are passed as the codes 1 to 4
 * for rectangle, rounded rectangle, oval and circle, both when loading and when writing back.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragFigureView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class ShapeAttr extends Attr {

	/**
	 * 10 mm and 6 mm converted to pixels once, when the class loads.
	 */
	private static final int DEFAULT_WIDTH = ScreenUtil.mm2px(10);
	private static final int DEFAULT_HEIGHT = ScreenUtil.mm2px(6);

	private RadioGroup mRgFigure;

	private Switch mSwitchPadding;

	NumberAdjuster mNaLineWidth;

	public ShapeAttr(Context context) {
		super(context);
		setContentView(R.layout.main_expand_shape_attr);
		initFigure();
		initInfill();
		initLineWidth();
	}

	private void initFigure() {
		mRgFigure = findViewById(R.id.rg_figure);
	}

	private void initFigureE() {
		mRgFigure.setOnCheckedChangeListener((group, checkedId) -> {
			switch (checkedId) {
				case R.id.rb_rect:
					MainActivity.mEflContainer.setFigure(1);
					break;
				case R.id.rb_round_rect:
					MainActivity.mEflContainer.setFigure(2);
					break;
				case R.id.rb_oval:
					MainActivity.mEflContainer.setFigure(3);
					break;
				case R.id.rb_circle:
					MainActivity.mEflContainer.setFigure(4);
					break;
			}
		});
	}

	private void initInfill() {
		mSwitchPadding = findViewById(R.id.switch_infill);
	}

	private void initInfillE() {
		mSwitchPadding.setOnCheckedChangeListener((buttonView, isChecked) -> {
			MainActivity.mEflContainer.setInfill(isChecked);
		});
	}

	private void initLineWidth() {
		mNaLineWidth = findViewById(R.id.na_line_width);
	}

	private void initLineWidthE() {
		// 调整按钮
		mNaLineWidth.setOnValueChangeListener(value -> {
			MainActivity.mEflContainer.setLineWidth(value);
		});
		// 手动输入
		mNaLineWidth.setOnClickInputListener(() -> {
			IDialog iDialog = DialogFactory.createDialog(mContext, "4_2_2");
			iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
				@Override
				public void onCancleClick(IDialog dialog) {
					// 不处理
				}

				@Override
				public void onOtherBtnMessageClick(IDialog dialog, Integer type, String extra) {
					String tvInputContent = dialog.getInputText();
					// Empty input returns without dismissing. Otherwise the parsed width goes into
					// the adjuster and notifyValueChange announces it, rather than setLineWidth
					// being called here.
					if (StringUtil.isEmpty(tvInputContent)) {
						return;
					}
					mNaLineWidth.setValue(Float.parseFloat(tvInputContent));
					mNaLineWidth.notifyValueChange();
					dialog.dismiss();
				}
			});
			iDialog.showAndRequestInput();
			// The prefill keeps the float text, so a width of 1.5 shows as 1.5, unlike the integer
			// prefill used for dash width.
			iDialog.getEditText().setText(mNaLineWidth.getValue() + "");
			iDialog.setConnectSelectAll();
		});
	}

	@Override
	public void showViewAttr() {
		DragView dragView = MainActivity.mEflContainer.getView();
		if (dragView instanceof DragFigureView) {
			DragFigureView dragFigureView = (DragFigureView) dragView;
			setFigure(dragFigureView.getFigure());
			initFigureE();
			// The infill switch maps directly: checked means filled, with no inversion.
			mSwitchPadding.setChecked(dragFigureView.isInfill());
			initInfillE();
			mNaLineWidth.setValue(dragFigureView.getLineWidth());
			initLineWidthE();
		}
	}

	/**
	 * Codes outside 1 to 4 leave the group unchanged. Once the listener is attached, a changed
	 * check also sends the figure to the container.
	 */
	public void setFigure(int figure) {
		switch (figure) {
			case 1:
				mRgFigure.check(R.id.rb_rect);
				break;
			case 2:
				mRgFigure.check(R.id.rb_round_rect);
				break;
			case 3:
				mRgFigure.check(R.id.rb_oval);
				break;
			case 4:
				mRgFigure.check(R.id.rb_circle);
				break;
		}
	}
}
