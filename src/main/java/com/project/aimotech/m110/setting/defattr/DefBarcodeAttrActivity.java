/*
 * Shows the default barcode attribute screen using the def_qr_attr_activity layout and the toolbar
 * from BaseActivity. No other behaviour.
 */
package com.project.aimotech.m110.setting.defattr;

import android.os.Bundle;

import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;

public class DefBarcodeAttrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.def_qr_attr_activity);

        initToolBar();
    }
}
