/*
 * Wraps one editor element in a FrameLayout that the user can drag, resize with icons drawn on its
 * right and bottom edges, click, double-click, and step through a numeric run in its text. On
 * ACTION_DOWN the current layout bounds are copied into the mOri* fields and the touch is
 * classified by getEventType. ACTION_MOVE then routes to move or to a resize method. Each of those
 * edits the mOri* edges and calls reLayout, which positions the view through
 * FrameLayout.LayoutParams width, height and left/top margins. dispatchDraw paints the dashed
 * selection border and icons over the children and stores the icon rectangles that later downs are
 * tested against. The long tail of getters and setters returns neutral defaults for classes that
 * extend this one.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.state.DragViewState;

import java.math.BigInteger;

/**
 * 拖动框界面显示元素的标准父类，所有显示元素需要继承该类
 *
 */
public class DragView<T extends DragViewState> extends FrameLayout {
    /**
     * Touch classification codes stored in mEventType on each ACTION_DOWN; they decide how later
     * ACTION_MOVE and ACTION_UP events are handled.
     */
    protected final static int EVENT_TYPE_RIGHT_ICON = 3;
    protected final static int EVENT_TYPE_BOTTOM_ICON = 4;
    private final static int EVENT_TYPE_NONE = -1;
    private final static int EVENT_TYPE_MOVE = 0;
    protected final static int DEFAULT_TEXT_SIZE = 12;
    /**
     * Resize modes. NONE draws both icons and resizes freely. SELF_ADAPT and SCALED draw only the
     * right icon. SCALED keeps the child's aspect ratio. SCALED_E draws both icons.
     */
    public final static int ZOOM_TYPE_NONE = 0;
    public final static int ZOOM_TYPE_SELF_ADAPT = 1;
    public final static int ZOOM_TYPE_SCALED = 2;
    public final static int ZOOM_TYPE_SCALED_E = 3;
    /**
     * Alignment codes; this class only stores and returns the chosen one through mAligmentType.
     */
    public final static int TEXT_ALIGMENTC_LEFT = 0;
    public final static int TEXT_ALIGMENTC_RIGHT = 1;
    public final static int TEXT_ALIGMENTC_CENTER = 2;
    public final static int TEXT_ALIGMENTC_BOTH = 3;
    /**
     * Content modes. MANUAL is the default, PROGRESS is set by a successful setProgressMode, and
     * EXCEL is set by setExcelMode; prev() and next() act only in PROGRESS mode.
     */
    public final static int DATA_TYPE_MANUAL = 1;
    public final static int DATA_TYPE_PROGRESS = 2;
    public final static int DATA_TYPE_EXCEL = 3;
    /**
     * default paint params
     */
    public final static int DEFAULT_DASH_WIDTH = 1;
    /**
     * Icon edge length in dp; init converts it to px.
     */
    public final static int DEFAULT_ZOOM_ICON_SIZE = 25;
    private static final String TAG = "DragView";
    /**
     * Milliseconds: a down that comes less than this long after the previous counted down is
     * treated as a double click.
     */
    private final static int DOUDLE_CLICK_INTERVAL = 200;

    /**
     * The single-click callback is posted this long after ACTION_UP, just past the double-click
     * window. This lets a quick second down set mIsDouclikEvent first and cancel the pending
     * click.
     */
    private final static int CLICK_UP_INTERVAL = DOUDLE_CLICK_INTERVAL + 10;
    /**
     * Static counter shared by every instance; each construction takes its current value as the
     * view id and then increments it.
     */
    private static int id;
    /**
     * The digit run found by setProgressMode: its value, its inclusive start and end indices in
     * mContent, and the text before it (mPart1) and after it (mPart2).
     */
    protected BigInteger mProgressData;
    protected int mProgressIndexT;
    protected int mProgressIndexB;
    protected String mPart1;
    protected String mPart2;
    /**
     * Target edges in the parent's pixel coordinates, including padding. They are seeded from the
     * layout on ACTION_DOWN, and every reLayout() call applies them.
     */
    protected float mOriLeft;
    protected float mOriTop;
    protected float mOriRight;
    protected float mOriBottom;
    /**
     * Full width (including padding) after a right-icon resize, and content height after a
     * bottom-icon resize.
     */
    protected int mOriWidth;
    protected int mOriHeight;
    protected int mZoomType;
    protected int mAligmentType = TEXT_ALIGMENTC_CENTER;
    protected String mContent;
    protected int mExcelColIndex;
    /**
     * Step used by prev() and next(); defaults to 1.
     */
    protected long mProgress = 1;
    public boolean mRealTag;
    /**
     * Padding applied on every side: half the icon size plus half the dash width, so icons centred
     * on the border fit inside the view. Example: density 2 gives a 50 px icon and a 2 px dash, so
     * the padding is 25 + 1 = 26.
     */
    public int mPadding;
    /**
     * Minimum content size in px during resize (40 dp once init has run); calculateRatio may
     * enlarge one side for SELF_ADAPT or SCALED.
     */
    protected int mMinWidth = 40;
    protected int mMinHeight = 40;
    /**
     * Raw-pixel threshold that is not converted to dp; a drag must exceed 2 px on the relevant
     * axis before anything changes.
     */
    protected int mMinMoveInterval = 2;
    protected int mEventType;
    /**
     * Raw screen point of the last touch that actually changed the bounds. Deltas are measured
     * from it, so sub-threshold moves accumulate until they pass mMinMoveInterval.
     */
    protected int mLastEffX;
    protected int mLastEffY;
    protected int mDataType = DATA_TYPE_MANUAL;
    private boolean mIsClickEvent;
    private OnDragClickListener mOnDragClickListener;
    /**
     * When false, getDeltaX and getDeltaY clamp moves so the content stays inside the parent.
     */
    private boolean mCanOverEdge = true;
    /**
     * Child width/height ratio. -1 means not yet computed, and SELF_ADAPT stores 0. Once it holds
     * another value, calculateRatio stops recomputing it.
     */
    private float mRatio = -1;

    private int mSelectedBorderColor = 0xFF9A9A9A;
    private int mDashInterval = 2;
    private int mDashLength = 4;
    private int mDashWidth = DEFAULT_DASH_WIDTH;
    private int mZoomIconSize = DEFAULT_ZOOM_ICON_SIZE;
    /**
     * Display density, used by dp2px.
     */
    private float mScale;
    private Paint mPaint;
    /**
     * Icon hit areas in view-local coordinates. They stay null until the icon is first drawn while
     * selected, and getEventType tests them.
     */
    private Rect mRectZoomIconRight;
    private Rect mRectZoomIconBottom;
    private Bitmap mBitmapZoomHorizontal;
    private Bitmap mBitmapZoomVertical;
    private Rect mRectBorder;
    /**
     * Set by a double-click down; the pending single-click runnable reads it, clears it and skips
     * the click.
     */
    private boolean mIsDouclikEvent;
    private long mLastClickTimestamp;
    private long mCurrentTimestamp;
    private long mInterval;
    private OnDoubleClickListener mOnDoubleClickListener;
    private OnMoveListener mOnMoveListener;
    private OnResizeListener mOnResizeListener;
    private boolean mIsMoveEvent;
    /**
     * Raw touch point at the start of a move gesture; onMoveComplete receives the total
     * displacement from it.
     */
    private int mUnMoveX;
    private int mUnMoveY;
    /**
     * Layout edges when a resize began; onResize receives how far each edge moved.
     */
    private int mUnResizeL;
    private int mUnResizeT;
    private int mUnResizeR;
    private int mUnResizeB;
    private OnDragTouchListener mOnDragTouchListener;

    /**
     * init must run before any drawing or touch handling, because it converts the dp fields and
     * loads the icon bitmaps.
     */
    public DragView(Context context) {
        super(context);
        init(context);
    }

    /**
     * TextView content gets self-adapting width resizing.
     */
    private void autoSetZoomType(View view) {
        if (view instanceof TextView) {
            mZoomType = ZOOM_TYPE_SELF_ADAPT;
        }
    }

    /**
     * Each dp field is converted to px in place, so this must run exactly once and only after
     * mScale is set; a second run would scale the sizes again.
     */
    private void init(Context context) {
        mAligmentType = TEXT_ALIGMENTC_CENTER;
        mScale = context.getResources().getDisplayMetrics().density;
        mDashInterval = dp2px(mDashInterval);
        mDashWidth = dp2px(mDashWidth);
        mDashLength = dp2px(mDashLength);
        mMinWidth = dp2px(mMinWidth);
        mMinHeight = dp2px(mMinHeight);
        mZoomIconSize = dp2px(mZoomIconSize);
        setClickable(true);
        setFocusableInTouchMode(true);
        setFocusable(true);

        // Worked example: density 3 gives icon 75 and dash 3, so the padding is 37 + 1 = 38 px.
        mPadding = mZoomIconSize / 2 + mDashWidth / 2;
        setPadding(mPadding, mPadding, mPadding, mPadding);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBitmapZoomHorizontal = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zoom);
        // The vertical resize icon is the horizontal bitmap rotated 90 degrees.
        mBitmapZoomVertical = rotateBitmap(mBitmapZoomHorizontal, 90);
        setId(id++);

    }

    /**
     * Children are drawn first, and the border and icons are painted over them. calculateRatio
     * reads getChildAt(0), so a child must be present by the first draw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
        mRectBorder = getBorderRect();
        calculateRatio();
        drawBorder(canvas);
        drawZoomIcon(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Deltas come from the last effective point, not the previous event, so slow drags
            // still add up past the threshold.
            case MotionEvent.ACTION_MOVE: {
                mIsClickEvent = false;
                int eventPosX = (int) event.getRawX();
                int eventPosY = (int) event.getRawY();
                int deltaX = eventPosX - mLastEffX;
                int deltaY = eventPosY - mLastEffY;
                handleMoveEvent(event.getRawX(), event.getRawY(), deltaX, deltaY);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                event.getRawX();
                event.getRawY();
                // A finished drag reports the total raw displacement since its ACTION_DOWN.
                if (mIsMoveEvent) {
                    if (mOnMoveListener != null) {
                        mOnMoveListener.onMoveComplete(event.getRawX() - mUnMoveX, event.getRawY() - mUnMoveY);
                    }
                    mIsMoveEvent = false;
                } else if (mEventType == EVENT_TYPE_RIGHT_ICON || mEventType == EVENT_TYPE_BOTTOM_ICON) {
                    if (mOnResizeListener != null) {
                        mOnResizeListener.onResize(getLeft() - mUnResizeL, getTop() - mUnResizeT, getRight() - mUnResizeR, getBottom() - mUnResizeB);
                    }
                } else if (mInterval > DOUDLE_CLICK_INTERVAL) {
                    DragView view = this;
                    postDelayed(() -> {
                        if (!view.mIsDouclikEvent) {
                            if (view.mOnDragClickListener != null) {
                                view.mOnDragClickListener.onClick(view);
                            }
                        } else {
                            view.mIsDouclikEvent = false;
                        }
                    }, CLICK_UP_INTERVAL);
                }
                mIsMoveEvent = false;
            }
            break;
            // Start of a gesture: snapshot the current layout edges and the raw touch point so
            // MOVE can compute deltas from them.
            case MotionEvent.ACTION_DOWN: {
                mOriLeft = getLeft();
                mOriTop = getTop();
                mOriRight = getRight();
                mOriBottom = getBottom();
                mLastEffX = (int) event.getRawX();
                mLastEffY = (int) event.getRawY();


                // Double-click test; it fires only when a double-click listener is set. A
                // double-click down returns before updating the timestamp or the event type.
                mCurrentTimestamp = System.currentTimeMillis();
                mInterval = mCurrentTimestamp - mLastClickTimestamp;
                if (mInterval < DOUDLE_CLICK_INTERVAL && mOnDoubleClickListener != null) {
                    mOnDoubleClickListener.onDoubleClick(this);
                    mIsDouclikEvent = true;
                    return true;
                }
                // Only non-double-click downs advance the timestamp. Taps at 0, 150 and 300 ms
                // give one double click (150 < 200), and the third tap counts as fresh (300 - 0 >
                // 200).
                mLastClickTimestamp = mCurrentTimestamp;

                // Uses view-local coordinates, matching how the icon rectangles were stored.
                mEventType = getEventType(event.getX(), event.getY());
                // Notified on every non-double-click down, before the event type is checked.
                if (mOnDragTouchListener != null) {
                    mOnDragTouchListener.onTouch(this);
                }
                if (mEventType == EVENT_TYPE_NONE) {
                    return false;
                }
                // Starting point for the total displacement passed to onMoveComplete.
                if (mEventType == EVENT_TYPE_MOVE) {
                    mUnMoveX = (int) event.getRawX();
                    mUnMoveY = (int) event.getRawY();
                }
                // Keeps ancestors from intercepting the rest of this gesture, so drags and resizes
                // are not taken over by a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            default:
                break;
        }

        // Other actions fall back to FrameLayout handling.
        return super.onTouchEvent(event);
    }

    /**
     * Moves apply only while selected and when either axis passes the threshold; the effective
     * point advances only when a step is applied.
     */
    private void handleMoveEvent(float rawX, float rawY, int deltaX, int deltaY) {

        switch (mEventType) {
            case EVENT_TYPE_MOVE:
                if (isSelected() && (Math.abs(deltaX) > mMinMoveInterval || Math.abs(deltaY) > mMinMoveInterval)) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    move(deltaX, deltaY);
                    mIsMoveEvent = true;
                    if (mOnMoveListener != null) {
                        mOnMoveListener.onMove(deltaX, deltaY);
                    }
                }
                break;
            case EVENT_TYPE_RIGHT_ICON:
                rightIconEvent(rawX, rawY, deltaX, deltaY);
                break;
            case EVENT_TYPE_BOTTOM_ICON:
                bottomIconEvent(rawX, rawY, deltaX, deltaY);
                break;
            default:
                break;
        }
    }

    /**
     * Widening follows the view's rotation, and only exact 0, 90, 180 and 270 degree values change
     * edges; any other angle just relayouts with unchanged edges. SCALED mode delegates to
     * zoomScaled to keep the aspect ratio.
     */
    protected void rightIconEvent(float rawX, float rawY, float deltaX, float deltaY) {
        if (mZoomType == ZOOM_TYPE_SCALED) {
            zoomScaled(rawX, rawY, deltaX, deltaY);
            return;
        }
        switch ((int) getRotation()) {
            case 0:
                if (Math.abs(deltaX) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    // Example: padding 26, minimum 80, content 100, deltaX -30 gives 70 < 80, so
                    // the right edge snaps to left + 80 + 52.
                    if (getContentWidth() + deltaX < mMinWidth) {
                        mOriRight = mOriLeft + mMinWidth + 2 * mPadding;
                    } else {
                        mOriRight += deltaX;
                    }
                }
                break;
            // At 90 or 270 the width axis lies vertically on screen, so deltaY moves both edges
            // symmetrically and the content changes by twice the delta. The clamp recentres a
            // minimum-width box on the current midpoint.
            case 270:
                if (Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    if (getContentWidth() - deltaY * 2 < mMinWidth) {
                        float midCurr = (mOriLeft + mOriRight) / 2;
                        mOriLeft = midCurr - mMinWidth / 2 - mPadding;
                        mOriRight = midCurr + mMinWidth / 2 + mPadding;

                    } else {
                        mOriLeft += deltaY;
                        mOriRight -= deltaY;
                    }
                }
                break;
            // At 180 the icon sits at the screen left, so the left edge follows deltaX and
            // dragging right shrinks the view.
            case 180:
                if (Math.abs(deltaX) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    if (getContentWidth() - deltaX < mMinWidth) {
                        mOriLeft = mOriRight - mMinWidth - 2 * mPadding;
                    } else {
                        mOriLeft += deltaX;
                    }
                }
                break;
            case 90:
                if (Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    if (getContentWidth() + deltaY * 2 < mMinWidth) {
                        float midCurr = (mOriLeft + mOriRight) / 2;
                        mOriLeft = midCurr - mMinWidth / 2 - mPadding;
                        mOriRight = midCurr + mMinWidth / 2 + mPadding;

                    } else {
                        mOriRight += deltaY;
                        mOriLeft -= deltaY;
                    }
                }
                break;

            default:
                break;
        }

        mOriWidth = (int) (mOriRight - mOriLeft);
        reLayout();
    }

    /**
     * Height counterpart of rightIconEvent. At 0 and 180 one edge follows deltaY; at 90 and 270
     * horizontal drags move the top and bottom symmetrically. Any clamp restores mMinHeight plus
     * padding.
     */
    private void bottomIconEvent(float rawX, float rawY, float deltaX, float deltaY) {
        switch ((int) getRotation()) {
            case 0:
                if (Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    // At rotation 0 the container height equals the content height, because the
                    // rotated-bounds helpers return the plain layout edges.
                    if (getContainerHeight() + deltaY < mMinHeight) {
                        mOriBottom = mOriTop + mMinHeight + 2 * mPadding;
                    } else {
                        mOriBottom += deltaY;
                    }
                }
                break;
            case 270:
                if (Math.abs(deltaX) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    if (getContentHeight() + deltaX * 2 < mMinHeight) {
                        float midCurr = (mOriTop + mOriBottom) / 2;
                        mOriTop = midCurr - mMinHeight / 2 - mPadding;
                        mOriBottom = midCurr + mMinHeight / 2 + mPadding;

                    } else {
                        mOriTop -= deltaX;
                        mOriBottom += deltaX;
                    }
                }
                break;
            case 180:
                if (Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    if (getContentHeight() - deltaY < mMinHeight) {
                        mOriTop = mOriBottom - mMinHeight - 2 * mPadding;
                    } else {
                        mOriTop += deltaY;
                    }
                }
                break;
            case 90:
                if (Math.abs(deltaX) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    if (getContentHeight() - deltaX * 2 < mMinHeight) {
                        float midCurr = (mOriTop + mOriBottom) / 2;
                        mOriTop = midCurr - mMinHeight / 2 - mPadding;
                        mOriBottom = midCurr + mMinHeight / 2 + mPadding;

                    } else {
                        mOriBottom -= deltaX;
                        mOriTop += deltaX;
                    }
                }
                break;
            default:
                break;
        }
        reLayout();

        mOriHeight = getContentHeight();
    }

    /**
     * Resizes while keeping the aspect ratio. The driving delta (deltaX at 0 and 180, deltaY at 90
     * and 270) moves one width edge, and the matching height edge moves by that delta divided by
     * mRatio, truncated. Example: a 200x100 child gives ratio 2, so deltaX 30 moves the bottom by
     * 15. It relies on calculateRatio having set mRatio during an earlier draw.
     */
    private void zoomScaled(float rawX, float rawY, float deltaX, float deltaY) {
        switch ((int) getRotation()) {
            case 0:
                if (Math.abs(deltaX) > mMinMoveInterval || Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    int verticalDelta = (int) (deltaX / mRatio);
                    if (getContentWidth() + deltaX < mMinWidth) {
                        mOriRight = mOriLeft + mMinWidth + 2 * mPadding;
                        mOriBottom = mOriTop + mMinHeight + 2 * mPadding;
                    } else {
                        mOriRight += deltaX;
                        mOriBottom += verticalDelta;
                    }
                }
                break;
            case 270:
                if (Math.abs(deltaX) > mMinMoveInterval || Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    int horizontalDelta = (int) (deltaY / mRatio);
                    if (getContentWidth() - deltaY < mMinWidth) {
                        mOriLeft = mOriRight - mMinWidth - 2 * mPadding;
                        mOriTop = mOriBottom - mMinHeight - 2 * mPadding;

                    } else {
                        mOriLeft += deltaY;
                        mOriTop += horizontalDelta;
                    }
                }
                break;
            case 180:
                if (Math.abs(deltaX) > mMinMoveInterval || Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    int verticalDelta = (int) (deltaX / mRatio);
                    if (getContentWidth() - deltaX < mMinWidth) {
                        mOriLeft = mOriRight - mMinWidth - 2 * mPadding;
                        mOriTop = mOriBottom - mMinHeight - 2 * mPadding;
                    } else {
                        mOriLeft += deltaX;
                        mOriTop += verticalDelta;
                    }
                }
                break;
            case 90:
                if (Math.abs(deltaX) > mMinMoveInterval || Math.abs(deltaY) > mMinMoveInterval) {
                    mLastEffX = (int) rawX;
                    mLastEffY = (int) rawY;
                    int horizontalDelta = (int) (deltaY / mRatio);
                    if (getContentWidth() + deltaY < mMinWidth) {
                        mOriRight = mOriLeft + mMinWidth + 2 * mPadding;
                        mOriBottom = mOriTop + mMinHeight + 2 * mPadding;
                    } else {
                        mOriRight += deltaY;
                        mOriBottom += horizontalDelta;
                    }
                }
                break;

            default:
                break;
        }
        reLayout();
    }

    /**
     * @param deltaX X轴偏移量 (单位：px)
     * @param deltaY Y轴偏移量 (单位：px)
     */
    public void move(float deltaX, float deltaY) {
        float realOffsetX = getDeltaX(deltaX);
        float realOffsetY = getDeltaY(deltaY);
        mOriLeft = getLeft() + realOffsetX;
        mOriRight = getRight() + realOffsetX;
        mOriTop = getTop() + realOffsetY;
        mOriBottom = getBottom() + realOffsetY;

        reLayout();

        Log.i("move" , "left" + getLeft());
        Log.i("move" , "top" + getTop());
        Log.i("move" , "right" + getRight());
        Log.i("move" , "bottom" + getBottom());

    }

    /**
     * Clamps the horizontal offset against the parent width using the rotation-aware content
     * edges. Example: parent 1000, content right at 950, deltaX 80 gives a next right of 1030, so
     * the offset becomes 50. If both sides overflow, the right-side clamp is applied last and
     * wins.
     */
    private float getDeltaX(float deltaX) {
        float realOffsetX = deltaX;
        float currentRealLeft = getContainerLeft();
        float currentRealRight = getContainerRight();
        float nextRealLeft = getContainerLeft() + deltaX;
        float nextRealRight = getContainerRight() + deltaX;
        if (!mCanOverEdge) {
            ViewGroup parent = (ViewGroup) getParent();
            if (nextRealLeft < 0) {
                realOffsetX = 0 - currentRealLeft;
            }
            if (nextRealRight > parent.getWidth()) {
                realOffsetX = parent.getWidth() - currentRealRight;
            }
        }
        return realOffsetX;
    }

    /**
     * Vertical counterpart of getDeltaX, clamping against the parent height.
     */
    private float getDeltaY(float deltaY) {
        float realOffsetY = deltaY;
        float currentRealTop = getContainerTop();
        float currentRealBottom = getContainerBottom();
        float nextRealTop = getContainerTop() + deltaY;
        float nextRealBottom = getContainerBottom() + deltaY;
        if (!mCanOverEdge) {
            ViewGroup parent = (ViewGroup) getParent();
            if (nextRealTop < 0) {
                realOffsetY = 0 - currentRealTop;
            }
            if (nextRealBottom > parent.getHeight()) {
                realOffsetY = parent.getHeight() - currentRealBottom;

            }
        }
        return realOffsetY;
    }

    /**
     * 获取元素的中心点位置，根据当前位置和大小计算
     *
     * @return 返回元素中心点对应坐标
     */
    public Point getCentre() {
        int centreX = (this.getLeft() + this.getRight()) / 2;
        int centreY = (this.getTop() + this.getBottom()) / 2;

        return new Point(centreX, centreY);
    }

    /**
     * For 90 and 270 the box is taken as centred on the layout centre with width and height
     * swapped. Example: bounds 0..200 by 100 tall, rotated 90, give a real left of 100 - 50 = 50.
     */
    private int getRealLeft() {
        if ((int) getRotation() % 180 == 0) {
            return getLeft();
        } else {
            int subValue = getHeight() / 2;
            return getCentre().x - subValue;
        }
    }

    private int getRealRight() {
        if ((int) getRotation() % 180 == 0) {
            return getRight();
        } else {
            int subValue = getHeight() / 2;
            return getCentre().x + subValue;
        }
    }

    private int getRealTop() {
        if ((int) getRotation() % 180 == 0) {
            return getTop();
        } else {
            int subValue = getWidth() / 2;
            return getCentre().y - subValue;
        }
    }

    private int getRealBottom() {
        if ((int) getRotation() % 180 == 0) {
            return getBottom();
        } else {
            int subValue = getWidth() / 2;
            return getCentre().y + subValue;
        }
    }

    /**
     * The right icon is checked first, so it wins where the icons overlap. The bottom icon counts
     * only in NONE and SCALED_E, the modes that draw it. The bounds are recorded for onResize.
     * Anything else is a move, which handleMoveEvent ignores while the view is unselected.
     */
    private int getEventType(float x, float y) {
        if (isSelected() && mRectZoomIconRight != null && mRectZoomIconRight.contains((int) x, (int) y)) {
            mUnResizeL = getLeft();
            mUnResizeT = getTop();
            mUnResizeR = getRight();
            mUnResizeB = getBottom();
            return EVENT_TYPE_RIGHT_ICON;
        } else if (isSelected() && mZoomType == ZOOM_TYPE_NONE && mRectZoomIconBottom != null && mRectZoomIconBottom.contains((int) x, (int) y)) {
            mUnResizeL = getLeft();
            mUnResizeT = getTop();
            mUnResizeR = getRight();
            mUnResizeB = getBottom();
            return EVENT_TYPE_BOTTOM_ICON;
        } else if (isSelected() && mZoomType == ZOOM_TYPE_SCALED_E && mRectZoomIconBottom != null && mRectZoomIconBottom.contains((int) x, (int) y)) {
            mUnResizeL = getLeft();
            mUnResizeT = getTop();
            mUnResizeR = getRight();
            mUnResizeB = getBottom();
            return EVENT_TYPE_BOTTOM_ICON;
        } else {
            return EVENT_TYPE_MOVE;
        }
    }

    /**
     * SELF_ADAPT sets the minimum width to the TextView's measured height at an exactly specified
     * Integer.MAX_VALUE width. SCALED scales the minimums so the shorter side keeps mMinWidth.
     * Example: ratio 0.5 with minimum 80 gives mMinHeight 160, and ratio 2 gives mMinWidth 160.
     * Other modes leave mRatio at -1, so this runs on every draw.
     */
    private void calculateRatio() {
        if (mRatio != -1) {
            return;
        }
        //计算宽高比，并将最小宽度等比例缩放
        int verticalWidth = getChildAt(0).getWidth();
        int verticalHeight = getChildAt(0).getHeight();
        switch (mZoomType) {
            case ZOOM_TYPE_SELF_ADAPT:
                mRatio = 0;
                if (getChildAt(0) instanceof TextView) {
                    mMinWidth = getMeasureHeight((TextView) getChildAt(0), Integer.MAX_VALUE);

                }
                break;
            case ZOOM_TYPE_SCALED:
                mRatio = (float) ((verticalWidth + 0.0) / verticalHeight);
                if (mRatio < 1) {
                    mMinHeight = (int) (mMinWidth / mRatio);
                } else {
                    mMinWidth = (int) (mMinWidth * mRatio);
                }
                break;
        }
    }

    /**
     * The dash pattern and stroke width are already in px, so the border looks the same across
     * densities.
     */
    private void drawBorder(Canvas canvas) {
        if (!isSelected()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mSelectedBorderColor);
        mPaint.setStrokeWidth(mDashWidth);
        mPaint.setPathEffect(new DashPathEffect(new float[]{mDashLength, mDashInterval}, 0));
        canvas.drawRect(mRectBorder, mPaint);
    }

    private int getContainerHeight() {
        return getContainerBottom() - getContainerTop();
    }

    protected int getContainerWidth() {
        return getContainerRight() - getContainerLeft();
    }

    /**
     * Layout width with both paddings removed; it ignores rotation, unlike the container helpers.
     */
    protected int getContentWidth() {
        return getWidth() - 2 * mPadding;
    }

    protected int getContentHeight() {
        return getHeight() - 2 * mPadding;
    }

    /**
     * Rotation-aware content edges in parent coordinates, used by the edge clamping in move.
     */
    private int getContainerLeft() {
        return getRealLeft() + mPadding;
    }

    private int getContainerTop() {
        return getRealTop() + mPadding;
    }

    private int getContainerRight() {
        return getRealRight() - mPadding;
    }

    private int getContainerBottom() {
        return getRealBottom() - mPadding;
    }

    /**
     * Edges offset outward by the full or half dash width. With the stroke centred on the
     * half-dash line, the inner edge of a border stroke drawn there touches the content.
     */
    private int getOuterContainerLeft() {
        return getContainerLeft() - mDashWidth;
    }

    private int getOuterContainerTop() {
        return getContainerTop() - mDashWidth;
    }

    private int getOuterContainerRight() {
        return getContainerRight() + mDashWidth;
    }

    private int getOuterContainerBottom() {
        return getContainerBottom() + mDashWidth;
    }

    private int getMidContainerLeft() {
        return getContainerLeft() - mDashWidth / 2;
    }

    private int getMidContainerTop() {
        return getContainerTop() - mDashWidth / 2;
    }

    private int getMidContainerRight() {
        return getContainerRight() + mDashWidth / 2;
    }

    private int getMidContainerBottom() {
        return getContainerBottom() + mDashWidth / 2;
    }

    /**
     * Edges from the unrotated layout bounds. Drawing uses these because the canvas is already in
     * the view's own rotated frame.
     */
    protected int getVisibleContainerLeft() {

        return getLeft() + mPadding;
    }

    private int getVisibleContainerTop() {
        return getTop() + mPadding;
    }

    protected int getVisibleContainerRight() {

        return getRight() - mPadding;
    }

    private int getVisibleContainerBottom() {
        return getBottom() - mPadding;
    }

    private int getVisibleOuterContainerLeft() {
        return getVisibleContainerLeft() - mDashWidth;
    }

    private int getVisibleOuterContainerTop() {
        return getVisibleContainerTop() - mDashWidth;
    }

    private int getVisibleVisibleOuterContainerRight() {
        return getVisibleContainerRight() + mDashWidth;
    }

    private int getVisibleOuterContainerBottom() {
        return getVisibleContainerBottom() + mDashWidth;
    }

    private int getVisibleMidContainerLeft() {
        return getVisibleContainerLeft() - mDashWidth / 2;
    }

    private int getVisibleMidContainerTop() {
        return getVisibleContainerTop() - mDashWidth / 2;
    }

    private int getVisibleMidContainerRight() {
        return getVisibleContainerRight() + mDashWidth / 2;
    }

    private int getVisibleMidContainerBottom() {
        return getVisibleContainerBottom() + mDashWidth / 2;
    }

    /**
     * The icon is centred on the border's right line and vertically centred; subtracting getLeft
     * converts to view-local coordinates. Example: width 200, padding 26, dash 2, icon 50 gives
     * centre x 175 and a rect of 150..200, flush with the view's right edge.
     */
    protected void drawRightIcon(Canvas canvas) {
        mRectZoomIconRight = getIconRectByCentre(getVisibleMidContainerRight() - getLeft(), getHeight() / 2);
        canvas.drawBitmap(mBitmapZoomHorizontal, null, mRectZoomIconRight, mPaint);
    }

    /**
     * The same placement on the bottom border line, horizontally centred; the rect is kept for hit
     * testing.
     */
    protected void drawBottomIcon(Canvas canvas) {
        mRectZoomIconBottom = getIconRectByCentre(getWidth() / 2, getVisibleMidContainerBottom() - getTop());
        canvas.drawBitmap(mBitmapZoomVertical, null, mRectZoomIconBottom, mPaint);
    }

    /**
     * Halves use integer division, so an odd icon size produces a rect 1 px smaller: 51 gives 50.
     */
    private Rect getIconRectByCentre(int centreX, int centreY) {
        int left = centreX - mZoomIconSize / 2;
        int top = centreY - mZoomIconSize / 2;
        int right = centreX + mZoomIconSize / 2;
        int bottom = centreY + mZoomIconSize / 2;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Border rectangle in view-local coordinates along the half-dash lines.
     */
    private Rect getBorderRect() {
        return new Rect(getVisibleMidContainerLeft() - getLeft(), getVisibleMidContainerTop() - getTop(),
                getVisibleMidContainerRight() - getLeft(), getVisibleMidContainerBottom() - getTop());
    }

    /**
     * Nothing is drawn while unselected, so the icon rects keep their last positions, and
     * getEventType also requires selection before testing them.
     */
    protected void drawZoomIcon(Canvas canvas) {
        if (!isSelected()) {
            return;
        }

        switch (mZoomType) {
            case ZOOM_TYPE_NONE:
                drawBottomIcon(canvas);
                drawRightIcon(canvas);
                break;
            case ZOOM_TYPE_SELF_ADAPT:
                drawRightIcon(canvas);
                break;
            case ZOOM_TYPE_SCALED:
                drawRightIcon(canvas);
                break;
            case ZOOM_TYPE_SCALED_E:
                drawRightIcon(canvas);
                drawBottomIcon(canvas);
                break;
        }
    }

    /**
     * Builds fresh params from the target edges, truncating fractions, and positions the view
     * through left/top margins; any other params previously set on the view are replaced.
     */
    protected void reLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (mOriRight - mOriLeft), (int) (mOriBottom - mOriTop));
        params.setMargins((int) mOriLeft, (int) mOriTop, 0, 0);
        this.setLayoutParams(params);
    }

    /**
     * Lets callers set all four target edges at once, in parent pixels including padding.
     */
    public void reLayout(float left, float top, float right, float bottom) {
        mOriLeft = left;
        mOriTop = top;
        mOriRight = right;
        mOriBottom = bottom;
        reLayout();
    }

    private void reLayoutByContainer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (mOriRight - mOriLeft), (int) (mOriBottom - mOriTop));
        params.setMargins((int) (mOriLeft), (int) mOriTop, 0, 0);
        this.setLayoutParams(params);
    }

    /**
     * A null source passes through as null; otherwise a new bitmap of the same pixels is drawn
     * through the rotation matrix.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }

    /**
     * Rounds to the nearest pixel. Example: density 2.625 and 25 dp give 65.625 + 0.5 = 66.125,
     * which becomes 66.
     */
    private int dp2px(int dp) {
        return (int) (dp * mScale + 0.5f);
    }

    /**
     * Measures with an exact width and unbounded height, then returns the measured height; as a
     * side effect it overwrites the view's measured size.
     */
    protected int getMeasureHeight(View view, int width) {
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY), height);
        return view.getMeasuredHeight();

    }

    /**
     * Measures with both dimensions unbounded and returns the natural width.
     */
    private int getMeasureWidth(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredWidth();

    }

    /**
     * Each listener setter keeps a single listener and replaces any earlier one.
     */
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        mOnDoubleClickListener = onDoubleClickListener;

    }

    public void setOnDragClickListener(OnDragClickListener onDragClickListener) {
        mOnDragClickListener = onDragClickListener;
    }

    public void setDragOnTouchListener(OnDragTouchListener onDragTouchListener) {
        mOnDragTouchListener = onDragTouchListener;
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }
    public void setOnResizeListener(OnResizeListener onResizeListener) {
        mOnResizeListener = onResizeListener;
    }


    /**
     * Keeps the current laid-out content height while changing the width.
     */
    protected void setContentWidth(int width) {
        setContentSize(width, getContentHeight());
    }

    protected void setContentHeight(int height) {
        setContentSize(getContentWidth(), height);
    }

    /**
     * Converts a content size to a full size by adding padding on both sides. Existing params are
     * reused, so margins survive, and they must be FrameLayout.LayoutParams for the cast.
     */
    public void setContentSize(int width, int height) {
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new android.widget.FrameLayout.LayoutParams(width, height);
        }
        params.width = width + 2 * mPadding;
        params.height = height + 2 * mPadding;
        setLayoutParams(params);
    }

    /**
     * Value in px for the content area; calculateRatio may enlarge it on the first draw.
     */
    public void setMinWidth(int minWidth) {
        this.mMinWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.mMinHeight = minHeight;
    }

    /**
     * Stores the text; in this class the return value is always null.
     */
    public String setContent(String content) {
        mContent = content;
        return null;
    }

    public String getContent() {
        return mContent;
    }

    public void setTextAligmentC(int aligmentType) {
        mAligmentType = aligmentType;
    }

    public int getTextAligmentC() {
        return mAligmentType;
    }

    /**
     * Scans backwards for the last run of ASCII digits (codes 48 to 57). Example: "AB12C34D" gives
     * end 6 and start 5, so mPart1 is "AB12C", the value is 34 and mPart2 is "D". With no digits,
     * it returns false and the mode stays unchanged.
     */
    public boolean setProgressMode() {
        if (StringUtil.isEmpty(mContent)) {
            return false;
        }
        int start = -1;
        int end = -1;
        for (int i = mContent.length() - 1; i >= 0; i--) {
            if (mContent.charAt(i) > 47
                    && mContent.charAt(i) < 58) {
                if (end < 0) {
                    end = i;
                }
                continue;
            }
            if (end > 0) {
                start = i + 1;
                break;
            }
        }
        if (end >= 0) {
            // The run reached the start of the string, for example "42kg", so it begins at index
            // 0.
            if (start < 0) {
                start = 0;
            }
            mProgressIndexT = start;
            mProgressIndexB = end;
            mPart1 = mContent.substring(0, start);
            mPart2 = mContent.substring(end + 1, mContent.length());
            mProgressData = new BigInteger(
                    mContent.substring(start, end + 1));
            mDataType = DATA_TYPE_PROGRESS;
            return true;
        }
        return false;
    }

    /**
     * Subtracts step times progress with no mode check and no lower bound, so mProgressData must
     * already be set by a successful setProgressMode.
     */
    public void prev(int progress) {
        mProgressData = mProgressData.subtract(new BigInteger(""
                + mProgress).multiply(new BigInteger("" + progress)));
        // Zero-pads to the original digit count. Example: "Item007" minus 1 gives "Item006".
        // Longer numbers are not truncated, and the stored indices are never updated.
        String replace = String.format(
                "%0" + (mProgressIndexB - mProgressIndexT + 1) + "d",
                mProgressData);
        setContent(mPart1 + replace + mPart2);
    }

    /**
     * Steps down only if the result stays above zero. Value 5 with step 1 gives 4, shown as "004"
     * for a three-digit run; value 1 stays 1.
     */
    public void prev() {
        if (mDataType != DATA_TYPE_PROGRESS) {
            return;
        }
        if (mProgressData.subtract(new BigInteger("" + mProgress))
                .compareTo(new BigInteger("0")) > 0) {
            mProgressData = mProgressData.subtract(new BigInteger(""
                    + mProgress));
            String replace = String.format(
                    "%0" + (mProgressIndexB - mProgressIndexT + 1) + "d",
                    mProgressData);
            setContent(mPart1 + replace + mPart2);
        }
    }

    /**
     * No upper bound: 999 + 1 formats as "1000", wider than the original run.
     */
    public void next() {
        if (mDataType != DATA_TYPE_PROGRESS) {
            return;
        }
        mProgressData = mProgressData.add(new BigInteger("" + mProgress));
        String replace = String.format(
                "%0" + (mProgressIndexB - mProgressIndexT + 1) + "d",
                mProgressData);
        setContent(mPart1 + replace + mPart2);
    }

    public int getDataType() {
        return mDataType;
    }

    /**
     * Step size for prev() and next(); it may be any long value.
     */
    public void setProgress(long progress) {
        mProgress = progress;
    }

    public long getProgress() {
        return mProgress;
    }

    public String getProgressData() {
        return mProgressData != null ? mProgressData.toString() : null;
    }

    public int getExcelColIndex() {
        return mExcelColIndex;
    }


    public void setExcelColIndex(int index) {
        mExcelColIndex = index;
    }

    public void setExcelMode() {
        mDataType = DATA_TYPE_EXCEL;
    }

    public void setManualMode() {
        mDataType = DATA_TYPE_MANUAL;
    }

    /**
     * Base implementations: no zooming and no copy; classes that extend this one supply real
     * behaviour.
     */
    public boolean canZoom() {
        return false;
    }

    public boolean zoomIn() {
        return false;
    }

    public boolean zoomOut() {
        return false;
    }

    public DragView copy() {
        return null;
    }

    /**
     * Text formatting hooks: in this class the setters do nothing and the getters return false or
     * 0.
     */
    public void setTypefaceById(long id) {

    }

    public long getTypefaceId() {
        return 0;
    }

    public void setBold(boolean bold) {

    }

    public boolean isBold() {
        return false;
    }

    public void setItalic(boolean italic) {

    }


    public boolean isItalic() {
        return false;
    }

    public void setUnderLine(boolean underline) {

    }

    public boolean isUnderline() {
        return false;
    }

    public void setStrickout(boolean strickout) {

    }

    public boolean isStrickout() {
        return false;
    }

    /**
     * Grid and spacing hooks that do nothing here.
     */
    public void setColNum(int colNum) {

    }

    public void setRowNum(int rowNum) {

    }

    public void setColWidth(int col, float width) {

    }

    public void setRowHeight(int col, float height) {

    }

    public void setLineWidth(float width) {

    }

    public void setHorizontalSpacing(float space) {

    }

    public void setVerticalSpacing(float left, float right) {

    }

    public void setContentPadding(int paddingstart, int paddingTop, int paddingEnd, int paddingBottom) {

    }

    /**
     * -1 here means no selected index.
     */
    public int getSelectedIndex() {
        return -1;
    }

    public float getTextSize() {
        return 0;
    }

    public void setTextSize(float textSize) {

    }

    /**
     * State hooks: setState ignores its argument here and getState returns null.
     */
    public void setState(T state) {

    }

    public DragViewState getState() {
        return null;
    }

    /**
     * Fired on the down of the second tap, before any single-click runnable runs.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    /**
     * Fired on every down that is not a double click, before the touch type is acted on.
     */
    public interface OnDragTouchListener {
        void onTouch(View view);
    }

    /**
     * Fired 210 ms after a tap's up, unless a double click came in between.
     */
    public interface OnDragClickListener {
        void onClick(View view);
    }

    /**
     * onMove receives each applied step's deltas; onMoveComplete receives the total raw
     * displacement from the gesture's start.
     */
    public interface OnMoveListener {
        void onMove(float x, float y);

        void onMoveComplete(float x, float y);
    }
    /**
     * Receives the change of each layout edge between the resize's down and its up.
     */
    public interface OnResizeListener {
        void onResize(int l, int t, int r, int b);
    }
}
