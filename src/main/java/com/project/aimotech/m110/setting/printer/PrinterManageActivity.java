/*
 * Shows the connected printer's picture, name, firmware version, MAC, serial number, battery and
 * auto power-off time. It also offers renaming, changing the power-off time and disconnecting. For
 * device type "M3", renaming does nothing, and the power-off, version and battery rows are hidden.
 * Battery and power-off time are queried from the printer again on every onResume, so a value
 * chosen in PowerOffActivity appears on return.
 */
package com.project.aimotech.m110.setting.printer;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.printer.PrinterKit;

public class PrinterManageActivity extends BaseActivity {

	private ImageView mIvPrinter;
	private ConstraintLayout mClName;
	private ConstraintLayout mClAutoshutdown;
	private ConstraintLayout mClVersion;
	private ConstraintLayout mClBattery;
	private Button mBtnDeleteDevice;
	private TextView mTvVersion;
	private TextView mTvMac;
	private TextView mTvSn;
	TextView mTvName;
	private TextView mTvBattery;
	private ConstraintLayout mClPowerOff;
	private TextView mTvPowerOffTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_printer_manage_activity);
		initToolBar();
		initView();
		initEvent();
	}
	
	private void initView() {
		mIvPrinter = findViewById(R.id.iv_printer);
		mClName = findViewById(R.id.cl_rename);
		mTvName = findViewById(R.id.tv_name);
		mClAutoshutdown = findViewById(R.id.cl_autoshutdown);

		// This uses the same view id as mClAutoshutdown, so both fields refer to one row, and
		// hiding it for M3 also hides the power-off entry.
		mClPowerOff = findViewById(R.id.cl_autoshutdown);
		mTvPowerOffTime = findViewById(R.id.tv_autoshutdown);
		mClVersion = findViewById(R.id.cl_version);
		mTvVersion = findViewById(R.id.tv_version);
		mClBattery = findViewById(R.id.cl_battery);
		mTvBattery = findViewById(R.id.tv_battery);
		mTvMac = findViewById(R.id.tv_mac);
		mTvSn = findViewById(R.id.tv_sn);
		mBtnDeleteDevice = findViewById(R.id.btn_delete_device);
		if ("M3".equals(PrinterInfo.getDeviceType())) {
			mClAutoshutdown.setVisibility(View.GONE);
			mClVersion.setVisibility(View.GONE);
			mClBattery.setVisibility(View.GONE);
		}
	}
	
	private void initEvent() {
		initInfo();
		mClName.setOnClickListener(v -> {
			// M3 printers can't be renamed
			if ("M3".equals(PrinterInfo.getDeviceType())) {
				
			} else {
				IDialog dialog = DialogFactory.createDialog(PrinterManageActivity.this, "15_1_3_1");
				dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
					@Override public void onOtherBtnMessageClick(IDialog dialog, Integer id, String content) {
						String inputText = dialog.getInputText();
						// Empty input returns early, which leaves the dialog open and the name
						// unchanged.
						if (StringUtil.isEmpty(inputText)) {
							return;
						}
						mTvName.setText(inputText);
						// The new name is saved through PrinterInfo, which PrinterListActivity
						// reads in onResume to show the current printer's name.
						PrinterInfo.setNickName(inputText);
						dialog.dismiss();
					}
					
					@Override public void onCancleClick(IDialog dialog) {
					}
				});
				dialog.show();
				// Focus is requested only after show, once the dialog's edit field is on screen.
				requestInput(dialog.getEditText());
			}
		});
		mClPowerOff.setOnClickListener(v -> {
			startActivity(new Intent(this, PowerOffActivity.class));
		});
	}
	
	private void initInfo() {
		mIvPrinter.setImageBitmap(PrinterKit.getPrinterBitmap());
		mTvName.setText(PrinterInfo.getNickName());
		mTvVersion.setText(PrinterInfo.getFwVersion());
		mTvMac.setText(PrinterInfo.getMac());
		mTvSn.setText(PrinterInfo.getSn());
		mBtnDeleteDevice.setOnClickListener(v -> {
			IDialog dialog = DialogFactory.createDialog(PrinterManageActivity.this, "15_1_5");
			dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
				@Override
				public void onOtherBtnMessageClick(IDialog dialog, Integer id, String content) {
					// Confirming disconnects the printer and closes this screen, returning to the
					// printer list.
					PrinterKit.disconnect();
					finish();
				}
				
				@Override public void onCancleClick(IDialog dialog) {
				}
			});
			dialog.show();
		});
	}
	
	@Override protected void onResume() {
		super.onResume();
		// The power-off text is set directly in the callback, while the battery callback is posted
		// to the UI thread and gets a percent sign, so 80 becomes "80%".
		PrinterKit.getPowerOffTime(time ->mTvPowerOffTime.setText(time));
		PrinterKit.getBattery( battery -> runOnUiThread(()->mTvBattery.setText(battery+"%")));
	}
}
