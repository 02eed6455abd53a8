/*
 * Implements the main screen's logic for MainActivity. It passes paper settings to PaperService,
 * template storage to TemplateService, printing to PrintService and app downloads to
 * APKUpdateService. It keeps one working PaperAttBO, which is also given to the print service, and
 * an edit id that names the label being edited. Saving takes a screenshot of the editor, turns the
 * views in the static MainActivity.mEflContainer into a template file, and writes a database
 * record; saveTempletObserver then acts on the save flag stored just before that call. Loading
 * runs the other way through loadTempletObserver. Callbacks check the activity reference, which
 * destroy sets to null.
 */
package com.project.aimotech.m110.main.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.manager.TemplateManager;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basiclib.util.WidgetUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.m110.setting.papersetting.service.PaperService;
import com.project.aimotech.m110.setting.papersetting.service.PaperServiceImp;
import com.project.aimotech.m110.template.service.TemplateService;
import com.project.aimotech.m110.template.service.TemplateServiceImp;
import com.project.aimotech.m110.util.TemplateResolver;
import com.project.aimotech.printer.PrinterDimenUtil;

import extern.XBitmapUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MainBizImp implements MainBiz {
    public static String TAG = "MainBizImp";
    private PaperService mPaperService;
    private PaperAttBO mPaperAttBO;
    private TemplateService mTemplateService;
    private MainActivity mMainActivity;

    private PrintService mPrintService;
    /**
     * Id used for every save except history saves. preparePaper sets it from the current time, and
     * loading a template with tag 0 sets it to that template's id.
     */
    private long editId;
    private String bgId;
    /**
     * Flag from the latest save, read later by saveTempletObserver.onComplete. A second save
     * started before the first completes overwrites it.
     */
    private int mSaveflag;
    private APKUpdateService apkUpdateService;

    static {
        // Runs once when the class is loaded, before any call to bitmapResize.
        XBitmapUtil.init();
    }


    /**
     * True while the loaded template has tag 1. preparePaper resets it.
     */
    private boolean isDownLoadTemplate = false;

    public MainBizImp(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        mPaperService = new PaperServiceImp();
        mTemplateService = new TemplateServiceImp();
        // Default working attributes. This same instance is passed to PrintServiceImp on the next
        // line.
        mPaperAttBO = new PaperAttBO(50, 35, 0, 2, 6, 5);
        mPrintService = new PrintServiceImp(mMainActivity, mPaperAttBO);
        apkUpdateService = new APKUpdateServiceImp(mMainActivity);

    }


    @Override
    public PaperAttBO getSysAtt(Context context) {
        return mPaperService.getSysAtt(context);
    }

    @Override
    public void setSysAtt(Context context, PaperAttBO paperAttBO) {
        mPaperService.setSysAtt(context, paperAttBO);
    }

    @Override
    public PaperAttBO getPrintAtt() {
        return mPaperAttBO;
    }

    /**
     * Changes only the working attributes, never the stored system ones. The value must be an
     * Integer, otherwise the cast throws. A key that matches no case is ignored.
     */
    @Override
    public void setTemporary(String key, Object value) {
        switch (key) {
            case "WIDTH":
                mPaperAttBO.setAttWidthMM((int) value);
                break;
            case "HEIGHT":
                mPaperAttBO.setAttHeightMM((int) value);
                break;
            case "ORIENTATION":
                mPaperAttBO.setAttOrientation((int) value);
                break;
            case "PAPER":
                mPaperAttBO.setAttPaper((int) value);
                break;
            case "DENSITY":
                mPaperAttBO.setAttDensity((int) value);
                break;
            case "RATE ":
                mPaperAttBO.setAttRate((int) value);
                break;
        }
    }


    @Override
    public void loadTemplet(Context context, long id, Observer<TempletDo> templetDoObserver) {
        mTemplateService.getTempletById(context, id, templetDoObserver);
    }

    @Override
    public void print(int printStartNo, int printEndNo, int printCopies, boolean isAutoPage) {
        mPrintService.print(printStartNo, printEndNo, printCopies, isAutoPage);
    }

    /**
     * Starts a blank label: a new edit id from the current time, no background, and not marked as
     * downloaded.
     */
    @Override
    public void preparePaper() {
        isDownLoadTemplate = false;
        editId = System.currentTimeMillis();
        bgId = null;
    }

    @Override
    public void destroy() {
        // After this, savePaper, initTitle and every callback return early without touching the
        // activity.
        mMainActivity = null;
    }

    @Override
    public void onTemplateBack(long id) {
        // An id of -1 means nothing was chosen. Otherwise the editor is cleared before the
        // asynchronous load refills it.
        if (id == -1) return;
        clearEfl();
        loadTemplet(mMainActivity, id, loadTempletObserver);
    }

    @Override
    public boolean isDownLoadTemp() {
        return isDownLoadTemplate;
    }


    @Override
    public void savePaper(int save_flag) {
        if (mMainActivity == null) return;
        long saveId = createIdBySaveFlag(save_flag);
        // Selection is cleared first, so both the screenshot and the saved view states are taken
        // with nothing selected.
        clearSelectedEfl();
        String thumbnailPath = saveEditScreenshot(saveId);
        com.project.aimotech.basiclib.model.Template viewStates = TemplateResolver.resolveViewStatesToTemplate(mMainActivity,MainActivity.mEflContainer);
        String templatePath = TemplateManager.saveTemplate(saveId, viewStates);
        String title = mMainActivity.getTvTitle();
        // The name is the text after the first ")", so "(50x35)Label 2" gives "Label 2". With no
        // ")", indexOf returns -1 and the whole title is kept.
        String name = title.substring(title.indexOf(")") + 1);


        Date saveDate = new Date();
        String saveTime = getTimeStr(saveDate);
        String tagName = "";
        // Tag 3 marks history entries and tag 0 ordinary ones; tagName is always empty here.
        int tag = createTagBySaveFlag(save_flag);

        saveTempletToDB(new TempletDo(saveId, name, false, "", "", mMainActivity.getDimenWidthmm(), mMainActivity.getDimenHeightmm(), "", saveTime, tagName, tag, templatePath, thumbnailPath, saveDate.getTime()), save_flag);

    }

    @Override
    public void setBackGroundId(String bgId) {
        this.bgId = bgId;
    }

    @Override
    public String getBackGroundId() {
        return bgId;
    }

    @Override
    public void initTitle() {
        if (mMainActivity == null) return;
        mTemplateService.getNewLabelName(mMainActivity, titleObserver);
    }

    /**
     * The flag is stored before the service call so that the observer's onComplete can branch on
     * it.
     */
    private void saveTempletToDB(TempletDo templetDo, int save_flag) {
        if (mMainActivity == null) return;
        this.mSaveflag = save_flag;
        mTemplateService.saveTemplet(mMainActivity, templetDo, saveTempletObserver);
    }

    private void setEditId(long id) {
        this.editId = id;
    }


    private void clearEfl() {
        MainActivity.mEflContainer.clear();
    }

    private void clearSelectedEfl() {
        MainActivity.mEflContainer.clearSelected();
    }

    private void clearStackEfl() {
        MainActivity.mEflContainer.clearStack();
    }


    private int mPrintCallBackTimes = 0;
    private int mPrintPage = 0;
    private int mPrintCount = 0;
    private int mPrintIngCount = 1;
    private boolean mAutoPage = false;
    IDialog updateDialog = null;

    private Bitmap bitmapResize(Bitmap srcBmp) {
        // Scales the bitmap to the printer's current width and height in millimetres, converted to
        // pixels.
        return XBitmapUtil.resize(srcBmp, PrinterDimenUtil.mm2px(PrinterDimenUtil.wmm),
                PrinterDimenUtil.mm2px(PrinterDimenUtil.hmm));
    }

    private String saveEditScreenshot(long id) {
        if (mMainActivity == null) return "";
        // Captures the container's parent view, not the container itself.
        Bitmap bitmap = bitmapResize(WidgetUtil.getBitmap((View) MainActivity.mEflContainer.getParent()));
        FileManager.savePriHisFile(id, bitmap);
        return FileManager.getPriHisFile(id).getAbsolutePath();
    }

    private String getTimeStr(Date saveDate) {
        // Only the day is kept; the full timestamp is stored separately as saveDate.getTime().
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(saveDate);
    }

    private Observer titleObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String s) {
            if (mMainActivity == null || mMainActivity.isFinishing()) return;
            // An empty name falls back to the new-label string plus "1". The size comes from the
            // stored system attributes, not the working ones: width 50 and height 35 with name
            // "Label 2" give "(50x35)Label 2".
            String labelName = TextUtils.isEmpty(s) ? mMainActivity.getString(R.string.new_label_) + "1" : s;
            PaperAttBO attBO = getSysAtt(mMainActivity);
            mMainActivity.setTitle("(" + attBO.getAttWidthMM() + "x" + attBO.getAttHeightMM() + ")" + labelName);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    private Observer<TempletDo> saveTempletObserver = new Observer<TempletDo>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(TempletDo ti) {

        }

        @Override
        public void onError(Throwable e) {
            if (mMainActivity == null || mMainActivity.isFinishing()) return;
            ToastUtil.toastCenter(mMainActivity.getString(R.string.error_save));
        }

        @Override
        public void onComplete() {
            if (mMainActivity == null || mMainActivity.isFinishing()) return;
            // SAVE_HISTORY and any unknown flag fall to default, so they show no toast and keep
            // the undo stack. The other three flags do their follow-up action and then clear the
            // stack and the selection.
            switch (mSaveflag) {
                case SaveFlag.SAVE_ONLY_FLAG:
                    ToastUtil.toastCenter(mMainActivity.getString(R.string.save_complete));
                    clearStackEfl();
                    clearSelectedEfl();
                    break;
                case SaveFlag.SAVE_AND_NEW_EDITOR_FLAG:
                    mMainActivity.createNewEditor();
                    clearStackEfl();
                    clearSelectedEfl();
                    break;
                case SaveFlag.SAVE_AND_TEMPLATE_FLAG:
                    mMainActivity.jumpToTemplate();
                    clearStackEfl();
                    clearSelectedEfl();
                    break;
                default:
                    break;
            }

        }
    };

    private Observer<TempletDo> loadTempletObserver = new Observer<TempletDo>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(TempletDo td) {
            if (mMainActivity == null || mMainActivity.isFinishing()) return;
            // A record with no width or height is handled as a failed load and shows the
            // load-error toast.
            if (TextUtils.isEmpty(td.width) || TextUtils.isEmpty(td.height)) {
                onError(new Throwable());
                return;
            }
            // Only tag 0 records become the edit id, so later ordinary saves reuse that id. Other
            // tags, such as 1 for downloaded or 3 for history, keep the current edit id.
            if (td.getTag() == 0) {
                setEditId(td.id);
            }

            mMainActivity.setTitle(td.name);
            float widthF = Float.parseFloat(td.width);
            float heightF = Float.parseFloat(td.height);
            // This replaces the plain name set above. "%.0f" rounds to a whole number, so width
            // "50.0" and height "34.6" give "(50X35)" followed by the name; savePaper still finds
            // the name after ")".
            mMainActivity.setTitle("(" + String.format("%.0f", widthF) + "X" + String.format("%.0f", heightF) + ")" + td.name);
            TemplateResolver.resolveTemplateToView(td.id, mMainActivity,
                    MainActivity.mEflContainer, TemplateManager.getTemplate(td.id));
            isDownLoadTemplate = td.getTag() == 1;
        }

        @Override
        public void onError(Throwable e) {
            if (mMainActivity == null || mMainActivity.isFinishing()) return;
            ToastUtil.toastCenter(mMainActivity.getString(R.string.error_load));
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void dowloadAPK(long id, String url) {
        apkUpdateService.startDownLoad(id, url);
    }

    @Override
    public void checkAppVersion() {
        ResourceApi api = new ResourceApi();
        api.getAppInfo(new ApiCallback<App>() {
            @Override
            public void onSuccess(App data) {
                onUpdateeBack(data);
            }

            @Override
            public void onFailed(int errorCode) {
                Log.e(TAG, "errcode:" + errorCode);
            }

            @Override
            public void onException(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        });
    }


    private void onUpdateeBack(App data) {
        if (mMainActivity == null || mMainActivity.isFinishing()) return;
        long apkId = data.getAppId();
        String url = data.getUrl();
        // When no update is available, no dialog is shown.
        if (data.isUpdate()) {
            // For a forced update, both buttons dismiss the dialog and start the download. For an
            // optional update, the cancel handler does nothing and only the other button
            // downloads.
            if (data.isForce()) {
                updateDialog = DialogFactory.createDialog(mMainActivity, "18_1_1");
                updateDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                    @Override
                    public void onCancleClick(IDialog dialog) {
                        updateDialog.dismiss();
                        dowloadAPK(apkId, url);
                    }

                    @Override
                    public void onOtherBtnMessageClick(IDialog dialog, Integer integer, String btnMsg) {
                        updateDialog.dismiss();
                        dowloadAPK(apkId, url);
                    }
                });
            } else {
                updateDialog = DialogFactory.createDialog(mMainActivity, "18_1_2");
                updateDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                    @Override
                    public void onCancleClick(IDialog dialog) {
                    }

                    @Override
                    public void onOtherBtnMessageClick(IDialog dialog, Integer integer, String btnMsg) {
                        updateDialog.dismiss();
                        dowloadAPK(apkId, url);
                    }
                });
            }
            if (updateDialog != null) {
                // Setting the dialog as not cancelable means it can't be dismissed by pressing
                // back or touching outside it.
                updateDialog.setCancelable(false);
                updateDialog.show();
            }

        }
    }

    private long createIdBySaveFlag(int save_flag) {
        // History saves get a fresh id, so each one is a separate record; every other flag reuses
        // editId.
        return save_flag == SaveFlag.SAVE_HISTORY ? System.currentTimeMillis() : editId;
    }

    private int createTagBySaveFlag(int save_flag) {
        return save_flag == SaveFlag.SAVE_HISTORY ? 3 : 0;
    }

}
