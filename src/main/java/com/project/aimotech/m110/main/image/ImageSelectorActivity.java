/*
 * Lets the user pick one local image, or take a new photo, and returns its file path and Uri to
 * the caller through setResult. At startup it asks for storage permission. Once that permission is
 * held, LocalImgManager fills data on a worker thread and posts MSG_LOAD_IMG_COMPLETE to handler,
 * which builds the four-column grid adapter. The adapter and this activity then talk through
 * message codes on the same handler: 2 clears the selection, 3 records it, and 4 opens the camera.
 * The confirm button returns the adapter's selected image. A camera shot is returned from
 * onActivityResult, with photoUri and filePath kept across recreation through the saved state.
 */
package com.project.aimotech.m110.main.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.image.adapter.ImageAdapter;
import com.project.aimotech.m110.main.image.adapter.ImageBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择图片页面
 */
public class ImageSelectorActivity extends BaseActivity {
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    private RecyclerView mRvImage;
    private ImageAdapter adapter;
    private List<ImageBean> data = new ArrayList<>();
    /**
     * Grid positions delivered by message 3; only the first entry is used, to pick checkBean.
     */
    private List<Integer> checkImg = new ArrayList<>();
    private ImageBean checkBean;
    private TextView mTvConfirm;
    private final int PERMISSION_WRITE = 1;
    private final int PERMISSION_CAMERA = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LocalImgManager.MSG_LOAD_IMG_COMPLETE: {
                    // The adapter is created only here, after data is fully loaded; until then it
                    // stays null.
                    mRvImage.setLayoutManager(new GridLayoutManager(getApplication(), 4));
                    adapter = new ImageAdapter(getApplication(), data, handler) {
                        @Override
                        public void onItemClick(int position) {
                            // Position 0 is the camera entry and sends message 4; any other
                            // position marks the confirm button as active.
                            if (position > 0) {
                                mTvConfirm.setBackgroundColor(getResources().getColor(R.color.theme_accent));
                            } else {
                                handler.sendEmptyMessage(4); //打开照相取图
                            }
                        }
                    };
                    mRvImage.setAdapter(adapter);
                }
                break;
                case 2: //取消选中
                    checkImg.clear();
                    break;
                case 3: //选中图片
                    // An unchecked cast of the adapter's payload; its first index selects the
                    // matching ImageBean in data.
                    checkImg = (List<Integer>) msg.obj;
                    checkBean = data.get(checkImg.get(0));
                    break;
                case 4: //拍照
                    takePhoto();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo target saved in onSaveInstanceState, so a camera result that arrives
        // after the activity was recreated still knows the file path and Uri.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            filePath = savedInstanceState.getString("filePath");
        }

        setContentView(R.layout.main_image_selector_activity);
        int num = getIntent().getIntExtra("num", 1);

        initToolBar();
        initView();
        initEvent();
    }

    private void initView() {
        mRvImage = findViewById(R.id.rv_image);
        mTvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initEvent() {
        // When storage permission is already held, this starts loading images right away;
        // otherwise loading waits for the grant callback.
        requestPermission();
        mTvConfirm.setOnClickListener(v -> {
            // Taps on confirm are ignored until the image list has loaded and the adapter exists.
            if (adapter == null) return;
            String imgPath = adapter.getSelectedImgPath();
            if (imgPath == null) {
                Toast.makeText(ImageSelectorActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
            } else {
                Uri uri = adapter.getSelectedImgUri();
                resultData(imgPath, uri);
            }
        });
    }

    @AfterPermissionGranted(1)
    private void requestPermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_write)
                    , PERMISSION_WRITE, permissions);
        } else {
            LocalImgManager.getAllImg(this, data, handler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a storage permission denial closes the page; a camera denial leaves it open.
        switch (requestCode) {
            case PERMISSION_WRITE: {
                finish();
            }
        }
    }

    /**
     * 完成所有图片的选择
     */
    private void confirmSelect() {
        // Does nothing while no image has been recorded through message 3.
        if (checkImg.size() < 1) return;
        String imgPath = checkBean.getPath();
        Uri uri = checkBean.getUri();
        resultData(imgPath, uri);
    }

    /**
     * 获取照相拍摄图片的名字
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        // The name is a fixed prefix followed by a timestamp in the pattern yyyyMMdd_HHmmss, so
        // shots in different seconds get different names.
        return "_@MPrinter@_" + dateFormat.format(date);
    }

    private Uri photoUri; //拍摄的照片位置
    private String filePath;  //文件位置
    /**
     * Identifies the camera result in onActivityResult.
     */
    private int REQUEST_CODE = 9; //拍摄之后返回码
    /**
     * The external storage DCIM directory, ending in a separator so a file name can be appended
     * directly.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator;

    /**
     * 拍照
     */
    @AfterPermissionGranted(0)
    private void takePhoto() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // When external storage is not mounted, nothing happens and no message is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                String fileName = getPhotoFileName() + ".jpg";
                File imageFile = new File(path + fileName);
                photoUri = Uri.fromFile(imageFile);
                filePath = path + fileName;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(this, "com.project.aimotech.m110" +
                            ".fileprovider", imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_camera), PERMISSION_CAMERA, permissions);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On cancel or failure, nothing is returned and the page stays open.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE) {
            Uri uri = null;
            // Camera apps given EXTRA_OUTPUT may return no data, so the Uri falls back to the
            // photoUri set in takePhoto.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri == null && photoUri != null) {
                uri = photoUri;
            }

            //保存到相册
            Intent cameraIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            cameraIntent.setData(uri);
            sendBroadcast(cameraIntent);

            // filePath comes from takePhoto or from the restored saved state.
            resultData(filePath, uri);
        }
    }

    /**
     * 返回图片
     */
    private void resultData(String path, Uri uri) {
        // The caller receives the path as the "path" extra and the Uri as the intent data, and
        // this page then closes.
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
