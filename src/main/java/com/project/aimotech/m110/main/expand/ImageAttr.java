/*
 * Edits the color mode and scaling of the image element currently selected in
 * MainActivity.mEflContainer. The constructor inflates the layout and looks up the widgets.
 * showViewAttr then reads the selected DragImageView, copies its state into the widgets, and only
 * afterwards attaches the listeners that write user changes back to the container. The four
 * color-mode checkboxes act as one exclusive choice: the checked box is disabled so it cannot be
 * cleared, and mCbLast tracks which box that is.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Switch;

import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class ImageAttr extends Attr {

	private DragImageView mDragView;

	private Switch mSwitchScaled;
	private CheckBox mCbOriginal;
	private CheckBox mCbGray;
	private CheckBox mCbBlack;
	private CheckBox mCbHalf;
	private CheckBox mCbLast;

	public ImageAttr(Context context) {
		super(context);
		setContentView(R.layout.main_expand_image_attr);
		initColorMode();
		initScaled();
	}

	private void initColorMode() {
		mCbOriginal = findViewById(R.id.rb_original);
		mCbGray = findViewById(R.id.rb_gray);
		mCbBlack = findViewById(R.id.rb_black);
		mCbHalf = findViewById(R.id.rb_half);
		// Starts on the original box before anything is checked; checkColorMode and the listeners
		// depend on mCbLast never being null.
		mCbLast = mCbOriginal;
	}

	private void initColorModeE() {
		mCbOriginal.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				MainActivity.mEflContainer.setColorMode(DragImageView.COLOR_MODE_ORIGINAL);
				// Unchecking the previous box runs that box's own listener, whose else branch
				// re-enables it.
				mCbLast.setChecked(false);
				mCbLast = mCbOriginal;
				mCbLast.setEnabled(false);
			} else {
				mCbOriginal.setEnabled(true);
			}
		});

		mCbGray.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				MainActivity.mEflContainer.setColorMode(DragImageView.COLOR_MODE_GRAY);
				mCbLast.setChecked(false);
				mCbLast = mCbGray;
				mCbLast.setEnabled(false);
			} else {
				mCbGray.setEnabled(true);
			}
		});

		mCbBlack.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				MainActivity.mEflContainer.setColorMode(DragImageView.COLOR_MODE_BLACK);
				mCbLast.setChecked(false);
				mCbLast = mCbBlack;
				mCbLast.setEnabled(false);
			} else {
				mCbBlack.setEnabled(true);
			}
		});

		mCbHalf.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				MainActivity.mEflContainer.setColorMode(DragImageView.COLOR_MODE_HALF);
				mCbLast.setChecked(false);
				mCbLast = mCbHalf;
				mCbLast.setEnabled(false);
			} else {
				mCbHalf.setEnabled(true);
			}
		});
	}

	private void initScaled() {
		mSwitchScaled = findViewById(R.id.switch_scaled);
	}

	private void initScaledE() {
		mSwitchScaled.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// The switch is inverted: checked means the image is not scaled, which matches the
			// !isScaled() load in showViewAttr.
			MainActivity.mEflContainer.setScaled(!isChecked);
		});
	}

	public void addImage(String path) {
		MainActivity.mEflContainer.addImage(path);
		mDragView = (DragImageView) MainActivity.mEflContainer.getView();
	}

	@Override
	public void showViewAttr() {
		// The cast requires the selected view to be a DragImageView; any other type throws
		// ClassCastException.
		mDragView = (DragImageView) MainActivity.mEflContainer.getView();
		setColorMode(mDragView.getColorMode());
		initColorModeE();
		mSwitchScaled.setChecked(!mDragView.isScaled());
		initScaledE();
	}

	private void setColorMode(int mode) {
		switch (mode) {
			case DragImageView.COLOR_MODE_ORIGINAL:
				checkColorMode(mCbOriginal);
				break;
			case DragImageView.COLOR_MODE_GRAY:
				checkColorMode(mCbGray);
				break;
			case DragImageView.COLOR_MODE_BLACK:
				checkColorMode(mCbBlack);
				break;
			case DragImageView.COLOR_MODE_HALF:
				checkColorMode(mCbHalf);
				break;
		}
	}

	private void checkColorMode(CheckBox cb) {
		// Example: mode GRAY while mCbLast is the original box clears and re-enables the original
		// box, then checks and disables the gray one. Re-selecting the current box skips the swap
		// and only re-checks it.
		if (mCbLast != cb) {
			mCbLast.setChecked(false);
			mCbLast.setEnabled(true);
			mCbLast = cb;
		}
		cb.setChecked(true);
		cb.setEnabled(false);
	}
}
