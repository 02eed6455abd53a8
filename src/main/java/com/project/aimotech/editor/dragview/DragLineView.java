/*
 * Draws a straight draggable line through a LineView child with thickness, length, style and dash
 * width. Dash width is in millimetres in LineState and in pixels inside LineView, converted on
 * each get and set. copy rebuilds the view through getState and getViewByState.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.widget.FrameLayout;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.editor.state.LineState;
import com.project.aimotech.editor.widget.LineView;
import com.project.aimotech.printer.PrinterDimenUtil;

public class DragLineView extends DragView<LineState> {

	private LineView mLineView;

	public DragLineView(Context context) {
		// Defaults are 0.4 mm thick and 8 mm long, converted with ScreenUtil, with dash width 0.
		this(context, ScreenUtil.mm2px(0.4F), ScreenUtil.mm2px(8.0F), 0);
	}

	/**
	 * 
	 * @param context
	 * @param thickness
	 *            线条粗细
	 * @param length
	 *            线条长度
	 * @param dashWidth
	 *            虚线短横宽度
	 */
	public DragLineView(Context context, int thickness, int length,
			int dashWidth) {
		super(context);
		// Minimums include padding on both sides of the drawn line.
		mMinHeight = PrinterDimenUtil.mm2px(0.4F) + mPadding * 2;
		mMinWidth = PrinterDimenUtil.mm2px(2.0F) + mPadding * 2;

		mLineView = new LineView(getContext());
		mLineView.setDashWidth(dashWidth);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The line has no left margin, matching the content size: length plus one padding,
		// thickness plus two paddings.
		params.setMargins(0, mPadding, mPadding, mPadding);
		mLineView.setLayoutParams(params);
		this.setContentSize(length + mPadding, thickness + 2 * mPadding);
		addView(mLineView);
	}

	public void setDashWidth(float dashWidth) {
		mLineView.setDashWidth(PrinterDimenUtil.mm2px(dashWidth));
	}

	public void setLineStyle(int style) {
		// 虚线样式且未设置短横宽度时，默认1mm
		if (style == 2 && mLineView.getDashWidth() == 0) {
			mLineView.setDashWidth(PrinterDimenUtil.mm2px(1.0F));
		}

		mLineView.setLineStyle(style);
	}

	public int getLineStyle() {
		return mLineView.getLineStyle();
	}

	public float getDashWidth() {
		return PrinterDimenUtil.px2mm(mLineView.getDashWidth());
	}

	@Override
	public LineState getState() {
		LineState state = new LineState();
		state.lineStyle = getLineStyle();
		state.dashWidth = getDashWidth();

		// 实时的x y宽高
		state.left = getLeft();
		state.top = getTop();
		state.right = getRight();
		state.bottom = getBottom();
		state.rotate = (int) getRotation();

		return state;
	}

	@Override
	public void setState(LineState state) {
		// Style is set first, so a stored dash width, even 0, overrides the 1 mm default that
		// setLineStyle may apply.
		setLineStyle(state.lineStyle);
		setDashWidth(state.dashWidth);

		if (state.isTemplet) {
			// Template coordinates are shifted by one padding.
			state.left -= mPadding;
			state.top -= mPadding;
		}

		mOriLeft = state.left;
		mOriTop = state.top;
		mOriRight = state.right;
		mOriBottom = state.bottom;

		reLayout();
		setRotation(state.rotate);
	}

	public static DragLineView getViewByState(Context context, LineState state) {
		DragLineView dragLineView = new DragLineView(context);
		dragLineView.setState(state);
		return dragLineView;
	}

	@Override
	public DragView copy() {
		return getViewByState(getContext(), getState());
	}

}
