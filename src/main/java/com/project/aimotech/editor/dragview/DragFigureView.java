/*
 * Wraps a ShapeView in a draggable editor element, passes figure, fill and line width on to it,
 * and round-trips them with position and rotation through FigureState. The shape is inset by
 * mPadding on every side, so the content box is the figure size plus two paddings in each
 * direction.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.widget.FrameLayout;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.editor.state.FigureState;
import com.project.aimotech.editor.widget.ShapeView;
import com.project.aimotech.printer.PrinterDimenUtil;

public class DragFigureView extends DragView<FigureState> {
    private static final int DEFAULT_WIDTH = ScreenUtil.mm2px(10);
    private static final int DEFAULT_HEIGHT = ScreenUtil.mm2px(6);
    private static final float DEFAULT_LINE_WIDTH_MM = 0.4f;

    private float mLineWidth = DEFAULT_LINE_WIDTH_MM;
    private ShapeView mShapeView;

    /**
     * lineWidth here is already in printer pixels and goes straight to the ShapeView; mLineWidth
     * keeps its 0.4 mm default until setLineWidth is called.
     */
    public DragFigureView(Context context, int width, int height, int figure, int lineWidth) {
        super(context);

        mShapeView = new ShapeView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(mPadding, mPadding, mPadding, mPadding);
        mShapeView.setLayoutParams(params);
        mShapeView.setFigure(figure);
        mShapeView.setLineWidth(lineWidth);
        setContentSize(width + mPadding * 2, height + mPadding * 2);
        mMinHeight = ScreenUtil.dp2px(5);
        mMinHeight = ScreenUtil.dp2px(5);
        addView(mShapeView);
    }

    public DragFigureView(Context context) {
        // Default figure of type 1, 10 x 6 mm, with a 0.4 mm line converted to printer pixels.
        this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, 1, PrinterDimenUtil.mm2px(DEFAULT_LINE_WIDTH_MM));
    }

    @Override
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        mShapeView.setLineWidth(PrinterDimenUtil.mm2px(mLineWidth));
    }

    public void setInfill(boolean infill) {
        mShapeView.setInfill(infill);
    }

    public void setFigure(int figure) {
        mShapeView.setFigure(figure);
    }

    public int getFigure() {
        return mShapeView.getFigure();
    }

    public boolean isInfill() {
        return mShapeView.isInfill();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public FigureState getState() {
        FigureState state = new FigureState();
        state.figureType = getFigure();
        state.isInfill = isInfill();
        state.lineWidth = getLineWidth();
        state.left = getLeft();
        state.top = getTop();
        state.right = getRight();
        state.bottom = getBottom();
        state.rotate = (int) getRotation();
        return state;
    }

    @Override
    public void setState(FigureState state) {
        setFigure(state.figureType);
        setInfill(state.isInfill);
        setLineWidth(state.lineWidth);
        // Template states are shifted in place: with mPadding 10, left 50 and top 40 become 30 and
        // 20, while right and bottom stay as they were.
        if (state.isTemplet) {
            state.left -= mPadding * 2;
            state.top -= mPadding * 2;
        }
        mOriLeft = state.left;
        mOriTop = state.top;
        mOriRight = state.right;
        mOriBottom = state.bottom;
        // Bounds are assigned to the mOri fields before reLayout, and rotation is applied after
        // it.
        reLayout();
        setRotation(state.rotate);
    }

    public static DragFigureView getViewByState(Context context, FigureState state) {
        DragFigureView ret = new DragFigureView(context);
        ret.setState(state);
        return ret;
    }

    @Override
    public DragView copy() {
        return getViewByState(getContext(), getState());
    }
}
