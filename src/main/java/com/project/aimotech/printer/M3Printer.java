/*
 * Drives a label printer through LPAPI and tracks which of two links is live. It either prints a
 * finished bitmap or runs a job built from drawn elements. connect() uses BluetoothKit and marks
 * the state BLEKIT. printBitmap() and prepare() drop that link, open the LPAPI printer matching
 * the remembered MAC and print, after which LPAPI's callback marks the state API. Setter values
 * wait in fields until getPrintParam turns them into a Bundle at print time. Jobs run as
 * prepare(), then draw calls, then commitJob(), and print success or failure reaches the listener
 * from setOnPrintCompleteListener via mCallback.
 */
package com.project.aimotech.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.user.UserApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.bluetooth.BluetoothKit;

public class M3Printer implements XPrinter{

    private LPAPI api;
    /**
     * Shared instance built at class load and handed out by newInstance(); PrinterKit uses it as
     * its default printer and for M3-family device names.
     */
    private static M3Printer instance = new M3Printer();
    private int printWidth;
    private int printHeight;
    private double printWidthMM;
    private double printHeightMM;
    /**
     * Records which link currently owns the printer: CONNECT_STATE_BLEKIT after a BluetoothKit
     * connect, CONNECT_STATE_API after LPAPI reports Connected. The print and disconnect paths
     * branch on it.
     */
    private int connectState = CONNECT_STATE_API;
    private static final int CONNECT_STATE_API = 0;
    private static final int CONNECT_STATE_BLEKIT = 1;
    /**
     * In these settings -1 means not set, so getPrintParam leaves the matching key out of the
     * Bundle.
     */
    private int mPrintQuality = -1;
    private int mPrintDensity = -1;
    private int mPrintSpeed = -1;

    private int mGapType = -1;
    /**
     * Rotation in degrees (0, 90, 180 or 270) from setOrientation, passed both to printBitmap's
     * parameters and to startJob.
     */
    private int mOrientation_ = 0;

    /**
     * MAC recorded on a BluetoothKit connect. printBitmap and prepare open only the LPAPI address
     * whose MAC equals it, so while it is null nothing is opened.
     */
    public String mMac;
    /**
     * Listener from the latest connect() call. The connection wrapper reads this field, so a later
     * connect() also redirects the events of an earlier link.
     */
    BluetoothKit.OnBluetoothConnectStateListener mOnBluetoothConnectStateListener;

    OnPrintCompleteListener mPrintCompleteListener;

    public M3Printer() {
        // The instance initializer for mCallback runs before this constructor body, so LPAPI
        // receives a non-null callback.
        api = LPAPI.Factory.createInstance(mCallback);
    }


    /**
     * Returns the shared instance; it does not create a new one.
     */
    public static M3Printer newInstance(){
        return instance;
    }

    @Override
    public void printBitmap(Bitmap bitmap, int copies) {
        // The BluetoothKit link is closed before LPAPI opens the printer by address. Every listed
        // address whose MAC matches is opened.
        if (connectState == CONNECT_STATE_BLEKIT) {
            BluetoothKit.disConnect();
        }
        for (IDzPrinter.PrinterAddress address : api.getAllPrinterAddresses(null)) {
            if (address.macAddress.equals(mMac)) {
                api.openPrinterByAddress(address);
            }
        }
        // Copies, the stored rotation and the stored settings are passed as one Bundle;
        // getPrintParam decides which keys are included.
        api.printBitmap(bitmap, getPrintParam(copies, mOrientation_));
    }

    @Override
    public void connect(String macAddress, BluetoothKit.OnBluetoothConnectStateListener listener){
        // Stores the caller's listener. The anonymous wrapper below updates connection state and
        // PrinterInfo before forwarding each event.
        mOnBluetoothConnectStateListener = listener;
        BluetoothKit.connect(macAddress, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnecting() {
                listener.onBluetoothConnecting();
            }

            @Override
            public void onBluetoothConnected(String deviceName, String macAddress) {
                // Marks the BluetoothKit link as live and records the MAC that printBitmap and
                // prepare later look up in LPAPI's address list.
                connectState = CONNECT_STATE_BLEKIT;
                mMac = macAddress;
                PrinterInfo.connected(deviceName,macAddress);
                PrinterInfo.setDeviceType("M3");
                // The device name itself is stored as the serial number.
                getSn(deviceName);
                getFwVersion();
                if (mOnBluetoothConnectStateListener != null) {
                    mOnBluetoothConnectStateListener.onBluetoothConnected(deviceName, macAddress);
                }
                // User info is uploaded after every connect and disconnect. All three callbacks
                // are empty, so the upload's outcome never affects connection handling.
                UserApi api = new UserApi();
                api.uploadUserInfo(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }

            @Override
            public void onBluetoothDisconnected(boolean isActiveBreak) {
                // The connected flag is cleared before the upload and PrinterInfo.disconnected()
                // runs after it; only then is the caller told.
                PrinterInfo.setConnect(false);

                UserApi api = new UserApi();
                api.uploadUserInfo(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
                PrinterInfo.disconnected();
                if (mOnBluetoothConnectStateListener != null) {
                    mOnBluetoothConnectStateListener.onBluetoothDisconnected(isActiveBreak);
                }
            }

            @Override
            public void onBluetoothConnectionFailed() {
                if (mOnBluetoothConnectStateListener != null) {
                    mOnBluetoothConnectStateListener.onBluetoothConnectionFailed();
                }
            }
        }, number -> {

        });
    }



    @Override
    public void getSn(String name) {
        // The serial number is just the name passed in; on connect that is the Bluetooth device
        // name or LPAPI's shown name.
        PrinterInfo.setSn(name);
    }

    @Override
    public void getFwVersion() {

    }

    @Override
    public void getBattery(OnBatteryCallback callback) {


    }

    @Override
    public void getPoweroffTime(OnPowerOffCallback callback) {

    }

    @Override
    public void setPoweroffTime(int max) {

    }

    @Override
    public void setOnPrintCompleteListener(OnPrintCompleteListener listener) {
        // Read by mCallback when LPAPI reports a print as Success or Failed.
        mPrintCompleteListener = listener;
    }

    @Override
    public void setPrintDensity(int value) {
        // Stored as given; getPrintParam sends the value minus one, so 3 becomes PRINT_DENSITY 2.
        mPrintDensity = value;
    }

    @Override
    public void setPaperType(PaperType paperType) {
        // Maps paper types in enum order to gap types 0 to 3; a null argument leaves the previous
        // value in place.
        if (paperType == PaperType.CONTINUOUS_PAPER) {
            mGapType = 0;
        } else if (paperType == PaperType.LOCATION_HOLE_PAPER) {
            mGapType = 1;
        } else if (paperType == PaperType.CLEARANCE_PAPER) {
            mGapType = 2;
        } else if (paperType == PaperType.BLACK_LABEL_PAPER) {
            mGapType = 3;
        }
    }

    @Override
    public void setOrientation(DirectionType direction){
        // A null direction leaves the current rotation unchanged.
        if (direction == DirectionType.TYPE_0) {
            mOrientation_ = 0;
        } else if (direction == DirectionType.TYPE_90) {
            mOrientation_ = 90;
        } else if (direction == DirectionType.TYPE_180) {
            mOrientation_ = 180;
        } else if (direction == DirectionType.TYPE_270) {
            mOrientation_ = 270;
        }
    }

    @Override
    public void setRate(int value) {
        // Print speed, sent like density as the value minus one.
        mPrintSpeed = value;
    }

    @Override
    public void setPrintDimen(float width, float height){
        printWidthMM = width;
        printHeightMM = height;
        // Dot width is width / 0.125, capped at 384: 40 mm gives 320, while 50 mm gives 400, which
        // is clamped to 384.
        printWidth = (int) (width/0.125);
        // For 30 mm: (30 * 0.98 - 0.2) / 0.1258 = 29.2 / 0.1258 ≈ 232.1, floored to 232.
        printHeight = (int)Math.floor((height*0.98-0.2)/0.1258);
        if (printWidth > 384) {
            printWidth = 384;
        }
    }

    @Override
    public Bitmap getPrinterBitmap() {
        // Chooses the icon from the stored printer name: names beginning with YCN get one
        // resource, all other names get the second.
        if (PrinterInfo.getName().startsWith("YCN")) {
            return BitmapFactory.decodeResource(LibraryKit.getContext().getResources(), R.mipmap.printer_icon_ycn);
        } else {
            return BitmapFactory.decodeResource(LibraryKit.getContext().getResources(), R.mipmap.printer_icon_bwm);
        }

    }



    /**
     * Adds a key only when its value differs from its unset marker: density and speed when 0 or
     * more (sent minus one, so 0 becomes -1), gap type when 0 or more, direction when not 0, and
     * copies when above 1. With density 2, no speed, CLEARANCE paper, orientation 90 and 1 copy,
     * the Bundle holds PRINT_DENSITY 1, GAP_TYPE 2 and PRINT_DIRECTION 90.
     */
    private Bundle getPrintParam(int copies, int orientation) {
        Bundle params = new Bundle();
        if (mPrintDensity >= 0) {
            params.putInt("PRINT_DENSITY", mPrintDensity - 1);
        }

        if (mPrintSpeed >= 0) {
            params.putInt("PRINT_SPEED", mPrintSpeed - 1);
        }

        if (mGapType >= 0) {
            params.putInt("GAP_TYPE", mGapType);
        }
        if (orientation != 0) {
            params.putInt("PRINT_DIRECTION", orientation);
        }
        if(copies>1){
            params.putInt("PRINT_COPIES", copies);
        }
        return params;
    }

    public void disconnect(){
        // Closes whichever link connectState names. When LPAPI has no printer open, only
        // PrinterInfo is reset.
        if(connectState == CONNECT_STATE_BLEKIT){
            BluetoothKit.disConnect();
        }else{
            if(api.isPrinterOpened()){
                api.closePrinter();
            }else {
                PrinterInfo.disconnected();
            }
        }
    }

    /**
     * Returns a copy widened by heightMargin pixels, with the new right strip painted white. For a
     * 100 px wide image and a margin of 20, the result is 120 px wide, and the 20 px stroke
     * centred at x=110 covers x 100 to 120.
     */
    private Bitmap bitmapMarginRight(Bitmap bitmap, int heightMargin){
        //设置画笔
        Paint drawPaint = new Paint();
        //背景位图
        Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth()+heightMargin, bitmap.getHeight(), bitmap.getConfig());
        //创建画布设置背景位图
        Canvas canvas = new Canvas(overlay);
        Matrix matrix = new Matrix();
        //矩阵默认无形变，相当于原样平移。
        matrix.postScale(1f,1f);
        //绘制矩阵
        canvas.drawBitmap(bitmap,matrix,drawPaint);
        //设置画笔宽度
        drawPaint.setStrokeWidth(heightMargin);
        drawPaint.setColor(Color.WHITE);
        //绘制右边缘
        canvas.drawLine(bitmap.getWidth()+heightMargin/2, 0, bitmap.getWidth()+heightMargin/2, overlay.getHeight(), drawPaint);
        return overlay;
    }

    /**
     * Returns a copy taller by heightMargin, with the original drawn shifted down and the top
     * strip painted white by a stroke of that width centred at heightMargin/2.
     */
    private Bitmap bitmapMarginTop(Bitmap bitmap, int heightMargin){
        //设置画笔
        Paint drawPaint = new Paint();
        //背景位图
        Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight()+heightMargin, bitmap.getConfig());
        //创建画布设置背景位图
        Canvas canvas = new Canvas(overlay);
        //下移绘制原图
        canvas.drawBitmap(bitmap,0,heightMargin,drawPaint);
        //设置画笔宽度
        drawPaint.setStrokeWidth(heightMargin);
        drawPaint.setColor(Color.WHITE);
        //绘制上边缘
        canvas.drawLine(0, heightMargin/2, bitmap.getWidth(), heightMargin/2, drawPaint);
        return overlay;
    }

    /**
     * Hands the link over the same way as printBitmap. It then starts an LPAPI job sized by the
     * millimetre dimensions from setPrintDimen and by the stored rotation; draw calls and
     * commitJob follow.
     */
    public void prepare(){
        if (connectState == CONNECT_STATE_BLEKIT) {
            BluetoothKit.disConnect();
        }
        for (IDzPrinter.PrinterAddress address : api.getAllPrinterAddresses(null)) {
            if (address.macAddress.equals(mMac)) {
                api.openPrinterByAddress(address);
            }
        }
        api.startJob(printWidthMM, printHeightMM, mOrientation_);
    }

    public void draw2DQRCode(String code, double x, double y, double module,int errorLevel){
        // The error-correction level is set as an LPAPI draw parameter immediately before the QR
        // code is drawn.
        api.setDrawParam("ERROR_CORRECTION",errorLevel);
        api.draw2DQRCode(code,x,y,module);
    }

    public void draw1DBarcode(String code, int type, double x, double y, double width, double height, double barWidth){
        api.draw1DBarcode(code,type,x,y,width,height,barWidth);
    }

    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height){
        api.drawBitmap(bitmap, x, y , width, height);

    }

    public void drawRectangle(double x, double y, double width, double height, double thickness){
        api.drawRectangle(x, y, width, height, thickness);
    }

    public void commitJob(){
        // Ends the job begun by prepare(); the print outcome then arrives through onPrintProgress.
        api.commitJob();
    }

    public void drawLine(double x1, double y1, double x2, double y2, double width){
        api.drawLine(x1, y1, x2, y2, width);
    }

    /**
     * Returns a copy in which every pixel whose red, green and blue are all 250 or above becomes
     * fully transparent, while other pixels keep their alpha. For example (255, 252, 250) turns
     * transparent, but (249, 255, 255) keeps its alpha.
     */
    public static Bitmap imageToChangeTransparent(Bitmap bitmap) {
        Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //将接近白色的像素设为透明
            int g, r, b, a;
            int theColor1;

            for (int i = 0; i < width; i++) {
                for (int k = 0; k < height; k++) {
                    //获取像素
                    theColor1 = bitmap.getPixel(i, k);
                    g = Color.green(theColor1);
                    r = Color.red(theColor1);
                    b = Color.blue(theColor1);
                    a = Color.alpha(theColor1);
                    if(g>=250 && r>=250 && b>=250){
                        a=0;
                    }
                    theColor1 = Color.argb(a, r, g, b);

                    //设置像素
                    overlay.setPixel(i, k, theColor1);
                }
            }
        }
        return overlay;
    }

    /**
     * On a Connected or Connected2 state, LPAPI marks the API link live and registers the printer
     * the same way the BluetoothKit path does. Disconnected only clears the connected flag.
     */
    private final LPAPI.Callback mCallback = new LPAPI.Callback() {
        @Override
        public void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState) {
            switch (printerState){
                case Connected:
                case Connected2:
                    connectState = CONNECT_STATE_API;
                    PrinterInfo.connected(printerAddress.shownName, printerAddress.macAddress);
                    PrinterInfo.setDeviceType("M3");
                    getSn(printerAddress.shownName);
                    getFwVersion();
                    break;
                case Disconnected:
                    PrinterInfo.setConnect(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o) {

        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object o, IDzPrinter.PrintProgress printProgress, Object o1) {
            // Only Success and Failed reach the print-complete listener, which is given the fixed
            // name "M3".
            switch (printProgress){
                case Success:
                    if(mPrintCompleteListener!=null){
                        mPrintCompleteListener.onComplete("M3");
                    }

                    break;
                case Failed:
                    if(mPrintCompleteListener!=null){
                        mPrintCompleteListener.onError();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo) {

        }
    };

    @Override
    public int getDpi(){
        // Fixed at 200 whatever the connected model.
        return 200;
    }

    @Override
    public void setOnPrinterStateChangeListener(OnPrinterStateChangeListener onPrinterStateChangeListener) {

    }
}
