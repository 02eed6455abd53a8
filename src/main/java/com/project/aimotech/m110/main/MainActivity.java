/*
 * Runs the main label editor: a canvas (EditFrameLayout), a function list that switches between a
 * five-column grid and a horizontal strip, a bottom expand panel holding one attribute editor (an
 * Attr subclass), and a text input row with a confirm button. A function click, or a click or
 * double click on a canvas element, leads into openExpand or inputMode; both shrink the margins
 * and hide the toolbar and bottom bar, and resetPanel returns everything to the resting grid
 * layout. Several pieces of state are shared across these paths: mAttr, mLockExpand and mViewType,
 * which onKeyboardHide reads to decide what to reopen, and mInputTextConfirmListener, which the
 * confirm button calls. Saving, printing, paper attributes and version checks go through MainBiz.
 * The printer connection listener is subscribed in onResume and unsubscribed in onStop.
 */
package com.project.aimotech.m110.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.project.aimotech.basiclib.excel.ExcelParser;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.DatePickerDialog;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.dialog.MulSelectorDialog;
import com.project.aimotech.basicres.dialog.PrintStateViewDialog;
import com.project.aimotech.basicres.dialog.PrintingDialog;
import com.project.aimotech.basicres.ui.activity.ActivityStack;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.basicres.widget.AttributeView;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.adapter.FunctionAdapter;
import com.project.aimotech.m110.main.adapter.item.FunctionItem;
import com.project.aimotech.m110.main.biz.MainBiz;
import com.project.aimotech.m110.main.biz.MainBizImp;
import com.project.aimotech.m110.main.expand.Attr;
import com.project.aimotech.m110.main.expand.BarcodeAttr;
import com.project.aimotech.m110.main.expand.ImageAttr;
import com.project.aimotech.m110.main.expand.LineAttr;
import com.project.aimotech.m110.main.expand.QrcodeAttr;
import com.project.aimotech.m110.main.expand.ShapeAttr;
import com.project.aimotech.m110.main.expand.TextAttr;
import com.project.aimotech.m110.main.expand.TimeAttr;
import com.project.aimotech.m110.main.expand.table.TableAttr;
import com.project.aimotech.m110.main.icon.IconManageActivity;
import com.project.aimotech.m110.main.image.ImageSelectorActivity;
import com.project.aimotech.m110.main.scanner.ScannerActivity;
import com.project.aimotech.m110.main.widget.NewLabelAttributeView;
import com.project.aimotech.m110.main.widget.PrintAttributeView;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.printer.PrinterDimenUtil;
import com.project.aimotech.printer.PrinterKit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements IMainView {
    /**
     * Stored in mViewType by clickTable. onKeyboardHide matches it to re-show the expand panel
     * without building a new table editor, so the TableAttr created by clickTable stays in use.
     */
    private static final int VIEW_TYPE_TABLE_ATTR = 65552;
    private final static int INPUT_TYPE_ALL = 1;
    private final static int INPUT_TYPE_NUMWORD = 2;
    /**
     * Passed to adjustMargin. LARGE is used only by shrinkVisiblePanel, the resting layout. SMALL
     * is used whenever the expand panel or the input row takes screen space.
     */
    private final static int MARGIN_TYPE_LARGE = 0;
    private final static int MARGIN_TYPE_SMALL = 1;

    /**
     * Static, so it always holds the canvas found by the most recent initView of any MainActivity
     * instance.
     */
    public static EditFrameLayout mEflContainer;
    public ConstraintLayout mClContainer;

    public ImageView mIvPreview;

    public NestedScrollView mNslContainer;
    /**
     * Stays -1 until a function click or a double click sets it. onKeyboardHide reads it only
     * while mLockExpand is true, to choose which attribute editor to reopen; a value with no
     * matching case resets the panel.
     */
    public int mViewType = -1;
    private TextView mTvIndicatorWidth, mTvIndicatorHeight;
    private RecyclerView mRvFunction;
    private RecyclerView.LayoutManager mLmHorizontal;
    private GridLayoutManager mLmGrid;
    private FunctionAdapter mAdapterRvFunc;
    private LinearLayout mLlNew, mLlTemplet, mLlPrint,
            mLlCtrlPanel,
            mLlTextInput;
    private EditText mEtTextInput;
    private Button mBtnTextInputConfirm;
    private ImageView mIvScrollIndicator;
    private LinearLayout mLlRulerHor;
    private ImageView mIvBackground;
    private RelativeLayout mRlExpand;
    private NestedScrollView mSlExpand;
    private View mViewExpand;
    private TextView mTvConfirm;
    private RelativeLayout mRlbb;
    /**
     * The attribute editor currently shown, or null. closeExpand calls onDestroy on it and clears
     * it. The zoom listener, the typeface result and the Excel result all act on it only when it
     * is non-null.
     */
    private Attr mAttr;
    private ConstraintLayout mClParent;
    private NewLabelAttributeView mNewLabelAttributeView;
    private ViewStub mNewLabelAttributeViewStubAtt, mPrintAttributeViewStubAtt;
    /**
     * Set by openExpand and by the element-adding clicks, and cleared only by resetPanel. While it
     * is true, onKeyboardShow hides the expand panel and onKeyboardHide restores an editor instead
     * of resetting the layout.
     */
    private boolean mLockExpand = false;
    private PrintAttributeView mPrintAttributeView;
    private ImageView mIvConn;
    /**
     * Called by the text input confirm button. It returns null on success, or a message that the
     * button shows as a toast. resetInput clears it, so every confirm path must set it again after
     * the input row opens.
     */
    private OnInputTextConfirmListener mInputTextConfirmListener;
    /**
     * Window in milliseconds within which a second back press finishes the activity; see
     * onBackPressed.
     */
    private static final int BACK_INTERVAL = 2000;
    private long mLastBackTimestamp;
    /**
     * When true, the next onKeyboardHide only clears the flag and skips all panel handling. Only
     * the double-click handler writes it, setting it to false for type 5.
     */
    private boolean mIsForceClose = false;
    /**
     * Every dialog shown by this activity is added here so that destroyDialog can dismiss them all
     * in onStop.
     */
    Set<IDialog> dialogSet = new HashSet<>();
    /**
     * Becomes true after the first onResume. Because of that, checkBluetoothEnable shows the
     * Bluetooth-off dialog at most once per instance; jumpToPrinterList shows the same dialog
     * without this guard.
     */
    boolean checkBluetoothEnableTag;
    IDialog checkBluetoothDialog;
    PrintingDialog mPrintIngDialog;
    IDialog mPrintedDialog;
    MainBiz mMainBiz = new MainBizImp(this);
    /**
     * Set true by jumpToTemplate after it starts the template screen. The save icon and the print
     * OK button read it to allow saving or printing a canvas that reports no change or empty
     * content.
     */
    private boolean hadReturnOtherActivity;

    /**
     * Swaps the toolbar connection icon on connect and disconnect; the connecting and failure
     * callbacks leave it unchanged. Subscribed only between onResume and onStop, so onResume sets
     * the icon from PrinterInfo to catch changes missed in between.
     */
    private PrinterKit.OnPrinterConnectStateChangeListener mPrinterStateChangeListener = new PrinterKit.OnPrinterConnectStateChangeListener() {
        @Override
        public void onPrinterConnecting() {
        }

        @Override
        public void onPrinterConnected() {
            mIvConn.setImageResource(R.mipmap.printer_icon_con_success);
        }

        @Override
        public void onPrinterDisconnected(boolean isActive) {
            mIvConn.setImageResource(R.mipmap.printer_icon_con_failed);
        }

        @Override
        public void onPrinterConnectionFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home_activity);
        // initToolBar creates mIvConn, which onResume and the printer listener set images on, so
        // it must run before the activity first resumes.
        initToolBar();
        // a template opened from another screen sets its own title, which the new label's name must not overwrite
        if (!getIntent().getBooleanExtra("KEY_TEMPLATE_TO_MAIN", false)) mMainBiz.initTitle();
        // initEvent, initAtt and getNewIntent all use the views looked up here, so this call must
        // come first.
        initView();
        initEvent();
        // Sizes the canvas from the system paper attributes before getNewIntent can load a
        // template, replacing the placeholder size that initContainer sets.
        initAtt(mMainBiz.getSysAtt(this), true);
        getNewIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is refreshed here because state changes while stopped were not delivered to the
        // unsubscribed listener.
        checkBluetoothEnable();
        if (PrinterInfo.isConnect()) {
            mIvConn.setImageResource(R.mipmap.printer_icon_con_success);
        } else {
            mIvConn.setImageResource(R.mipmap.printer_icon_con_failed);
        }
        PrinterKit.subscribePrinterConnectStateListener(mPrinterStateChangeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start; while either storage permission is missing, the request is made
        // again. Request code 0x1001 is shared with clickImage and with onActivityResult.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            String string = getResources().getString(R.string.permission_write);
            EasyPermissions.requestPermissions(this, string, 0x1001, perms);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PrinterKit.unSubscribePrinterConnectStateListener(mPrinterStateChangeListener);
        // Dismisses every tracked dialog so none stays attached to a window that is no longer in
        // front.
        destroyDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMainBiz is null from here on, so no callback may use it after onDestroy.
        mMainBiz.destroy();
        mMainBiz = null;
    }

    private void getNewIntent() {
        Intent intent = getIntent();
        onTemplateBack(intent);
        checkAppVersion();
    }

    /**
     * Acts only when the template flag is set. A missing Template_ID is passed to MainBiz as -1.
     */
    private void onTemplateBack(Intent intent) {
        boolean isTmplate = intent.getBooleanExtra("KEY_TEMPLATE_TO_MAIN", false);
        if (isTmplate) {
            long templateId = intent.getLongExtra("Template_ID", -1);
            mMainBiz.onTemplateBack(templateId);
        }
    }

    /**
     * Each call builds a new TextAttr, shows it in the expand panel with the confirm button, and
     * highlights function item 0. The editor is returned so the caller can configure it further.
     */
    private TextAttr showTextAttrs() {
        TextAttr textAttr = new TextAttr(this);

        openExpand(textAttr.getView(), true);
        mAdapterRvFunc.setSelected(0);
        mAttr = textAttr;
        textAttr.showViewAttr();
        return textAttr;
    }

    private void showBarcodeAttrs() {
        BarcodeAttr barcodeAttr = new BarcodeAttr(this);
        mAttr = barcodeAttr;
        openExpand(barcodeAttr.getView(), true);
        mAdapterRvFunc.setSelected(1);
        barcodeAttr.showViewAttr();
    }

    private TableAttr showTableAttr() {
        TableAttr tableAttr = new TableAttr(this);
        mAttr = tableAttr;
        openExpand(tableAttr.getView(), true);
        tableAttr.showViewAttr();
        return tableAttr;
    }

    /**
     * Both the line and the shape editor highlight function item 3, the border entry whose expand
     * layout offers lines and shapes.
     */
    public LineAttr showLineAttr() {
        LineAttr lineAttr = new LineAttr(this);
        openExpand(lineAttr.getView(), true);
        mAdapterRvFunc.setSelected(3);
        lineAttr.showViewAttr();
        return lineAttr;
    }

    public ShapeAttr showShapeAttr() {
        ShapeAttr shapeAttr = new ShapeAttr(this);
        openExpand(shapeAttr.getView(), true);
        mAdapterRvFunc.setSelected(3);
        shapeAttr.showViewAttr();
        return shapeAttr;
    }

    private QrcodeAttr showQrcodeAttrs() {
        QrcodeAttr qrcodeAttr = new QrcodeAttr(this);
        mAttr = qrcodeAttr;
        openExpand(qrcodeAttr.getView(), true);
        mAdapterRvFunc.setSelected(1);
        qrcodeAttr.showViewAttr();
        return qrcodeAttr;
    }

    /**
     * Highlights no function item; onActivityResult selects item 5 itself when an image arrives.
     */
    private void showImageAttr() {
        ImageAttr imageAttr = new ImageAttr(this);
        openExpand(imageAttr.getView(), true);
        imageAttr.showViewAttr();
    }

    public TimeAttr showTimeAttr() {
        TimeAttr timeAttr = new TimeAttr(this);
        mAttr = timeAttr;
        openExpand(timeAttr.getView(), true);
        mAdapterRvFunc.setSelected(8);
        timeAttr.showViewAttr();
        return timeAttr;
    }

    /**
     * Enters input mode, adds a text element to the canvas, and prefills the input row with that
     * element's content fully selected, so typing replaces it. mViewType 1 together with the lock
     * makes onKeyboardHide reopen the text editor once the keyboard closes.
     */
    private void clickText() {
        inputMode();
        TextAttr textAttr = new TextAttr(this);
        mEflContainer.addText();
        mEtTextInput.setText(mEflContainer.getContent());
        mEtTextInput.selectAll();
        mAttr = textAttr;
        mLockExpand = true;
        mViewType = 1;
        setOnInputTextConfirmListener(text -> {
            mEflContainer.setContent(text);
            closeInputPanel(false);
            return null;
        });
    }

    /**
     * Opens the function-height expand layout, without a confirm button, to choose between barcode
     * and QR code. Each choice enters input mode and adds its element before the user types.
     */
    private void clickBarcode() {
        mLockExpand = true;
        mViewExpand = openExpand(R.layout.main_expand_barcode, false);
        mViewExpand.findViewById(R.id.ll_barcode).setOnClickListener(v -> {
            mViewType = 3;
            inputMode();
            mEtTextInput.setText(ResourceUtil.getString(R.string.barcode_defalut));
            mEtTextInput.selectAll();
            BarcodeAttr barcodeAttr = new BarcodeAttr(this);
            mAttr = barcodeAttr;
            mEflContainer.addBarcode();
            // The error from setContent is returned, so invalid barcode text leaves the input row
            // open and the confirm button shows the message as a toast; the input closes only on
            // success.
            setOnInputTextConfirmListener(text -> {
                String err = mEflContainer.setContent(text);
                if (err == null) {
                    closeInputPanel(false);
                    return null;
                }
                return err;
            });
        });
        mViewExpand.findViewById(R.id.ll_qrcode).setOnClickListener(v -> {
            mViewType = 4;
            inputMode();
            QrcodeAttr qrcodeAttr = new QrcodeAttr(this);
            mAttr = qrcodeAttr;
            mEflContainer.addQrcode();
            mEtTextInput.setText(mEflContainer.getContent());
            mEtTextInput.selectAll();
            // After the QR content is set, this opens the QR attribute editor directly; openExpand
            // itself closes the input panel and drops this listener.
            setOnInputTextConfirmListener(text -> {
                mEflContainer.setContent(text);
                openExpand(qrcodeAttr.getView(), true);
                qrcodeAttr.showViewAttr();
                return null;
            });
        });
    }

    /**
     * Icons need a connected printer. Without one, a dialog offers to open the printer list. With
     * one, request code 2 returns a path that onActivityResult adds to the canvas as an icon.
     */
    private void clickIcon() {
        if (checkBluetoothConnected()) {
            startActivityForResult(new Intent(this, IconManageActivity.class), 2);
        } else {
            IDialog dialog = DialogFactory.createDialog(this, "11_2_2");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer which, String text) {
                    jumpToPrinterList(1);
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });
            dialog.show();
            dialogSet.add(dialog);
        }
    }

    /**
     * The two findViewById calls succeed only because openExpand has just put the inflated border
     * layout into mSlExpand, which is part of the activity's view tree.
     */
    private void clickBorder() {
        mLockExpand = true;
        openExpand(R.layout.main_expand_border, false);
        findViewById(R.id.ll_line).setOnClickListener(v -> {
            LineAttr lineAttr = new LineAttr(this);
            openExpand(lineAttr.getView(), true);
            mEflContainer.addLine();
            lineAttr.showViewAttr();
        });
        findViewById(R.id.ll_shape).setOnClickListener(v -> {
            // mViewType 7 makes onKeyboardHide reopen the shape editor.
            mViewType = 7;
            ShapeAttr shapeAttr = showShapeAttr();
            mEflContainer.addFigure();
            shapeAttr.showViewAttr();
        });
    }

    /**
     * The editor is opened before addTable. mViewType is set to the table value so that a later
     * keyboard hide only re-shows this same panel.
     */
    private void clickTable() {
        mLockExpand = true;
        mViewType = VIEW_TYPE_TABLE_ATTR;
        TableAttr tableAttr = new TableAttr(this);
        mAttr = tableAttr;
        openExpand(tableAttr.getView(), true);
        mEflContainer.addTable();
        tableAttr.showViewAttr();
    }

    /**
     * Stores an event that starts the image picker under request code 1, then requests both
     * storage permissions with that event; onActivityResult turns the returned path into an image
     * element.
     */
    private void clickImage() {
        setPermissionEvent(() -> startActivityForResult(new Intent(MainActivity.this, ImageSelectorActivity.class), 1));
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, getResources().getString(R.string.permission_write)
                , 0x1001, getPermissionEvent());
    }

    /**
     * Same pattern as clickImage, using the camera permission and request code 3; the scanned text
     * is then offered as text, barcode or QR code.
     */
    private void clickScanner() {
        setPermissionEvent(() -> startActivityForResult(new Intent(MainActivity.this, ScannerActivity.class), 3));
        requestPermission(new String[]{Manifest.permission.CAMERA},
                getResources().getString(R.string.permission_camera), 0x1002, getPermissionEvent());
    }

    private void clickTime() {
        mLockExpand = true;
        TimeAttr timeAttr = new TimeAttr(this);
        mAttr = timeAttr;
        openExpand(timeAttr.getView(), true);
        mEflContainer.addTime();
        timeAttr.showViewAttr();
    }

    /**
     * The pair expandVisiblePanel and shrinkVisiblePanel toggles between the editing layout (small
     * margins, no toolbar or bottom bar) and the resting layout.
     */
    private void expandVisiblePanel() {
        adjustMargin(MARGIN_TYPE_SMALL);
        hideToolBar();
        hideBottomBar();
    }

    private void shrinkVisiblePanel() {
        adjustMargin(MARGIN_TYPE_LARGE);
        showToolbar();
        showBottomBar();
    }

    /**
     * The three inputSupernatant variants share the same setup and differ only in the confirm
     * listener. This one writes the content and restores the panel, but never closes the input row
     * itself.
     */
    public void inputSupernatant() {
        adjustMargin(MARGIN_TYPE_SMALL);
        expandVisiblePanel();
        horizontalFunctionMode();
        mLlTextInput.setVisibility(View.VISIBLE);
        mRlExpand.setVisibility(View.GONE);
        mAdapterRvFunc.setShowSelected(false);
        requestInput(mEtTextInput);
        setOnInputTextConfirmListener(text -> {
            mRlExpand.setVisibility(View.VISIBLE);
            mAdapterRvFunc.setShowSelected(true);
            mEflContainer.setContent(text);
            return null;
        });
    }

    /**
     * The caller's listener is called only after setContent accepts the text; on failure the error
     * is returned for the confirm button to toast, and the input stays open.
     */
    public void inputSupernatant(OnInputTextConfirmListener listener) {
        adjustMargin(MARGIN_TYPE_SMALL);
        expandVisiblePanel();
        horizontalFunctionMode();
        mLlTextInput.setVisibility(View.VISIBLE);
        mRlExpand.setVisibility(View.GONE);
        mAdapterRvFunc.setShowSelected(false);
        requestInput(mEtTextInput);
        String content = mEflContainer.getView().getContent();
        mEtTextInput.setText(content);
        // If the content equals the default QR placeholder, all of it is selected so typing
        // replaces it. Otherwise the cursor goes to the end. Empty content keeps the EditText's
        // default cursor.
        if (ResourceUtil.getString(R.string.qrcode_defalut).equals(content)) {
            mEtTextInput.selectAll();
        } else if (!StringUtil.isEmpty(content)) {
            mEtTextInput.setSelection(content.length());
        }
        setOnInputTextConfirmListener(text -> {
            String err = mEflContainer.setContent(text);
            if (err == null) {
                mRlExpand.setVisibility(View.VISIBLE);
                mAdapterRvFunc.setShowSelected(true);
                listener.onInputTextConfirm(text);
                closeInputPanel(false);
                return null;
            }
            return err;
        });

    }

    /**
     * This variant only restores the expand panel and selection on confirm; it does not write the
     * text to the canvas.
     */
    public void inputSupernatantBar() {
        adjustMargin(MARGIN_TYPE_SMALL);
        expandVisiblePanel();
        horizontalFunctionMode();
        mLlTextInput.setVisibility(View.VISIBLE);
        mRlExpand.setVisibility(View.GONE);
        mAdapterRvFunc.setShowSelected(false);
        requestInput(mEtTextInput);
        setOnInputTextConfirmListener(text -> {
            mRlExpand.setVisibility(View.VISIBLE);
            mAdapterRvFunc.setShowSelected(true);
            return null;
        });
    }

    /**
     * Hides the expand panel, shows the input row, switches the function list to the horizontal
     * strip, and hands the EditText to requestInput. Callers set mViewType and the confirm
     * listener afterwards.
     */
    public void inputMode() {
        adjustMargin(MARGIN_TYPE_SMALL);
        adjustMargin(MARGIN_TYPE_SMALL);
        expandVisiblePanel();
        horizontalFunctionMode();
        mRlExpand.setVisibility(View.GONE);
        mLlTextInput.setVisibility(View.VISIBLE);
        mAdapterRvFunc.setShowSelected(false);
        requestInput(mEtTextInput);

    }

    private void setOnInputTextConfirmListener(OnInputTextConfirmListener listener) {
        this.mInputTextConfirmListener = listener;
    }

    /**
     * Inflates with a null parent, then returns the view so the caller can wire its children.
     */
    private View openExpand(int layout, boolean showConfirm) {
        View v = LayoutInflater.from(MainActivity.this).inflate(layout, null, false);
        openExpand(v, showConfirm);
        return v;
    }

    /**
     * closeInputPanel runs first so the input row and any pending confirm listener are cleared
     * before the panel appears. removeAllViews keeps exactly one editor in mSlExpand. With
     * showConfirm the panel gets the attribute height; without it, the function-choice height.
     */
    private void openExpand(View v, boolean showConfirm) {
        mLockExpand = true;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        expandVisiblePanel();
        closeInputPanel(false);
        hideBottomBar();
        mAdapterRvFunc.setShowSelected(true);
        horizontalFunctionMode();
        mLlTextInput.setVisibility(View.GONE);
        hideBottomBar();
        mSlExpand.removeAllViews();
        mSlExpand.addView(v, lp);
        if (showConfirm) {
            mTvConfirm.setVisibility(View.VISIBLE);
        } else {
            mTvConfirm.setVisibility(View.GONE);
        }

        mRlExpand.setVisibility(View.VISIBLE);

        if (showConfirm) {
            mRlExpand.getLayoutParams().height = ResourceUtil.getDimem(R.dimen.expand_panel_attr_height);
        } else {
            mRlExpand.getLayoutParams().height = ResourceUtil.getDimem(R.dimen.expand_panel_function_height);
        }
    }

    /**
     * Hides the panel and destroys the current editor. Any editor shown later must be assigned to
     * mAttr to be cleaned up here.
     */
    private void closeExpand() {
        mRlExpand.setVisibility(View.GONE);
        mAdapterRvFunc.setShowSelected(false);
        if (mAttr != null) {
            mAttr.onDestroy();
            mAttr = null;
        }
    }

    /**
     * Mode 0 with the horizontal manager and the scroll indicator shown. The adapter is set again
     * so its items rebind in the new mode after the layout manager is swapped.
     */
    private void horizontalFunctionMode() {
        ConstraintLayout.LayoutParams rvFuncLp = (ConstraintLayout.LayoutParams) mRvFunction.getLayoutParams();
        rvFuncLp.setMargins(0, 0, 0, 0);
        mAdapterRvFunc.setMode(0);
        mRvFunction.setLayoutManager(mLmHorizontal);
        mIvScrollIndicator.setVisibility(View.VISIBLE);
        mRvFunction.setAdapter(mAdapterRvFunc);
    }

    /**
     * Mode 1 with the five-column grid, plus a bottom margin; the scroll indicator is hidden
     * because the grid shows every item.
     */
    private void gridFunctionMode() {
        ConstraintLayout.LayoutParams rvFuncLp = (ConstraintLayout.LayoutParams) mRvFunction.getLayoutParams();
        rvFuncLp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.main_function_margin_bottom_grid));
        mAdapterRvFunc.setMode(1);
        mRvFunction.setLayoutManager(mLmGrid);
        mIvScrollIndicator.setVisibility(View.GONE);
        mRvFunction.setAdapter(mAdapterRvFunc);
    }

    private void showBottomBar() {
        mRlbb.setVisibility(View.VISIBLE);
        mLlPrint.setVisibility(View.VISIBLE);
    }

    private void hideBottomBar() {
        mRlbb.setVisibility(View.GONE);
        mLlPrint.setVisibility(View.GONE);
    }

    /**
     * Only the top margins of the control panel and the ruler area change; the left, right and
     * bottom margins are kept. Any value other than the two constants sets both top margins to 0.
     */
    private void adjustMargin(int marginType) {
        int padding = 0, topMargin = 0;
        switch (marginType) {
            case MARGIN_TYPE_LARGE:
                padding = getDimmen(R.dimen.main_ctrlpanel_margin_top_large);
                topMargin = getDimmen(R.dimen.main_container_margin_top_large);
                break;
            case MARGIN_TYPE_SMALL:
                padding = getDimmen(R.dimen.main_ctrlpanel_margin_top_small);
                topMargin = getDimmen(R.dimen.main_container_margin_top_small);
                break;
            default:
                break;
        }

        ConstraintLayout.LayoutParams lp_CtrlPanel = (ConstraintLayout.LayoutParams) mLlCtrlPanel.getLayoutParams();
        lp_CtrlPanel.setMargins(lp_CtrlPanel.leftMargin, padding, lp_CtrlPanel.rightMargin, lp_CtrlPanel.bottomMargin);

        ConstraintLayout.LayoutParams lp_Container = (ConstraintLayout.LayoutParams) mLlRulerHor.getLayoutParams();
        lp_Container.setMargins(lp_Container.leftMargin, topMargin, lp_Container.rightMargin, lp_Container.bottomMargin);

    }

    private void initView() {
        mClParent = findViewById(R.id.cl_parent);
        mLlCtrlPanel = findViewById(R.id.ll_ctrl_panel);
        mTvIndicatorWidth = findViewById(R.id.tv_indicator_width);
        mTvIndicatorHeight = findViewById(R.id.tv_indicator_height);
        mIvBackground = findViewById(R.id.iv_background);
        mLlRulerHor = findViewById(R.id.ll_horizontal_ruler_area);
        mClContainer = findViewById(R.id.cl_container);
        mEflContainer = findViewById(R.id.efl_container);
        mNslContainer = findViewById(R.id.nsl_container);
        mRvFunction = findViewById(R.id.rv_function);
        mIvScrollIndicator = findViewById(R.id.iv_scrollindicator);
        mRlExpand = findViewById(R.id.rl_expand);
        mSlExpand = findViewById(R.id.sl_expand);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mRlbb = findViewById(R.id.rl_bb);
        mLlPrint = findViewById(R.id.ll_print);
        mLlNew = findViewById(R.id.ll_new);
        mLlTemplet = findViewById(R.id.ll_templet);
        mLlTextInput = findViewById(R.id.ll_text_input);
        mEtTextInput = findViewById(R.id.et_text_input);
        mBtnTextInputConfirm = findViewById(R.id.btn_text_input_confirm);
        mNewLabelAttributeViewStubAtt = findViewById(R.id.new_view_att_stub);
        mPrintAttributeViewStubAtt = findViewById(R.id.print_view_att_stub);
        mIvPreview = findViewById(R.id.iv_preview);
    }

    private void initEvent() {
        initParent();
        initCtrlPanel();
        initContainer();
        initFunction();
        initBottomBar();
        initTextInput();
        // The confirm text under the expand panel ends editing and returns to the resting layout.
        mTvConfirm.setOnClickListener(v -> resetPanel());
        mLlNew.setOnClickListener(v -> prepareNewEditor());
        mLlTemplet.setOnClickListener(v -> prepareJumpToTemplate());
    }

    private void initParent() {
        // Tapping outside the editor closes the keyboard without force; onKeyboardHide then
        // decides whether to reset or restore a panel.
        mClParent.setOnClickListener(v -> {
            closeKeyboard(false);
        });
    }

    private void initCtrlPanel() {
        // The canvas drives these toolbar icons itself. Undo, redo and remove reset the panel
        // because the element the panel was editing may no longer exist.
        mEflContainer.setSelectModeDelegate(findViewById(R.id.iv_select_mode));
        mEflContainer.setZoomInOutDelegate(findViewById(R.id.iv_zoomin), findViewById(R.id.iv_zoomout));
        mEflContainer.setRotateDelegate(findViewById(R.id.iv_rotate));
        mEflContainer.setDoDelegate(findViewById(R.id.iv_undo), findViewById(R.id.iv_redo));
        mEflContainer.setOnDoListener((seletedIndex) -> resetPanel());
        mEflContainer.setRemoveDelegate(findViewById(R.id.iv_remove));
        mEflContainer.setOnRemoveListener(() -> {
            resetPanel();
        });
        // After zooming, the editor's text size is synced to the selected element. The int cast
        // truncates, so for example 12.7 becomes 12.
        mEflContainer.setOnZoomListener(new EditFrameLayout.OnZoomListener() {
            @Override
            public void onZoomIn() {
                if (mAttr != null) {
                    mAttr.setTextSize((int) mEflContainer.getView().getTextSize());
                }
            }

            @Override
            public void onZoomOut() {
                if (mAttr != null) {
                    mAttr.setTextSize((int) mEflContainer.getView().getTextSize());
                }
            }
        });
    }

    private void initContainer() {
        // Maps the clicked element's type to its attribute editor. Types 9 and 16 reset the panel,
        // and any other type is ignored.
        mEflContainer.setOnViewClickListener(type -> {
            switch (type) {
                case 1:
                    showTextAttrs();
                    break;
                case 2:
                    showImageAttr();
                    break;
                case 3:
                    showBarcodeAttrs();
                    break;
                case 4:
                    showQrcodeAttrs();
                    break;
                case 5:
                    showTableAttr();
                    break;
                case 6:
                    showLineAttr();
                    break;
                case 7:
                    showShapeAttr();
                    break;
                case 8:
                    showTimeAttr();
                    break;
                case 9:
                    resetPanel();
                    break;
                case 16:
                    resetPanel();
                    break;
                default:
                    break;
            }
        });
        // A tap on blank canvas deselects everything and returns to the resting layout.
        mEflContainer.setOnClickListener(v -> {
            mEflContainer.clearSelected();
            resetPanel();
        });
        // Locks the panel and sets mViewType so the right editor returns after typing. Type 5
        // reuses the text editor and clears mIsForceClose so the next keyboard hide is handled.
        // Any other type keeps the previous mViewType.
        mEflContainer.setOnViewDoubleClickListener(type -> {
            mLockExpand = true;
            switch (type) {
                case 1:
                    mViewType = 1;
                    break;
                case 3:
                    mViewType = 3;
                    break;
                case 4:
                    mViewType = 4;
                    break;
                case 5:
                    mViewType = 1;
                    mIsForceClose = false;
                    break;
                default:
                    break;
            }
            inputMode();
            String content = mEflContainer.getView().getContent();
            mEtTextInput.setText(content);

            if (ResourceUtil.getString(R.string.qrcode_defalut).equals(content)) {
                mEtTextInput.selectAll();
            } else if (!StringUtil.isEmpty(content)) {
                mEtTextInput.setSelection(content.length());
            }
            setOnInputTextConfirmListener(text -> {
                String err = mEflContainer.setContent(text);
                if (err == null) {
                    // Table elements (DragFormView) close the keyboard with force false; every
                    // other element type passes true.
                    if (!(mEflContainer.getView() instanceof DragFormView)) {
                        closeInputPanel(true);
                    } else {
                        closeInputPanel(false);
                    }
                    return null;
                }
                return err;
            });
        });

        // Placeholder canvas size. In onCreate it is replaced right away by initAtt, which runs
        // after initEvent.
        setDimen(58,35);

    }

    /**
     * The list starts as the five-column grid in mode 1, the same state resetPanel returns to.
     * Click positions follow the order of getFunctionList; copy (6) acts at once and opens no
     * panel.
     */
    private void initFunction() {
        mLmHorizontal = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mLmGrid = new GridLayoutManager(this, 5);
        mRvFunction.setLayoutManager(mLmGrid);
        mAdapterRvFunc = new FunctionAdapter(this, getFunctionList(), 1) {
            @Override
            public void onItemClick(int position, int id) {
                switch (position) {
                    case 0:
                        clickText();
                        break;
                    case 1:
                        clickBarcode();
                        break;
                    case 2:
                        clickIcon();
                        break;
                    case 3:
                        clickBorder();
                        break;
                    case 4:
                        clickTable();
                        break;
                    case 5:
                        clickImage();
                        break;
                    case 6:
                        mEflContainer.copy();
                        break;
                    case 7:
                        clickScanner();
                        break;
                    case 8:
                        clickTime();
                        break;
                    default:
                        break;
                }
            }
        };
        mRvFunction.setAdapter(mAdapterRvFunc);
        mRvFunction.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the right-hand scroll hint once the strip can scroll no further, and shows
                // it again after scrolling back.
                if (isSlideToBottom(recyclerView)) {
                    mIvScrollIndicator.setVisibility(View.GONE);
                } else {
                    mIvScrollIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initBottomBar() {
        mLlNew.setOnClickListener(v -> prepareNewEditor());
        // Printing needs a connected printer. Without one, the same dialog as clickIcon offers the
        // printer list.
        mLlPrint.setOnClickListener(v -> {
            if (checkBluetoothConnected()) {
                createPrintAttView();
            } else {
                IDialog dialog = DialogFactory.createDialog(this, "11_2_1");
                dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                    @Override
                    public void onOtherBtnMessageClick(IDialog dialog, Integer which, String text) {
                        jumpToPrinterList(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancleClick(IDialog dialog) {

                    }
                });
                dialog.show();
                dialogSet.add(dialog);
            }
        });
    }

    private void initTextInput() {
        // Does nothing while no listener is set. Empty text shows a tip without calling the
        // listener, and a non-null return from the listener is shown as a toast with the input
        // left open.
        mBtnTextInputConfirm.setOnClickListener(v -> {
            if (mInputTextConfirmListener != null) {
                String trim = mEtTextInput.getText().toString();
                if (StringUtil.isEmpty(trim)) {
                    Toast.makeText(this, ResourceUtil.getString(R.string.tip_empty_text), Toast.LENGTH_SHORT).show();
                } else {
                    String err = mInputTextConfirmListener.onInputTextConfirm(trim);
                    if (err != null) {
                        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImageView saveIcon = new ImageView(this);
        saveIcon.setImageResource(R.mipmap.main_tb_icon_save);
        // With no unsaved change: a downloaded template shows a notice, an untouched canvas not
        // reached from the template screen shows an empty-edit toast, and otherwise it saves. With
        // changes, it always saves with type 0.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEflContainer.clearSelected();
                if(checkSavedCurrentPage()){
                    if(mMainBiz.isDownLoadTemp()){
                        isSavedNoChange();
                    }else if(!hadReturnOtherActivity){
                        ToastUtil.toastCenter(getString(R.string.error_edit_null));
                        hadReturnOtherActivity = false;
                    }else {
                        mMainBiz.savePaper(0);
                    }
                }else {//保存当前页面
                    mMainBiz.savePaper(0);
                }
            }
        });
        ImageView settingIcon = new ImageView(this);
        settingIcon.setImageResource(R.mipmap.main_tb_icon_setting);
        settingIcon.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, SettingActivity.class)));
        mIvConn = new ImageView(this);
        // The left connection icon gets its image in onResume and from the printer listener;
        // tapping it opens the printer list with type 1.
        mIvConn.setOnClickListener(v -> jumpToPrinterList(1));
        setLeftIcon(mIvConn);
        addRightIcon(saveIcon, settingIcon);
    }

    /**
     * Compares horizontal scroll only. For example, range 1000, extent 400 and offset 600 give
     * 1000 >= 1000, so it returns true. A null view returns false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset()
                >= recyclerView.computeHorizontalScrollRange())
            return true;
        return false;
    }

    /**
     * There are three branches: a pending force-close flag is consumed; when unlocked, a
     * non-forced hide schedules resetPanel 100 ms later while a forced hide sets mIsActive false;
     * when locked, the editor for mViewType is reopened. For example, after clickText mViewType is
     * 1, so the text editor returns. resetInput always runs last.
     */
    @Override
    protected void onKeyboardHide(boolean forced) {
        super.onKeyboardHide(forced);
        if (mIsForceClose) {
            mIsForceClose = false;
        } else if (!mLockExpand) {
            if (!forced) {
                getWindow().getDecorView().postDelayed(() -> {
                    resetPanel();
                }, 100);
            } else {
                mIsActive = false;
            }
        } else {
            switch (mViewType) {
                case 3:
                    showBarcodeAttrs();
                    mRlExpand.setVisibility(View.VISIBLE);
                    mAdapterRvFunc.setShowSelected(true);
                    break;
                case 1:
                    showTextAttrs();
                    mRlExpand.setVisibility(View.VISIBLE);
                    mAdapterRvFunc.setShowSelected(true);
                    break;
                case 4:
                    showQrcodeAttrs();
                    mRlExpand.setVisibility(View.VISIBLE);
                    mAdapterRvFunc.setShowSelected(true);
                    break;
                case 5:
                    showTextAttrs();
                    mRlExpand.setVisibility(View.VISIBLE);
                    mAdapterRvFunc.setShowSelected(true);
                    break;
                case 7:
                    showShapeAttr();
                    mRlExpand.setVisibility(View.VISIBLE);
                    mAdapterRvFunc.setShowSelected(true);
                    break;
                case VIEW_TYPE_TABLE_ATTR:
                    mRlExpand.setVisibility(View.VISIBLE);
                    mAdapterRvFunc.setShowSelected(true);
                    break;
                default:
                    resetPanel();
                    break;
            }
        }
        resetInput();
    }

    @Override
    protected void onKeyboardShow() {
        super.onKeyboardShow();
        // While an editor is locked open, the panel is hidden so the keyboard and the input row
        // have the space; onKeyboardHide restores it.
        if (mLockExpand) {
            mRlExpand.setVisibility(View.GONE);
        }
    }

    /**
     * The full return to the resting state: unlock, large margins with toolbar and bottom bar, no
     * function highlighted, input closed without force, editor destroyed, grid list.
     */
    private void resetPanel() {
        mLockExpand = false;
        shrinkVisiblePanel();
        mAdapterRvFunc.clearSelected();
        mAdapterRvFunc.setShowSelected(false);
        closeInputPanel(false);
        closeExpand();
        gridFunctionMode();
    }

    /**
     * Clears the text, hides the row and drops the confirm listener, so a stale listener cannot
     * act on the next input.
     */
    private void resetInput() {
        mEtTextInput.setText("");
        mLlTextInput.setVisibility(View.GONE);
        mInputTextConfirmListener = null;
    }

    private void closeInputPanel(boolean force) {
        closeKeyboard(force);
        resetInput();
    }

    /**
     * The list order fixes the positions used by onItemClick and by the setSelected calls: 0 text,
     * 1 barcode, 2 icon, 3 border, 4 table, 5 image, 6 copy, 7 scan, 8 time. Reordering it means
     * updating those indexes as well.
     */
    private List<FunctionItem> getFunctionList() {
        List<FunctionItem> functionItems = new ArrayList<>();
        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_text_disable, R.mipmap.main_function_icon_text_enable,
                getResources().getString(R.string.main_function_text)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_barcode_disable, R.mipmap.main_function_icon_barcode_enable,
                getResources().getString(R.string.main_function_barcode)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_icon_disable, R.mipmap.main_function_icon_icon_enable,
                getResources().getString(R.string.main_function_icon)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_border_disable, R.mipmap.main_function_icon_border_enable,
                getResources().getString(R.string.main_function_border)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_table_disable, R.mipmap.main_function_icon_table_enable,
                getResources().getString(R.string.main_function_table)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_img_disable, R.mipmap.main_function_icon_img_enable,
                getResources().getString(R.string.main_function_img)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_copy_disable, R.mipmap.main_function_icon_copy_enable,
                getResources().getString(R.string.main_function_copy)));

        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_scan_disable, R.mipmap.main_function_icon_scan_enable,
                getResources().getString(R.string.main_function_scan)));
        functionItems.add(new FunctionItem(R.mipmap.main_function_icon_time_disable, R.mipmap.main_function_icon_time_enable,
                getResources().getString(R.string.main_function_time)));

        return functionItems;
    }

    private void checkBluetoothEnable() {
        if (!checkBluetoothEnableTag) {
            if (!BluetoothKit.isBluetoothEnable()) {
                checkBluetoothDialog = DialogFactory.createDialog(this, "11_1_1");
                checkBluetoothDialog.show();
                dialogSet.add(checkBluetoothDialog);
            }
        }
        // Set even when Bluetooth was on, so later resumes never check again.
        checkBluetoothEnableTag = true;
    }

    private boolean checkBluetoothConnected() {
        return PrinterInfo.isConnect();
    }

    /**
     * Returns true when the canvas reports no change, which callers treat as already saved.
     */
    private boolean checkSavedCurrentPage() {
        if (!mEflContainer.hasChange()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 新建标签
     */
    private void prepareNewEditor() {
        if (checkSavedCurrentPage()) {
            createNewEditor();
        } else {
            showSaveTip(1);
        }
    }
    /**
     * 跳转模板
     */
    private void prepareJumpToTemplate() {
        if (checkSavedCurrentPage()) {
            jumpToTemplate();
        } else {
            showSaveTip(2);
        }
    }

    /**
     * Button 0 saves and passes type through to savePaper (1 for new label, 2 for template).
     * Button 1 discards and goes straight to the new editor or the template screen. Any other
     * button only dismisses.
     */
    private void showSaveTip(int type) {
        mEflContainer.clearSelected();
        IDialog dialog = DialogFactory.createDialog(this, "10_1_1");
        dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
            @Override
            public void onOtherBtnMessageClick(IDialog dialog, Integer which, String text) {
                if (which == 0) {
                    mMainBiz.savePaper(type);
                } else if (which == 1) {//不保存
                    switch (type) {
                        case 1:
                            createNewEditor();
                            break;
                        case 2:
                            jumpToTemplate();
                            break;
                        default:
                            break;
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onCancleClick(IDialog dialog) {

            }
        });
        dialog.show();
        dialogSet.add(dialog);
    }

    /**
     * 新建标签
     */
    public void createNewEditor() {
        // The stub is inflated the first time it is made visible, so the attribute view can be
        // found only after this call. The fields are prefilled from the system paper attributes.
        mNewLabelAttributeViewStubAtt.setVisibility(View.VISIBLE);
        mNewLabelAttributeView = findViewById(R.id.newlabel_attributeview);
        mNewLabelAttributeView.setVisibility(View.VISIBLE);
        PaperAttBO paperAttBOSys = mMainBiz.getSysAtt(this);
        mNewLabelAttributeView.initLableName();
        mNewLabelAttributeView.setLableWidth(paperAttBOSys.getAttWidthMM());
        mNewLabelAttributeView.setLableHeight(paperAttBOSys.getAttHeightMM());
        mNewLabelAttributeView.setDirection(paperAttBOSys.getAttOrientation());
        mNewLabelAttributeView.setInterval(paperAttBOSys.getAttPaper());

        mNewLabelAttributeView.setCallBack(new AttributeView.AttributeViewCallBack() {
            @Override
            public void onClickOk() {
                // An empty title shows a toast and closes the form as if cancelled; nothing on the
                // canvas changes.
                if (TextUtils.isEmpty(mNewLabelAttributeView.getLabelTitle())) {
                    ToastUtil.toastCenter(getResources().getString(R.string.error_label_name_empty));
                    onClickCancel();
                } else {
                    // Clears the canvas, then builds new attributes from the form while keeping
                    // the system density and rate. initAtt resizes the canvas. The title becomes,
                    // for example, "(40X30)Label" for width 40, height 30 and name Label.
                    mEflContainer.clear();
                    PaperAttBO paperAttBO = new PaperAttBO(mNewLabelAttributeView.getLableWidth(), mNewLabelAttributeView.getLableHeight()
                            , mNewLabelAttributeView.getDirection(), mNewLabelAttributeView.getInterval(), paperAttBOSys.getAttDensity(), paperAttBOSys.getAttRate());
                    initAtt(paperAttBO,true);
                    mNewLabelAttributeViewStubAtt.setVisibility(View.GONE);
                    mRvFunction.setVisibility(View.VISIBLE);
                    showBottomBar();
                    setTitle("(" + mNewLabelAttributeView.getLableWidth() + "X" + mNewLabelAttributeView.getLableHeight() + ")" + mNewLabelAttributeView.getLabelTitle());
                    cleanBackground();
                }
            }

            @Override
            public void onClickCancel() {
                mNewLabelAttributeViewStubAtt.setVisibility(View.GONE);
                showBottomBar();
                mRvFunction.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickItem(View view) {

            }
        });
        hideBottomBar();
        mRvFunction.setVisibility(View.GONE);
    }

    /**
     * Opens the print form over the editor, hiding the function list and the bottom bar. Density
     * comes from the system attributes, and page and count are reset to 1 each time it opens.
     */
    private void createPrintAttView() {
        mEflContainer.clearSelected();
        mPrintAttributeViewStubAtt.setVisibility(View.VISIBLE);

        mLlPrint.setVisibility(View.GONE);
        mRvFunction.setVisibility(View.GONE);
        hideBottomBar();
        PaperAttBO paperAttBOSys = mMainBiz.getSysAtt(this);
        mPrintAttributeView = findViewById(R.id.print_attributeview);

        mPrintAttributeView.setDensity(paperAttBOSys.getAttDensity());

        // The numeric option and the switch can be used only when the canvas reports hasProcess;
        // otherwise they are locked.
        if (mEflContainer.hasProcess()) {
            mPrintAttributeView.item3.setNumericalOperateable(true);
            mPrintAttributeView.item5.getSwitch().setClickable(true);
        } else {
            mPrintAttributeView.item3.setNumericalOperateable(false);
            mPrintAttributeView.item5.getSwitch().setClickable(false);
        }

        mPrintAttributeView.setPage(1);
        mPrintAttributeView.setCount(1);

        mPrintAttributeView.item1.setOnClickListener(v -> {
            jumpToPrinterList(1);
        });

        mPrintAttributeView.setCallBack(new AttributeView.AttributeViewCallBack() {
            @Override

            public void onClickOk() {
                mLlPrint.setVisibility(View.VISIBLE);
                mPrintAttributeViewStubAtt.setVisibility(View.GONE);
                mRvFunction.setVisibility(View.VISIBLE);
                showBottomBar();
                // The connection is checked again on OK because it can drop while the form is
                // open. Empty content is refused unless the user came back from the template
                // screen.
                if(checkBluetoothConnected()){
                    if(mEflContainer.isContentNull()&&!hadReturnOtherActivity){
                        ToastUtil.toastCenter(getString(R.string.error_edit_null));
                        hadReturnOtherActivity = false;
                    }else {
                        int density = mPrintAttributeView.getDensity();
                        int page = mPrintAttributeView.getPage();
                        int count = mPrintAttributeView.getCount();
                        boolean margin = mPrintAttributeView.item5.getSwitch().isChecked();
                        // Prints only when PrinterInfo reports paper. Otherwise the printing
                        // dialog of the top MainActivity is hidden and an out-of-paper notice is
                        // shown on the top activity.
                        if(PrinterInfo.hasPaper){
                            mMainBiz.print(density, page, count, margin);
                        }else {//没纸
                            if(ActivityStack.getTop() instanceof MainActivity){
                                ((MainActivity) ActivityStack.getTop()).hidePrintingDialog(false);
                            }
                            PrintStateViewDialog.show(ActivityStack.getTop().getString(R.string.dialog_out_of_paper), ActivityStack.getTop().getString(R.string.dialog_out_of_paper_content),true);
                        }
                    }
                }else {
                    IDialog dialog = DialogFactory.createDialog(MainActivity.this, "11_2_1");
                    dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                        @Override
                        public void onOtherBtnMessageClick(IDialog dialog, Integer which, String text) {
                            jumpToPrinterList(1);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancleClick(IDialog dialog) {

                        }
                    });
                    dialog.show();
                    dialogSet.add(dialog);
                }

            }

            @Override
            public void onClickCancel() {
                mLlPrint.setVisibility(View.VISIBLE);
                mPrintAttributeViewStubAtt.setVisibility(View.GONE);
                mRvFunction.setVisibility(View.VISIBLE);
                showBottomBar();
            }

            @Override
            public void onClickItem(View view) {
                if (view == mPrintAttributeView.item1) {
                    jumpToPrinterList(1);
                }
            }
        });
    }


    /**
     * Creates a new dialog on every call, replacing the reference to any earlier one.
     */
    public void showPrintingDialog(int pageCount) {
        mPrintIngDialog = new PrintingDialog(MainActivity.this, pageCount);
        mPrintIngDialog.show();
    }

    /**
     * Does nothing if no printing dialog was ever shown. After 1 s it dismisses the printing
     * dialog; with paper, it shows a completion dialog (created once and reused, skipped if
     * already showing) that dismisses itself 1 s later.
     */
    public void hidePrintingDialog(boolean hasPaper) {
        if (mPrintIngDialog != null) {
            getWindow().getDecorView().postDelayed(() -> {
                mPrintIngDialog.dismiss();
                if(hasPaper){
                    if (mPrintedDialog == null) {
                        mPrintedDialog = DialogFactory.createDialog(MainActivity.this, "16_2_1");
                    } else if (mPrintedDialog.isShowing()) {
                        return;
                    }
                    mPrintedDialog.show();
                    mPrintedDialog.setCanceledOnTouch(true);
                    dialogSet.add(mPrintedDialog);
                    new Handler().postDelayed(() -> {
                        mPrintedDialog.dismiss();
                    }, 1000);
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles the request codes started from this activity: 1 image, 2 icon, 3 scanner, 35
        // Excel file, 61736 typeface id, and 0x1001 to 0x1003, which re-run the matching
        // permission request with the stored event.
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }

                String path = data.getExtras().getString("path");
                ImageAttr imageAttr = new ImageAttr(this);
                imageAttr.addImage(path);

                mAdapterRvFunc.setSelected(5);
                openExpand(imageAttr.getView(), true);
                imageAttr.showViewAttr();
                // Scrolls the horizontal strip to its last item, index 8.
                mRvFunction.smoothScrollToPosition(8);
                break;
            case 2:

                if (data == null) {
                    return;
                }
                String iconPath = data.getExtras().getString("path");
                mEflContainer.addIcon(iconPath);
                break;
            case 3:

                if (data == null) {
                    return;
                }

                String result = data.getExtras().getString("result_scanner");

                // The dialog stays open when barcode content is rejected, so another format can be
                // picked; every other choice adds its element and dismisses.
                new MulSelectorDialog(this, ResourceUtil.getString(R.string.scanner_result), result, ResourceUtil.getStringArray(R.array.scanner_selector)) {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0://text
                                mEflContainer.addText(result);
                                dismiss();
                                break;
                            case 1://barcodes
                                if (!mEflContainer.addBarcode(result)) {
                                    Toast.makeText(getContext(), ResourceUtil.getString(R.string.code_content_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    dismiss();
                                }
                                break;
                            case 2://qrcode
                                mEflContainer.addQrcode(result);
                                dismiss();
                                break;
                            case 3:
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }.show();

                break;
            case 61736:
                if (data == null) {
                    return;
                }
                if (mAttr == null) {
                    return;
                }
                // A missing extra gives typeface id 0; the result is ignored if no editor is open.
                long typefaceId = data.getLongExtra("typeface", 0);
                mAttr.onTextResult(typefaceId);
                break;
            case 0x1001:
                requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        getResources().getString(R.string.permission_write), 0x1001, getPermissionEvent());
                break;
            case 0x1002:
                requestPermission(new String[]{Manifest.permission.CAMERA},
                        getResources().getString(R.string.permission_camera), 0x1002, getPermissionEvent());
                break;
            case 0x1003:
                requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        getResources().getString(R.string.permission_location), 0x1003, getPermissionEvent());
                break;
            case 35:

                if (data == null) {
                    return;
                }

                mIsActive = true;

                String name = data.getExtras().getString("path");
                // A null table from the parser shows an error toast and leaves the canvas
                // unchanged. Otherwise the name and rows are bound to the selected element.
                List<List<String>> excelTable = ExcelParser.readExcel(FileManager.getExcelFile(name).getPath());
                if (excelTable == null) {
                    Toast.makeText(this, ResourceUtil.getString(R.string.excel_error), Toast.LENGTH_SHORT).show();
                } else {
                    mEflContainer.setExcel(name, excelTable);
                    // 3: content comes from the Excel data source
                    getWindow().getDecorView().post(() -> {
                        if (mAttr != null) {
                            mAttr.setDataType(DragView.DATA_TYPE_EXCEL, true);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posted, so the scroll runs after any content just added to the panel has been laid out.
     */
    public void scrollExpandToEnd() {
        mSlExpand.post(() -> mSlExpand.fullScroll(View.FOCUS_DOWN));
    }

    public void showDatePicker() {
        new DatePickerDialog(this).show();
    }

    public void showHighTempDialog() {
        PrintStateViewDialog.show(getString(R.string.dialog_on_high_temp), getString(R.string.dialog_on_high_temp_content),true);
    }

    public void startActivityForResult(Class activityClass, int requestCode) {
        this.startActivityForResult(activityClass, requestCode, null);
    }

    public void startActivityForResult(Class activityClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * setWillNotDraw(false) lets the view draw again after cleanBackground turned drawing off.
     */
    public void setBackground(Bitmap bg) {
        mIvBackground.setWillNotDraw(false);
        mIvBackground.setImageBitmap(bg);
    }

    public void backgroundGone() {
        mIvBackground.setVisibility(View.GONE);
    }

    public void backgroundShow() {
        mIvBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Records the background id in MainBiz before showing the bitmap, so getBackgroundId returns
     * it later.
     */
    public void setBackground(String bgID, Bitmap bg) {
        mMainBiz.setBackGroundId(bgID);
        setBackground(bg);
    }

    public void cleanBackground() {
        mIvBackground.setWillNotDraw(true);
        mIvBackground.setBackgroundResource(0);
    }

    /**
     * This overload only forwards the id to the canvas and does not touch mIvBackground.
     */
    public void setBackground(String bgID) {
        mEflContainer.setBackground(bgID);
    }

    public String getBackgroundId() {
        return mMainBiz.getBackGroundId();
    }

    public Drawable getBackground() {
        return mIvBackground.getDrawable();
    }

    /**
     * The container width is the screen width minus both side margins; PrinterDimenUtil is
     * configured with it, and the canvas height is the converted label height. The scroll view is
     * capped at 70% of the width: with a width of 1000 px the cap is 700, so a 900 px canvas
     * scrolls inside 700 px, while a 500 px canvas gets 500.
     */
    public void setDimen(float width, float height) {
        int margin_LR = ResourceUtil.getDimem(R.dimen.main_container_margin_LR);
        // Formatted with one decimal, so a width of 58 shows as 58.0mm.
        mTvIndicatorWidth.setText(String.format("%.1f", width) + "mm");
        mTvIndicatorHeight.setText(String.format("%.1f", height) + "mm");


        int conWidth = ScreenUtil.getScreenWidth() - margin_LR * 2;
        int conHeight;
        PrinterDimenUtil.setDimen(width, height, conWidth);

        conHeight = PrinterDimenUtil.mm2px(height);

        int maxHeight = (int) (conWidth * 0.7f);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mEflContainer.getLayoutParams();
        lp.height = conHeight;
        mEflContainer.mHeight = conHeight;
        mEflContainer.setLayoutParams(lp);

        if (conHeight > maxHeight) {
            mNslContainer.getLayoutParams().height = maxHeight;
        } else {
            mNslContainer.getLayoutParams().height = conHeight;
        }
    }

    /**
     * Read back from the indicator text, so the result is the formatted value, for example "58.0",
     * not the raw float.
     */
    public String getDimenWidthmm() {
        return mTvIndicatorWidth.getText().toString().replace("mm", "");
    }

    public String getDimenHeightmm() {
        return mTvIndicatorHeight.getText().toString().replace("mm", "");
    }

    /**
     * The first press records the time and shows a tip. A second press within 2000 ms finishes.
     * For example, presses at 0 and 1500 finish; at 0 and 2500 the tip shows again and the window
     * restarts from 2500.
     */
    @Override
    public void onBackPressed() {
        long ts = System.currentTimeMillis();
        if (mLastBackTimestamp != 0) {
            if (ts - mLastBackTimestamp < BACK_INTERVAL) {
                finish();
            } else {
                mLastBackTimestamp = ts;
                Toast.makeText(this, ResourceUtil.getString(R.string.activity_finish_tip), Toast.LENGTH_SHORT).show();
            }
        } else {
            mLastBackTimestamp = ts;
            Toast.makeText(this, ResourceUtil.getString(R.string.activity_finish_tip), Toast.LENGTH_SHORT).show();
        }
    }

    private void destroyDialog() {
        for (IDialog dialog : dialogSet) {
            dialog.dismiss();
        }
    }

    /**
     * Templates need a connected printer; without one this opens the printer list with type 3. The
     * flag is set once the template screen is started.
     */
    public void jumpToTemplate() {
        if (checkBluetoothConnected()) {
            startActivity(new Intent(this, TemplateActivity.class));
            hadReturnOtherActivity = true;
        } else {
            jumpToPrinterList(3);
        }
    }

    /**
     * With Bluetooth on, location permission is requested with an event that opens the printer
     * list, passing type in KEY_ACTON_TO_PRINTER. With it off, the Bluetooth dialog is shown
     * instead.
     */
    final void jumpToPrinterList(int type) {
        if (BluetoothKit.isBluetoothEnable()) {
            setPermissionEvent(() -> {
                Intent intent = new Intent(MainActivity.this, PrinterListActivity.class);
                intent.putExtra("KEY_ACTON_TO_PRINTER", type);
                startActivity(intent);
            });
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    getResources().getString(R.string.permission_location), 0x1003, getPermissionEvent());
        } else {
            checkBluetoothDialog = DialogFactory.createDialog(this, "11_1_1");
            checkBluetoothDialog.show();
            dialogSet.add(checkBluetoothDialog);
        }
    }

    public PaperAttBO getPrintAtt() {
        return mMainBiz.getPrintAtt();
    }

    /**
     * preparePaper runs only when the flag is true. The six paper attributes are then copied into
     * MainBiz's temporary store under string keys, and the canvas is resized to the new width and
     * height.
     */
    public void initAtt(PaperAttBO paperAttBO, boolean useOriendation) {
        if (useOriendation) {
            mMainBiz.preparePaper();
        }
        mMainBiz.setTemporary("WIDTH", paperAttBO.getAttWidthMM());
        mMainBiz.setTemporary("HEIGHT", paperAttBO.getAttHeightMM());
        mMainBiz.setTemporary("ORIENTATION", paperAttBO.getAttOrientation());
        mMainBiz.setTemporary("PAPER", paperAttBO.getAttPaper());
        mMainBiz.setTemporary("DENSITY", paperAttBO.getAttDensity());
        mMainBiz.setTemporary("RATE ", paperAttBO.getAttRate());

        setDimen(paperAttBO.getAttWidthMM(), paperAttBO.getAttHeightMM());

    }

    private void isSavedNoChange() {
        IDialog dialog = DialogFactory.createDialog(this, "13_1_1");
        dialog.show();
        dialogSet.add(dialog);
    }

    /**
     * The contract: return null when the text is accepted, or an error message for the confirm
     * button to show as a toast.
     */
    public interface OnInputTextConfirmListener {
        String onInputTextConfirm(String text);
    }

    @Override
    public void setTitle(String str) {
        super.setTitle(str);
    }

    public ConstraintLayout getmClContainer() {
        return mClContainer;
    }

    public MainBiz getMainBiz() {
        return mMainBiz;
    }

    /**
     * The version check runs on the launcher's start, or when the Intent carries KEY_FRIST_CREATE = true.
     */
    private void checkAppVersion() {
        Intent intent = getIntent();
        // The extra's default is whether the intent action is ACTION_MAIN, so an explicit false
        // skips the check even on a launcher start.
        boolean frist = intent.getBooleanExtra("KEY_FRIST_CREATE",Intent.ACTION_MAIN.equals(intent.getAction()));
        if(frist){
            mMainBiz.checkAppVersion();
        }

    }
}
