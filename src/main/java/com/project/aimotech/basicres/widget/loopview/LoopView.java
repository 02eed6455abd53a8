/*
 * Draws a vertical wheel of strings and turns touch input into one scroll offset, mScrollY, from
 * which both drawing and selection are derived. Drags change mScrollY directly. Flings hand it to
 * the OverScroller, and computeScroll advances it each frame. When a drag ends or a fling runs
 * out, settle starts a short snap to a whole row, and finishScroll then turns the offset into an
 * item index. mState tells computeScroll which phase is running. setItems and setCurrentPosition
 * reset the scroller through stopScroll.
 */
package com.project.aimotech.basicres.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.project.aimotech.basicres.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * The item in the middle row is the selected one. Dragging and flinging scroll the wheel; when it
 * stops it snaps to the nearest item and, if that item differs from the selected one, selects it
 * and tells the listener. setCurrentPosition selects without telling the listener.
 */
public class LoopView extends View {

    /**
     * computeScroll acts only in FLINGING and SETTLING. At ACTION_UP or ACTION_CANCEL, any state
     * other than FLINGING makes the wheel snap at once.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_FLINGING = 2;
    private static final int STATE_SETTLING = 3;

    private List<String> mItems = new ArrayList<>();
    /**
     * Seven rows by default: three above and three below the middle one.
     */
    private int mVisibleCount = 7;
    private boolean mLoopEnable = true;
    /**
     * Stays 0 while the list is empty, because setItems and setCurrentPosition clamp it to at
     * least 0.
     */
    private int mSelectedItem;

    /**
     * Scroll offset in px; at rest it is mSelectedItem * mItemHeight. With looping it may leave
     * the list's range while moving.
     */
    private int mScrollY;
    private int mItemHeight;
    private int mState = STATE_IDLE;

    private final TextPaint mPaintCenter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mPaintOuter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float centerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics());
        float outerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        mPaintCenter.setTextSize(centerSize);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setColor(ContextCompat.getColor(context, R.color.theme_black));
        mPaintOuter.setTextSize(outerSize);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setColor(ContextCompat.getColor(context, R.color.theme_grey));
        mPaintLine.setColor(ContextCompat.getColor(context, R.color.line));
        mPaintLine.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // Row height is 2.4 times the centre text size. For example, 17 sp at a text scale of 2 is
        // 34 px, giving 81 px rows.
        mItemHeight = (int) (centerSize * 2.4f);

        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the new one, so a finger moving up adds
                // to mScrollY and brings later items into the middle.
                mScrollY = clampScroll(mScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mItems.isEmpty()) {
                    return false;
                }
                mState = STATE_FLINGING;
                // Velocity is negated for the same reason. With looping the bounds are huge, so
                // the fling does not stop at the list's ends.
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, getMinScroll(), getMaxScroll());
                invalidate();
                return true;
            }
        });
    }

    /**
     * Number of rows shown; an even number is raised by one so one row sits in the middle.
     */
    public void setItemsVisibleCount(int visibleCount) {
        // For example, 4 becomes 5: two rows above and two below the middle one.
        if (visibleCount % 2 == 0) {
            visibleCount++;
        }
        mVisibleCount = visibleCount;
        requestLayout();
        invalidate();
    }

    /**
     * With looping the first item follows the last one; without, scrolling stops at both ends.
     */
    public void setLoopEnable(boolean loopEnable) {
        mLoopEnable = loopEnable;
        // Turning looping off can leave mScrollY beyond the ends, so it is pulled back between 0
        // and the last item's offset.
        mScrollY = clampScroll(mScrollY);
        invalidate();
    }

    /**
     * Keeps the selected position, moved to the last item when the new list is shorter.
     */
    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not show until setItems is
        // called again.
        mItems = new ArrayList<>(items);
        if (mSelectedItem >= mItems.size()) {
            mSelectedItem = Math.max(mItems.size() - 1, 0);
        }
        // Ends any fling over the old list and puts the wheel at rest on the kept selection.
        stopScroll();
        requestLayout();
        invalidate();
    }

    /**
     * Selects position (kept within the list) without calling the listener.
     */
    public void setCurrentPosition(int position) {
        // An empty list gives -1 here, which the next check turns into 0.
        if (position >= mItems.size()) {
            position = mItems.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        mSelectedItem = position;
        stopScroll();
        invalidate();
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (String item : mItems) {
            maxTextWidth = Math.max(maxTextWidth, mPaintCenter.measureText(item));
        }
        // One row height is added to the widest text as side room.
        int width = (int) maxTextWidth + getPaddingLeft() + getPaddingRight() + mItemHeight;
        int height = mItemHeight * mVisibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        int count = mItems.size();
        if (count > 0) {
            int half = mVisibleCount / 2;
            // Splits the offset into whole rows and a remainder in [0, mItemHeight). With 100 px
            // rows, 250 gives base 2 and offset 50, and -30 gives base -1 and offset 70.
            int base = floorDiv(mScrollY, mItemHeight);
            int offset = mScrollY - base * mItemHeight;
            // One extra row beyond each edge is drawn, so a row sliding in is already present
            // while only partly visible.
            for (int i = -half - 1; i <= half + 1; i++) {
                int index = base + i;
                if (mLoopEnable) {
                    // Wraps any index into [0, count). With 5 items, -1 becomes 4 and 7 becomes 2.
                    index = index - floorDiv(index, count) * count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float rowCenter = centerY + i * mItemHeight - offset;
                float distance = Math.abs(rowCenter - centerY) / mItemHeight;
                TextPaint paint;
                // Only the row within half a row of the middle uses the centre paint.
                if (distance < 0.5f) {
                    paint = mPaintCenter;
                } else {
                    // Rows fade out towards the edges.
                    paint = mPaintOuter;
                    // Alpha falls linearly with the distance in rows. With 7 rows, half is 3, so a
                    // row 2 rows away gets 1 - 2/4 = 0.5.
                    float alpha = 1f - distance / (half + 1);
                    paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
                }
                CharSequence text = TextUtils.ellipsize(mItems.get(index), paint, textWidth,
                        TextUtils.TruncateAt.END);
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Ascent is negative, so subtracting the mean of ascent and descent puts the
                // midpoint between them on rowCenter.
                float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
                canvas.drawText(text, 0, text.length(), centerX, baseline, paint);
            }
        }

        // 选中行的上下分割线
        float top = centerY - mItemHeight / 2f;
        float bottom = centerY + mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mPaintLine);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mPaintLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mItems.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch stops a running fling or snap where it is.
            mScroller.forceFinished(true);
            mState = STATE_DRAGGING;
            if (getParent() != null) {
                // Keeps scrolling parents from taking over the vertical drag once it has started
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mGestureDetector.onTouchEvent(event);
        // The detector has already run onFling for this ACTION_UP, so a release that started a
        // fling is in FLINGING and is not snapped here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mState != STATE_FLINGING) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mState != STATE_FLINGING && mState != STATE_SETTLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            // mScrollY follows the scroller each frame and is kept within the current scroll
            // range.
            mScrollY = clampScroll(mScroller.getCurrY());
            invalidate();
        } else if (mState == STATE_FLINGING) {
            // A finished fling seldom ends on a row boundary, so a snap follows it. A finished
            // snap goes on to select the item.
            settle();
        } else {
            finishScroll();
        }
    }

    /**
     * Snaps to the item nearest to the middle row.
     */
    private void settle() {
        // Rounds to the nearest whole row: with 100 px rows, 249 snaps to 200 and 250 snaps to
        // 300. Without looping, the clamp keeps the target between the ends.
        int target = clampScroll(Math.round((float) mScrollY / mItemHeight) * mItemHeight);
        if (target == mScrollY) {
            finishScroll();
            return;
        }
        mState = STATE_SETTLING;
        // The snap lasts 200 ms. computeScroll moves mScrollY until the scroller finishes, then
        // calls finishScroll.
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
        invalidate();
    }

    /**
     * Selects the item in the middle row; the listener hears of it only if the selection changed.
     */
    private void finishScroll() {
        mState = STATE_IDLE;
        if (mItems.isEmpty()) {
            return;
        }
        int index = Math.round((float) mScrollY / mItemHeight);
        // With looping, mScrollY may be any number of laps away, so the row index is wrapped into
        // the list. mScrollY is then reset below to that item's first-lap offset.
        if (mLoopEnable) {
            index = index - floorDiv(index, mItems.size()) * mItems.size();
        } else {
            index = Math.max(0, Math.min(mItems.size() - 1, index));
        }
        boolean changed = index != mSelectedItem;
        mSelectedItem = index;
        mScrollY = index * mItemHeight;
        invalidate();
        if (changed && mListener != null) {
            mListener.onItemSelected(index);
        }
    }

    private void stopScroll() {
        mScroller.forceFinished(true);
        mState = STATE_IDLE;
        // Puts the wheel at rest on the selected item without calling the listener.
        mScrollY = mSelectedItem * mItemHeight;
    }

    private int getMinScroll() {
        // With looping, the range is half of int in each direction, leaving room to add a drag
        // step without overflowing int.
        return mLoopEnable ? Integer.MIN_VALUE / 2 : 0;
    }

    private int getMaxScroll() {
        // Without looping, the last item's offset is the end: 5 items with 100 px rows stop at
        // 400.
        return mLoopEnable ? Integer.MAX_VALUE / 2 : Math.max(mItems.size() - 1, 0) * mItemHeight;
    }

    /**
     * Rounds towards negative infinity (Math.floorDiv needs API 24).
     */
    private static int floorDiv(int x, int y) {
        // For example, floorDiv(-7, 3): Java's division gives -2 with remainder -1, and the signs
        // differ, so the result is -3.
        int q = x / y;
        if ((x % y != 0) && ((x < 0) != (y < 0))) {
            q--;
        }
        return q;
    }

    private int clampScroll(int scrollY) {
        return Math.max(getMinScroll(), Math.min(getMaxScroll(), scrollY));
    }
}
