/*
 * Sets up the app process: it applies the stored app language, initializes the shared library kit,
 * Bluetooth kit and Bugly crash reporting, then registers one printer-state listener. That
 * listener shows hardware alerts over whatever activity is on top of ActivityStack. The locale is
 * applied in three places. attachBaseContext wraps the base context before onCreate runs, onCreate
 * sets it on the application, and onConfigurationChanged reapplies it after system changes.
 */
package com.project.aimotech.m110;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.util.LocalManageUtil;
import com.project.aimotech.basicres.dialog.IOSAlertViewDialog;
import com.project.aimotech.basicres.dialog.PrintStateViewDialog;
import com.project.aimotech.basicres.ui.activity.ActivityStack;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.printer.PrinterKit;
import com.project.aimotech.printer.XPrinter;
import com.tencent.bugly.crashreport.CrashReport;

public class MApplication extends Application {
    public static final String TAG = "MApplication";

    IOSAlertViewDialog dialog;

    @Override
    public void onCreate() {
        super.onCreate();
        LocalManageUtil.setApplicationLanguage(this);
        LibraryKit.init(this);
        BluetoothKit.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// Bugly


        // Registered once for the life of the process; each callback looks up the top activity at
        // the moment the event arrives instead of holding a reference to one.
        PrinterKit.setOnPrinterStateChangeListener(new XPrinter.OnPrinterStateChangeListener() {
            @Override
            public void onOpenCover() {
                Log.e(TAG, "onOpenCover()");
                // Cover open, out of paper and high temperature follow one pattern: close
                // MainActivity's printing dialog if it is on top, then show the alert dialog with
                // a title and body read through the top activity's resources.
                if (ActivityStack.getTop() instanceof MainActivity) {
                    ((MainActivity)ActivityStack.getTop()).hidePrintingDialog(false);
                }
                PrintStateViewDialog.show(ActivityStack.getTop().getString(R.string.dialog_cover_opened), ActivityStack.getTop().getString(R.string.dialog_cover_opened_content), true);
            }

            @Override
            public void onCloseCover() {
                // Only the cover-closed event dismisses the alert; paper reload and
                // high-temperature cancel leave a shown dialog in place.
                PrintStateViewDialog.dismiss();
            }

            @Override
            public void onOutOfPaper() {
                Log.e(TAG, "onOutOfPaper()");
                if (ActivityStack.getTop() instanceof MainActivity) {
                    ((MainActivity)ActivityStack.getTop()).hidePrintingDialog(false);
                }
                PrintStateViewDialog.show(ActivityStack.getTop().getString(R.string.dialog_out_of_paper), ActivityStack.getTop().getString(R.string.dialog_out_of_paper_content), true);
            }

            @Override
            public void onInPaper() {
                Log.e(TAG, "onInPaper()");
                boolean isTopActivity = ActivityStack.getTop() instanceof MainActivity;
            }

            @Override
            public void onHighTemp() {
                Log.e(TAG, "onHighTemp()");
                if (ActivityStack.getTop() instanceof MainActivity) {
                    ((MainActivity)ActivityStack.getTop()).hidePrintingDialog(false);
                }
                PrintStateViewDialog.show(ActivityStack.getTop().getString(R.string.dialog_on_high_temp), ActivityStack.getTop().getString(R.string.dialog_on_high_temp_content), true);
            }

            @Override
            public void onHighTempCancel() {
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        // saveSystemCurrentLanguage reads the unwrapped base context, before setLocal replaces it
        // with the locale-adjusted context that super receives.
        LocalManageUtil.saveSystemCurrentLanguage(base);
        super.attachBaseContext(LocalManageUtil.setLocal(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // super runs first so the new configuration is in place before LocalManageUtil reapplies
        // the app language to the application context.
        LocalManageUtil.onConfigurationChanged(getApplicationContext());
    }
}
