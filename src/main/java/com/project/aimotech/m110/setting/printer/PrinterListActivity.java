/*
 * Scans for Bluetooth printers, lists each device found and connects to the one tapped, while a
 * connect-state dialog follows the connection's progress. The int extra KEY_ACTON_TO_PRINTER picks
 * what happens one second after a successful connection: close the screen, or open the industry or
 * template screen. The connect-state listener is subscribed during setup and removed in onDestroy.
 * Location permission is requested on entry, and a permanent denial leads to the app-settings
 * dialog.
 */
package com.project.aimotech.m110.setting.printer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.ConnectStateDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.bluetooth.Device;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.setting.printer.adapter.PrinterListAdapter;
import com.project.aimotech.m110.setting.printer.adapter.item.PrinterRssiItem;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.printer.PrinterKit;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PrinterListActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
	
	/**
	 * Values the caller may put under KEY_ACTON_TO_PRINTER, read in onPrinterConnected.
	 */
	public static final int VALUE_MAIN = 1;
	public static final int VALUE_INDUSTRY = 2;
	public static final int VALUE_TEMPLATE = 3;
	public static final String KEY_ACTON_TO_PRINTER = "KEY_ACTON_TO_PRINTER";

	private ConstraintLayout mClCurrentPrinter;
	TextView mTvCurrentName;
	private RecyclerView mRvPrinter;
	private PrinterListAdapter mAdapterPrinter;
	ConnectStateDialog mConnectStateDialog;
	/**
	 * Defaults to 0 when the extra is missing, which matches no case, so the screen stays open
	 * after connecting.
	 */
	int intentReturnValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_printer_list_activity);
		initToolBar();
		// initView must run before initEvent, because initEvent attaches listeners to the views it
		// finds and creates mAdapterPrinter, which the scan callbacks in onResume and the toolbar
		// scan icon use.
		initView();
		initEvent();
		initIntent();
		// Android needs this location permission to return Bluetooth scan results, so it is
		// requested with request code 1 when missing.
		if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			requestPermission(this, "提示", 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
		}
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		ImageView ivScan = new ImageView(this);
		ivScan.setImageResource(R.mipmap.bluetooth_icon_scan);
		ivScan.setOnClickListener(v -> {
			// Clearing the list first means a rescan shows only the devices found this time.
			mAdapterPrinter.clear();
			PrinterKit.scan(PrinterListActivity.this::onDeviceFound);
		});
		addRightIcon(ivScan);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mTvCurrentName.setText(PrinterInfo.getNickName());
		// Runs on every return to this screen, refreshing the name (it may have been renamed in
		// PrinterManageActivity) and rescanning.
		PrinterKit.scan(this::onDeviceFound);
	}
	
	/**
	 * Each device reported by the scan becomes one list item carrying its MAC, name and RSSI.
	 */
	private void onDeviceFound(Device device) {
		PrinterRssiItem item = new PrinterRssiItem(device.getMac(), device.getName(), device.getRssi());
		mAdapterPrinter.add(item);
	}
	
	private void initView() {
		mClCurrentPrinter = findViewById(R.id.cl_current_printer);
		mTvCurrentName = findViewById(R.id.tv_current_name);
		mRvPrinter = findViewById(R.id.rv_printer);
		mConnectStateDialog = new ConnectStateDialog(PrinterListActivity.this);
	}
	
	private void initEvent() {
		initCurrentPrinter();
		initPrinterList();
		listenPrinterConnectState();
	}
	
	private void initIntent(){
		intentReturnValue = getIntent().getIntExtra(KEY_ACTON_TO_PRINTER,0);
	}
	private void listenPrinterConnectState() {
		PrinterKit.subscribePrinterConnectStateListener(mPrinerConnStateListener);
	}
	
	private void initCurrentPrinter() {
		mClCurrentPrinter.setOnClickListener(v -> {
			// The manage screen opens only while a printer is connected, so taps are ignored
			// otherwise.
			if (PrinterInfo.isConnect()) {
				startActivity(new Intent(PrinterListActivity.this, PrinterManageActivity.class));
			}
		});
		mTvCurrentName.setText(PrinterInfo.getNickName());
	}
	
	private void initPrinterList() {
		mRvPrinter.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(getResources().getDrawable(R.drawable.setting_printer_divider));
		mRvPrinter.addItemDecoration(divider);
		
		mAdapterPrinter = new PrinterListAdapter(this, new ArrayList<>()) {
			@Override
			public void onItemClick(PrinterRssiItem item) {
				// If a printer is already connected, the dialog shows state 4 before the new
				// connection is started.
				if (PrinterInfo.isConnect()){
					mConnectStateDialog.showState(4);
				}
				PrinterKit.connnect(item.getName(), item.getMac());
			}
		};
		mRvPrinter.setAdapter(mAdapterPrinter);
	}
	
	/**
	 * Dialog states used here: 0 connecting, 1 connected, 2 connection failed, 3 disconnected.
	 */
	private PrinterKit.OnPrinterConnectStateChangeListener mPrinerConnStateListener = new PrinterKit.OnPrinterConnectStateChangeListener() {
		@Override public void onPrinterConnecting() {
			mConnectStateDialog.showState(0);
		}
		
		@Override public void onPrinterConnected() {
			mConnectStateDialog.showState(1);
			mTvCurrentName.setText(PrinterInfo.getNickName());
			// The delay leaves the connected state on screen for 1000 ms before the dialog is
			// dismissed and the screen navigates according to intentReturnValue.
			getWindow().getDecorView().postDelayed(()->{
				switch (intentReturnValue){
					case VALUE_MAIN:
						mConnectStateDialog.dismiss();
						finish();
						break;
					case VALUE_INDUSTRY:
						mConnectStateDialog.dismiss();
						startActivity(new Intent(PrinterListActivity.this, ChooseIndustryActivity.class));
						finish();
						break;
					case VALUE_TEMPLATE:
						mConnectStateDialog.dismiss();
						startActivity(new Intent(PrinterListActivity.this, TemplateActivity.class));
						finish();
						break;
					default:
						break;
				}
			},1000);
		}
		
		@Override public void onPrinterDisconnected(boolean fromUser) {
			// The disconnect and failure callbacks are posted to the UI thread before touching the
			// dialog.
			runOnUiThread(()->mConnectStateDialog.showState(3));
		}
		
		@Override public void onPrinterConnectionFailed() {
			runOnUiThread(()->mConnectStateDialog.showState(2));
		}
	};
	
	@Override public void onBluetoothStateChange(int state) {
		super.onBluetoothStateChange(state);
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Removes the listener subscribed in listenPrinterConnectState, so no connect events reach
		// this screen after it is destroyed.
		PrinterKit.unSubscribePrinterConnectStateListener(mPrinerConnStateListener);
	}
	
	@Override public void onBackPressed() {
		// Stops any scan still running before leaving.
		BluetoothKit.cancelScan();
		super.onBackPressed();
	}
	
	public static void requestPermission(Activity activity, String title, int requestCode, String[] perms) {
		EasyPermissions.requestPermissions(activity, title, requestCode, perms);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions matches the result and calls back onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}
	
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial opens the app-settings dialog, because a plain denial can be
		// asked again on the next visit.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}
}
