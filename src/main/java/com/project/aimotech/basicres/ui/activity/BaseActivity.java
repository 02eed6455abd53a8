package com.project.aimotech.basicres.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.LocalManageUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity 基类
 * Toolbar (layout basicres_toolbar, included by the activity layouts), soft keyboard show/hide
 * detection, the permission flow, Bluetooth state broadcasts, the saved language, and the
 * ActivityStack entry.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * 软键盘是否显示
     * Last keyboard state seen by the layout listener: set true just before onKeyboardShow and
     * false just before onKeyboardHide. A subclass may set it to have the next layout pass report a
     * change.
     */
    protected boolean mIsActive;

    private View mToolbar;
    private View mIvLeft;
    private TextView mTvTitle;
    private LinearLayout mLlRight;

    private View mContentView;
    /**
     * Set by closeKeyboard(true) while the keyboard is shown, handed to the following
     * onKeyboardHide and cleared there.
     */
    private boolean mForceClose;

    private PermissionEvent mPermissionEvent;
    private String[] mPermissions;
    private String mPermissionRationale;
    /**
     * Request code of the last requestPermission call. Only its results are handed to
     * EasyPermissions here; subclasses that ask EasyPermissions themselves forward their own.
     */
    private int mPermissionRequestCode = -1;

    /**
     * The keyboard counts as shown while it covers more than 15% of the window's height.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener = () -> {
        Rect rect = new Rect();
        mContentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = mContentView.getRootView().getHeight();
        boolean shown = rootHeight - rect.bottom > rootHeight * 0.15f;
        if (shown && !mIsActive) {
            mIsActive = true;
            onKeyboardShow();
        } else if (!shown && mIsActive) {
            mIsActive = false;
            boolean forced = mForceClose;
            mForceClose = false;
            onKeyboardHide(forced);
        }
    };

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBluetoothStateChange(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    };

    /**
     * 权限获取后执行的事件
     */
    public interface PermissionEvent {
        void execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 使用保存的语言
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Subclasses set their layout in onCreate, so the content view is watched from here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mContentView = findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
    }

    @Override
    protected void onDestroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardListener);
        }
        unregisterReceiver(mBluetoothStateReceiver);
        ActivityStack.pop(this);
        super.onDestroy();
    }

    // ------------------------------------------------------------------ 标题栏

    /**
     * 初始化标题栏
     * Call after setContentView. The title starts as the activity's title, its manifest label read
     * again in the app's chosen language (the system reads it in its own); the left icon goes back.
     */
    protected void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        mIvLeft = mToolbar.findViewById(R.id.iv_left);
        mTvTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mLlRight = mToolbar.findViewById(R.id.ll_right);
        try {
            int label = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;
            if (label != 0) {
                setTitle(label);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: the title stays
        }
        mTvTitle.setText(getTitle());
        mIvLeft.setOnClickListener(v -> onBackPressed());
    }

    public void setTitle(String title) {
        // Activity keeps it (getTitle) and reports it to onTitleChanged, which shows it.
        super.setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public String getTvTitle() {
        return mTvTitle.getText().toString();
    }

    /**
     * Puts view in the place of the left icon, with its size, padding and (for an image) scaling.
     */
    protected void setLeftIcon(View view) {
        ViewGroup parent = (ViewGroup) mIvLeft.getParent();
        int index = parent.indexOfChild(mIvLeft);
        ViewGroup.LayoutParams lp = mIvLeft.getLayoutParams();
        view.setPadding(mIvLeft.getPaddingLeft(), mIvLeft.getPaddingTop(),
                mIvLeft.getPaddingRight(), mIvLeft.getPaddingBottom());
        if (view instanceof ImageView && mIvLeft instanceof ImageView) {
            ((ImageView) view).setScaleType(((ImageView) mIvLeft).getScaleType());
            ((ImageView) view).setAdjustViewBounds(((ImageView) mIvLeft).getAdjustViewBounds());
        }
        parent.removeView(mIvLeft);
        parent.addView(view, index, lp);
        mIvLeft = view;
    }

    /**
     * Adds icons to the right end of the toolbar, left to right, each in a 40dp wide slot.
     */
    protected void addRightIcon(View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            int padding = ScreenUtil.dp2px(8);
            view.setPadding(padding, padding, padding, padding);
            mLlRight.addView(view, new LinearLayout.LayoutParams(ScreenUtil.dp2px(40),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adds views (e.g. text buttons) to the right end of the toolbar, left to right, at their own
     * width.
     */
    protected void addRightView(View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setGravity(Gravity.CENTER);
            }
            int padding = ScreenUtil.dp2px(10);
            view.setPadding(padding, 0, padding, 0);
            mLlRight.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void hideToolBar() {
        mToolbar.setVisibility(View.GONE);
    }

    protected void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ 软键盘

    /**
     * 软键盘弹出
     */
    protected void onKeyboardShow() {
    }

    /**
     * 软键盘收起
     *
     * @param forced true when closed by closeKeyboard(true), false when closed otherwise
     */
    protected void onKeyboardHide(boolean forced) {
    }

    /**
     * 收起软键盘
     *
     * @param force passed on to the onKeyboardHide this causes
     */
    public void closeKeyboard(boolean force) {
        mForceClose = mIsActive && force;
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 输入框获取焦点并弹出软键盘
     * The keyboard is asked for 100 ms later, once a view just made visible can take it.
     */
    public void requestInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 100);
    }

    // ------------------------------------------------------------------ 权限

    public void setPermissionEvent(PermissionEvent permissionEvent) {
        mPermissionEvent = permissionEvent;
    }

    public PermissionEvent getPermissionEvent() {
        return mPermissionEvent;
    }

    /**
     * 申请权限，全部获取后执行 event
     * Runs event at once when perms are already granted. A permanent refusal offers the app
     * settings, opened with requestCode, so onActivityResult sees the return with it.
     */
    public void requestPermission(String[] perms, String rationale, int requestCode, PermissionEvent event) {
        mPermissionEvent = event;
        mPermissions = perms;
        mPermissionRationale = rationale;
        mPermissionRequestCode = requestCode;
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (event != null) {
                event.execute();
            }
        } else {
            EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == mPermissionRequestCode) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == mPermissionRequestCode && EasyPermissions.hasPermissions(this, mPermissions)
                && mPermissionEvent != null) {
            mPermissionEvent.execute();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == mPermissionRequestCode && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(mPermissionRationale)
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        }
    }

    // ------------------------------------------------------------------ 其它

    /**
     * 蓝牙状态改变
     *
     * @param state BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON or STATE_TURNING_OFF
     */
    public void onBluetoothStateChange(int state) {
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected int getDimmen(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }
}
