/*
 * Draws a draggable QR code whose image is regenerated by CodeEncodeUtil from mContent and
 * mErrCorLevel. The view starts at 10 by 10 mm with a 5 mm minimum per side. getState and setState
 * round-trip it through QrCodeState, including progress, Excel column index and data type, and
 * copy rebuilds it from that state.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.editor.state.QrCodeState;
import com.project.aimotech.printer.PrinterDimenUtil;
import com.project.aimotech.scaner.util.CodeEncodeUtil;

public class DragQrcodeView extends DragCodeView<QrCodeState> {

	private ImageView mIvQrcode;

	public DragQrcodeView(Context context, String content) {
		super(context, content);
		mContent = content;
		mIvQrcode = new ImageView(context);
		// FIT_START keeps the code against the top-left when the view is not square.
		mIvQrcode.setScaleType(ImageView.ScaleType.FIT_START);
		mZoomType = 2;
		// Replaced below by the 5 mm minimum, which is the value that holds after construction.
		mMinWidth = ScreenUtil.dp2px(15);
		addView(mIvQrcode);

		setContentSize(PrinterDimenUtil.mm2px(10.0F), PrinterDimenUtil.mm2px(10.0F));
		mMinHeight = PrinterDimenUtil.mm2px(5.0F);
		mMinWidth = PrinterDimenUtil.mm2px(5.0F);

		refreshCode();
	}

	@Override
	public String refreshCode() {
		// Always returns null; the bitmap is rebuilt from the current content and level on each
		// call.
		mIvQrcode.setImageBitmap(CodeEncodeUtil.createQRCode(mContent, mErrCorLevel));
		return null;
	}

	@Override
	public QrCodeState getState() {
		QrCodeState state = new QrCodeState();
		state.left = getLeft();
		state.top = getTop();
		state.right = getRight();
		state.bottom = getBottom();
		state.content = mContent;
		state.errCorLevel = mErrCorLevel;
		state.progress = mProgress;
		state.excelColIndex = mExcelColIndex;
		state.dataType = mDataType;
		state.rotate = (int) getRotation();

		return state;
	}

	public void setState(QrCodeState state) {
		// The error correction level is restored (and the code redrawn) before the content.
		// Unlike the other views, template coordinates are not shifted by padding here.
		setErrCorLevel(state.errCorLevel);
		setContent(state.content);
		mOriLeft = state.left;
		mOriTop = state.top;
		mOriRight = state.right;
		mOriBottom = state.bottom;
		reLayout();
		setRotation(state.rotate);
		// Progress and column index are restored before the mode switch; any other data type
		// leaves the mode unchanged.
		mProgress = state.progress;
		mExcelColIndex = state.excelColIndex;
		if (state.dataType == DATA_TYPE_PROGRESS) setProgressMode();
		else if (state.dataType == DATA_TYPE_EXCEL) setExcelMode();
	}

	public static DragQrcodeView getViewByState(Context context, QrCodeState state) {
		// The constructor draws the code once, and setState redraws it with the stored level and
		// content.
		DragQrcodeView dragQrcodeView = new DragQrcodeView(context, state.content);
		dragQrcodeView.setState(state);
		return dragQrcodeView;

	}

	public ImageView getImageView() {
		return mIvQrcode;
	}

	@Override
	public DragView copy() {
		return getViewByState(getContext(), getState());
	}

	public float getIvWidthMM() {
		// Reads the laid-out ImageView size, so it is 0 before layout.
		return PrinterDimenUtil.px2mm(mIvQrcode.getWidth());
	}

	public float getIvHeightMM() {
		return PrinterDimenUtil.px2mm(mIvQrcode.getHeight());
	}

}
