/*
 * Describes one editing step on a list of views as an OPR_TYPE_ code plus the data that step
 * needs. Each constructor stores the type and the list. The float variant also fills offsetX and
 * offsetY, and the six-argument variant fills the four int edge offsets. Fields a constructor does
 * not set keep Java's defaults of zero or null.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.dragview.DragView;

import java.util.List;

public class Operation {

    public static final int OBJ_TYPE_TEXT = 0x1001;

    /**
     * Type codes passed in as oprType and read back through getOprType.
     */
    public static final int OPR_TYPE_ADD = 1;
    public static final int OPR_TYPE_REMOVE = 2;
    public static final int OPR_TYPE_UPDATE = 3;
    public static final int OPR_TYPE_COPY = 4;

    public static final int OPR_TYPE_MOVE = 5;

    public static final int OPR_TYPE_ROTATE = 6;

    public static final int OPR_TYPE_ZOOMIN = 7;
    public static final int OPR_TYPE_ZOOMOUT = 8;

    public static final int OPR_TYPE_RESIZE = 9;

    private int objType;
    private int oprType;
    private List<DragView> objs;
    private String attr;

    /**
     * Set only by the four-argument constructor, zero otherwise.
     */
    public float offsetX;
    public float offsetY;

    /**
     * Set only by the six-argument constructor, one value per edge: left, top, right, bottom.
     */
    public int offsetL;
    public int offsetT;
    public int offsetR;
    public int offsetB;

    /**
     * The list is kept as the same reference, so later changes to it show through getObjs.
     */
    public Operation(int oprType, List<DragView> objs) {
        this.oprType = oprType;
        this.objs = objs;
    }

    public Operation(int oprType, List<DragView> objs, String attr) {
        this.oprType = oprType;
        this.objs = objs;
    }

    public Operation(int oprType, List<DragView> objs, float offsetX, float offsetY) {
        this.oprType = oprType;
        this.objs = objs;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Operation(int oprType, List<DragView> objs, int offsetL, int offsetT, int offsetR, int offsetB) {
        this.oprType = oprType;
        this.objs = objs;
        this.offsetL = offsetL;
        this.offsetT = offsetT;
        this.offsetR = offsetR;
        this.offsetB = offsetB;
    }

    public int getOprType() {
        return oprType;
    }

    public List<DragView> getObjs() {
        return objs;
    }

    public String getAttr() {
        return attr;
    }

    public int getObjType() {
        return objType;
    }
}
