/*
 * Shows the settings home screen as a RecyclerView list of SettingItem entries. Each entry has an
 * icon and a title, plus an activity class, an action or a fixed text. Printer-related actions go
 * through jumpToPrinterList, which checks Bluetooth and then asks for fine location permission
 * before it opens the printer list with an action code. When the screen is opened with the
 * LANGUAGES_TO_SETTING extra, back closes it and starts MainActivity with a language flag instead
 * of the normal back step.
 */
package com.project.aimotech.m110.setting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.adapter.SettingListAdapter;
import com.project.aimotech.m110.setting.adapter.item.SettingItem;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.m110.setting.language.LanguagesActivity;
import com.project.aimotech.m110.setting.papersetting.PaperSettingActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
    /**
     * Read from the LANGUAGES_TO_SETTING extra, false by default; only onBackPressed uses it.
     */
    private boolean languagesChange;
    private RecyclerView mRvSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_home_activity);
        initToolBar();
        // initView must run before initEvent, which sets up the RecyclerView that initView finds.
        initView();
        initEvent();
        // Running last is fine because languagesChange is only read later, in onBackPressed.
        initIntent();
    }

    void initIntent() {
        Intent intent = getIntent();
        languagesChange = intent.getBooleanExtra("LANGUAGES_TO_SETTING", false);
    }

    private void initView() {
        mRvSetting = findViewById(R.id.rv_setting);
    }

    private void initEvent() {
        mRvSetting.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.setting_home_divider));
        mRvSetting.addItemDecoration(dividerItemDecoration);
        // getSettingList builds the entries once here; their order is the order shown.
        SettingListAdapter mAdapter = new SettingListAdapter(this, getSettingList());
        mRvSetting.setAdapter(mAdapter);
    }

    private List<SettingItem> getSettingList() {
        List<SettingItem> list = new ArrayList<>();
        SettingActivity activity = this;
        //打印机
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_printer,
                getString(R.string.title_activity_printer_list), () -> activity.jumpToPrinterList(0)));
        //打印历史
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_history, getString(R.string.title_activity_print_history), PrintHistoryActivity.class));
        //标签设置
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_label, getString(R.string.title_activity_label_set), PaperSettingActivity.class));
        //语言设置
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_language, getString(R.string.title_activity_languages),
                () -> {
                    // This screen finishes before LanguagesActivity starts in a new task, so back
                    // from languages does not return to this instance.
                    activity.finish();
                    Intent intent = new Intent(activity, LanguagesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }));
        //行业设置
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_industry, getString(R.string.title_activity_choose_industry), () -> {
            // The industry screen opens only with a connected printer; otherwise dialog "11_2_3"
            // is shown.
            if (PrinterInfo.isConnect()) {
                activity.startActivity(new Intent(activity, ChooseIndustryActivity.class));
            } else {
                IDialog dialog = DialogFactory.createDialog(activity, "11_2_3");
                dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                    @Override
                    public void onOtherBtnMessageClick(IDialog dialog, Integer code, String message) {
                        // Action code 2 goes to the printer list, where the printer entry passes
                        // 0; the dialog closes after the jump is started.
                        activity.jumpToPrinterList(2);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancleClick(IDialog dialog) {

                    }
                });
                dialog.show();
            }
        }));
        //应用评价
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_feedback, getString(R.string.title_activity_feedback), () -> {
            try {
                // The market URI asks an installed app store to show this package's page; if
                // nothing can handle it, startActivity throws and the toast is shown.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }));
        //使用教程
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_tourial, ResourceUtil.getString(R.string.using_tutorial), () -> {
            // Opens the tutorial page in whatever app handles web links.
            Uri uri = Uri.parse("http://www.vendor.example/operation-manual/");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }));
        //应用版本
        list.add(new SettingItem(R.mipmap.setting_home_list_icon_version, ResourceUtil.getString(R.string.current_version), "1.0.0"));
        return list;
    }

    /**
     * Opens PrinterListActivity with the given action code, which reaches it as the
     * KEY_ACTON_TO_PRINTER extra. Bluetooth must be on, and the start waits on the location
     * permission request.
     */
    final void jumpToPrinterList(int action) {
        if (BluetoothKit.isBluetoothEnable()) {
            SettingActivity activity = this;
            // The event must be stored before requestPermission, because getPermissionEvent hands
            // that same event to the request, which uses request code 4099.
            setPermissionEvent(() -> {
                Intent intent = new Intent(activity, PrinterListActivity.class);
                intent.putExtra("KEY_ACTON_TO_PRINTER", action);
                activity.startActivity(intent);
            });
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, getResources().getString(R.string.permission_location), 4099, getPermissionEvent());
        } else {
            // With Bluetooth off, only dialog "11_1_1" is shown and no permission is asked.
            DialogFactory.createDialog(this, "11_1_1").show();
        }
    }

    @Override
    public void onBackPressed() {
        // After a language change, back goes to MainActivity in a new task with
        // KEY_LANGUAGES_TO_MAIN set, rather than to the previous screen.
        if (languagesChange) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_LANGUAGES_TO_MAIN", true);
            startActivity(intent);
            // Called after startActivity so that the slide-in-from-left animation applies to this
            // switch.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        } else {
            super.onBackPressed();
        }
    }
}
