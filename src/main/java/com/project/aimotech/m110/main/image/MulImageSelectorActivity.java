/*
 * Lets the user pick several images from a four-column grid of local images, and can also take a
 * new photo with the camera. Storage permission is asked for first; once granted,
 * LocalImgManager.getAllImg is given the shared data list and the handler, and message 0x01 on
 * that handler builds the MulImageAdapter over that list. The confirm button acts only after that
 * adapter exists and has a selection. The camera path keeps its target file's URI and path in
 * fields that survive recreation through the saved-instance bundle, so onActivityResult can find
 * the photo and have the media scanner index it.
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
import com.project.aimotech.m110.main.image.adapter.ImageBean;
import com.project.aimotech.m110.main.image.adapter.MulImageAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MulImageSelectorActivity extends BaseActivity {
    public static final int REQUEST_CODE_SELECT_IMAGE = 0x01;
    private RecyclerView mRvImage;
    private TextView mTvConfirm;
    private MulImageAdapter adapter;
    private List<ImageBean> data = new ArrayList<>();
    private List<Integer> checkImg = new ArrayList<>();
    private ImageBean checkBean;
    private Uri photoUri;
    private final int PERMISSION_WRITE = 0x01;
    private final int PERMISSION_CAMERA = 0x00;
    private String filePath;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and handleMessage may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:
                    // Four columns match the adapter's cell height of a quarter of the screen
                    // width, which gives square cells.
                    mRvImage.setLayoutManager(new GridLayoutManager(getApplication(), 4));
                    adapter = new MulImageAdapter(getApplication(), data, handler) {
                        @Override
                        public void onItemClick(int position) {
                            // The adapter updates its selection map before calling this, so
                            // hasSelected already counts this tap; the button is recolored once at
                            // least one image is selected.
                            if(adapter.hasSelected()){
                                mTvConfirm.setBackgroundColor(getResources().getColor(R.color.theme_accent));
                            }
                        }
                    };
                    mRvImage.setAdapter(adapter);
                    break;
                case 0x02:
                    // Drops any index list held from an earlier 0x03 message.
                    checkImg.clear();
                    break;
                case 0x03:
                    // msg.obj must be a List<Integer> of positions in data, and the cast is
                    // unchecked; the list needs at least one entry or get(0) throws, and checkBean
                    // becomes the image at the first listed position, e.g. [5, 2] gives
                    // data.get(5).
                    checkImg = (List<Integer>) msg.obj;
                    checkBean = data.get(checkImg.get(0));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, for example after it was killed
        // while the camera app was in front; restoring these lets onActivityResult still fall back
        // to the captured file's URI.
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
        requestPermission();
        mTvConfirm.setOnClickListener(v -> {
            // Reads the adapter created by message 0x01; until the grid is built nothing counts as
            // selected.
            if (adapter == null || !adapter.hasSelected()) {
                Toast.makeText(MulImageSelectorActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
            } else {
                // getSelectedImgUri is not null here because hasSelected was true; the DCIM
                // directory is passed along with the selected URIs.
                resultData(path, adapter.getSelectedImgUri());
            }
        });
    }

    /**
     * EasyPermissions calls this method again once every permission requested under
     * PERMISSION_WRITE is granted, so on that second pass the else branch loads the images without
     * onPermissionsGranted doing anything.
     */
    @AfterPermissionGranted(PERMISSION_WRITE)
    private void requestPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_write),
                    PERMISSION_WRITE, perms);
        } else {
            // The grid is not created here; it is created only when the handler receives message
            // 0x01.
            LocalImgManager.getAllImg(this, data, handler);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Without storage access the grid can never be filled, so a storage denial closes the
        // screen, while a camera denial leaves it open.
        if (requestCode == PERMISSION_WRITE) {
            finish();
        }
    }

    private void confirmSelect() {
        checkImg.size();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result with this as the receiver is what lets EasyPermissions call the
        // granted/denied callbacks and rerun the @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives an 8-digit date, an underscore and a 6-digit time, so the name changes
        // once per second and names sort in capture order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "_@MPrinter@_" + dateFormat.format(date);
    }

    @AfterPermissionGranted(PERMISSION_CAMERA)
    private void takePhoto() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_camera),
                    PERMISSION_CAMERA, perms);
        } else {
            // When external storage is not mounted the method returns without any feedback and no
            // camera is started.
            if (Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, so the parent of DCIM must
                    // already exist.
                    file.mkdir();
                }
                String fileName = getPhotoFileName() + ".jpg";
                File imgFile = new File(path + fileName);
                // The file URI is kept even on Android 7.0 and later, where it is not sent to the
                // camera, because onSaveInstanceState and onActivityResult use it as the record of
                // the target file.
                photoUri = Uri.fromFile(imgFile);
                filePath = path + fileName;
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果在Android7.0以上,使用FileProvider获取Uri
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, "com.project.aimotech.m110.fileprovider", imgFile));
                } else {
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }
                // Grants the camera app read access to the content URI it is handed.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(openCameraIntent, REQUEST_CODE);
            }
        }
    }

    // 图片存储地址
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
    // 调用照相机返回图片
    private int REQUEST_CODE = 0x09;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果返回数据
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE) {
            Uri uri = null;
            // If the camera returns no URI in its result, the URI set by takePhoto is used
            // instead, possibly restored from the saved bundle.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri == null) {
                if (photoUri != null) {
                    uri = photoUri;
                }
            }
            // Has the media scanner index the new file so that later MediaStore queries include
            // it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            sendBroadcast(intent);
        }
    }

    private void resultData(String dataPath, List<Uri> checkImg) {
    }
}
