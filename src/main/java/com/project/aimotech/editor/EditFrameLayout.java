/*
 * Runs the label editor's canvas: a FrameLayout whose children are drag views (text, barcode, QR
 * code, line, figure, table, image, icon, time), together with the selection, undo/redo history
 * and data-driven paging around them. Each add method builds a view and wires its click, touch,
 * move and resize callbacks into the shared selection list mListSelected, and edits push an
 * Operation onto mOprStack that undo and redo later dispatch on by type code. Removal only hides a
 * view (GONE) so history can bring it back; clearStack and clear are what actually detach
 * children. Toolbar buttons are injected through the set...Delegate methods, and their selected or
 * enabled states follow the selection, so those delegates have to be set before any view is
 * selected or any edit is pushed. Views registered in mSetProgress are stepped together by next,
 * prev, front and rear, either as serial numbers or by rows of a loaded spreadsheet whose row 0
 * holds the column names.
 */
package com.project.aimotech.editor;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.editor.dragview.DragFigureView;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLineView;
import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTimeView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.operation.AttributionOperation;
import com.project.aimotech.editor.operation.Operation;
import com.project.aimotech.editor.state.DragViewState;
import com.project.aimotech.editor.struct.UndoStack;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every child is expected to be a DragView: getViewStates casts each child without checking, so
 * adding any other kind of View here would make it throw ClassCastException.
 */
public class EditFrameLayout extends FrameLayout {

    /**
     * Two millimetres converted to printer pixels by PrinterDimenUtil, computed once when the
     * class is loaded.
     */
    public static final int ZOOM_SIZE = PrinterDimenUtil.mm2px(2.0f);

    /**
     * Codes handed to OnViewClickListener and OnViewDoubleClickListener to say which kind of
     * element was tapped; VIEW_TYPE_CLOSE is sent in place of the element's own code while
     * multi-select is on.
     */
    public static final int VIEW_TYPE_TEXT = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    public static final int VIEW_TYPE_BARCODE = 3;
    public static final int VIEW_TYPE_QRCODE = 4;
    public static final int VIEW_TYPE_TABLE = 5;
    public static final int VIEW_TYPE_LINE = 6;
    public static final int VIEW_TYPE_FIGURE = 7;
    public static final int VIEW_TYPE_TIME = 8;
    public static final int VIEW_TYPE_CLOSE = 9;
    public static final int VIEW_TYPE_ICON = 16;

    /**
     * Passed to OnDoListener.onDo at the start of redo and undo, before the stack is touched, so
     * the listener hears about every press even when there is nothing to replay.
     */
    public static final int DO_TYPE_REDO = 1;
    public static final int DO_TYPE_UNDO = -1;

    /**
     * When true, a tap toggles a view in or out of the selection instead of replacing it, and
     * click callbacks report VIEW_TYPE_CLOSE.
     */
    private boolean mIsMultiMode = false;

    /**
     * Current selection in the order views joined it; most attribute setters act on element 0
     * only, so they need at least one selected view or get(0) throws IndexOutOfBoundsException. In
     * single mode setViewsSelected swaps in a new list instance, so nothing should keep a
     * reference to this list.
     */
    List<DragView> mListSelected;

    /**
     * Views whose content is driven by a data source (serial number or spreadsheet column) and
     * stepped by the paging methods; being a set, registering the same view twice has no extra
     * effect.
     */
    Set<DragView> mSetProgress;

    /**
     * Edit history; clear and clearStack replace it with a fresh stack from newOprStack instead of
     * emptying it, which keeps the button-updating push override in place.
     */
    private UndoStack<Operation> mOprStack;

    /**
     * Display density read in init and used only by dp2px.
     */
    private float mScale;

    // view delegated
    private View mDelegateZoomIn, mDelegateZoomOut;
    /**
     * Shown as selected while at least one view is selected; its click rotates the selection by 90
     * degrees.
     */
    private View mDelegateRotate;
    private View mDelegateUndo, mDelegateRedo;
    private View mDelegateRemove;
    /**
     * Besides being toggled by the user, addDragView clicks it programmatically to leave
     * multi-select before placing a new element.
     */
    private View mDelegateSelectMode;

    /**
     * Path of the loaded sheet, only stored by setExcel and handed back by getExcel.
     */
    private String mExcelPath;
    // 1 - 行数  because row=0 is title 
    private int mExcelRowIndex = 1;
    /**
     * Sheet rows as lists of cell strings, row 0 being the header; null until setExcel and again
     * after clear, and every paging or column method that reads it needs it loaded.
     */
    private List<List<String>> mExcelData;

    /**
     * Counter moved by next and prev; getPage reports the spreadsheet row, not this value.
     */
    private int mPage;

    private String mBgPath;

    /**
     * Upper bound on a new element's height in addDragView; it is never assigned within this
     * class, so its owner must set it.
     */
    public int mHeight;

    private OnViewClickListener mOnViewClickListener;
    private OnViewDoubleClickListener mOnViewDoubleClickListener;
    private OnDoListener mOndoListener;
    private OnRemoveListener mOnRemoveListener;
    private OnZoomListener mOnZoomListener;

    /**
     * Count of selected views whose canZoom() is false; while it is above zero the zoom buttons
     * are shown unselected, and clearSelected resets it to 0 with the list.
     */
    private int mUnTextElement = 0;

    public EditFrameLayout(Context context) {
        this(context, null);
    }

    public EditFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain into this one, so init runs exactly once however the
     * layout is created or inflated.
     */
    public EditFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Delegate buttons are not created here; they stay null until the set...Delegate methods are
     * called, which is why the selection and push code need those calls first.
     */
    private void init(Context context) {
        mScale = context.getResources().getDisplayMetrics().density;
        mListSelected = new ArrayList<>();
        mSetProgress = new HashSet<>();
        // Built through newOprStack so that every later push also updates the undo and redo
        // buttons.
        mOprStack = newOprStack();
    }

    /** Every recorded edit leaves something to undo and nothing to redo. */
    private UndoStack<Operation> newOprStack() {
        // The override touches mDelegateUndo and mDelegateRedo before storing the operation, so a
        // push before setDoDelegate throws NullPointerException and nothing is recorded.
        return new UndoStack<Operation>() {
            @Override
            public Operation push(Operation operation) {
                mDelegateUndo.setEnabled(true);
                mDelegateRedo.setEnabled(false);
                return super.push(operation);
            }
        };
    }

    /**
     * Hides the selected views instead of detaching them, so undoing this type-2 operation only
     * has to make them visible again; they remain children, skipped by getViewStates and
     * getVisibleChildCount but counted by getChildCount. With nothing selected a type-2 operation
     * holding an empty list is still pushed.
     */
    public void remove() {
        List<DragView> viewList = new ArrayList<>();
        for (DragView s : mListSelected) {
            s.setVisibility(GONE);
            viewList.add(s);
        }

        // The operation gets its own list because clearSelected, called next, empties
        // mListSelected.
        Operation operation = new Operation(2, viewList);
        mOprStack.push(operation);
        clearSelected();
    }

    /**
     * Moves the history cursor back with prev() and reverses the returned operation by its type
     * code, using the codes pushed in this class: 1 add, 2 remove, 4 copy, 5 move, 6 rotate, 7
     * zoom in, 8 zoom out, 9 resize, while type 3 is cast to AttributionOperation for attribute
     * changes. Codes with no case fall to default, change nothing, and still update the buttons
     * below.
     */
    public void undo() {
        if (mOndoListener != null) {
            mOndoListener.onDo(DO_TYPE_UNDO);
        }

        Operation operation = mOprStack.prev();

        // A null from prev ends the call here without touching either button.
        if (operation == null) return;
        switch (operation.getOprType()) {
            case 1:
                undoAdd(operation);
                break;
            case 4:
                undoCopy(operation.getObjs());
                break;
            case 2:
                undoRemove(operation.getObjs());
                break;
            case 6:
                undoRotate(operation.getObjs());
                break;
            case 7:
                undoZoomIn(operation.getObjs());
                break;
            case 8:
                undoZoomOut(operation.getObjs());
                break;
            case 5:
                undoMove(operation.getObjs(), operation.offsetX, operation.offsetY);
                break;
            case 9:
                // Resize operations are always built from a single-element list by the resize
                // listeners, so element 0 is the resized view.
                undoResize(operation.getObjs().get(0), operation.offsetL, operation.offsetT, operation.offsetR, operation.offsetB);
                break;
            case 3:
                undoUpdate(operation);
                break;
            default:
        }

        // Whatever was just undone can now be redone.
        mDelegateRedo.setEnabled(true);

        // Once the cursor has nothing behind it the undo button is disabled, so the user cannot
        // press into an empty history.
        if (!mOprStack.hasPrev()) {
            mDelegateUndo.setEnabled(false);
        }
    }

    /**
     * Mirror of undo: next() moves the cursor forward and the same type codes replay the edit,
     * with move and resize offsets added instead of subtracted.
     */
    public void redo() {
        if (mOndoListener != null) {
            mOndoListener.onDo(DO_TYPE_REDO);
        }

        Operation operation = mOprStack.next();

        if (operation == null) return;

        switch (operation.getOprType()) {
            case 1:
                redoAdd(operation);
                break;
            case 4:
                redoCopy(operation.getObjs());
                break;
            case 2:
                redoRemove(operation.getObjs());
                break;
            case 9:
                redoResize(operation.getObjs().get(0), operation.offsetL, operation.offsetT, operation.offsetR, operation.offsetB);
                break;
            case 6:
                redoRotate(operation.getObjs());
                break;
            case 7:
                redoZoomIn(operation.getObjs());
                break;
            case 8:
                redoZoomOut(operation.getObjs());
                break;
            case 5:
                redoMove(operation.getObjs(), operation.offsetX, operation.offsetY);
                break;
            case 3:
                redoUpdate(operation);
                break;
            default:
        }

        // The step just replayed can always be undone again, while redo is disabled once nothing
        // lies ahead.
        mDelegateUndo.setEnabled(true);
        if (!mOprStack.hasNext()) {
            mDelegateRedo.setEnabled(false);
        }
    }

    /**
     * Restores the "Last" values the setters captured before applying a change, on element 0 of
     * the recorded list, matching setters that only change element 0. The bold, italic, underline,
     * strike-out and auto line feed toggles store no value, so they invert the view's present
     * state, which reverses exactly one recorded change when undo and redo alternate with the
     * edits.
     */
    private void undoUpdate(Operation operation) {
        AttributionOperation opr = (AttributionOperation) operation;
        switch (opr.oprAttr) {
            case 1:
                opr.getObjs().get(0).setTypefaceById(opr.mLongLast);
                break;
            case 2:
                opr.getObjs().get(0).setTextSize(opr.mFloatLast);
                break;
            case 3:
                opr.getObjs().get(0).setTextAligmentC(opr.mIntLast);
                break;
            case 4:
                // Example: bold is false, setBold(true) records attribute 4; undo flips true back
                // to false and a later redo flips it to true again.
                opr.getObjs().get(0).setBold(!opr.getObjs().get(0).isBold());
                break;
            case 5:
                opr.getObjs().get(0).setItalic(!opr.getObjs().get(0).isItalic());
                break;
            case 6:
                opr.getObjs().get(0).setUnderLine(!opr.getObjs().get(0).isUnderline());
                break;
            case 7:
                opr.getObjs().get(0).setStrickout(!opr.getObjs().get(0).isStrickout());
                break;
            case 8:
                DragView dragView = opr.getObjs().get(0);
                // Each type-specific case checks the view's class first, so an operation recorded
                // on another kind of view is skipped instead of throwing ClassCastException.
                if (dragView instanceof DragTextView) {
                    ((DragTextView) dragView).setAutoLineFeed(!((DragTextView) dragView).isAutoLineFeed());
                }
                break;
            case 17:
                opr.getObjs().get(0).setContent(opr.mStringLast);
                break;
            // Vertical spacing carries two numbers, the multiplier in mFloatLast and the extra gap
            // in mFloatLast2, restored together in one call.
            case 9:
                DragView verticalView = opr.getObjs().get(0);
                if (verticalView instanceof DragTextView) {
                    ((DragTextView) verticalView).setVerticalSpacing(opr.mFloatLast, opr.mFloatLast2);
                }
                break;
            case 16:
                DragView horizontalView = opr.getObjs().get(0);
                if (horizontalView instanceof DragTextView) {
                    ((DragTextView) horizontalView).setHorizontalSpacing(opr.mFloatLast);
                }
                break;
            case 18:
                DragView barcodeView = opr.getObjs().get(0);
                if (barcodeView instanceof DragBarcodeView) {
                    ((DragBarcodeView) barcodeView).setBarType(opr.mIntLast);
                }
                break;
            case 19:
                DragView barcodeTextPositionView = opr.getObjs().get(0);
                if (barcodeTextPositionView instanceof DragBarcodeView) {
                    ((DragBarcodeView) barcodeTextPositionView).setTextPosition(opr.mIntLast);
                }
                break;
            case 20:
                DragView qrcodeView = opr.getObjs().get(0);
                if (qrcodeView instanceof DragQrcodeView) {
                    ((DragQrcodeView) qrcodeView).setErrCorLevel(opr.mIntLast);
                }
                break;
            case 21:
                DragView lineView = opr.getObjs().get(0);
                if (lineView instanceof DragLineView) {
                    ((DragLineView) lineView).setLineStyle(opr.mIntLast);
                }
                break;
            case 22:
                DragView dashView = opr.getObjs().get(0);
                if (dashView instanceof DragLineView) {
                    ((DragLineView) dashView).setDashWidth(opr.mFloatLast);
                }
                break;
            case 23:
                DragView figureView = opr.getObjs().get(0);
                if (figureView instanceof DragFigureView) {
                    ((DragFigureView) figureView).setFigure(opr.mIntLast);
                }
                break;
        }
    }

    /**
     * Same attribute codes as undoUpdate but applies the "Current" values; the toggle cases flip
     * again, since a flip is its own inverse.
     */
    private void redoUpdate(Operation operation) {
        AttributionOperation opr = (AttributionOperation) operation;
        switch (opr.oprAttr) {
            case 1:
                opr.getObjs().get(0).setTypefaceById(opr.mLongCurrent);
                break;
            case 2:
                opr.getObjs().get(0).setTextSize(opr.mFloatCurrent);
                break;
            case 3:
                opr.getObjs().get(0).setTextAligmentC(opr.mIntCurrent);
                break;
            case 4:
                opr.getObjs().get(0).setBold(!opr.getObjs().get(0).isBold());
                break;
            case 5:
                opr.getObjs().get(0).setItalic(!opr.getObjs().get(0).isItalic());
                break;
            case 6:
                opr.getObjs().get(0).setUnderLine(!opr.getObjs().get(0).isUnderline());
                break;
            case 7:
                opr.getObjs().get(0).setStrickout(!opr.getObjs().get(0).isStrickout());
                break;
            case 8:
                DragView dragView = opr.getObjs().get(0);
                if (dragView instanceof DragTextView) {
                    ((DragTextView) dragView).setAutoLineFeed(!((DragTextView) dragView).isAutoLineFeed());
                }
                break;
            case 17:
                opr.getObjs().get(0).setContent(opr.mStringCurrent);
                break;
            // Both halves of the vertical spacing, multiplier and extra, are replayed together
            // from mFloatCurrent and mFloatCurrent2.
            case 9:
                DragView verticalView = opr.getObjs().get(0);
                if (verticalView instanceof DragTextView) {
                    ((DragTextView) verticalView).setVerticalSpacing(opr.mFloatCurrent, opr.mFloatCurrent2);
                }
                break;
            case 16:
                DragView horizontalView = opr.getObjs().get(0);
                if (horizontalView instanceof DragTextView) {
                    ((DragTextView) horizontalView).setHorizontalSpacing(opr.mFloatCurrent);
                }
                break;
            case 18:
                DragView barcodeView = opr.getObjs().get(0);
                if (barcodeView instanceof DragBarcodeView) {
                    ((DragBarcodeView) barcodeView).setBarType(opr.mIntCurrent);
                }
                break;
            case 19:
                DragView barcodeTextPositionView = opr.getObjs().get(0);
                if (barcodeTextPositionView instanceof DragBarcodeView) {
                    ((DragBarcodeView) barcodeTextPositionView).setTextPosition(opr.mIntCurrent);
                }
                break;
            case 20:
                DragView qrcodeView = opr.getObjs().get(0);
                if (qrcodeView instanceof DragQrcodeView) {
                    ((DragQrcodeView) qrcodeView).setErrCorLevel(opr.mIntCurrent);
                }
                break;
            case 21:
                DragView lineView = opr.getObjs().get(0);
                if (lineView instanceof DragLineView) {
                    ((DragLineView) lineView).setLineStyle(opr.mIntCurrent);
                }
                break;
            case 22:
                DragView dashView = opr.getObjs().get(0);
                if (dashView instanceof DragLineView) {
                    ((DragLineView) dashView).setDashWidth(opr.mFloatCurrent);
                }
                break;
            case 23:
                DragView figureView = opr.getObjs().get(0);
                if (figureView instanceof DragFigureView) {
                    ((DragFigureView) figureView).setFigure(opr.mIntCurrent);
                }
                break;
        }
    }

    /**
     * Duplicates every selected view 1.5 mm right and down from its source through
     * addDragView(view, int, int), which hands off to addCopyView, then makes the copies the
     * selection. Copying a copy therefore lands 3 mm from the first original. The whole batch is
     * one type-4 operation; no type-1 add is recorded for each copy.
     */
    public void copy() {
        // With nothing selected nothing is copied and nothing is recorded.
        if (mListSelected.size() == 0) return;

        List<DragView> list = new ArrayList<>();
        for (DragView v : mListSelected) {
            DragView dragView = v.copy();
            addDragView(dragView, PrinterDimenUtil.mm2px(1.5f), PrinterDimenUtil.mm2px(1.5f));
            // A copy keeps its source's data source, so it steps with the others.
            if (dragView.getDataType() != DragView.DATA_TYPE_MANUAL) mSetProgress.add(dragView);
            list.add(dragView);
        }

        // clearSelected empties the list even in multi mode, so in both modes the copies alone end
        // up selected.
        clearSelected();
        setViewsSelected(list, true);

        Operation operation = new Operation(4, list);
        mOprStack.push(operation);
    }

    public void rotate() {
        rotate(true);
    }


    /**
     * Adds 90 degrees to each selected view, wrapping only an exact 360 to 0, so a view starting
     * at a multiple of 90 cycles 0, 90, 180, 270, 0. The int cast drops fractions first: 45.5
     * becomes 45 and then 135. record is false when redo replays a rotation, so the replay pushes
     * nothing new.
     */
    public void rotate(boolean record) {
        List<DragView> list = new ArrayList<>();
        for (DragView v : mListSelected) {
            int d = (int) v.getRotation() + 90;
            if (d == 360) {
                d = 0;
            }
            v.setRotation(d);
            list.add(v);
        }

        if (record) {
            Operation operation = new Operation(6, list);
            mOprStack.push(operation);
        }
    }

    /**
     * Inverse step of rotate: 90 goes to 0 and 0 goes to -90, which is mapped to 270; nothing is
     * recorded, and within this class it is called only by undoRotate.
     */
    public void disrotate() {
        for (DragView v : mListSelected) {
            int d = (int) v.getRotation() - 90;
            if (d < 0) {
                d = 270;
            }
            v.setRotation(d);
        }
    }

    /**
     * Unlike setViewSelected, it checks each delegate for null, so it can run before the toolbar
     * buttons are set.
     */
    public void clearSelected() {
        for (DragView dragView : mListSelected) {
            dragView.setSelected(false);
        }
        mListSelected.clear();

        if (mDelegateZoomIn != null) {
            mDelegateZoomIn.setSelected(false);
        }
        if (mDelegateZoomOut != null) {
            mDelegateZoomOut.setSelected(false);
        }
        if (mDelegateRotate != null) {
            mDelegateRotate.setSelected(false);
        }
        if (mDelegateRemove != null) {
            mDelegateRemove.setEnabled(false);
        }
        mUnTextElement = 0;
    }

    /**
     * In single mode clearSelected runs first, so the list ends with only this view. The zoom
     * buttons stay selected only while every selected view can zoom: each non-zoomable view raises
     * mUnTextElement on selection and lowers it on deselection. Example: a zoomable view is
     * selected and zoom is on; a non-zoomable one joins, the count becomes 1 and zoom goes off;
     * deselecting it brings the count to 0 and, with one view left, zoom turns back on.
     */
    private void setViewSelected(DragView view, boolean flag) {
        if (!mIsMultiMode) {
            clearSelected();
        }
        // flag false is passed by multi-mode taps on a view that is already selected.
        view.setSelected(flag);
        if (flag) {
            mListSelected.add(view);
            if (view.canZoom()) {
                // A zoomable view joining while the count is above zero leaves the zoom buttons
                // off.
                if (mUnTextElement > 0) {
                    mDelegateZoomIn.setSelected(false);
                    mDelegateZoomOut.setSelected(false);
                } else {
                    mDelegateZoomIn.setSelected(flag);
                    mDelegateZoomOut.setSelected(flag);
                }
            } else {
                mUnTextElement++;
                mDelegateZoomIn.setSelected(false);
                mDelegateZoomOut.setSelected(false);
            }

            mDelegateRotate.setSelected(true);
            mDelegateRemove.setEnabled(true);
        } else {
            if (!view.canZoom()) {
                mUnTextElement--;
            }
            mListSelected.remove(view);
            // With other views still selected, rotate and remove stay available; only an empty
            // selection switches every button off.
            if (mListSelected.size() > 0) {
                if (mUnTextElement == 0) {
                    mDelegateZoomIn.setSelected(true);
                    mDelegateZoomOut.setSelected(true);
                }
            } else {
                mDelegateZoomIn.setSelected(false);
                mDelegateZoomOut.setSelected(false);
                mDelegateRotate.setSelected(false);
                mDelegateRemove.setEnabled(false);
            }
        }
    }

    /**
     * Selects a batch of views at once; every call in this class passes true. In single mode the
     * selection is replaced by a new copy of the list, in multi mode the views are appended, and
     * in both cases the zoom buttons end up on only when no non-zoomable view was counted.
     */
    private void setViewsSelected(List<DragView> list, boolean flag) {
        if (!mIsMultiMode) {
            clearSelected();
            mListSelected = new ArrayList<>(list);
        } else {
            mListSelected.addAll(list);

            // In multi mode the zoom buttons are reset before the count below decides their final
            // state.
            mDelegateZoomIn.setSelected(false);
            mDelegateZoomOut.setSelected(false);
        }

        for (DragView view : list) {
            view.setSelected(flag);
            if (!view.canZoom()) {
                mUnTextElement++;
            }
        }

        if (!flag) {
            mUnTextElement = 0;
        }

        if (mUnTextElement > 0) {
            mDelegateZoomIn.setSelected(false);
            mDelegateZoomOut.setSelected(false);
        } else {
            mDelegateZoomIn.setSelected(flag);
            mDelegateZoomOut.setSelected(flag);
        }
        mDelegateRotate.setSelected(flag);
        mDelegateRemove.setEnabled(flag);

    }

    // undo add = remove
    private void undoAdd(Operation operation) {

        clearSelected();

        for (DragView v : operation.getObjs()) {
            v.setVisibility(GONE);
        }
    }

    /**
     * Copies are hidden, not detached, so redoCopy can show the same instances again.
     */
    private void undoCopy(List<DragView> list) {
        clearSelected();
        for (DragView v : list) {
            v.setVisibility(GONE);
        }
    }

    private void undoRemove(List<DragView> list) {
        clearSelected();
        for (DragView v : list) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * The recorded views are put back into mListSelected directly, without setViewSelected,
     * because disrotate acts on the selection; clearing first keeps unrelated views from being
     * rotated, and the buttons are left untouched.
     */
    private void undoRotate(List<DragView> list) {
        clearSelected();

        for (DragView v : list) {
            v.setSelected(true);
            mListSelected.add(v);
        }

        disrotate();
    }

    /**
     * Negates the total drag offset on every recorded view, which covers the dragged view and the
     * ones that moved along with it; the selection is left as it is.
     */
    private void undoMove(List<DragView> list, float offsetX, float offsetY) {
        for (DragView v : list) {
            v.move(-offsetX, -offsetY);
        }
    }

    /**
     * Selects the recorded views and zooms them the other way with record false, so reversing the
     * step pushes no new operation; undoZoomOut does the same in the opposite direction.
     */
    private void undoZoomIn(List<DragView> list) {
        clearSelected();
        setViewsSelected(list, true);
        zoomOut(false);
    }

    private void undoZoomOut(List<DragView> list) {
        clearSelected();
        setViewsSelected(list, true);
        zoomIn(false);
    }

    /**
     * Subtracts each recorded edge delta from the current bounds. Example: a left edge dragged
     * from 10 to 14 was recorded with offsetL 4, so undo lays the left edge out at 14 - 4 = 10.
     */
    private void undoResize(DragView view, int offsetL, int offsetT, int offsetR, int offsetB) {
        clearSelected();
        view.reLayout(view.getLeft() - offsetL, view.getTop() - offsetT,
                view.getRight() - offsetR, view.getBottom() - offsetB);
    }

    /**
     * Redoing an add only shows the hidden views again; the instances were never detached.
     */
    private void redoAdd(Operation operation) {
        clearSelected();
        for (DragView v : operation.getObjs()) {
            v.setVisibility(VISIBLE);
        }
    }

    private void redoCopy(List<DragView> list) {
        clearSelected();

        for (DragView v : list) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * Replays a removal by hiding the same views again.
     */
    private void redoRemove(List<DragView> list) {
        clearSelected();

        for (DragView v : list) {
            v.setVisibility(GONE);
        }
    }

    /**
     * Reselects the recorded views, since rotate acts on mListSelected, and passes false so the
     * replay is not pushed again.
     */
    private void redoRotate(List<DragView> list) {
        clearSelected();
        setViewsSelected(list, true);

        rotate(false);
    }

    /**
     * Reapplies the recorded drag offset to each view in the list without changing the selection.
     */
    private void redoMove(List<DragView> list, float offsetX, float offsetY) {
        for (DragView v : list) {
            v.move(offsetX, offsetY);
        }
    }

    private void redoZoomIn(List<DragView> list) {
        clearSelected();
        setViewsSelected(list, true);

        zoomIn(false);
    }

    private void redoZoomOut(List<DragView> list) {
        clearSelected();
        setViewsSelected(list, true);

        zoomOut(false);
    }

    /**
     * Adds the recorded edge deltas back to the current bounds, the opposite of undoResize.
     */
    private void redoResize(DragView view, int offsetL, int offsetT, int offsetR, int offsetB) {
        clearSelected();

        view.reLayout(view.getLeft() + offsetL, view.getTop() + offsetT,
                view.getRight() + offsetR, view.getBottom() + offsetB);
    }


    /**
     * Leaving multi mode drops the whole selection; entering it keeps the current selection, so a
     * view picked in single mode stays selected and later taps add to it.
     */
    public void toggleMultiMode() {
        if (mIsMultiMode) {
            // clear selected status
            for (DragView view : mListSelected) {
                view.setSelected(false);
            }
            clearSelected();
        }
        mIsMultiMode = !mIsMultiMode;
    }

    public boolean isMultiMode() {
        return mIsMultiMode;
    }

    /**
     * Attaches a view created by DragView.copy. Its click code comes from the view's class, image
     * views report VIEW_TYPE_ICON when isIcon() is true, unmatched classes report -1, and
     * double-click is wired only for barcode, QR code, table and text. Unlike addDragView(view,
     * type, record) it does no size capping, no selection change and no recording; copy does those
     * itself.
     */
    public void addCopyView(DragView dragView) {
        DragView tempView = dragView;
        int viewType = VIEW_TYPE_TEXT;
        boolean canDoubleClick = false;
        // DragTextView is matched last
        // TimeView
        if (tempView instanceof DragTimeView) {
            viewType = VIEW_TYPE_TIME;
        } else if (tempView instanceof DragBarcodeView) {
            viewType = VIEW_TYPE_BARCODE;
            canDoubleClick = true;
        } else if (tempView instanceof DragQrcodeView) {
            viewType = VIEW_TYPE_QRCODE;
            canDoubleClick = true;
        } else if (tempView instanceof DragLineView) {
            viewType = VIEW_TYPE_LINE;
        } else if (tempView instanceof DragFigureView) {
            viewType = VIEW_TYPE_FIGURE;
        } else if (tempView instanceof DragFormView) {
            viewType = VIEW_TYPE_TABLE;
            canDoubleClick = true;
        } else if (tempView instanceof DragImageView) {
            viewType = VIEW_TYPE_IMAGE;
            if(((DragImageView)tempView).isIcon()) {
                viewType = VIEW_TYPE_ICON;
            }
        } else if (tempView instanceof DragTextView) {
            viewType = VIEW_TYPE_TEXT;
            canDoubleClick = true;
        } else {
            viewType = -1;
        }

        EditFrameLayout layout = this;
        // The effectively final copy is what the lambdas below capture.
        int finalViewType = viewType;
        // In single mode a tap only reports the element type, because the touch listener has
        // already selected the view.
        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            if (true) {
                clickCallback(finalViewType);
            }
        });

        // Touching a view in single mode selects it, replacing any previous selection, before a
        // drag starts.
        dragView.setDragOnTouchListener(view -> {
            if (!mIsMultiMode) {
                setViewSelected(dragView, true);
            }
        });

        if (canDoubleClick) {
            dragView.setOnDoubleClickListener(v -> doubleClickCallback(finalViewType));
        }

        // The dragged view moves itself; this listener moves every other selected view by the same
        // delta so a multi-selection travels as one group.
        dragView.setOnMoveListener(new DragView.OnMoveListener() {
            @Override
            public void onMove(float offsetX, float offsetY) {
                for (DragView view : mListSelected) {
                    // 目前只移动多选的View，而单选后只移动选中的View
                    if (view.getId() == dragView.getId()) continue;
                    view.move(offsetX, offsetY);
                }
            }

            @Override
            public void onMoveComplete(float offsetX, float offsetY) {
                // The selection is copied so that later changes to it cannot alter the record, and
                // the whole drag becomes one type-5 operation holding the total offset.
                List<DragView> list = new ArrayList<>(mListSelected);
                Operation operation = new Operation(5, list, offsetX, offsetY);
                mOprStack.push(operation);
            }
        });

        // A resize records only the resized view with its four edge deltas, as one type-9
        // operation.
        dragView.setOnResizeListener((offsetL, offsetT, offsetR, offsetB) -> {
            List<DragView> viewList = new ArrayList<>();
            viewList.add(dragView);

            Operation operation = new Operation(9, viewList, offsetL, offsetT, offsetR, offsetB);
            layout.mOprStack.push(operation);
        });

        // 真正添加一个view
        addView(dragView);
    }

    /**
     * Places a newly created element: leaves multi mode, caps the size to fit the canvas, wires
     * touch, move and resize callbacks, selects the view alone and optionally records a type-1
     * add. Click and double-click listeners are not set here, so each add method sets them before
     * calling.
     */
    public void addDragView(DragView dragView, int viewType, boolean record) {
        // 如果点击X 退出多选模式
        if (mIsMultiMode) {
            // Clicking the button runs its own listener, so leaving multi mode also updates the
            // button state and shows the single-mode toast.
            mDelegateSelectMode.performClick();
        }
        // ------------------------ get target-action attr begin
        // get scroll *2 (scrollBy)
        NestedScrollView scorllView = ((NestedScrollView) getParent().getParent().getParent());
        int top = scorllView.getScrollY();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragView.getLayoutParams();
        int left = params.leftMargin;
        int top2 = params.topMargin + top;

        int right = left + params.width;
        int bottom = top2 + params.height + top;

        int doffsetX = 0, doffsetY = 0;
        if (left < 0) {
            doffsetX = -left;
        }
        if (right > getWidth()) {
            doffsetX = getWidth() - right;
        }
        if (bottom > getMeasuredHeight()) {
            doffsetY = getHeight() - bottom;
        }
        // moved target
        params.leftMargin += doffsetX;
        params.topMargin += top;

        Float width, height;
        width = Float.valueOf(params.width);
        height = Float.valueOf(params.height);
        // resized target
        if (width > getWidth()) {
            float r = (getWidth() - dragView.getLeft()) / width;
            width = getWidth() - dragView.getLeft() + .0f;
            height *= r;
        }
        // Height is capped at mHeight, scaling width by the same ratio. Continuing the example
        // with mHeight 60: r = 0.8, height 60, width 240. With mHeight at its default 0, r is 0
        // and both dimensions become 0.
        if (height > mHeight) {
            float r = mHeight / height;
            height = .0f + mHeight;
            width *= r;
        }

        // intValue truncates, so 75.9 becomes 75.
        params.width = width.intValue();
        params.height = height.intValue();
        // Both margins end at 0, so the new view is placed at the layout's top-left corner.
        params.leftMargin = 0;
        params.topMargin = 0;
        // ------------------------ get target-action attr end

        EditFrameLayout layout = this;

        dragView.setDragOnTouchListener(view -> {
            if (!mIsMultiMode) {
                setViewSelected(dragView, true);
            }
        });

        dragView.setOnMoveListener(new DragView.OnMoveListener() {
            @Override
            public void onMove(float offsetX, float offsetY) {
                for (DragView view : mListSelected) {
                    if (view.getId() == dragView.getId()) continue;
                    view.move(offsetX, offsetY);
                }
            }

            @Override
            public void onMoveComplete(float offsetX, float offsetY) {
                List<DragView> list = new ArrayList<>(mListSelected);
                Operation operation = new Operation(5, list, offsetX, offsetY);
                mOprStack.push(operation);
            }
        });

        dragView.setOnResizeListener((offsetL, offsetT, offsetR, offsetB) -> {
            List<DragView> viewList = new ArrayList<>();
            viewList.add(dragView);
            Operation operation = new Operation(9, viewList, offsetL, offsetT, offsetR, offsetB);
            layout.mOprStack.push(operation);
        });

        // The new view becomes the sole selection; multi mode has already been left above.
        clearSelected();
        setViewSelected(dragView, true);

        addView(dragView);

        // With record false the view is added without a history entry and cannot be removed by
        // undo.
        if (record) {
            List<DragView> viewList = new ArrayList<>();
            viewList.add(dragView);

            Operation operation = new Operation(1, viewList);
            mOprStack.push(operation);
        }
    }

    /**
     * Shifts the view's margins by the given pixel offsets before handing it to addCopyView; its
     * layout params must be FrameLayout.LayoutParams.
     */
    public void addDragView(DragView dragView, int offsetX, int offsetY) {
        FrameLayout.LayoutParams params = (LayoutParams) dragView.getLayoutParams();

        params.leftMargin += offsetX;
        params.topMargin += offsetY;

        dragView.setLayoutParams(params);
        addCopyView(dragView);
    }

    public void addText() {
        addText(true);
    }

    /**
     * The overloads without content fall back to a default string resource.
     */
    public void addText(boolean record) {
        addText(ResourceUtil.getString(R.string.qrcode_defalut), record);
    }

    public void addText(String content) {
        addText(content, true);
    }

    /**
     * In multi mode a tap toggles the view's selection, in both modes it reports VIEW_TYPE_TEXT,
     * and a double-click reports the same code; addDragView does the rest.
     */
    public void addText(String content, boolean record) {
        DragTextView dragView = new DragTextView(getContext(), content);

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_TEXT);
        });

        dragView.setOnDoubleClickListener(v -> doubleClickCallback(VIEW_TYPE_TEXT));

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_TEXT, record);
    }

    public boolean addBarcode() {
        return addBarcode(true);
    }

    public boolean addBarcode(String content) {
        return addBarcode(content, true);
    }

    public boolean addBarcode(boolean record) {
        return addBarcode(ResourceUtil.getString(R.string.barcode_defalut), record);
    }

    /**
     * The view is added only when isCorrect() accepts the content; otherwise it is dropped,
     * nothing is recorded and false is returned.
     */
    public boolean addBarcode(String content, boolean record) {
        DragBarcodeView dragView = new DragBarcodeView(getContext(), content);

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_BARCODE);
        });

        dragView.setOnDoubleClickListener(v -> doubleClickCallback(VIEW_TYPE_BARCODE));

        boolean res = dragView.isCorrect();
        if (res) {
            addDragView(dragView, EditFrameLayout.VIEW_TYPE_BARCODE, record);
        }
        return res;
    }

    public void addQrcode() {
        addQrcode(true);
    }

    /**
     * Same wiring as addText with the QR code type; the no-content forms fall back to a default
     * string resource.
     */
    public void addQrcode(boolean record) {
        addQrcode(ResourceUtil.getString(R.string.qrcode_defalut), record);
    }

    public void addQrcode(String content) {
        addQrcode(content, true);
    }

    public void addQrcode(String content, boolean record) {
        DragQrcodeView dragView = new DragQrcodeView(getContext(), content);

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_QRCODE);
        });

        dragView.setOnDoubleClickListener(v -> doubleClickCallback(VIEW_TYPE_QRCODE));

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_QRCODE, record);
    }

    public void addLine() {
        addLine(true);
    }

    /**
     * Lines get no double-click listener, so only single taps reach the callbacks.
     */
    public void addLine(boolean record) {
        DragLineView dragView = new DragLineView(getContext());

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_LINE);
        });

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_LINE, record);
    }

    public void addFigure() {
        addFigure(true);
    }

    public void addFigure(boolean record) {
        DragFigureView dragView = new DragFigureView(getContext());

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_FIGURE);
        });

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_FIGURE, record);
    }

    public void addTable() {
        addTable(true);
    }

    public void addTable(boolean record) {
        DragFormView dragView = new DragFormView(getContext());

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_TABLE);
        });

        dragView.setOnDoubleClickListener(v -> doubleClickCallback(VIEW_TYPE_TABLE));

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_TABLE, record);
    }

    public void addImage(String path) {
        addImage(path, true);
    }

    /**
     * Builds the image view with true as its third constructor argument and reports VIEW_TYPE_ICON
     * on click; it is always recorded, since there is no overload without recording.
     */
    public void addIcon(String path) {
        DragImageView dragView = new DragImageView(getContext(), path, true);

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_ICON);
        });

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_IMAGE, true);
    }


    public void addImage(String path, boolean record) {
        DragImageView dragView = new DragImageView(getContext(), path);

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_IMAGE);
        });

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_IMAGE, record);
    }

    public void addTime() {
        addTime(true);
    }

    /**
     * Besides the usual click wiring, a date change inside the view pushes an attribute operation
     * holding the previous and new arrays reported by the view.
     */
    public void addTime(boolean record) {
        DragTimeView dragView = new DragTimeView(getContext());

        EditFrameLayout layout = this;

        dragView.setOnDragClickListener(v -> {
            if (mIsMultiMode) {
                if (dragView.isSelected()) {
                    setViewSelected(dragView, false);
                } else {
                    setViewSelected(dragView, true);
                }
            }
            clickCallback(VIEW_TYPE_TIME);
        });

        dragView.setOnDateChangeListener((lastTime, currentTime) -> {
            // The operation snapshots the selection at the moment of the change.
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 49);
            operation.mIntArrLast = lastTime;
            operation.mIntArrCurrent = currentTime;
            mOprStack.push(operation);
        });

        addDragView(dragView, EditFrameLayout.VIEW_TYPE_TIME, record);
    }

    /**
     * Like the other attribute setters below, it acts on the first selected view only, stores the
     * old value in the operation before applying the new one, and pushes only when the view is of
     * the expected class; with an empty selection get(0) throws IndexOutOfBoundsException.
     */
    public void setColorMode(int mode) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragImageView) {

            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 38);
            operation.mIntLast = ((DragImageView) dragView).getColorMode();
            operation.mIntCurrent = mode;
            ((DragImageView) dragView).setColorMode(mode);
            mOprStack.push(operation);
        }
    }

    /**
     * Records the attribute change with no before or after value.
     */
    public void setScaled(boolean isScaled) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragImageView) {

            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 39);
            ((DragImageView) dragView).setScaled(isScaled);
            mOprStack.push(operation);
        }
    }

    public void setLineStyle(int style) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragLineView) {

            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 21);
            operation.mIntLast = ((DragLineView) dragView).getLineStyle();
            operation.mIntCurrent = style;
            ((DragLineView) dragView).setLineStyle(style);
            mOprStack.push(operation);
        }
    }

    public void setDashWidth(float width) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragLineView) {

            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 22);
            operation.mFloatLast = ((DragLineView) dragView).getDashWidth();
            operation.mFloatCurrent = width;
            ((DragLineView) dragView).setDashWidth(width);
            mOprStack.push(operation);
        }
    }


    /**
     * Unlike the attribute setters, this applies to every selected view and is not recorded, so
     * undo cannot reverse it; setMinWidth below behaves the same way.
     */
    public void setMinHeight(int minHeight) {
        for (DragView view : mListSelected) {
            view.setMinHeight(minHeight);
        }
    }

    public void setMinWidth(int minWidth) {
        for (DragView view : mListSelected) {
            view.setMinWidth(minWidth);
        }
    }

    /**
     * Rounds to the nearest pixel by adding .5 before truncating: 10 dp at density 2.625 gives
     * 26.25 + 0.5 = 26.75, so 26.
     */
    private int dp2px(int dp) {
        return (int) (dp * mScale + .5f);
    }

    /**
     * Handles figures and tables with the same attribute code; each kind reads its old width from
     * its own getter before the new one is applied.
     */
    public void setLineWidth(float width) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFigureView) {
            DragFigureView dragFigureView = ((DragFigureView) dragView);
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 25);
            operation.mFloatLast = dragFigureView.getLineWidth();
            operation.mFloatCurrent = width;

            dragFigureView.setLineWidth(width);
            mOprStack.push(operation);
        } else if (dragView instanceof DragFormView) {
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 25);
            DragFormView formView = (DragFormView) dragView;
            operation.mFloatLast = formView.getLineWidtMM();
            operation.mFloatCurrent = width;
            formView.setLineWidth(width);
            mOprStack.push(operation);
        }
    }

    /**
     * Only the fact of the change is recorded, with no before or after value.
     */
    public void setInfill(boolean isInfill) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFigureView) {
            DragFigureView dragFigureView = ((DragFigureView) dragView);
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 24);
            dragFigureView.setInfill(isInfill);
            mOprStack.push(operation);
        }
    }


    public void setFigure(int figure) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFigureView) {
            DragFigureView dragFigureView = ((DragFigureView) dragView);
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 23);
            operation.mIntLast = dragFigureView.getFigure();
            operation.mIntCurrent = figure;

            dragFigureView.setFigure(figure);
            mOprStack.push(operation);
        }
    }

    /**
     * Returns null when the view accepts the new type, and only then pushes the operation; a
     * non-null result is the view's message and leaves the history unchanged. Views that are not
     * barcodes also return null.
     */
    public String setBarType(int barType) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragBarcodeView) {
            DragBarcodeView v = (DragBarcodeView) dragView;

            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 18);
            operation.mIntLast = v.getBarType();
            operation.mIntCurrent = barType;

            String res = v.setBarType(barType);
            if (res == null) {
                mOprStack.push(operation);
                return null;
            } else {
                return res;
            }
        }
        return null;
    }

    public void setErrCorLevel(int level) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragQrcodeView) {
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 20);
            operation.mIntLast = ((DragQrcodeView) dragView).getErrCorLevel();
            operation.mIntCurrent = level;
            ((DragQrcodeView) dragView).setErrCorLevel(level);
            mOprStack.push(operation);
        }
    }

    /**
     * Applies to every selected view and, when record is true, pushes one type-7 operation
     * whatever the individual zoomIn calls did.
     */
    public void zoomIn(boolean record) {
        for (DragView dragView : mListSelected) {
            dragView.zoomIn();
        }
        if (record) {
            List<DragView> viewList = new ArrayList<>(mListSelected);
            Operation operation = new Operation(7, viewList);
            mOprStack.push(operation);
        }
    }

    /**
     * Pushes a type-8 operation only when record is true and at least one view's zoomOut()
     * returned true. Example: three selected views return false, true, false, so the step is
     * recorded; if all three return false nothing is pushed.
     */
    public void zoomOut(boolean record) {
        boolean rollback = false;
        for (DragView dragView : mListSelected) {
            if (dragView.zoomOut()) {
                rollback = true;
            }
        }

        if (!record || !rollback) return;
        List<DragView> viewList = new ArrayList<>(mListSelected);
        Operation operation = new Operation(8, viewList);
        mOprStack.push(operation);
    }

    /**
     * Keeps the button's selected state equal to the mode on every click, and shows a toast naming
     * the new mode.
     */
    public void setSelectModeDelegate(View delegate) {
        mDelegateSelectMode = delegate;
        mDelegateSelectMode.setSelected(mIsMultiMode);
        EditFrameLayout layout = this;
        mDelegateSelectMode.setOnClickListener(v -> {
            layout.toggleMultiMode();
            layout.mDelegateSelectMode.setSelected(layout.mIsMultiMode);
            if (layout.isMultiMode()) {
                ToastUtil.toastCenter(ResourceUtil.getString(R.string.select_mode_multi_tip));
            } else {
                ToastUtil.toastCenter(ResourceUtil.getString(R.string.select_mode_single_tip));
            }
        });
    }


    /**
     * The zoom listener is told only after the zoom has been applied and recorded.
     */
    public void setZoomInOutDelegate(View zoomInDelegate, View zoomOutDelegate) {
        mDelegateZoomIn = zoomInDelegate;
        mDelegateZoomOut = zoomOutDelegate;
        EditFrameLayout layout = this;

        mDelegateZoomIn.setOnClickListener(v -> {
            layout.zoomIn(true);
            if (mOnZoomListener != null) {
                mOnZoomListener.onZoomIn();
            }
        });

        mDelegateZoomOut.setOnClickListener(v -> {
            layout.zoomOut(true);
            if (mOnZoomListener != null) {
                mOnZoomListener.onZoomOut();
            }
        });
    }

    /**
     * The button calls rotate(), so each press is recorded.
     */
    public void setRotateDelegate(View delegate) {
        mDelegateRotate = delegate;
        EditFrameLayout layout = this;

        mDelegateRotate.setOnClickListener(v -> {
            layout.rotate();
        });
    }

    /**
     * Both buttons start disabled; from here on the stack's push override and undo/redo enable and
     * disable them.
     */
    public void setDoDelegate(View undoDelegate, View redoDelegate) {
        mDelegateUndo = undoDelegate;
        mDelegateRedo = redoDelegate;
        mDelegateUndo.setEnabled(false);
        mDelegateRedo.setEnabled(false);
        EditFrameLayout layout = this;

        mDelegateUndo.setOnClickListener(v -> {
            layout.undo();
        });
        mDelegateRedo.setOnClickListener(v -> {
            layout.redo();
        });
    }


    /**
     * Starts disabled until something is selected; after a removal the listener is told once the
     * views are hidden and recorded.
     */
    public void setRemoveDelegate(View delegate) {
        mDelegateRemove = delegate;
        // default disable
        mDelegateRemove.setEnabled(false);
        EditFrameLayout layout = this;

        delegate.setOnClickListener(v -> {
            layout.remove();
            layout.mDelegateRemove.setEnabled(false);
            if (mOnRemoveListener != null) {
                mOnRemoveListener.onRemove();
            }
        });
    }


    /**
     * Has no class check: it reads and sets the text size of whichever view is first, records the
     * old and new sizes, and requires a non-empty selection.
     */
    public void setTextSize(float fontsize) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 2);
        DragView dragView = mListSelected.get(0);
        operation.mFloatLast = dragView.getTextSize();
        operation.mFloatCurrent = fontsize;
        dragView.setTextSize(fontsize);

        mOprStack.push(operation);
    }

    public void setTextAligment(int i) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 3);
        DragView dragView = mListSelected.get(0);
        operation.mIntLast = dragView.getTextAligmentC();
        operation.mIntCurrent = i;
        dragView.setTextAligmentC(i);

        mOprStack.push(operation);
    }

    public void setAutoLinefeed(boolean b) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragTextView) {
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 8);
            ((DragTextView) dragView).setAutoLineFeed(b);
            mOprStack.push(operation);
        }
    }

    /**
     * Returns null when the view accepts the new content, and only then records the change;
     * otherwise it returns the view's message and the history is unchanged. The old content is
     * read before the attempt so undo can restore it.
     */
    public String setContent(String content) {
        DragView dragView = mListSelected.get(0);
        if (dragView == null) return null;

        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 17);
        operation.mStringLast = dragView.getContent();
        String res = dragView.setContent(content);
        if (res == null) {
            operation.mStringCurrent = content;
            mOprStack.push(operation);
            return null;
        } else {
            return res;
        }
    }

    /**
     * The loop returns on its first pass, so this is the first selected view's content, or null
     * when nothing is selected.
     */
    public String getContent() {
        for (DragView view : mListSelected) {
            return view.getContent();
        }
        return null;
    }


    /**
     * Stores both the old and new typeface ids, so undo and redo set exact values instead of
     * flipping.
     */
    public void setTypefaceById(long id) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 1);

        DragView dragView = mListSelected.get(0);
        operation.mLongLast = dragView.getTypefaceId();
        operation.mLongCurrent = id;
        dragView.setTypefaceById(id);
        mOprStack.push(operation);
    }

    /**
     * Stores no value, so undo and redo reverse it by flipping the current state; the same holds
     * for italic, underline and strike-out below.
     */
    public void setBold(boolean bold) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 4);
        mListSelected.get(0).setBold(bold);
        mOprStack.push(operation);
    }

    public void setItalic(boolean italic) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 5);
        mListSelected.get(0).setItalic(italic);
        mOprStack.push(operation);
    }

    public void setUnderLine(boolean underLine) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 6);
        mListSelected.get(0).setUnderLine(underLine);
        mOprStack.push(operation);
    }

    public void setStrickout(boolean strickout) {
        AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 7);
        mListSelected.get(0).setStrickout(strickout);
        mOprStack.push(operation);
    }

    /**
     * The extra gap arrives in millimetres and is converted to printer pixels first, so the
     * operation's current extra is a pixel value while the multiplier is stored as given.
     */
    public void setVerticalSpacing(float multiplier, float extra) {
        extra = PrinterDimenUtil.mm2px(extra);
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragTextView) {
            DragTextView textView = (DragTextView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 9);
            operation.mFloatLast = textView.getVerticalMulti();
            operation.mFloatLast2 = textView.getVerticalExtra();

            operation.mFloatCurrent = multiplier;
            operation.mFloatCurrent2 = extra;

            dragView.setVerticalSpacing(multiplier, extra);
            mOprStack.push(operation);
        }
    }

    /**
     * The spacing is stored as passed, with no unit conversion, unlike the vertical extra gap.
     */
    public void setHorizontalSpacing(float spacing) {
        DragView dragView = mListSelected.get(0);


        if (dragView instanceof DragTextView) {
            DragTextView textView = (DragTextView) dragView;

            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 16);
            operation.mFloatLast = textView.getHorizontalSpacing();
            operation.mFloatCurrent = spacing;

            dragView.setHorizontalSpacing(spacing);
            mOprStack.push(operation);
        }
    }

    // =============== DragFormView ===============
    public void setOnTableWidthChangeListener(DragFormView.OnWidthChangeListener listener) {
        for (DragView view : mListSelected) {
            if (view instanceof DragFormView) {
                ((DragFormView) view).setOnWidthChangeListener(listener);
            }
        }
    }

    public void setOnTableHeightChangeListener(DragFormView.OnHeightChangeListener listener) {
        for (DragView view : mListSelected) {
            if (view instanceof DragFormView) {
                ((DragFormView) view).setOnHeightChangeListener(listener);
            }
        }
    }

    /**
     * mIntLast holds the column index, not a previous value, and mFloatLast the column's old
     * width; the int width is widened to float before being applied.
     */
    public void setColWidth(int position, int width) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFormView) {
            DragFormView FormView = (DragFormView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 37);
            operation.mIntLast = position;
            operation.mFloatLast = FormView.getColWidthList().get(position);

            operation.mFloatCurrent = width;
            FormView.setColWidth(position, operation.mFloatCurrent);
            mOprStack.push(operation);
        }
    }

    /**
     * Same layout as setColWidth: mIntLast is the row index and mFloatLast the old height.
     */
    public void setRowHeight(int position, int height) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFormView) {
            DragFormView FormView = (DragFormView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 34);
            operation.mIntLast = position;
            operation.mFloatLast = FormView.getRowHeightList().get(position);

            operation.mFloatCurrent = height;
            FormView.setRowHeight(position, operation.mFloatCurrent);
            mOprStack.push(operation);
        }
    }

    /**
     * Records the fact of an added row with no values.
     */
    public void addRow() {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFormView) {
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 32);
            ((DragFormView) dragView).addRow();
            mOprStack.push(operation);
        }
    }

    /**
     * mFloatLast is read after removeRow returns, so it holds the last entry of the list as it
     * stands then; for example, a list of [10, 20] after the call stores 20.
     */
    public void removeRow() {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFormView) {
            DragFormView FormView = (DragFormView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 33);
            FormView.removeRow();

            List<Float> rowHeightList = FormView.getRowHeightList();
            operation.mFloatLast = rowHeightList.get(rowHeightList.size() - 1);
            mOprStack.push(operation);
        }
    }

    public void addCol() {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFormView) {
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 35);
            ((DragFormView) dragView).addCol();
            mOprStack.push(operation);
        }
    }

    /**
     * Same as removeRow for columns: the last width is read after the removal.
     */
    public void removeCol() {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragFormView) {
            DragFormView FormView = (DragFormView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 36);
            FormView.removeCol();

            List<Float> colWidthList = FormView.getColWidthList();
            operation.mFloatLast = colWidthList.get(colWidthList.size() - 1);
            mOprStack.push(operation);
        }
    }


    /**
     * Records the old and new date format indexes; setTimeFormat and setOffset below follow the
     * same pattern.
     */
    public void setDateFormat(int dateIndex) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragTimeView) {
            DragTimeView view = (DragTimeView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 40);
            operation.mIntLast = view.getDateIndex();
            operation.mIntCurrent = dateIndex;

            view.setDateFormat(dateIndex);
            mOprStack.push(operation);
        }
    }
    public void setTimeFormat(int timeIndex) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragTimeView) {
            DragTimeView view = (DragTimeView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 41);
            operation.mIntLast = view.getTimeIndex();
            operation.mIntCurrent = timeIndex;

            view.setTimeFormat(timeIndex);
            mOprStack.push(operation);
        }
    }

    public void setOffset(int offset) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragTimeView) {
            DragTimeView view = (DragTimeView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 48);
            operation.mIntLast = view.getOffset();
            operation.mIntCurrent = offset;

            view.setOffset(offset);
            mOprStack.push(operation);
        }
    }


    public void setTextPosition(int position) {
        DragView dragView = mListSelected.get(0);

        if (dragView instanceof DragBarcodeView) {
            DragBarcodeView barcodeView = (DragBarcodeView) dragView;
            AttributionOperation operation = new AttributionOperation(new ArrayList<>(mListSelected), 19);
            operation.mIntLast = barcodeView.getTextPosition();
            operation.mIntCurrent = position;

            barcodeView.setTextPosition(position);
            mOprStack.push(operation);
        }
    }

    public void setOnViewDoubleClickListener(OnViewDoubleClickListener listener) {
        mOnViewDoubleClickListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * In multi mode VIEW_TYPE_CLOSE is sent instead of the element type, and that branch has no
     * null check, so a click listener must be set before multi-select taps.
     */
    private void clickCallback(int viewType) {
        if (mIsMultiMode) {
            mOnViewClickListener.onViewClick(VIEW_TYPE_CLOSE);
        } else {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onViewClick(viewType);
            }
        }
    }

    /**
     * Double-clicks are ignored while multi-select is on.
     */
    private void doubleClickCallback(int viewType) {
        if (!mIsMultiMode) {
            if (mOnViewDoubleClickListener != null) {
                mOnViewDoubleClickListener.onViewDoubleClick(viewType);
            }
        }
    }


    /**
     * First selected view, or null when nothing is selected.
     */
    public DragView getView() {
        for (DragView dragView : mListSelected) {
            return dragView;
        }
        return null;
    }

    public void setOnDoListener(OnDoListener listener) {
        mOndoListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        mOnRemoveListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        mOnZoomListener = listener;
    }

    private void handleStack(List<Operation> list) {

    }

    /**
     * Starts at row 1, the first data row, and sends every spreadsheet-bound view in mSetProgress
     * back to column 0; their shown content is not refreshed until the next paging call or
     * setExcelCol.
     */
    public void setExcel(String excelPath, List<List<String>> list) {
        mExcelRowIndex = 1;
        mExcelPath = excelPath;
        mExcelData = list;

        for (DragView v : mSetProgress) {
            if (v.getDataType() == DragView.DATA_TYPE_EXCEL) {
                v.setExcelColIndex(0);
            }
        }
    }

    public String getExcel() {
        return mExcelPath;
    }

    /**
     * Header cell of the first selected view's column; needs a loaded sheet and a selection.
     */
    public String getColName() {
        DragView view = mListSelected.get(0);
        return mExcelData.get(0).get(view.getExcelColIndex());
    }


    /**
     * For a table the table's selected cell view is registered while setExcelMode is called on the
     * table itself; with no selected cell nothing changes. The content comes from the current row
     * and is applied through setContent, so the switch leaves an undo step.
     */
    public void setExcelMode() {
        DragView view = mListSelected.get(0);
        // 此时view是FormView时，存放的是FormView的某个子view
        if (view instanceof DragFormView) {
            DragFormView formView = (DragFormView) view;
            if (formView.getSelectedView() == null) return;
            mSetProgress.add(formView.getSelectedView());
        } else {
            mSetProgress.add(view);
        }
        view.setExcelMode();
        setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
    }

    /**
     * Unregisters the first selected view itself, so for a table the cell view registered by
     * setExcelMode or setProgressMode stays in mSetProgress.
     */
    public void setManualMode() {
        DragView view = mListSelected.get(0);
        mSetProgress.remove(view);
        view.setManualMode();
    }

    /**
     * Reports no change while no child is visible, even if the history has unsaved steps.
     */
    public boolean hasChange() {
        return mOprStack.hasChange() && getVisibleChildCount() != 0;
    }

    public void clear() {
        mExcelRowIndex = 1;
        mExcelPath = null;
        mExcelData = null;

        // Unlike clearStack, this drops every child, visible or not, together with the sheet data.
        // mSetProgress is emptied too.
        mSetProgress.clear();
        removeAllViews();

        // A fresh stack also clears any redo history, so nothing can resurrect the detached views.
        mOprStack = newOprStack();

        mDelegateUndo.setEnabled(false);
        mDelegateRedo.setEnabled(false);
    }

    /**
     * Detaches hidden children for good, since with the history replaced nothing could show them
     * again. They are collected first and removed afterwards, so removal cannot shift the indexes
     * the loop reads.
     */
    public void clearStack() {
        int size = getChildCount();
        List<View> rmList = new ArrayList<>();
        View view;
        for (int i = 0; i < size; i++) {
            view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                rmList.add(view);
            }
        }

        for (View view1 : rmList) {
            removeView(view1);
        }

        mOprStack = newOprStack();

        mDelegateUndo.setEnabled(false);
        mDelegateRedo.setEnabled(false);
    }

    public void prev() {
        mPage--;
        // Serial numbers step back on every page. The Excel row stops at row 1, the first data
        // row, and stays where it is while no sheet is loaded.
        boolean prevRow = mExcelData != null && mExcelRowIndex > 1;
        if (prevRow) mExcelRowIndex--;
        // Spreadsheet views are rewritten only when the row actually moved; serial views step back
        // on every call. Example: with 4 rows (header plus 3) and the index at 1, the row stays 1
        // while serials still go back.
        for (DragView view : mSetProgress) {
            switch (view.getDataType()) {
                case DragView.DATA_TYPE_PROGRESS: {
                    view.prev();
                }
                break;
                case DragView.DATA_TYPE_EXCEL: {
                    if (prevRow) view.setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
                }
                break;
            }
        }
    }

    public void next() {
        mPage++;
        // Serial numbers step on every page. The Excel row stops at the last valid row, size - 1,
        // and stays where it is while no sheet is loaded.
        boolean nextRow = mExcelData != null && mExcelRowIndex < mExcelData.size() - 1;
        if (nextRow) mExcelRowIndex++;
        // Example: with 4 rows and the index at 3, the row stays 3 and spreadsheet views keep
        // their text, but serial views still advance.
        for (DragView view : mSetProgress) {
            switch (view.getDataType()) {
                case DragView.DATA_TYPE_PROGRESS: {
                    view.next();
                }
                break;
                case DragView.DATA_TYPE_EXCEL: {
                    if (nextRow) view.setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
                }
                break;
            }
        }
    }

    /**
     * Rewinds to the first data row: serial views step back by the current row minus 1, so row 5
     * moves them back 4. The row index is reset to 1 only when at least one non-serial view is
     * registered, and that path needs a loaded sheet.
     */
    public void front() {
        // 如果不是progress模式，直接设置excelRowIndex=1
        int offset = mExcelRowIndex - 1;
        for (DragView view : mSetProgress) {
            if (view.getDataType() == DragView.DATA_TYPE_PROGRESS) {
                view.prev(offset);
            } else {
                mExcelRowIndex = 1;
                view.setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
            }
        }
    }

    /**
     * Row index is clamped at 1 while serial views step back the full length. Example: row 3 with
     * len 5 gives -2, clamped to 1, yet serials go back 5.
     */
    public void prev(int len) {
        mExcelRowIndex -= len;
        if (mExcelRowIndex < 1) {
            mExcelRowIndex = 1;
        }

        for (DragView view : mSetProgress) {
            if (view.getDataType() == DragView.DATA_TYPE_PROGRESS) {
                view.prev(len);
            } else {
                view.setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
            }
        }
    }

    /**
     * Jumps to the last row, size - 1, and writes that row's cell into every registered view; the
     * index is set inside the loop, so with an empty mSetProgress it does not move.
     */
    public void rear() {
        for (DragView view : mSetProgress) {
            mExcelRowIndex = mExcelData.size() - 1;
            view.setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
        }
    }

    /**
     * Current row over the number of data rows, header excluded: 11 rows with the index at 3 give
     * "3/10". Needs a loaded sheet.
     */
    public String getPage() {
        return mExcelRowIndex + "/" + (mExcelData.size() - 1);
    }

    /**
     * 添加流水号
     */
    public boolean setProgressMode() {
        DragView view = mListSelected.get(0);
        // For a table the selected cell view is registered while the mode switch is asked of the
        // table; on false nothing is registered.
        boolean res = view.setProgressMode();
        if (res) {
            if (view instanceof DragFormView) {
                DragFormView formView = (DragFormView) view;
                mSetProgress.add(formView.getSelectedView());
            } else {
                mSetProgress.add(view);
            }
        }
        return res;
    }

    /**
     * Sets the start number on the first selected view without recording it, so undo cannot
     * reverse it.
     */
    public void setProgress(int startNum) {
        DragView view = mListSelected.get(0);
        view.setProgress(startNum);
    }

    /**
     * Returns the header row list of the loaded sheet itself, not a copy.
     */
    public List<String> getColNameList() {
        return mExcelData.get(0);
    }

    /**
     * Switches the first selected view to another column and shows that column's cell from the
     * current row; it goes straight to the view, so no undo step is recorded.
     */
    public void setExcelCol(int selectIndex) {
        DragView view = mListSelected.get(0);

        view.setExcelColIndex(selectIndex);
        view.setContent(mExcelData.get(mExcelRowIndex).get(view.getExcelColIndex()));
    }

    public String getExcelColName() {
        DragView view = mListSelected.get(0);
        return mExcelData.get(0).get(view.getExcelColIndex());
    }

    /**
     * 返回为true，根节点为空，即无内容
     */
    public boolean isContentNull() {
        // Hidden views, such as removed ones kept for undo, do not count as content.
        int count = getChildCount();
        View childView = null;
        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            if (childView.getVisibility() == VISIBLE) {
                return false;
            }
        }
        return true;
    }


    /**
     * Collects the state of visible children only, in child order, so removed-but-undoable views
     * are left out.
     */
    public List<DragViewState> getViewStates() {
        int size = getChildCount();
        List<DragViewState> list = new ArrayList<>();
        DragView view;

        for (int i = 0; i < size; i++) {
            view = (DragView) getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                list.add(view.getState());
            }
        }

        return list;
    }

    public void setBackground(String path) {
        mBgPath = path;
    }

    public String getBackgroundPath() {
        return mBgPath;
    }

    /**
     * True while any view is registered for paging, whether by serial number or spreadsheet.
     */
    public boolean hasProcess() {
        return mSetProgress.size() != 0;
    }

    /**
     * Counts visible children only; hidden ones kept for undo are excluded.
     */
    public int getVisibleChildCount() {
        int size = getChildCount();
        int count = 0;
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);

            if (view.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Registers views for paging directly, without switching their data mode.
     */
    public void addProgressView(DragView view) {
        mSetProgress.add(view);
    }

    public void addProgressViews(List<DragView> list) {
        mSetProgress.addAll(list);
    }

    /**
     * Receives one of the VIEW_TYPE codes, or VIEW_TYPE_CLOSE while multi-select is on.
     */
    public interface OnViewClickListener {
        void onViewClick(int type);
    }

    public interface OnViewDoubleClickListener {
        void onViewDoubleClick(int type);
    }

    public interface OnZoomListener {
        void onZoomIn();

        void onZoomOut();
    }

    /**
     * Receives DO_TYPE_UNDO or DO_TYPE_REDO before the stack moves.
     */
    public interface OnDoListener {
        void onDo(int type);
    }

    public interface OnRemoveListener {
        void onRemove();
    }
}
