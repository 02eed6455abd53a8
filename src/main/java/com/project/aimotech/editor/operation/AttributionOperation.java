/*
 * Holds the before and after values of one attribute change on a group of views. The constructor
 * always registers the step as Operation.OPR_TYPE_UPDATE over the given list and keeps one of the
 * ATTR_ codes in oprAttr. It leaves the public Current/Last pairs unset.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.dragview.DragView;

import java.util.List;

public class AttributionOperation extends Operation {
    /**
     * Table structure codes: 32 to 34 act on rows, 35 to 37 on columns.
     */
    public static final int ATTR_ADD_ROW = 32;
    public static final int ATTR_REMOVE_ROW = 33;
    public static final int ATTR_SET_ROW_HEIGHT = 34;

    public static final int ATTR_ADD_COL = 35;
    public static final int ATTR_REMOVE_COL = 36;
    public static final int ATTR_SET_COL_WIDTH = 37;

    /**
     * The codes are not contiguous (9 jumps to 16, 25 to 32), but every value in the class is
     * distinct, so a new code must avoid the ones already taken.
     */
    public static final int ATTR_TYPEFACE = 1;
    public static final int ATTR_TEXTSIZE = 2;
    public static final int ATTR_ALIGNMENT = 3;
    public static final int ATTR_BOLD = 4;
    public static final int ATTR_ITALIC = 5;
    public static final int ATTR_UNDERLINE = 6;
    public static final int ATTR_STRICKOUT = 7;
    public static final int ATTR_AUTO_LINEFEED = 8;
    public static final int ATTR_VSPACING = 9;
    public static final int ATTR_HSPACING = 16;
    public static final int ATTR_CONTENT = 17;

    public static final int ATTR_BARTYPE = 18;
    public static final int ATTR_TEXT_POSITION = 19;
    public static final int ATTR_ERRCOR_LEVEL = 20;

    public static final int ATTR_LINE_STYLE = 21;
    public static final int ATTR_DASH_WIDTH = 22;

    public static final int ATTR_FIGURE = 23;
    public static final int ATTR_INFILL = 24;
    public static final int ATTR_LINE_WIDTH = 25;

    public static final int ATTR_TILE = 39;
    public static final int ATTR_COLOR_MODE = 38;

    public static final int ATTR_DATE_FORMAT = 40;
    public static final int ATTR_TIME_FORMAT = 41;
    public static final int ATTR_DATE_OFFSET = 48;
    public static final int ATTR_CHANGE_DATE = 49;

    /**
     * Stored as given, with no check that it matches a defined ATTR_ constant.
     */
    public int oprAttr;
    /**
     * Each value type gets a Current/Last pair for the new and previous value; which pair carries
     * data depends on oprAttr.
     */
    public int mIntCurrent;
    public int mIntLast;
    public long mLongCurrent;
    public long mLongLast;
    public float mFloatCurrent;
    public float mFloatLast;
    public float mFloatCurrent2;
    public float mFloatLast2;
    public String mStringCurrent;
    public String mStringLast;

    public int[] mIntArrCurrent;
    public int[] mIntArrLast;

    public AttributionOperation(List<DragView> objs, int oprAttr) {
        super(Operation.OPR_TYPE_UPDATE, objs);
        this.oprAttr = oprAttr;
    }
}
