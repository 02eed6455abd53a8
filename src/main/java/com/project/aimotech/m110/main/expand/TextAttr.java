/*
 * Adds line-spacing and letter-spacing controls for text and form elements. These sit on top of
 * the typeface, size, alignment, style, content and data-type controls set up by the inherited
 * init methods. showViewAttr first lets the superclass load the shared fields; then, for a
 * DragTextView or DragFormView, it picks the vertical-spacing button, loads the horizontal-spacing
 * value and attaches the listeners. Vertical spacing is sent as a multiplier plus an extra amount.
 * The preset buttons send 1.0, 1.2 or 1.5 with no extra, and the custom button opens a dialog
 * whose number becomes the extra, with multiplier 1.0.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.widget.RadioGroup;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class TextAttr extends Attr {

	private RadioGroup mRgVerSpacing;

	NumberAdjuster mNaHorSpacing;

	public TextAttr(Context context) {
		super(context);
		setContentView(R.layout.main_expand_text_attr);
		initTypeface();
		initTextSize();
		initAlignment();
		initTextStyle();
		initVerticalSpacing();
		initHorizontalSpacing();
		initContent();
		initDataType();
	}
	public void initVerticalSpacing() {
		mRgVerSpacing = mView.findViewById(R.id.rg_ver_spacing);
	}

	public void initVerticalSpacingE() {
		mRgVerSpacing.setOnCheckedChangeListener((group, checkedId) -> {
			switch (checkedId) {
				case R.id.rb_auto_ver_spacing:
					MainActivity.mEflContainer.setVerticalSpacing(1.0f, 0.0f);
					break;
				case R.id.rb_mul_1_2:
					MainActivity.mEflContainer.setVerticalSpacing(1.2f, 0.0f);
					break;
				case R.id.rb_mul_1_5:
					MainActivity.mEflContainer.setVerticalSpacing(1.5f, 0.0f);
					break;
				case R.id.rb_ud_ver_spacing:
					// 手动输入
					IDialog iDialog = DialogFactory.createDialog(mContext, "1_2_1_1");
					iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
						@Override
						public void onCancleClick(IDialog dialog) {
							// 不处理
						}

						@Override
						public void onOtherBtnMessageClick(IDialog dialog, Integer type, String extra) {
							String tvInputContent = dialog.getInputText();
							if (StringUtil.isEmpty(tvInputContent)) {
								return;
							}
							float extraSpacing;
							try {
								// Non-numeric input returns without dismissing and leaves the
								// dialog open; the cancel callback does nothing.
								extraSpacing = Float.parseFloat(tvInputContent);
							} catch (NumberFormatException e) {
								return;
							}
							MainActivity.mEflContainer.setVerticalSpacing(1.0f, extraSpacing);
							dialog.dismiss();
						}
					});
					iDialog.showAndRequestInput();
					break;
			}
		});
	}

	public void initHorizontalSpacing() {
		mNaHorSpacing = mView.findViewById(R.id.na_hor_spacing);
	}

	public void initHorizontalSpacingE() {
		mNaHorSpacing.setOnValueChangeListener(value -> {
			MainActivity.mEflContainer.setHorizontalSpacing(value);
		});
		// 手动输入
		mNaHorSpacing.setOnClickInputListener(() -> {
			IDialog iDialog = DialogFactory.createDialog(mContext, "4_3_1");
			iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
				@Override
				public void onCancleClick(IDialog dialog) {
					// 不处理
				}

				@Override
				public void onOtherBtnMessageClick(IDialog dialog, Integer type, String extra) {
					String tvInputContent = dialog.getInputText();
					if (StringUtil.isEmpty(tvInputContent)) {
						return;
					}
					float spacing;
					try {
						spacing = Float.parseFloat(tvInputContent);
					} catch (NumberFormatException e) {
						return;
					}
					// The valid range is 0 to 50 inclusive. An entry of 60 or -1 closes the dialog
					// with an out-of-range toast and leaves the adjuster unchanged.
					if (spacing < 0 || spacing > 50) {
						dialog.dismiss();
						ToastUtil.toastCenter(mContext.getResources().getString(R.string.out_of_range));
						return;
					}
					mNaHorSpacing.setValue(spacing);
					mNaHorSpacing.notifyValueChange();
					dialog.dismiss();
				}
			});
			iDialog.showAndRequestInput();
			// Filled after the dialog is shown, with the adjuster's full float value, and then
			// selected for overwriting.
			iDialog.getEditText().setText(mNaHorSpacing.getValue() + "");
			iDialog.setConnectSelectAll();
		});
	}

	@Override
	public void showViewAttr() {
		super.showViewAttr();
		DragView dragView = MainActivity.mEflContainer.getView();
		if (dragView instanceof DragTextView) {
			DragTextView dragTextView = (DragTextView) dragView;
			double multi = dragTextView.getVerticalMulti();
			// For this comparison 1.2f is widened to double, so it equals a multiplier that holds
			// the float value 1.2f; 1.5 is exact in either type.
			if (multi == 1.2f) {
				mRgVerSpacing.check(R.id.rb_mul_1_2);
			} else if (multi == 1.5) {
				mRgVerSpacing.check(R.id.rb_mul_1_5);
			} else {
				// For a multiplier of 1.0 or any other unmatched value, zero extra selects auto
				// and any other extra selects the custom button.
				if (dragTextView.getVerticalExtra() == 0.0f) {
					mRgVerSpacing.check(R.id.rb_auto_ver_spacing);
				} else {
					mRgVerSpacing.check(R.id.rb_ud_ver_spacing);
				}
			}
			initVerticalSpacingE();
			// The adjuster shows five times the stored spacing, so a stored 2 appears as 10. The
			// listener sends the adjuster value to setHorizontalSpacing unchanged.
			mNaHorSpacing.setValue(dragTextView.getHorizontalSpacing() * 5);
			initHorizontalSpacingE();
		} else if (dragView instanceof DragFormView) {
			// Form elements are handled the same way as text elements, through the DragFormView
			// getters.
			DragFormView dragFormView = (DragFormView) dragView;
			double multi = dragFormView.getVerticalMulti();
			if (multi == 1.2f) {
				mRgVerSpacing.check(R.id.rb_mul_1_2);
			} else if (multi == 1.5) {
				mRgVerSpacing.check(R.id.rb_mul_1_5);
			} else {
				if (dragFormView.getVerticalExtra() == 0.0f) {
					mRgVerSpacing.check(R.id.rb_auto_ver_spacing);
				} else {
					mRgVerSpacing.check(R.id.rb_ud_ver_spacing);
				}
			}
			initVerticalSpacingE();
			mNaHorSpacing.setValue(dragFormView.getHorizontalSpacing() * 5);
			initHorizontalSpacingE();
		}
	}
}
