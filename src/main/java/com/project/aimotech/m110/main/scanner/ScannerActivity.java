/*
 * Presents the code-scanning screen built on CaptureActivity, giving it this app's layout,
 * toolbar, crop frame and scan-line view ids, and hands the decoded text back to the launching
 * screen as an OK result.
 */
package com.project.aimotech.m110.main.scanner;

import android.content.Intent;
import android.os.Bundle;

import com.project.aimotech.m110.R;
import com.project.aimotech.scaner.activity.CaptureActivity;

public class ScannerActivity extends CaptureActivity {
    public static final String RESULT_DATA_SCANNER = "result_scanner";
    public static final int REQUEST_CODE_SCANNER = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flicking);
        initToolBar();
    }


    @Override
    protected void onScanSuccess(String data) {
        Intent intent=new Intent();
        // The caller reads the scanned text under RESULT_DATA_SCANNER.
        intent.putExtra(RESULT_DATA_SCANNER,data);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected int getCropViewId() {
        return R.id.capture_crop_view;
    }

    @Override
    protected int getLineId() {
        return R.id.iv_qr_scan_line;
    }
}
