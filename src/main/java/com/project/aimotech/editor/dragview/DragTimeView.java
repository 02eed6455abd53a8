/*
 * Turns the text element into a date and time stamp. Its text is formatted from a stored year,
 * month and day, a day offset, and two format indices that pick patterns from string-array
 * resources. Each change to the format, the offset or the date goes through getTimeString, which
 * builds the pattern and formats the shifted date. A double click opens a date picker whose year
 * and day wheels depend on the date format index, and the picked date goes to an optional listener
 * before it is stored. getState and setState carry the format indices and the date as well as the
 * shown text.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.util.TypedValue;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.dialog.DatePickerDialog;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.state.TimeState;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DragTimeView extends DragTextView<TimeState>
{
    private int mFormatDateIndex = 0;
    private int mFormatTimeIndex = 0;
    private int mOffset = 0;//偏移的天数
    /**
     * Holds the year, the zero-based month as Calendar.MONTH uses it, and the day of month. If
     * still null when the text is first built, it is filled with today's date.
     */
    private int[] mDateArray;
    private OnDateChangeLisntener mListener;

    public DragTimeView( Context context )
    {
        super( context );

        // The time text defaults to 2 mm, which is 8 in the public size unit, replacing the 3 mm
        // set by the superclass.
        mTextSize = 2f;
        mTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px( mTextSize ) );

        refreshDateTime();
        setOnDoubleClickListener( view ->
        {
            DatePickerDialog dpd = new DatePickerDialog( getContext() );
            // Date format indices 3 to 5 get a picker with the year but no day. Indices 6 to 8 get
            // the day but no year, and all others get both.
            if( mFormatDateIndex > 2 && mFormatDateIndex < 6 )
            {
                dpd.setYearEnable( true );
                dpd.setDayEnable( false );
            }
            else if( mFormatDateIndex > 5 && mFormatDateIndex < 9 )
            {
                dpd.setYearEnable( false );
                dpd.setDayEnable( true );
            }
            else
            {
                dpd.setYearEnable( true );
                dpd.setDayEnable( true );
            }

            dpd.setOnDatePickCompleteListener(
                    ( arr ) ->
                    {
                         // The listener sees the previous date array and the picked one before
                         // setDate replaces the stored date.
                         if (mListener != null)
                         mListener.onDateChange( mDateArray, arr);
                        setDate( arr );
                    } );
            if(mDateArray != null)
            {
                dpd.setSelectedYear( mDateArray[ 0 ] );
                dpd.setSelectedMonth( mDateArray[ 1 ] );
                dpd.setSelectedDay( mDateArray[ 2 ] );
            }
            dpd.show();
        } );
    }

    public void setTimeFormat( int index )
    {
        mFormatTimeIndex = index;
        refreshDateTime();
        // This adjustHeight runs even before the first draw, unlike the one inside setContent.
        adjustHeight();
    }

    public void setDateFormat( int index )
    {
        mFormatDateIndex = index;
        refreshDateTime();
    }

    public void setTime( int[] arr )
    {
    }

    public void setDate( int[] arr )
    {
        mDateArray = arr;
        // Sets the TextView directly rather than through setContent, so the frame is not resized.
        // The text uses the offset that was current, and the offset is then folded into the date
        // and cleared.
        mTextView.setText( getTimeString() );
        // For example, with an offset of 3, picking day d shows d + 3, then stores d + 3 with an
        // offset of 0, so later refreshes show the same text.
        if( mOffset != 0 )
        {
            Calendar calendar = Calendar.getInstance();
            calendar.set( mDateArray[ 0 ], mDateArray[ 1 ], mDateArray[ 2 ] );
            calendar.add( Calendar.DAY_OF_MONTH, mOffset );
            mDateArray = new int[]{ calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ),
                    calendar.get( Calendar.DAY_OF_MONTH ) };
        }
        mOffset = 0;
    }

    public int[] getDate()
    {
        return mDateArray;
    }

    /**
     * 设置当前文本偏移量
     *
     * @param offset 偏移的天数
     */
    public void setOffset( int offset )
    {
        mOffset = offset;
        // The offset only shifts the displayed text; mDateArray stays unchanged until setDate
        // folds the offset in.
        refreshDateTime();
    }

    public int getOffset()
    {
        return mOffset;
    }

    public String getDateFormat()
    {
        return ResourceUtil.getStringArray( R.array.format_date )[ mFormatDateIndex ];
    }

    public String getTimeFormat()
    {
        return ResourceUtil.getStringArray( R.array.format_time )[ mFormatTimeIndex ];
    }

    public int getTimeIndex()
    {
        return mFormatTimeIndex;
    }

    public int getDateIndex()
    {
        return mFormatDateIndex;
    }

    private void refreshDateTime()
    {
        setContent( getTimeString() );
    }

    private String getTimeString()
    {

        String formatStr = ResourceUtil.getStringArray( R.array.format_date )[ mFormatDateIndex ];
        // Time format index 0 adds no time part. Any other index appends its pattern after a
        // space.
        if( mFormatTimeIndex != 0 )
        {
            formatStr += " " + ResourceUtil.getStringArray( R.array.format_time )[ mFormatTimeIndex ];
        }

        Calendar calendar = Calendar.getInstance();
        if( mDateArray == null )
        {
            mDateArray = new int[ 3 ];
            mDateArray[ 0 ] = calendar.get( Calendar.YEAR );
            mDateArray[ 1 ] = calendar.get( Calendar.MONTH );
            mDateArray[ 2 ] = calendar.get( Calendar.DAY_OF_MONTH );
        }
        else
        {
            // Only the date fields are set, so the hour, minute and second come from the current
            // clock, and a time part shows that time.
            calendar.set( mDateArray[ 0 ], mDateArray[ 1 ], mDateArray[ 2 ] );
        }
        calendar.add( Calendar.DAY_OF_MONTH, mOffset );

        // SimpleDateFormat formats with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat( formatStr );

        return sdf.format( calendar.getTimeInMillis() );
    }

    @Override
    public TimeState getState()
    {
        TimeState state = new TimeState();
        state.dateType = mFormatDateIndex;
        state.timeType = mFormatTimeIndex;
        state.typefaceId = getTypefaceId();
        state.textSize = getTextSize();
        state.aligmentType = mAligmentType;
        state.isBold = mIsBold;
        state.isItalic = mIsItalic;
        state.isUnderline = mIsUnderLine;
        state.isStirckout = mIsStrickout;

        state.left = getLeft();
        state.top = getTop();
        state.right = getRight();
        state.bottom = getBottom();

        // content is the formatted text as shown; dateArr and the two indices let setState rebuild
        // that text.
        state.content = mTextView.getText().toString();
        state.dateArr = mDateArray;
        state.rotate = (int) getRotation();
        return state;
    }

    @Override
    public void setState( TimeState state )
    {
        // mIsInit is set first, so the refreshDateTime call below adjusts the frame height instead
        // of waiting for the first draw.
        mIsInit = true;
        mDateArray = state.dateArr;
        mFormatDateIndex = state.dateType;
        mFormatTimeIndex = state.timeType;
        // The typeface id and style flags are assigned directly, and setBold and setUnderLine then
        // apply them together.
        mTypefaceId = state.typefaceId;

        mTextSize = state.textSize / 4f;
        mTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, PrinterDimenUtil.mm2px( mTextSize ) );
        setTextAligmentC(  state.aligmentType );
        mIsBold = state.isBold;
        mIsItalic = state.isItalic;
        mIsUnderLine = state.isUnderline;
        mIsStrickout = state.isStirckout;

        setBold( mIsBold );
        setUnderLine( mIsUnderLine );

        refreshDateTime();

        // Template states move the left and top edges out by mPadding.
        if( state.isTemplet )
        {
            state.left -= mPadding;
            state.top -= mPadding;
        }
        reLayout( state.left, state.top, state.right, state.bottom );
        setRotation( state.rotate );
    }

    public static DragTimeView getViewByState( Context context, TimeState state )
    {
        DragTimeView dragTimeView = new DragTimeView( context );
        dragTimeView.setState( state );
        return dragTimeView;
    }

    @Override
    public DragTimeView copy()
    {
        return getViewByState( getContext(), getState() );
    }


    public void setOnDateChangeListener(OnDateChangeLisntener lisntener)
    {
        mListener = lisntener;
    }

    public  interface   OnDateChangeLisntener
    {
        /**
         * Receives the date before and after a picker choice, each as a year, a month and a day.
         */
        abstract void onDateChange(int[] oldDate,int[] newDate);
    }
}
