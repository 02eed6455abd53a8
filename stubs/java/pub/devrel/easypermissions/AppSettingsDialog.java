/*
 * Stands in for pub.devrel:easypermissions (the registry serves only 3.0.0, which is built on
 * AndroidX and cannot sit beside the support library). Only what this app calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user to grant a permanently denied permission in the app's system settings. OK opens
 * the settings screen for this package with startActivityForResult, so the activity sees its
 * return in onActivityResult with the request code; Cancel just closes.
 */
public class AppSettingsDialog {
    private static final int DEFAULT_REQUEST_CODE = 0x5E71;

    private final Activity mActivity;
    private final String mRationale;
    private final int mRequestCode;

    private AppSettingsDialog(Activity activity, String rationale, int requestCode) {
        mActivity = activity;
        mRationale = rationale;
        mRequestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()))
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivityForResult(intent, mRequestCode);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity mActivity;
        private String mRationale;
        private int mRequestCode = DEFAULT_REQUEST_CODE;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mActivity, mRationale, mRequestCode);
        }
    }
}
