/*
 * Provides an editor element that shows text inside a draggable, resizable frame and can save
 * itself to a TextState and be rebuilt from one. The text size is kept in millimetres and
 * converted to pixels for the inner TextView, while callers see it in quarter-millimetre steps.
 * The code has two layout modes: in wrapping mode the frame height follows the wrapped text, and
 * in single-line mode the text is stretched or squeezed horizontally to fill the frame width. The
 * first draw sets the frame to the text's natural size and then makes the TextView fill the frame;
 * setState sets the init flag itself, so restored views skip that step.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.WidgetUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DragTextView<T extends TextState> extends DragView<T>
{
    /**
     * Text size in millimetres. getTextSize and setTextSize work with four times this value, so
     * the default 3 mm is reported as 12.
     */
    protected float mTextSize;
    protected TextView mTextView;
    protected long mTypefaceId;
    protected boolean mIsBold;
    protected boolean mIsItalic;
    protected boolean mIsUnderLine;
    protected boolean mIsStrickout;
    /**
     * Becomes true on the first draw or in setState. Until then setContent skips the height
     * adjustment, because the TextView has no real width yet.
     */
    protected boolean mIsInit = false;
    /**
     * True means the text wraps and the frame height follows it. False means a single line scaled
     * horizontally to the frame width.
     */
    private boolean mIsAutoLineFeed = true;

    public DragTextView( Context context )
    {
        this( context, ResourceUtil.getString( R.string.qrcode_defalut ) );
    }

    public DragTextView( Context context, String text )
    {
        super( context );
        initView( text );

    }

    private void initView( String text )
    {
        mTextView = new TextView( getContext() );
        FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT );
        // Leaves mPadding free to the right of the text; adjustHeight and the first draw add it
        // back when they size the frame.
        tvLp.setMargins( 0, 0, mPadding, 0 );
        mTextView.setLayoutParams( tvLp );
        setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT ) );

        mZoomType = 2;
        mTextSize = 3f;

        mTextView.getPaint().setAntiAlias( false );
        mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ) );
        mTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px( mTextSize ) );
        mTextView.setTextColor( Color.BLACK );
        mTextView.getPaint().setAntiAlias( false );

        addView( mTextView );
        // This runs before the first draw, so mIsInit is still false and, in the default wrapping
        // mode, only the text is applied.
        setContent( text );

        mTextView.setIncludeFontPadding(false);
    }

    @Override
    public String setContent( String text )
    {
        super.setContent( text );
        mTextView.setText( text );

        // In wrapping mode the frame height is recomputed from the new text, but only once the
        // first draw has given the TextView a width.
        if( mIsAutoLineFeed )
        {
            if( mIsInit )
            {
                adjustHeight();
            }
        }
        else
        {

            //单行模式下横向缩放文字以填满宽度
            float oriWidth = 0;
            // The scale is the view width divided by the width of the text plus one trailing
            // space, measured at scale 1. For example, a 200 px view and 250 px of text give 0.8.
            // The scale is reset to 1 before measuring so the old scale does not skew the paint
            // measurement.
            oriWidth = mTextView.getWidth();
            mTextView.setTextScaleX( 1.0f );

            float textWidth = mTextView.getPaint().measureText(mTextView.getText() + " ");
            float scale = oriWidth / textWidth;
            mTextView.setTextScaleX( scale );
        }

        // When the element holds data type 2, progress mode is applied again after every text
        // change.
        if( mDataType == 2 )
        {
            setProgressMode();
        }

        // Always returns null.
        return null;
    }

    @Override
    public DragTextView copy()
    {
        // Copies by passing getState to getViewByState, so the copy is a new view with the same
        // bounds, text and style.
        return getViewByState( getContext(), getState() );
    }

    @Override
    public void setTextSize( float size )
    {
        // The size is in the public quarter-millimetre unit, so 16 becomes 4 mm before conversion
        // to pixels.
        this.mTextSize = size / 4;
        mTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px( mTextSize ) );

        if( !mIsAutoLineFeed )
        {

            float oriWidth = mTextView.getWidth();
            mTextView.setTextScaleX( 1.0f );
            // In single-line mode the scale is recomputed for the new size. The width to fit is
            // the second value from WidgetUtil.getTextViewSize.
            float textWidth = WidgetUtil.getTextViewSize(mTextView)[1];
            float scale = oriWidth / textWidth;
            mTextView.setTextScaleX( scale );
        }
        // The frame is resized in both modes, because the line height has changed.
        adjustHeight();
    }

    @Override
    public float getTextSize()
    {
        return mTextSize * 4;
    }

    public void adjustHeight()
    {
        // Keeps the current text width, adds mPadding back for the right margin, and takes the
        // height that getMeasureHeight reports for the text laid out at that width.
        int measuredWidth = mTextView.getWidth();
        setContentSize( measuredWidth + mPadding,
                getMeasureHeight( mTextView, mTextView.getWidth() ) );
    }

    @Override
    public void setItalic( boolean isOn )
    {
        // Bold and italic share one typeface style, so each setter reads the other flag to choose
        // NORMAL, BOLD, ITALIC or BOLD_ITALIC.
        mIsItalic = isOn;
        if( isOn )
        {
            if( mIsBold )
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.BOLD_ITALIC );
            }
            else
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.ITALIC );
            }
        }
        else
        {
            if( mIsBold )
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.BOLD );
            }
            else
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.NORMAL );
            }
        }
    }

    @Override
    public void setBold( boolean bold )
    {
        // Also used to reapply the current typeface after the id changes, because every branch
        // reloads it from FileManager.
        mIsBold = bold;
        if( bold )
        {
            if( mIsItalic )
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.BOLD_ITALIC );
            }
            else
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.BOLD );
            }
        }
        else
        {
            if( mIsItalic )
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.ITALIC );
            }
            else
            {
                mTextView.setTypeface( FileManager.getTypeface( mTypefaceId ), Typeface.NORMAL );
            }
        }
    }

    @Override
    public void setUnderLine( boolean underline )
    {
        mIsUnderLine = underline;
        // Paint.setFlags replaces the whole flag set. Underline and strike-through are therefore
        // combined here, and any other paint flag is cleared.
        if( mIsUnderLine )
        {
            if( mIsStrickout )
            {
                mTextView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG );
            }
            else
            {
                mTextView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
            }
        }
        else
        {
            if( mIsStrickout )
            {
                mTextView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
            }
            else
            {
                mTextView.getPaint().setFlags( 0 );
            }
        }

        // Setting the same text again makes the TextView redraw with the new paint flags.
        mTextView.setText( mTextView.getText() );
    }

    @Override
    public void setStrickout( boolean strickout )
    {
        mIsStrickout = strickout;
        if( strickout )
        {
            if( mIsUnderLine )
            {
                mTextView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG );
            }
            else
            {
                mTextView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
            }
        }
        else
        {
            if( mIsUnderLine )
            {
                mTextView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
            }
            else
            {
                mTextView.getPaint().setFlags( 0 );
            }
        }
        mTextView.setText( mTextView.getText() );
    }

    @Override
    public void setVerticalSpacing( float mul, float extra )
    {
        // TextView.setLineSpacing takes the extra spacing first and the multiplier second, which
        // is the reverse of this method's parameter order.
        mTextView.setLineSpacing( extra, mul );
        mTextView.setText( mTextView.getText() );
        adjustHeight();
    }

    public float getVerticalMulti()
    {
        return mTextView.getLineSpacingMultiplier();
    }

    public float getVerticalExtra()
    {
        // The extra line spacing is held in pixels. It is truncated to whole pixels and then
        // converted to millimetres.
        return PrinterDimenUtil.px2mm( (int) mTextView.getLineSpacingExtra() );
    }

    @Override
    public void setHorizontalSpacing( float px )
    {
        // Letter spacing is in ems. The argument is divided by 5, so 1 gives 0.2 em, and getState
        // multiplies by 5 to store the original argument value.
        mTextView.setLetterSpacing( px/ 5 );

        adjustHeight();
    }

    public float getHorizontalSpacing()
    {
        return mTextView.getLetterSpacing();
    }

    public void setAutoLineFeed( boolean isLineFeed )
    {
        mIsAutoLineFeed = isLineFeed;

        if( mIsAutoLineFeed )
        {
            // Returning to wrapping drops the horizontal scale. The frame bottom is set from the
            // wrapped text height plus mPadding above and below.
            mTextView.setTextScaleX( 1.0f );
            mOriBottom = mOriTop + getMeasureHeight( mTextView, mTextView.getWidth() ) + 2 * mPadding;
        }
        else
        {
            //单行模式下横向缩放文字以填满宽度
            float oriWidth = 0;
            // The same fit-to-width scaling as in setContent, applied to the current text.
            oriWidth = mTextView.getWidth();
            mTextView.setTextScaleX( 1.0f );
            float textWidth = mTextView.getPaint().measureText(mTextView.getText() + " ");
            float scale = oriWidth / textWidth;
            mTextView.setTextScaleX( scale );
        }

        adjustHeight();
    }


    public boolean isAutoLineFeed()
    {
        return mIsAutoLineFeed;
    }

    @Override
    protected void dispatchDraw( Canvas canvas )
    {
        super.dispatchDraw( canvas );

        // Runs once, on the first draw, while the TextView still has its natural wrap-content
        // size. The frame takes that width plus mPadding and a further 20. The TextView is then
        // switched to fill the frame, so later resizes are driven by the frame.
        if( !mIsInit )
        {
            mIsInit = true;
            FrameLayout.LayoutParams tvLp = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
            setContentSize( mTextView.getWidth() + mPadding + 20, mTextView.getHeight() );
            tvLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            tvLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mTextView.setLayoutParams( tvLp );
        }
    }

    @Override
    protected void rightIconEvent( float curX2, float curY2, float distanceX, float distanceY )
    {
        // The minimum width is refreshed from the current first character before the drag is
        // applied.
        measureMinWidth();

        //按旋转角度换算拖拽方向
        switch( (int) getRotation() )
        {
            case 0:
                if( Math.abs( distanceX ) > mMinMoveInterval )
                {
                    mLastEffX = (int) curX2;
                    mLastEffY = (int) curY2;
                    // Rotation 0: the right edge follows distanceX. If the width would fall below
                    // mMinWidth, the right edge is pinned at left + mMinWidth + 2 * mPadding.
                    if( getContainerWidth() + distanceX < mMinWidth )
                    {
                        mOriRight = mOriLeft + mMinWidth + 2 * mPadding ;
                    }
                    else
                    {
                        mOriRight = mOriRight + distanceX;
                    }
                }
                break;
            case 90:
                if( Math.abs( distanceY ) > mMinMoveInterval )
                {
                    mLastEffX = (int) curX2;
                    mLastEffY = (int) curY2;
                    // Rotation 90: the width grows by 2 * distanceY around a fixed centre. For
                    // example, a centre of 100, mMinWidth 40 and mPadding 5 give clamped edges at
                    // 75 and 125.
                    if( getContentWidth() + 2 * distanceY < mMinWidth )
                    {
                        float center = (mOriLeft + mOriRight) / 2;
                        mOriLeft = center - mMinWidth / 2  - mPadding ;
                        mOriRight = center + mMinWidth / 2 + mPadding ;
                    }
                    else
                    {
                        mOriRight += distanceY;
                        mOriLeft -= distanceY;
                    }
                }

                break;
            case 180:


                if( Math.abs( distanceX ) > mMinMoveInterval )
                {
                    mLastEffX = (int) curX2;
                    mLastEffY = (int) curY2;
                    // Rotation 180: the left edge moves instead, with the same minimum clamp
                    // measured from the right edge.
                    if( getContentWidth() - distanceX < mMinWidth )
                    {
                        mOriLeft = mOriRight - mMinWidth - mPadding * 2;
                    }
                    else
                    {
                        mOriLeft = mOriLeft + distanceX;
                    }
                }

                break;
            case 270:

                if( Math.abs( distanceY ) > mMinMoveInterval )
                {
                    mLastEffX = (int) curX2;
                    mLastEffY = (int) curY2;
                    // Rotation 270: the mirror of 90, where a positive distanceY narrows the frame
                    // around its centre.
                    if( getContentWidth() - 2 * distanceY < mMinWidth )
                    {
                        float center = ( mOriLeft + mOriRight ) / 2;
                        mOriLeft = center - mMinWidth / 2 - mPadding ;
                        mOriRight = center + mMinWidth / 2 + mPadding ;
                    }
                    else
                    {
                        mOriLeft = mOriLeft + distanceY;
                        mOriRight = mOriRight - distanceY;
                    }
                }

                break;
        }
        // The new bounds are applied before the text is measured against them.
        reLayout();

        if( mIsAutoLineFeed )
        {
            // After the width change the wrapped text is measured again and the bottom edge moves,
            // so the frame height follows the number of lines.
            mOriBottom = mOriTop + getMeasureHeight( mTextView, mTextView.getWidth() ) + 2 * mPadding;
        }
        else
        {
            // Single-line mode: the text is rescaled to the new measured width. If the scaled line
            // plus mPadding still exceeds the content width, the content is widened to fit it.
            float oriWidth = mTextView.getMeasuredWidth();
            mTextView.setTextScaleX( 1.0f );
            float textWidth = WidgetUtil.getTextViewSize(mTextView)[1];
            float scale = oriWidth / textWidth;
            mTextView.setTextScaleX( scale );

            int singleLineWidth = WidgetUtil.getTextViewSize(mTextView)[1];

            if( singleLineWidth + mPadding > getContentWidth() )
            {
                setContentWidth( singleLineWidth + mPadding );
            }
        }
    }

    private void measureMinWidth()
    {
        // Empty text leaves mMinWidth at its previous value.
        if( TextUtils.isEmpty( mTextView.getText() ) )
        {
            return;
        }
        String s = mTextView.getText().subSequence( 0, 1 ).toString();
        // The minimum width is one sample glyph plus mPadding. The glyph is an uppercase Z for a
        // Latin first letter, a 9 for a digit, and a CJK sample character otherwise.
        String sample = "测";
        if( isLetter( s ) )
        {
            sample = "Z";
        }
        else
        {
            if( isNumeric( s ) )
            {
                sample = "9";
            }
        }
        mMinWidth = (int) mTextView.getPaint().measureText( sample ) + mPadding;
    }

    public boolean isLetter( String str )
    {
        // Only ASCII letters count; accented letters and other scripts return false.
        char c = str.charAt( 0 );
        boolean b = ( c >= 'A' && c <= 'Z' ) || ( c >= 'a' && c <= 'z' );
        return b;
    }

    public boolean isNumeric( String str )
    {
        // measureMinWidth passes a single character, so this tests whether that character is an
        // ASCII digit.
        Matcher isNum = Pattern.compile( "[0-9]*" ).matcher( str );
        if( !isNum.matches() )
        {
            return false;
        }
        return true;
    }

    @Override
    public void setTextAligmentC( int aligment )
    {
        // Values 0, 1 and 2 map to left, right and centred gravity. Any other value still reaches
        // the superclass but leaves the gravity unchanged.
        super.setTextAligmentC( aligment );
        switch( aligment )
        {
            case 0:
                mTextView.setGravity( Gravity.LEFT );
                break;
            case 1:
                mTextView.setGravity( Gravity.RIGHT );
                break;
            case 2:
                mTextView.setGravity( Gravity.CENTER_HORIZONTAL );
                break;
        }
    }

    @Override
    public void setTypefaceById( long id )
    {
        // An unchanged id does nothing. Otherwise setBold reloads the typeface with the current
        // bold and italic style.
        if( id != mTypefaceId )
        {
            this.mTypefaceId = id;
            setBold( mIsBold );
        }
    }

    @Override
    public long getTypefaceId()
    {
        return mTypefaceId;
    }

    @Override
    public boolean isBold()
    {
        return mIsBold;
    }

    @Override
    public boolean isItalic()
    {
        return mIsItalic;
    }

    @Override
    public boolean isUnderline()
    {
        return mIsUnderLine;
    }

    @Override
    public boolean isStrickout()
    {
        return mIsStrickout;
    }

    @Override
    public boolean zoomIn()
    {
        // Sizes are in quarter-millimetre units, so each zoom step changes the text by 0.25 mm.
        // For example, 12 becomes 13, which is 3.25 mm.
        setTextSize( getTextSize() + 1 );
        return true;
    }

    @Override
    public boolean zoomOut()
    {
        // Shrinking stops once the size is 7 or less: 8 goes to 7, and the next call then returns
        // false.
        if( getTextSize() > 7f )
        {
            setTextSize( getTextSize() - 1 );
            return true;
        }
        else
        {
            return false;
        }
    }

    public static DragTextView getViewByState( Context context, TextState state )
    {
        // The new view starts with the default text, which setState then overwrites.
        DragTextView dragTextView = new DragTextView( context );
        dragTextView.setState( state );
        return dragTextView;
    }

    @Override
    public TextState getState()
    {
        // Captures the bounds, data binding, content and all style settings into a new TextState.
        TextState state = new TextState();
        state.left = getLeft();
        state.top = getTop();
        state.right = getRight();
        state.bottom = getBottom();
        state.progress = mProgress;
        state.excelColIndex = mExcelColIndex;
        state.dataType = mDataType;
        state.content = mContent;
        state.typefaceId = mTypefaceId;
        // Rotation is truncated to whole degrees.
        state.rotate = (int) getRotation();

        state.textSize = getTextSize();
        state.aligmentType = mAligmentType;
        state.isBold = mIsBold;
        state.isItalic = mIsItalic;
        state.isUnderline = mIsUnderLine;
        state.isStirckout = mIsStrickout;
        state.isAutoLineFeed = mIsAutoLineFeed;

        state.verticalSpacingMul = getVerticalMulti();
        // Stored in the units setState applies: extra spacing in px, letter spacing as 5 x em.
        state.verticalSpacingExtra = mTextView.getLineSpacingExtra();
        state.horizontalSpacing = getHorizontalSpacing() * 5;
        return state;
    }

    @Override
    public void setState( TextState state )
    {
        // The saved content is parsed as HTML before display. On API 24 and later, the legacy
        // parsing mode is requested explicitly.
        mContent = state.content;
        if (Build.VERSION.SDK_INT >= 24) {
            mTextView.setText(Html.fromHtml(state.content,Html.FROM_HTML_MODE_LEGACY,null,null));
        } else {
            mTextView.setText(Html.fromHtml(state.content));
        }

        // Template states have their top, right and bottom edges moved out by multiples of
        // mPadding before layout.
        if( state.isTemplet )
        {
            state.top -= mPadding;
            state.right += 4 * mPadding;
            state.bottom += 2 * mPadding;
        }

        mTextSize = state.textSize / 4f;
        mTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px( mTextSize ) );
        setTextAligmentC(  state.aligmentType );
        // Italic and strike-out are assigned before setBold and setUnderLine, which read them to
        // build the combined typeface style and paint flags.
        mIsItalic = state.isItalic;
        mIsStrickout = state.isStirckout;
        mTextView.setLineSpacing( state.verticalSpacingExtra, state.verticalSpacingMul );
        mTextView.setLetterSpacing( state.horizontalSpacing  / 5 );
        setBold( state.isBold );
        setUnderLine( state.isUnderline );

        // Applies the saved wrapping mode to the restored text. A single-line text is scaled to
        // fill its width once the restored bounds are laid out, as the text view has no width yet.
        mIsAutoLineFeed = state.isAutoLineFeed;
        mTextView.setTextScaleX( 1.0f );
        mIsInit = true;

        // Reloads the typeface only when the id differs from the current one. setBold above has
        // already applied the style using the previous id.
        setTypefaceById( state.typefaceId );
        setRotation(  state.rotate  );
        // The TextView fills the frame straight away, because restored views skip the first-draw
        // sizing.
        FrameLayout.LayoutParams tvLp = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
        tvLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        tvLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mTextView.setLayoutParams( tvLp );
        reLayout( state.left, state.top, state.right, state.bottom );
        if( !mIsAutoLineFeed )
        {
            mTextView.post( () -> {
                int width = mTextView.getWidth();
                // The posted task runs after layout. A zero width means the view has not been laid
                // out yet, and the scale stays at 1.
                if( width > 0 )
                {
                    mTextView.setTextScaleX( 1.0f );
                    mTextView.setTextScaleX( width / mTextView.getPaint().measureText( mTextView.getText() + " " ) );
                }
            } );
        }
        mProgress = state.progress;
        mExcelColIndex = state.excelColIndex;
        // The data mode is applied last, after the progress and column index are in place.
        if( state.dataType == DATA_TYPE_PROGRESS ) setProgressMode();
        else if( state.dataType == DATA_TYPE_EXCEL ) setExcelMode();
    }

    @Override
    public boolean canZoom()
    {
        return true;
    }

}
