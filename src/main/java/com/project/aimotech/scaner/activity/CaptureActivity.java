package com.project.aimotech.scaner.activity;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.scaner.R;

import java.io.IOException;
import java.util.List;

/**
 * Scanner screen. The back camera previews into R.id.capture_preview (a SurfaceView in the
 * subclass's layout); preview frames are decoded only inside the view named by getCropViewId,
 * while the view named by getLineId moves down that view. The first decoded text goes to
 * onScanSuccess on the main thread.
 * The subclass sets its layout after super.onCreate, so the views are looked up in onResume.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    // One sweep of the scan line, in ms.
    private static final long LINE_DURATION = 2000;

    private SurfaceView mSvPreview;
    private View mCropView;
    private View mLine;
    private ValueAnimator mLineAnimator;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    // Clockwise rotation from the camera's frames to the screen.
    private int mDisplayOrientation;
    private boolean mHasSurface;

    private MultiFormatReader mReader;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private Handler mMainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReader = new MultiFormatReader();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSvPreview == null) {
            mSvPreview = findViewById(R.id.capture_preview);
            mCropView = findViewById(getCropViewId());
            mLine = findViewById(getLineId());
        }
        startLine();
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        SurfaceHolder holder = mSvPreview.getHolder();
        if (mHasSurface) {
            openCamera(holder);
        } else {
            // The camera opens once the surface exists.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (!mHasSurface) {
            mSvPreview.getHolder().removeCallback(this);
        }
        mDecodeThread.quit();
        mDecodeThread = null;
        mDecodeHandler = null;
        mLineAnimator.cancel();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    //=================================================================================
    //相机
    //=================================================================================
    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        // No back camera: nothing to preview.
        if (cameraId < 0) {
            return;
        }
        mCamera = Camera.open(cameraId);
        mDisplayOrientation = (info.orientation - getDisplayRotation() + 360) % 360;
        mCamera.setDisplayOrientation(mDisplayOrientation);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            closeCamera();
            return;
        }
        mCamera.startPreview();
        mCamera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private int getDisplayRotation() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void requestFrame() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    //=================================================================================
    //解码
    //=================================================================================

    /**
     * Runs on the main thread with one NV21 frame: the crop view's place over the preview is turned
     * into a rectangle of the frame as shown on screen, and the frame goes to the decode thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecodeHandler == null || mPreviewSize == null) {
            return;
        }
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        final int rotation = mDisplayOrientation;
        // Size of the frame once turned to the screen's orientation.
        boolean turned = rotation == 90 || rotation == 270;
        int frameWidth = turned ? height : width;
        int frameHeight = turned ? width : height;
        final Rect rect = getCropRect(frameWidth, frameHeight);
        if (rect == null) {
            requestFrame();
            return;
        }
        mDecodeHandler.post(() -> decode(data, width, height, rotation, rect));
    }

    /**
     * The crop view's rectangle, relative to the preview and scaled from the preview's size to the
     * frame's; null while the views have no size or do not overlap.
     */
    private Rect getCropRect(int frameWidth, int frameHeight) {
        if (mSvPreview.getWidth() == 0 || mSvPreview.getHeight() == 0) {
            return null;
        }
        int[] previewLocation = new int[2];
        int[] cropLocation = new int[2];
        mSvPreview.getLocationInWindow(previewLocation);
        mCropView.getLocationInWindow(cropLocation);
        float scaleX = (float) frameWidth / mSvPreview.getWidth();
        float scaleY = (float) frameHeight / mSvPreview.getHeight();
        int left = cropLocation[0] - previewLocation[0];
        int top = cropLocation[1] - previewLocation[1];
        Rect rect = new Rect((int) (left * scaleX), (int) (top * scaleY),
                (int) ((left + mCropView.getWidth()) * scaleX), (int) ((top + mCropView.getHeight()) * scaleY));
        if (!rect.intersect(0, 0, frameWidth, frameHeight)) {
            return null;
        }
        return rect;
    }

    /**
     * Runs on the decode thread. The luminance (Y) plane is turned like the screen, cut to rect and
     * read by zxing; the text goes to onScanSuccess, or, when nothing is found, the next frame is
     * asked for.
     */
    private void decode(byte[] data, int width, int height, int rotation, Rect rect) {
        byte[] luminance = data;
        int dataWidth = width;
        int dataHeight = height;
        if (rotation != 0) {
            luminance = rotate(data, width, height, rotation);
            if (rotation != 180) {
                dataWidth = height;
                dataHeight = width;
            }
        }
        Result result = null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, dataWidth, dataHeight,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // nothing readable in this frame
        } finally {
            mReader.reset();
        }
        if (result == null) {
            mMainHandler.post(this::requestFrame);
        } else {
            final String text = result.getText();
            mMainHandler.post(() -> {
                // Dropped when the screen was left while decoding.
                if (mCamera != null) {
                    onScanSuccess(text);
                }
            });
        }
    }

    /**
     * Turns the Y plane of a width x height frame clockwise by 90, 180 or 270 degrees.
     */
    private static byte[] rotate(byte[] data, int width, int height, int rotation) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                switch (rotation) {
                    case 90:
                        out[x * height + height - 1 - y] = value;
                        break;
                    case 180:
                        out[(height - 1 - y) * width + width - 1 - x] = value;
                        break;
                    default:
                        out[(width - 1 - x) * height + y] = value;
                        break;
                }
            }
        }
        return out;
    }

    //=================================================================================
    //扫描线
    //=================================================================================

    /**
     * Moves the line from the top to the bottom of the crop view, over and over. The distance is
     * read on every frame, so it follows layout changes.
     */
    private void startLine() {
        if (mLineAnimator == null) {
            mLineAnimator = ValueAnimator.ofFloat(0f, 1f);
            mLineAnimator.setDuration(LINE_DURATION);
            mLineAnimator.setInterpolator(new LinearInterpolator());
            mLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mLineAnimator.setRepeatMode(ValueAnimator.RESTART);
            mLineAnimator.addUpdateListener(animation -> {
                int[] cropLocation = new int[2];
                int[] lineLocation = new int[2];
                mCropView.getLocationInWindow(cropLocation);
                mLine.getLocationInWindow(lineLocation);
                // line top without the current translation
                float lineTop = lineLocation[1] - mLine.getTranslationY();
                float start = cropLocation[1] - lineTop;
                float distance = Math.max(0, mCropView.getHeight() - mLine.getHeight());
                mLine.setTranslationY(start + distance * (float) animation.getAnimatedValue());
            });
        }
        mLineAnimator.start();
    }

    /**
     * Called on the main thread with the decoded text; no further frames are decoded until the
     * screen is resumed again.
     */
    protected abstract void onScanSuccess(String data);

    /**
     * Id of the view over the preview inside which codes are read.
     */
    protected abstract int getCropViewId();

    /**
     * Id of the scan line view that moves down the crop view.
     */
    protected abstract int getLineId();
}
