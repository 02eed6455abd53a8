/*
 * Shows a barcode image with an optional one-line caption inside a draggable editor element, and
 * builds the bitmap again through CodeEncodeUtil whenever the content, bar type or
 * error-correction level changes. refreshCode is the hub: setContent, setBarType and setState all
 * go through it, and so do the prev/next counter steps. refreshCode(String) stores content only
 * after it has encoded. The caption size is kept in millimetres as a quarter of the external size,
 * and setTextSize, zoomIn and zoomOut resize the content box so the caption and a minimum bar
 * height fit. getState and setState round-trip all settings, and copy and getViewByState rebuild a
 * view from that state.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.WidgetUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.state.BarCodeState;
import com.project.aimotech.printer.PrinterDimenUtil;
import com.project.aimotech.scaner.util.CodeEncodeUtil;
import com.project.aimotech.scaner.util.VerifyUtil;

import java.math.BigInteger;

public class DragBarcodeView extends DragCodeView<BarCodeState> {
    /**
     * Caption placements used by setTextPosition and state.textPosition: hidden, above the bars,
     * or below them. Below matches the order in which the constructor adds the two views.
     */
    public static final int POSITION_NULL = 0;
    public static final int POSITION_ABOVE = 1;
    public static final int POSITION_BELOW = 2;
    private static final int DEFAULT_TYPE = 0;

    /**
     * Caption height in millimetres; the public text size is four times this value, so the default
     * of 2 mm reads back as 8 from getTextSize.
     */
    private float mTextSize;//mm
    /**
     * Unscaled caption width times 1.1, taken from the last setTextSize; rightIconEvent divides
     * the available width by it to choose the horizontal text scale.
     */
    private float mRealWidth;
    private int mCurrentPosition = POSITION_BELOW;
    private int mType;

    private ImageView mIvBarcode;
    private TextView mTvContent;
    private LinearLayout mLlContainer;
    /**
     * Smallest barcode strip height in pixels (2 mm), counted into the minimum heights next to the
     * caption.
     */
    private int mMinBarHeight;
    /**
     * Set by each refreshCode path: false after a failed verification or encoding, and true only
     * after refreshCode(String) has shown a new bitmap.
     */
    private boolean mIsCorrect;
    private long mTypefaceId;
    private boolean mIsBold;
    private boolean mIsItalic;
    private boolean mIsUnderline;
    private boolean mIsStrickout;

    private boolean mIsInit;

    public DragBarcodeView(Context context, String content) {
        super(context, content);

        // Vertical column inset by mPadding on the right and bottom; the order of its children
        // decides whether the caption sits above or below the bars.
        mLlContainer = new LinearLayout(getContext());
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParam.rightMargin = mPadding;
        containerParam.bottomMargin = mPadding;
        mLlContainer.setLayoutParams(containerParam);

        // Zero height with weight 1 gives the image all the height the caption does not use, and
        // FIT_XY stretches the bitmap to fill that box.
        LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        ivParam.weight = 1;
        mIvBarcode = new ImageView(context);
        mIvBarcode.setScaleType(ImageView.ScaleType.FIT_XY);
        mZoomType = 0;
        mType = DEFAULT_TYPE;
        mIvBarcode.setLayoutParams(ivParam);
        mLlContainer.addView(mIvBarcode);

        mTvContent = new TextView(getContext());
        FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTvContent.setLayoutParams(tvParam);
        mTvContent.setTextColor(Color.BLACK);
        // Default caption height of 2 mm, converted to printer pixels for the TextView.
        mTextSize = 2;
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px(mTextSize));
        mTvContent.setTypeface(Typeface.createFromAsset(LibraryKit.getContext().getAssets(), "fonts/syht.otf"));
        // One line with an end ellipsis, so long content is cut off instead of wrapping.
        mTvContent.setEllipsize(TextUtils.TruncateAt.END);
        mTvContent.setLines(1);
        mTvContent.setIncludeFontPadding(false);//使指定的文字居中
        mTvContent.getPaint().setAntiAlias(false);//关闭文字抗锯齿
        mTvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mLlContainer.addView(mTvContent);

        // Encodes the initial content with the default bar type before the container is attached;
        // a failed encode leaves mContent unchanged and the image empty.
        setContent(content);
        addView(mLlContainer);

        mMinBarHeight = PrinterDimenUtil.mm2px(2);

        // Default box of 15 x 10 mm plus padding, set after encoding, so it replaces any widening
        // refreshCode did. mOriHeight also serves as the lower height bound in setTextSize.
        mOriWidth = PrinterDimenUtil.mm2px(15) + mPadding;
        mOriHeight = PrinterDimenUtil.mm2px(10) + mPadding;
        setContentSize(mOriWidth, mOriHeight);
    }

    @Override
    public String setContent(String content) {
        // Unlike the base version, the content is passed to refreshCode without being saved first.
        // mContent changes only when encoding succeeds, so a rejected value is compared against
        // the last accepted one next time. Progress mode is re-entered only on success.
        if (content.equals(mContent)) return null;
        String result = refreshCode(content);
        if (result == null && mDataType == 2) {//进度模式
            setProgressMode();
        }
        return result;
    }

    @Override
    protected void rightIconEvent(float rawX, float rawY, float oriX, float oriY) {
        super.rightIconEvent(rawX, rawY, oriX, oriY);
        // Rescales the caption horizontally to the width the box now offers, minus three paddings.
        // Example: 110 px available with mRealWidth 220 gives a scale of 0.5, while 300 px gives
        // 300/220, capped at 1. Because mRealWidth is 1.1 times the text width, squeezing starts a
        // little before the text would overflow. Skipped while the box is narrower than mMinWidth.
        if (getContentWidth() >= mMinWidth) {
            float width = mOriRight - mOriLeft - mPadding * 3;
            mTvContent.setTextScaleX(1);
            invalidate();
            float rate = width / mRealWidth;
            if (rate >= 1) {
                rate = 1;
            }
            mTvContent.setTextScaleX(rate);
            invalidate();
        }
    }

    /**
     * Stores the type first, then encodes the current content again; it returns null or the error
     * message, and the type stays set even when encoding fails.
     */
    public String setBarType(int barType) {
        mType = barType;
        return refreshCode();
    }

    public int getBarType() {
        return mType;
    }

    @Override
    protected String refreshCode() {
        return refreshCode(mContent);
    }

    /**
     * Returns null on success or a localized error message; on any failure the previous content,
     * caption and bitmap stay as they were.
     */
    protected String refreshCode(String content) {
        // Empty content fails at once and leaves mIsCorrect untouched.
        if (StringUtil.isEmpty(content)) {
            return ResourceUtil.getString(R.string.code_content_error);
        }
        Bitmap bitmap;
        switch (mType) {
            // Type 2 is encoded with '*' added at both ends; only the bitmap carries them, and
            // mContent stores the bare text.
            case 2:
                bitmap = CodeEncodeUtil.createBarcode("*" + content + "*", mType, mErrCorLevel);
                break;
            // Types 3, 4 and 5 replace the content with the VerifyUtil result, which is then
            // stored and shown in the caption; an empty result rejects the input.
            case 3:
                content = VerifyUtil.vcEan8(content);
                if (StringUtil.isEmpty(content)) {
                    mIsCorrect = false;
                    return ResourceUtil.getString(R.string.code_content_error);
                }
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
                break;
            case 4:
                content = VerifyUtil.vcEan13(content);
                if (StringUtil.isEmpty(content)) {
                    mIsCorrect = false;
                    return ResourceUtil.getString(R.string.code_content_error);
                }
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
                break;
            case 5:
                content = VerifyUtil.vcUpcA(content);
                if (StringUtil.isEmpty(content)) {
                    mIsCorrect = false;
                    return ResourceUtil.getString(R.string.code_content_error);
                }
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
                break;
            default:
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
        }

        if (bitmap == null) {
            mIsCorrect = false;
            return ResourceUtil.getString(R.string.code_content_error);
        }
        // The minimum width is the measured caption width plus padding, for example 180 px of text
        // with mPadding 10 gives 190. The box widens to it but is never shrunk here.
        mContent = content;
        mTvContent.setText(mContent);
        mMinWidth = (int) mTvContent.getPaint().measureText(content) + mPadding;
        if (getContentWidth() < mMinWidth) {
            setContentSize(mMinWidth, getContentHeight());
        }

        mIsCorrect = true;
        mIvBarcode.setImageBitmap(bitmap);
        return null;
    }

    public boolean isCorrect() {
        return mIsCorrect;
    }

    /**
     * Reorders the container's children, since removing a child and adding it again puts it last.
     * ABOVE moves the image after the caption, and BELOW moves the caption after the image. NULL
     * only hides the caption and keeps the order. Other values are recorded but change nothing.
     */
    public void setTextPosition(int position) {
        if (position == mCurrentPosition) return;
        mCurrentPosition = position;
        switch (position) {
            case POSITION_NULL:
                mTvContent.setVisibility(GONE);
                break;
            case POSITION_ABOVE:
                mTvContent.setVisibility(VISIBLE);
                mLlContainer.removeView(mIvBarcode);
                mLlContainer.addView(mIvBarcode);
                break;
            case POSITION_BELOW:
                mTvContent.setVisibility(VISIBLE);
                mLlContainer.removeView(mTvContent);
                mLlContainer.addView(mTvContent);
                break;
        }
    }

    public int getTextPosition() {
        return mCurrentPosition;
    }

    @Override
    public long getTypefaceId() {
        return mTypefaceId;
    }

    @Override
    public void setTextAligmentC(int aligmentType) {
        // 0 means left, 1 right and 2 centre; other values leave the caption gravity unchanged.
        super.setTextAligmentC(aligmentType);
        switch (aligmentType) {
            case 0:
                mTvContent.setGravity(Gravity.LEFT);
                break;
            case 1:
                mTvContent.setGravity(Gravity.RIGHT);
                break;
            case 2:
                mTvContent.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    @Override
    public boolean isBold() {
        return mIsBold;
    }

    @Override
    public boolean isItalic() {
        return mIsItalic;
    }

    @Override
    public boolean isUnderline() {
        return mIsUnderline;
    }

    @Override
    public boolean isStrickout() {
        return mIsStrickout;
    }

    @Override
    public void setItalic(boolean isItalic) {
        mIsItalic = isItalic;
        if (isItalic) {
            if (mIsBold) {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.BOLD_ITALIC);
            } else {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.ITALIC);
            }
        } else {
            if (mIsBold) {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.BOLD);
            } else {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.NORMAL);
            }
        }
    }

    @Override
    public void setBold(boolean isBold) {
        mIsBold = isBold;
        if (isBold) {
            if (mIsItalic) {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.BOLD_ITALIC);
            } else {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.BOLD);
            }
        } else {
            if (mIsItalic) {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.ITALIC);
            } else {
                mTvContent.setTypeface(FileManager.getTypeface(mTypefaceId), Typeface.NORMAL);
            }
        }
    }

    @Override
    public void setUnderLine(boolean isUnderLine) {
        mIsUnderline = isUnderLine;
        if (isUnderLine) {
            if (mIsStrickout) {
                mTvContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                mTvContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            if (mIsStrickout) {
                mTvContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mTvContent.getPaint().setFlags(0);
            }
        }
        // Setting the same text again makes the TextView redraw with the new paint flags.
        mTvContent.setText(mTvContent.getText());
    }

    @Override
    public void setStrickout(boolean isStrickout) {
        mIsStrickout = isStrickout;
        if (isStrickout) {
            if (mIsUnderline) {
                mTvContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                mTvContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            if (mIsUnderline) {
                mTvContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                mTvContent.getPaint().setFlags(0);
            }
        }
        mTvContent.setText(mTvContent.getText());
    }

    @Override
    public void setTypefaceById(long typefaceId) {
        // Only a new id applies the face again; setBold(mIsBold) rebuilds it with the current bold
        // and italic flags.
        if (typefaceId != mTypefaceId) {
            mTypefaceId = typefaceId;
            setBold(mIsBold);
        }

    }

    @Override
    public void setTextSize(float textSize) {
        // The incoming size is four times the stored millimetres, so 8 gives 2 mm.
        mTextSize = textSize / 4;
        // Growing branch: the new target in pixels is larger than the caption's current size, so
        // the caption is measured at full scale against the TextView's width before the change.
        if ((int) mTvContent.getTextSize() < PrinterDimenUtil.mm2px(mTextSize)) {
            int realWidth = mTvContent.getWidth();
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px(mTextSize));
            mTvContent.setTextScaleX(1);
            int[] wh = WidgetUtil.getTextViewSize(mTvContent);
            // wh[0] is the caption height and wh[1] its width, as the sums below use them;
            // mRealWidth keeps 10% extra for rightIconEvent.
            mRealWidth = (float) (wh[1] * 1.1);

            // Ratio of the old TextView width to the new text width. Example: 150 px over 200 px
            // gives 0.75, so the text is squeezed to 75% and the box width becomes the squeezed
            // width plus padding.
            float rate = Float.valueOf(realWidth) / wh[1];

            int width = getContentWidth();
            if (rate < 1) {
                mTvContent.setTextScaleX(rate);
                wh = WidgetUtil.getTextViewSize(mTvContent);
                width = wh[1] + mPadding;
            }

            // Height grows to the caption plus mMinBarHeight plus padding but never drops below
            // the current height.
            int height = wh[0] + mMinBarHeight + mPadding;
            if (height <= getContentHeight()) {
                height = getContentHeight();
            }
            mMinHeight = wh[0] + mMinBarHeight + mPadding;
            mMinWidth = wh[1] + mPadding;
            setContentSize(width, height);
            invalidate();
        } else {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px(mTextSize));
            mTvContent.setTextScaleX(1);
            int[] wh = WidgetUtil.getTextViewSize(mTvContent);
            mRealWidth = (float) (wh[1] * 1.1);

            float rate = Float.valueOf(getContentWidth() - mPadding) / wh[1];
            if (rate < 1) {
                mTvContent.setTextScaleX(rate);
                wh = WidgetUtil.getTextViewSize(mTvContent);
                int width = wh[1] + mPadding;
                int height = wh[0] + mIvBarcode.getHeight() + mPadding;
                if (height < mOriHeight) {
                    height = mOriHeight;
                }
                mMinWidth = wh[1] + mPadding;
                mMinHeight = wh[0] + mMinBarHeight + mPadding;
                setContentSize(width, height);
                invalidate();
            } else {
                mTvContent.setTextScaleX(1);
                wh = WidgetUtil.getTextViewSize(mTvContent);
                mRealWidth = (float) (wh[1] * 1.1);
                int height = wh[0] + mIvBarcode.getHeight() + mPadding;
                if (height < mOriHeight) {
                    height = mOriHeight;
                }
                mMinWidth = wh[1] + mPadding;
                mMinHeight = wh[0] + mMinBarHeight + mPadding;
                setContentHeight(height);
                invalidate();
            }
        }
    }

    @Override
    public float getTextSize() {
        // Converts back to the external scale; division and multiplication by 4 cancel, so
        // setTextSize(x) reads back as x.
        return mTextSize * 4;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIsInit) {
            mIsInit = true;
        }
    }

    @Override
    public boolean canZoom() {
        return true;
    }

    @Override
    public DragView copy() {
        // Copies through a state snapshot, so the new view shares no widgets with this one.
        return getViewByState(getContext(), getState());
    }

    @Override
    public void setState(BarCodeState state) {
        // Style flags are assigned before setBold and setUnderLine, so both rebuild text style
        // and paint decorations from the complete set. setBold runs even when the face is the
        // default one the caption already has.
        mType = state.barType;
        // The text size is applied directly to the TextView here instead of through setTextSize,
        // so the box is not resized for the caption.
        mTextSize = state.textSize / 4;
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px(state.textSize / 4));
        setTextAligmentC(state.alignmentType);
        mIsBold = state.isBold;
        mIsItalic = state.isItalic;
        mIsUnderline = state.isUnderline;
        mIsStrickout = state.isStrickout;
        mTypefaceId = state.typefaceId;
        setBold(mIsBold);
        setUnderLine(mIsUnderline);
        // Template states are adjusted in place: with mPadding 10, top 100 and bottom 200 become
        // 90 and 220, and the passed object keeps those values.
        if (state.isTemplet) {
            state.top -= mPadding;
            state.bottom += mPadding * 2;
        }
        mOriLeft = state.left;
        mOriTop = state.top;
        mOriRight = state.right;
        mOriBottom = state.bottom;
        mIsInit = true;

        // Caption position and bitmap are rebuilt after mType and the text settings are in place,
        // so refreshCode encodes with the restored type and measures with the restored size.
        setTextPosition(state.textPosition);
        refreshCode();
        reLayout();
        setRotation(state.rotate);
        // The counter step and column are assigned before the mode switch, so setProgressMode
        // already sees them.
        mProgress = state.progress;
        mExcelColIndex = state.excelColIndex;
        if (state.dataType == DATA_TYPE_PROGRESS) setProgressMode();
        else if (state.dataType == DATA_TYPE_EXCEL) setExcelMode();
    }

    @Override
    public BarCodeState getState() {
        BarCodeState state = new BarCodeState();
        // Bounds come from the laid-out position, not from the mOri fields; the text size goes
        // back on the external scale, and rotation is truncated to whole degrees.
        state.left = getLeft();
        state.top = getTop();
        state.right = getRight();
        state.bottom = getBottom();
        state.barType = mType;
        state.textPosition = mCurrentPosition;
        state.typefaceId = mTypefaceId;
        state.textSize = mTextSize * 4;
        state.alignmentType = mAligmentType;
        state.isBold = mIsBold;
        state.isItalic = mIsItalic;
        state.isUnderline = mIsUnderline;
        state.isStrickout = mIsStrickout;
        state.content = mContent;
        state.progress = mProgress;
        state.excelColIndex = mExcelColIndex;
        state.dataType = mDataType;
        state.rotate = (int) getRotation();
        return state;
    }

    public static DragBarcodeView getViewByState(Context context, BarCodeState state) {
        // The constructor first encodes the content with the default type, and setState then
        // encodes it again with the stored type.
        DragBarcodeView ret = new DragBarcodeView(context, state.content);
        ret.setState(state);
        return ret;
    }

    @Override
    public boolean setProgressMode() {
        if (super.setProgressMode()) {
            // For types 3, 4 and 5 the counter digits are read from mContent between
            // mProgressIndexT and mProgressIndexB as a BigInteger; for other types mProgressData
            // is left as it was.
            switch (mType) {
                case 3:
                case 4:
                case 5:
                    mProgressData = new BigInteger(mContent.substring(mProgressIndexT, mProgressIndexB));
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void prev() {
        if (mDataType == 2) {
            // Stops when the step would take the counter to 0 or below: 6 minus a step of 5 gives
            // 1 and proceeds, while 5 minus 5 gives 0 and nothing changes.
            if (mProgressData.subtract(new BigInteger(mProgress + "")).compareTo(new BigInteger("0")) <= 0) {
                return;
            }
            mProgressData = mProgressData.subtract(new BigInteger(mProgress + ""));
            // A zero end index is treated as 1; with a start of 0 the pattern becomes %01d.
            if (mProgressIndexB == 0) {
                mProgressIndexB = 1;
            }
            // Zero-pads to the width of the index range: start 3, end 6 and value 7 give 007.
            String sData = String.format("%0" + (mProgressIndexB - mProgressIndexT) + "d", mProgressData);
            // setContent encodes again and, on success, re-enters progress mode, which for types 3
            // to 5 reads the counter back from the new content.
            setContent(mPart1 + sData + mPart2);
        }
    }

    @Override
    public void next() {
        if (mDataType == 2) {
            // No upper bound; the width is only a minimum, so with %03d, 999 plus 1 prints as
            // 1000.
            mProgressData = mProgressData.add(new BigInteger(mProgress + ""));
            if (mProgressIndexB == 0) {
                mProgressIndexB = 1;
            }
            String sData = String.format("%0" + (mProgressIndexB - mProgressIndexT) + "d", mProgressData);
            setContent(mPart1 + sData + mPart2);
        }
    }

    @Override
    public boolean zoomIn() {
        // Each step adds a quarter millimetre of caption height.
        setTextSize(getTextSize() + 1);
        return true;
    }

    @Override
    public boolean zoomOut() {
        // An external size of 7 (1.75 mm) is the floor: from 8 one step down is allowed, from 7
        // none.
        if (getTextSize() > 7) {
            setTextSize(getTextSize() - 1);
            return true;
        }
        return false;
    }

    public float getIvWidthMM() {
        // Based on the laid-out image width, which is 0 before layout.
        return PrinterDimenUtil.px2mm(mIvBarcode.getWidth());
    }

    public float getIvHeightMM() {
        return PrinterDimenUtil.px2mm(mIvBarcode.getHeight());
    }

    public int getImageWidth() {
        return mIvBarcode == null ? 0 : mIvBarcode.getWidth();
    }

    public int getImageHeight() {
        return mIvBarcode == null ? 0 : mIvBarcode.getHeight();
    }

    public ImageView getIvBarcode() {
        return mIvBarcode;
    }

    /**
     * Redraws only the bitmap. The content is a local copy, so the verifier output is not stored,
     * and mContent, caption and minimum width stay as they are. Only type 2 passes width and
     * height to the encoder. A failure sets mIsCorrect to false; success leaves it unchanged, and
     * nothing is returned.
     */
    public void refreshCode(String content, int width, int height) {
        if (StringUtil.isEmpty(content)) {
            return;
        }
        Bitmap bitmap = null;
        switch (mType) {
            case 2:
                bitmap = CodeEncodeUtil.createBarcode("*" + content + "*", width, height, mType, mErrCorLevel);
                break;
            case 3:
                content = VerifyUtil.vcEan8(content);
                if (StringUtil.isEmpty(content)) {
                    mIsCorrect = false;
                    break;
                }
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
                break;
            case 4:
                content = VerifyUtil.vcEan13(content);
                if (StringUtil.isEmpty(content)) {
                    mIsCorrect = false;
                    break;
                }
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
                break;
            case 5:
                content = VerifyUtil.vcUpcA(content);
                if (StringUtil.isEmpty(content)) {
                    mIsCorrect = false;
                    break;
                }
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
                break;
            default:
                bitmap = CodeEncodeUtil.createBarcode(content, mType, mErrCorLevel);
        }

        if (bitmap == null) {
            mIsCorrect = false;
        } else {
            mIvBarcode.setImageBitmap(bitmap);
        }
    }
}
