/*
 * Renders the label currently shown in the editor into printer-sized bitmaps and sends them to the
 * printer, one page per bitmap. print() applies the paper settings to PrinterKit, resets the job
 * counters and sends the first bitmap. Further pages and copies are then driven either all at once
 * (M3) or one at a time by the completion listener (M110). Each capture temporarily scales the
 * shared MainActivity.mEflContainer and its children to the print size, snapshots it and restores
 * it. Because the counters are shared between print() and the listener callbacks, print() must run
 * before any callback arrives.
 */
package com.project.aimotech.m110.main.biz;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basiclib.util.WidgetUtil;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.printer.PrinterDimenUtil;
import com.project.aimotech.printer.PrinterKit;
import com.project.aimotech.printer.XPrinter;

import extern.XBitmapUtil;

import java.lang.ref.WeakReference;

public class PrintServiceImp implements PrintService {
    public static String TAG = "PrintServiceImp";
    private PaperAttBO mPaperAttBO;
    private MainActivity mMainActivity;
    /**
     * 打印完成回调次数
     */
    private int mPrintCallBackTimes = 0;
    /**
     * Number of label pages in the job; in the non-auto M110 path it is counted down once per
     * completed page.
     */
    private int mPrintPage = 0;
    private int mPrintCount = 0;
    /**
     * 1-based number of the copy round currently printing in auto-page mode.
     */
    private int mPrintIngCount = 1;
    private boolean mAutoPage = false;
    /**
     * Millimetres per inch, used to turn a 200 dpi resolution into dots per millimetre.
     */
    public static float in = 25.4f;
    /**
     * Set at the start of print() and only read for elapsed-time logging.
     */
    public long startTime;

    public PrintServiceImp(MainActivity mainActivity, PaperAttBO paperAttBO) {
        this.mMainActivity = mainActivity;
        this.mPaperAttBO = paperAttBO;
        onPrintCompleteListener = new OnPrintCompleteListener(this);
    }

    private OnPrintCompleteListener onPrintCompleteListener;
/**
 * Maps the stored orientation (0–3) to a printer direction and the stored paper kind (0–3) to a
 * paper type; an unknown paper value leaves paperType null. The counters are reset before the
 * first bitmap is sent, because the completion listener reads them. The dialog is sized for page *
 * count prints, e.g. 3 pages with 2 copies shows 6.
 */
@Override
public void print(int density, int page, int count, boolean autoPage) {
    startTime = System.currentTimeMillis();
    int orienttation = mPaperAttBO.getAttOrientation();
    int paper = mPaperAttBO.getAttPaper();
    int rate = mPaperAttBO.getAttRate();

    XPrinter.DirectionType direction= XPrinter.DirectionType.TYPE_0;
    switch (orienttation){
        case 0://横向
            direction = XPrinter.DirectionType.TYPE_0;
            break;
        case 1://纵向
            direction = XPrinter.DirectionType.TYPE_90;
            break;
        case 2://横倒
            direction = XPrinter.DirectionType.TYPE_180;
            break;
        case 3://纵倒
            direction = XPrinter.DirectionType.TYPE_270;
            break;
        default:
            break;
    }
    XPrinter.PaperType paperType=null;
    switch (paper){
        case 0://连续
            paperType = XPrinter.PaperType.CONTINUOUS_PAPER;
            break;
        case 1://定位孔
            paperType = XPrinter.PaperType.LOCATION_HOLE_PAPER;
            break;
        case 2://间隙纸
            paperType = XPrinter.PaperType.CLEARANCE_PAPER;
            break;
        case 3://黑标
            paperType = XPrinter.PaperType.BLACK_LABEL_PAPER;
            break;
        default:
            break;
    }
    PrinterKit.setOrientation(direction);
    PrinterKit.setPrintDimen(PrinterDimenUtil.wmm,PrinterDimenUtil.hmm);
    PrinterKit.mPrinter.setPrintDensity(density);
    PrinterKit.setPaperType(paperType);
    PrinterKit.setRate(rate);
    PrinterKit.setOnPrintCompleteListener(onPrintCompleteListener);
    mPrintCallBackTimes = 0;
    mPrintIngCount = 1;
    mPrintCount = count;
    mPrintPage = page;
    mAutoPage = autoPage;
    mMainActivity.showPrintingDialog(page * count);
    mMainActivity.mIvPreview.setVisibility(View.GONE);
    switch (PrinterInfo.getDeviceType()) {
        case "M110":
            // When the M110 reports high temperature, nothing is sent and the printing dialog is
            // replaced by a warning.
            if (PrinterInfo.isHighTemp){
                mMainActivity.hidePrintingDialog(false);
                mMainActivity.showHighTempDialog();
            } else {
                printByM110(count,autoPage);
            }
            break;
        case "M3":
            printByM3(page, count, autoPage);
            break;
        default:
            break;
    }
    Log.d(TAG, "page:" + page);
    Log.d(TAG, "count:" + count);
    Log.d(TAG, "方向 orientation:" + orienttation);
    Log.d(TAG, "间隔 paper:" + paper);
    Log.d(TAG, "浓度 density:" + density);
    Log.d(TAG, "速度 rate:" + rate);
    Log.d(TAG, "高度 getDimenHeightmm:" + mMainActivity.getDimenHeightmm());
    Log.d(TAG, "宽度 getDimenWidthmm:" + mMainActivity.getDimenWidthmm());
}

    /**
     * Holds the service only through a WeakReference, so registering it with PrinterKit does not
     * keep the service or its activity reachable. Callbacks are dropped once either is gone or the
     * activity is finishing.
     */
    static class OnPrintCompleteListener implements XPrinter.OnPrintCompleteListener {
        final WeakReference<PrintServiceImp> weakReference;

        OnPrintCompleteListener(@NonNull PrintServiceImp printAsync) {
            weakReference = new WeakReference<>(printAsync);
        }

        @Override
        public void onComplete(String deviceType) {
            final PrintServiceImp mImp = weakReference.get();
            final MainActivity mMainActivity = mImp == null ? null : mImp.mMainActivity;
            if (mImp == null || mMainActivity ==null || mMainActivity.isFinishing()) {
                return;
            }
            // Counters and views are touched on the UI thread, because they are also changed there
            // by the follow-up prints.
            mMainActivity.runOnUiThread(() -> {
                mImp.mPrintCallBackTimes++;

                // True only for the first completion of the first round, so savePaper(3) runs once
                // per job.
                if (mImp.mPrintCallBackTimes==1 && mImp.mPrintIngCount==1){
                    mMainActivity.getMainBiz().savePaper(3);
                }
                switch (deviceType) {
                    case "M110":
                        mImp.onCompleteFromM110(mImp.mAutoPage);
                        break;
                    case "M3":
                        mImp.onCompleteFromM3();
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onError() {
            final PrintServiceImp mImp = weakReference.get();
            final MainActivity mMainActivity = mImp == null ? null : mImp.mMainActivity;
            if (mImp == null || mMainActivity ==null || mMainActivity.isFinishing()){
                return;
            }
            // Resetting the count means a later completion will not be mistaken for part of the
            // failed job.
            mImp.mPrintCallBackTimes = 0;
            mMainActivity.hidePrintingDialog(false);
            mMainActivity.getWindow().getDecorView().postDelayed(() -> ToastUtil.toastCenter(mMainActivity.getString(R.string.error_print)), 1000);
        }
    }

    /**
     * All M3 bitmaps were queued up front, so this only counts callbacks until page * count have
     * arrived, e.g. 2 pages × 3 copies closes the dialog on the 6th.
     */
    private void onCompleteFromM3() {
        if (mMainActivity == null) {
            return;
        }
        if (mPrintCallBackTimes == mPrintPage * mPrintCount) {
            // 结束打印, 隐藏对话框
            mMainActivity.hidePrintingDialog(true);
            // 重置打印次数
            mPrintCallBackTimes = 0;
        }
    }

    private void onCompleteFromM110(boolean autoPage) {
        if (mMainActivity == null) {
            return;
        }
        // Cancelling forces the counters so the checks below treat the current job as the
        // last one.
        if (PrinterInfo.cancelPrinting){
            mPrintIngCount=mPrintCount;
            mPrintCallBackTimes=mPrintPage=1;
        }
        // Collated mode with one copy per send. Example: 3 pages, 2 copies gives callbacks 1 and 2
        // advancing to pages 2 and 3. Callback 3 rewinds to page 1, starts round 2 and clears the
        // count. Callback 6 then finishes the job.
        if (true == autoPage) {
            Log.e("MainActivity",  "当前递增模式:1,2、1,2、1,2" );
            if (mPrintCallBackTimes == mPrintPage) {
                if (mPrintIngCount == mPrintCount) {
                    mPrintIngCount = 1;
                    mMainActivity.hidePrintingDialog(true);
                } else {
                    mMainActivity.runOnUiThread(() -> {
                        // Only page - 1 next() calls were made in this round, so that many are
                        // passed to return to the first page.
                        prevEfl(mPrintPage - 1);
                        PrinterKit.printBitmap(getBitmapAsPrint(),1);
                    });
                    mPrintCallBackTimes = 0;
                    mPrintIngCount++;
                }

            } else {
                mMainActivity.runOnUiThread(() -> {
                    nextEfl();
                    PrinterKit.printBitmap(getBitmapAsPrint(), 1);
                });
            }
        } else {
            Log.e("MainActivity", "item5.getSwitch():" + 1 + "," + 1 +"、"+ 2 + "," + 2 +"、"+ 3 + "," + 3 );
            // Uncollated mode sends each page with all copies at once. Example: with 3 pages, the
            // completions print pages 2 and 3 and then close the dialog, while mPrintPage goes 3,
            // 2, 1, 0.
            if (1 == mPrintPage) {
                mMainActivity.hidePrintingDialog(true);
            } else if (mPrintPage > 1) {
                mMainActivity.runOnUiThread(() -> {
                    nextEfl();
                    PrinterKit.printBitmap(getBitmapAsPrint(), mPrintCount);
                });
            }
            mPrintPage--;
        }
    }

    private void prevEfl(int page) {
        MainActivity.mEflContainer.prev(page);
    }

    private void nextEfl() {
        MainActivity.mEflContainer.next();
    }


    /**
     * Parameters shadow the fields of the same name; the callback check in onCompleteFromM3 still
     * uses the fields set by print().
     */
    private void printByM3(int mPrintPage, int mPrintCount, boolean mAutoPage) {
        if (mMainActivity == null) {
            return;
        }

        if (true == mAutoPage) {
            Log.e(TAG,  "递变模式:1,2,3、1,2,3、1,2,3" );
            // Every page is captured and sent in one pass here, rather than waiting for
            // completions as the M110 path does.
            mMainActivity.runOnUiThread(() -> {
                for (int times = 0; times < mPrintCount; times++) {
                    for (int j = 0; j < mPrintPage; j++) {
                        clearSelectedEfl();
                        drawByM3(1);
                        nextEfl();
                    }
                    // In this loop next() also follows the last page, so page steps are passed
                    // back to reach the first page for the next round.
                    prevEfl(mPrintPage);
                }
            });
        } else {
            Log.e(TAG, "递变模式:1,1、2,2、3,3" );
            // The selection is cleared before each capture, presumably so editor selection
            // decoration is not part of the snapshot.
            clearSelectedEfl();
            drawByM3(mPrintCount);
            for (int i = 1; i < mPrintPage; i++) {
                nextEfl();
                clearSelectedEfl();
                drawByM3(mPrintCount);
            }
        }
    }

    private void drawByM3(int page) {
        PrinterKit.printBitmap(getBitmapAsPrint(), page);
    }

    /**
     * Sends only the first page; later pages are sent from onCompleteFromM110 as each completion
     * arrives.
     */
    private void printByM110(int count , boolean autoPage) {
        if (autoPage){
            PrinterKit.printBitmap(getBitmapAsPrint(), 1);
        }else {
            PrinterKit.printBitmap(getBitmapAsPrint(), count);
        }
        Log.e(TAG, "endTime:"+(System.currentTimeMillis() - startTime));
    }


    /**
     * Scales the editor to print size, snapshots the container's parent view and restores the
     * editor at once, so the on-screen label is left as it was. The result is cropped to the print
     * size when the snapshot is strictly larger in both dimensions; otherwise the whole snapshot
     * is copied. The snapshot itself is recycled, so only the returned bitmap stays usable.
     */
    private Bitmap getBitmapAsPrint() {
        Size realSize = getRealSizePx(PrinterKit.getDpi(), (mPaperAttBO.getAttOrientation()), (mPaperAttBO.getAttWidthMM()), (mPaperAttBO.getAttHeightMM()));
        compressPrintSize(realSize);
        Log.e(TAG, "compressPrintSizeTime    :"+( System.currentTimeMillis()-startTime ));
        /**
        *@Note : 截图
        */
        Bitmap  eflCache = WidgetUtil.getBitmap((View)MainActivity.mEflContainer.getParent());
        reShowSize();

        Log.e(TAG, "reShowSizeTime:"+( System.currentTimeMillis()-startTime ));
        Bitmap captBm;
        if (realSize.getWidth() < eflCache.getWidth() && realSize.getHeight() < eflCache.getHeight()) {
            // The crop starts at (0,0) because compressPrintSize pins the scaling pivot to the
            // top-left corner.
            captBm = Bitmap.createBitmap(eflCache, 0, 0, realSize.getWidth(), realSize.getHeight());
            Log.e(TAG, "captBm:getWidth"+captBm.getWidth() );
            Log.e(TAG, "captBm:getHeight"+captBm.getHeight());
        } else {
            captBm = eflCache.copy(Bitmap.Config.ARGB_8888, false);
        }

        eflCache.recycle();

        return captBm;

    }

    /**
     * The scale is the print size over the container's on-screen size, e.g. 384 px from a 768
     * px-wide container gives 0.5. Children that are not visible are skipped.
     */
    private void compressPrintSize(Size realSize) {
        // Computed once for the container; X and Y may differ when the aspect ratios differ.
        float scaleX = Float.valueOf(realSize.getWidth()) / MainActivity.mEflContainer.getWidth();
        float scaleY = Float.valueOf(realSize.getHeight()) / MainActivity.mEflContainer.getHeight();
        for (int i = 0; i < MainActivity.mEflContainer.getChildCount(); i++) {
            View childView = MainActivity.mEflContainer.getChildAt(i);
            if (childView.getVisibility() != View.VISIBLE) continue;
            if (childView instanceof DragImageView) {
                compressImagView((DragImageView) childView, realSize);
            } else if (childView instanceof DragBarcodeView) {
                // The barcode is regenerated at the pixel size it will occupy once scaled, instead
                // of being scaled as an existing bitmap.
                compressBarcode((DragBarcodeView) childView, realSize);
            }
        }
        MainActivity.mEflContainer.setPivotX(0);
        MainActivity.mEflContainer.setPivotY(0);
        MainActivity.mEflContainer.setScaleX(scaleX);
        MainActivity.mEflContainer.setScaleY(scaleY);
        mMainActivity.backgroundGone();
    }

    /**
     * Replaces the displayed image with the child's source image, passed through
     * XBitmapUtil.sauvola first in black colour mode; reShowSize later calls reset() on the same
     * view.
     */
    private void compressImagView(DragImageView childView, Size realSize) {
        // A picture that never loaded (its download failed) has nothing to prepare and prints blank.
        if (childView.mImageView.getDrawable() == null) return;
        float scaleX = Float.valueOf(realSize.getWidth()) / MainActivity.mEflContainer.getWidth();
        Size size = getImageRealSize(childView.mImageView);
        int width = (int) Math.ceil(Double.valueOf(size.getWidth()) * scaleX);
        int height = (int) Math.ceil(Double.valueOf(size.getHeight()) * scaleX);

        Bitmap image = childView.getImage();
        // 颜色模式 3 时先做二值化
        if (childView.getColorMode() == DragImageView.COLOR_MODE_BLACK) {
            image = XBitmapUtil.sauvola(image);
        }
        childView.setmImageView(image);

    }


    /**
     * Multiplies the drawable bounds by the scale entries of the image matrix (index 0 for X, 4
     * for Y). For example, 200×100 bounds at matrix scale 1.5 gives 300×150; any skew or rotation
     * is ignored.
     */
    private Size getImageRealSize(ImageView mImageView) {
        int intrinsicWidth = mImageView.getDrawable().getBounds().width();
        int intrinsicHeight = mImageView.getDrawable().getBounds().height();
        Matrix m = mImageView.getImageMatrix();
        float[] values = new float[10];
        m.getValues(values);
        float sx = values[0];
        float sy = values[4];
        int width = (int) (intrinsicWidth * sx);
        int height = (int) (intrinsicHeight * sy);
        return new Size(width, height);
    }

    /**
     * Uses the horizontal factor for both width and height; e.g. a 300×100 view at 0.5 becomes
     * 150×50 (values are rounded up).
     */
    private void compressBarcode(DragBarcodeView childView, Size realSize) {
        float scaleX = Float.valueOf(realSize.getWidth()) / MainActivity.mEflContainer.getWidth();
        ImageView mIvBarcode = childView.getIvBarcode();
        int width = (int) Math.ceil(Double.valueOf(mIvBarcode.getWidth()) * scaleX);
        int height = (int) Math.ceil(Double.valueOf(mIvBarcode.getHeight()) * scaleX);
        childView.refreshCode(childView.getContent(), width, height);
    }

    /**
     * Undoes compressPrintSize: the scale returns to 1, image views reset and QR codes redraw at
     * display size. Unlike the shrinking pass, hidden children are included.
     */
    private void reShowSize() {
        MainActivity.mEflContainer.setScaleX(1);
        MainActivity.mEflContainer.setScaleY(1);
        for (int i = 0; i < MainActivity.mEflContainer.getChildCount(); i++) {
            View childView = MainActivity.mEflContainer.getChildAt(i);
            if (childView instanceof DragImageView) {
                ((DragImageView) childView).reset();
            } else if (childView instanceof DragQrcodeView) {
                ((DragQrcodeView) childView).refreshCode();
            }
        }
        mMainActivity.backgroundShow();
    }

    /**
     * 按机型把纸张毫米尺寸换算为打印点数（宽度最多 384 点）
     */
    private Size getRealSizePx(int dpi, int attOrientation, float attWidthMM, float attHeightMM) {
        // M110 with orientation 0 or 2: width is 8 dots per mm, capped at 384 from 48 mm, e.g. 30
        // mm gives 240. Height uses 200 dpi from 48 mm (60 mm gives floor(472.44) = 472), and
        // otherwise the linear formula (40 mm gives 310). Orientations 1 and 3 swap these rules
        // between the two sides. M3 uses 8 dots per mm, capping only the width at 384. Any other
        // device yields 0×0.
        int realWidth = 0;
        int realHeight;
        switch (PrinterInfo.getDeviceType()) {
            case "M110": {
                if (attOrientation != 1 && attOrientation != 3) {
                    realWidth = attWidthMM >= 48f ? 384 : (int) Math.ceil(attWidthMM * 8f);
                    int height = attHeightMM >= 48f ? (int) Math.floor(200f / in * attHeightMM)
                            : (int) Math.floor((attHeightMM * 0.98 - 0.2) / 0.1258);
                    // A height that is an exact multiple of 384 is reduced by one, e.g. 768
                    // becomes 767.
                    realHeight = height % 384 == 0 ? height - 1 : height;
                    break;
                }
                int width = (int) Math.floor((attWidthMM * 0.98 - 0.2) / 0.1258);
                realWidth = width % 384 == 0 ? width - 1 : width;
                realHeight = attHeightMM >= 48f ? 384 : (int) Math.ceil(attHeightMM * 8f);
                break;
            }
            case "M3": {
                realWidth = (int) Math.ceil(attWidthMM * 8f) > 384 ? 384 : (int) Math.ceil(attWidthMM * 8f);
                realHeight = (int) Math.ceil(attHeightMM * 8f);
                break;
            }
            default:
                realHeight = 0;
                break;
        }
        return new Size(realWidth, realHeight);
    }

    // region 簡化操作
    private void clearEfl() {
        MainActivity.mEflContainer.clear();
    }

    private void clearSelectedEfl() {
        MainActivity.mEflContainer.clearSelected();
    }

    private void clearStackEfl() {
        MainActivity.mEflContainer.clearStack();
    }

    // endregion 簡化操作

    public static Bitmap transparent2white( Bitmap bitmap) {
        // Sets every fully transparent pixel to opaque white and keeps all others unchanged. The
        // bitmap is edited in place and returned, so it must be mutable; null is returned as null.
        if (bitmap != null) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            for (int posY = 0; posY < bitmapHeight; posY++) {
                for (int posX = 0; posX < bitmapWidth; posX++) {
                    int color = bitmap.getPixel(posX, posY);

                    int g = Color.green(color);
                    int r = Color.red(color);
                    int b = Color.blue(color);

                    int a = Color.alpha(color);
                    if (a == 0) {
                        a = 255;
                        g = 255;
                        r = 255;
                        b = 255;
                    }
                    bitmap.setPixel(posX, posY, Color.argb(a, r, g, b));
                }
            }
        }

        return bitmap;
    }
    /**
     * Compares the device manufacturer with "huawei", ignoring case.
     */
    static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
