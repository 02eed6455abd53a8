/*
 * Shows the device's local images in a four-column grid so the user can pick up to a caller-given
 * number of them, or take a new photo with the system camera, and returns the chosen file paths
 * under the "paths" extra. Loading starts only once storage permission is held: LocalImgManager is
 * handed the shared data list and the handler, and the handler's what-1 branch builds the adapter
 * over that list. Confirming returns the adapter's selected paths, while a camera capture returns
 * the single planned file path instead. The planned photo Uri and path survive activity recreation
 * through the saved instance state, so the camera result can still be handled.
 */
package com.project.aimotech.m110.industry;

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
import com.project.aimotech.m110.industry.adapter.ImageMultiAdapter;
import com.project.aimotech.m110.main.image.LocalImgManager;
import com.project.aimotech.m110.main.image.adapter.ImageBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 多图选择
 */
public class ImageMultiSelectorActivity extends BaseActivity {


  /**
   * Upper bound on selections given to the adapter; read from the intent extra and 1 when the
   * caller sets none.
   */
  private int mMaxSelectCount;
  private RecyclerView mRvImage;
  private TextView mTvConfirm;


  private ImageMultiAdapter adapter;
  /**
   * Image list filled by LocalImgManager and passed by reference to the adapter built in the
   * handler.
   */
  private List<ImageBean> data = new ArrayList<>();
  /**
   * Indices received in a what-3 message; the first one picks checkBean out of data.
   */
  private List<Integer> checkImg = new ArrayList<>();
  private ImageBean checkBean;
  public static final String KEY_MAX_SELECT_IMAGE = "MAX_SELECT_IMAGE";


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity can be recreated while the camera app is in front, and onActivityResult then
    // still needs the photoUri and filePath planned in takePhotos.
    if (savedInstanceState != null) {
      photoUri = savedInstanceState.getParcelable("photoUri");
      filePath = savedInstanceState.getString("filePath");
    }
    setContentView(R.layout.main_image_selector_activity);
    // initIntent must run before the handler builds the adapter, which reads mMaxSelectCount;
    // initView must precede initEvent because the handler and the confirm listener use the views
    // it finds.
    initIntent();
    initToolBar();
    initView();
    initEvent();
  }

  private void initIntent() {
    mMaxSelectCount = getIntent().getIntExtra(KEY_MAX_SELECT_IMAGE, 1);
  }


  private void initView() {
    mRvImage = findViewById(R.id.rv_image);
    mTvConfirm = findViewById(R.id.tv_confirm);
  }

  private void initEvent() {
    requestPermission();
    mTvConfirm.setOnClickListener(v -> {
      // adapter stays null until the images have loaded, so an early tap on confirm falls through
      // to the toast instead of throwing.
      ArrayList<String> paths = adapter == null ? null : adapter.getSelectedImgPath();
      if (paths != null && paths.size() != 0) {
        resultData(paths, adapter.getSelectedImgUri());
      } else {
        Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
      }
    });
  }


  private final int PERMISSION_WRITE = 1;
  private final int PERMISSION_CAMERA = 0;


  /**
   * EasyPermissions calls this method again once PERMISSION_WRITE is granted, so loading then
   * starts without any code in onPermissionsGranted.
   */
  @AfterPermissionGranted(PERMISSION_WRITE)
  private void requestPermission() {
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (!EasyPermissions.hasPermissions(this, perms)) {
      EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_write), PERMISSION_WRITE, perms);
    } else {
      //获取所有本地照片集合。
      LocalImgManager.getAllImg(this, data, handler);
    }
  }


  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // Message 1 marks the end of loading: it sets up the 4-column grid and wires the
          // adapter's camera tile to takePhotos.
          mRvImage.setLayoutManager(new GridLayoutManager(getApplication(), 4));
          adapter = new ImageMultiAdapter(getApplication(), data, mMaxSelectCount) {
            @Override
            public void takePhoto() {
              takePhotos();
            }

            @Override
            public void onItemClick(int position) {
              handler.sendEmptyMessage(4);
            }
          };
          mRvImage.setAdapter(adapter);
          break;
        case 2:
          checkImg.clear();
          break;
        case 3://获取单张选定图片
          // msg.obj must be a non-empty List<Integer> of indices into data, or the get(0) below
          // throws.
          checkImg = (List<Integer>) msg.obj;
          checkBean = data.get(checkImg.get(0));
          break;
      }
    }
  };

  /**
   * Camera photos go into the public DCIM directory; the trailing separator lets a file name be
   * appended directly.
   */
  private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;


  /**
   * Names the photo by the current time to the second, so two captures in the same second get the
   * same name.
   */
  private String getPhotoFileName() {
    Date date = new Date(System.currentTimeMillis());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    return "_@MPrinter@_" + dateFormat.format(date);
  }

  /**
   * 返回数据
   */
  private void resultData(ArrayList<String> paths, List<Uri> uris) {
    Intent intent = new Intent();
    intent.putStringArrayListExtra("paths", paths);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

  }

  /**
   * Denying storage closes the selector because no images can be listed; a denied camera request
   * leaves the grid open.
   */
  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    if (requestCode == PERMISSION_WRITE) {
      finish();
    }
  }

  /**
   * Request code callers use when starting this activity for a result.
   */
  public static final int REQUEST_CODE_SELECT_IMAGE = 1;

  private Uri photoUri;
  private String filePath;
  /**
   * Request code of the camera capture, matched in onActivityResult.
   */
  private int REQUEST_CODE = 9;

  //相机返回
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("photoUri", photoUri);
    outState.putString("filePath", filePath);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled capture returns nothing and leaves the selector open.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == REQUEST_CODE) {
      Uri imgUri = null;
      // Prefer a Uri returned by the camera app, and fall back to the photoUri planned in
      // takePhotos when none comes back.
      if (null != data && null != data.getData()) {
        imgUri = data.getData();
      }
      if (imgUri == null && photoUri != null) {
        imgUri = photoUri;
      }
      // Asks the media scanner to index the new file so that it shows up in galleries.
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      intent.setData(imgUri);
      sendBroadcast(intent);
      ArrayList<String> paths = new ArrayList<>();
      // The returned path is the filePath planned before the capture, not one derived from imgUri.
      paths.add(filePath);
      List<Uri> uris = new ArrayList<>();
      uris.add(imgUri);
      resultData(paths, uris);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  /**
   * EasyPermissions calls this method again after CAMERA is granted, so the capture starts without
   * a second tap.
   */
  @AfterPermissionGranted(PERMISSION_CAMERA)
  private void takePhotos() {
    String[] perms = {Manifest.permission.CAMERA};
    if (!EasyPermissions.hasPermissions(this, perms)) {
      EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_camera), PERMISSION_CAMERA, perms);
    } else {
      // Nothing happens when external storage is not mounted.
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
          // mkdir creates only the last directory level.
          dirFile.mkdir();
        }
        String fg = ".jpg";
        String name = getPhotoFileName() + fg;  //利用系统当前时间给照片命名
        File file = new File(path + name);
        photoUri = Uri.fromFile(file);
        filePath = path + name;
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
          Uri photoUriJ = FileProvider.getUriForFile(this, "com.project.aimotech.m110.fileprovider", file);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUriJ);
        } else {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        // Lets the camera app open the passed content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE);
      }
    }
  }

}
