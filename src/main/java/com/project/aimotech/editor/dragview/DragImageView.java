/*
 * Shows a picture as a draggable editor element, loaded from a local path or downloaded when the
 * path contains "http", and recolored by a color mode. refreshImage is the single route from mPath
 * to mBitmap and the ImageView, and setColorMode triggers it. The first bitmap passed to
 * setImageBitmap sets the content size so its shorter side is 10 mm. getState and setState
 * round-trip the view through ImageState, and copy builds a new view from a copy of the bitmap or
 * from the path, then applies that state.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.editor.state.ImageState;
import com.project.aimotech.printer.PrinterDimenUtil;

import extern.BitmapUtil;
import extern.XBitmapUtil;

public class DragImageView extends DragView<ImageState> {

	private String mPath;
	private Bitmap mBitmap;
	private int mColorMode;
	private boolean mIsIcon;
	private boolean mDownloading;

	/**
	 * applyColorMode sends modes 2, 3 and 4 through XBitmapUtil gray, black and dithering; 1 and
	 * any unknown value leave the bitmap as decoded.
	 */
	public static final int COLOR_MODE_ORIGINAL = 1;
	public static final int COLOR_MODE_GRAY = 2;
	public static final int COLOR_MODE_BLACK = 3;
	public static final int COLOR_MODE_HALF = 4;

	public ImageView mImageView;

	/**
	 * mImageView must exist before refreshImage, because setImageBitmap draws into it; for an http
	 * path the view stays empty until the download completes.
	 */
	public DragImageView(Context context, String path) {
		super(context);
		mImageView = new ImageView(context);
		mPath = path;
		mColorMode = COLOR_MODE_ORIGINAL;
		refreshImage();
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setScaleType(3);
		addView(mImageView);
	}

	/**
	 * The given bitmap is shown without recoloring and bypasses setImageBitmap, so mIsInit stays
	 * false and the content size is not derived from it.
	 */
	public DragImageView(Context context, String path, Bitmap b) {
		super(context);
		mImageView = new ImageView(context);
		mPath = path;
		mColorMode = COLOR_MODE_ORIGINAL;
		mBitmap = b;
		mImageView.setImageBitmap(mBitmap);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setScaleType(3);
		addView(mImageView);
	}

	/**
	 * The flag argument only selects this overload; the view is marked as an icon whatever its
	 * value, and uses stretch mode 2.
	 */
	public DragImageView(Context context, String icon_path, boolean b) {
		super(context);
		mImageView = new ImageView(context);
		mPath = icon_path;
		mColorMode = COLOR_MODE_ORIGINAL;
		refreshImage();
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setScaleType(2);
		mIsIcon = true;
		addView(mImageView);
	}

	/*
	 * zoomtype 0、2：拉伸铺满整个view
	 * 
	 * 3：居中，保留原比例，装不下则缩小
	 */
	public void setScaleType(int zoomtype) {
		// Other values are stored in mZoomType but leave the ImageView's scale type unchanged.
		mZoomType = zoomtype;
		switch (mZoomType) {
		case 0:
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 2:
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 3:
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		}
	}

	public boolean isIcon() {
		return mIsIcon;
	}

	public void isIcon(boolean b) {
		mIsIcon = b;
	}

	public void setColorMode(int colorMode) {
		// The image is rebuilt only on a real change, since refreshImage decodes the file again or
		// starts a download.
		if (mColorMode != colorMode) {
			mColorMode = colorMode;
			refreshImage();
		}
	}

	public int getColorMode() {
		return mColorMode;
	}

	public void setScaled(boolean isScaled) {
		if (isScaled) {
			mZoomType = 3;
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			mZoomType = 0;
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		invalidate();
	}

	public boolean isScaled() {
		if (mZoomType == 3) {
			return true;

		} else {
			return false;
		}
	}

	public void refreshImage() {
		// Any path containing "http" is downloaded and decoded asynchronously with the current
		// color mode applied. On completion mPath becomes the local file, so later refreshes
		// decode that file.
		if (mPath.contains("http")) {
			// Guards against a second download for the same view while one is in flight.
			if (mDownloading) {
				return;
			}
			mDownloading = true;
			GlideUtil.downloadTempBmp(mPath, new GlideUtil.DownloadStateChangeListener() {

				@Override
				public void onComplete(String path) {
					mDownloading = false;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					// Target width 192 px, with height scaled to keep the aspect ratio: an 800x600
					// image asks for 192x144, and calculateInSampleSize returns 5.
					options.inSampleSize = calculateInSampleSize(options, 192,
							options.outHeight * 192 / options.outWidth);
					options.inJustDecodeBounds = false;
					Bitmap decoded = BitmapFactory.decodeFile(path, options);
					// A failed decode keeps the previous bitmap and leaves mPath as the URL, so a
					// later refresh downloads again.
					if (decoded == null) {
						return;
					}
					mBitmap = applyColorMode(decoded);
					setImageBitmap(mBitmap);
					mPath = path;
				}

				@Override
				public void onException(Throwable e) {
					// Clearing the flag lets a later refresh retry; mPath is unchanged.
					mDownloading = false;
				}
			});

			return;
		}

		// Local paths are decoded synchronously on the calling thread, then recolored.
		Bitmap bitmap = applyColorMode(BitmapUtil.degressCorrect(mPath));

		mBitmap = bitmap;
		setImageBitmap(bitmap);

	}

	private Bitmap applyColorMode(Bitmap bitmap) {
		switch (mColorMode) {
		case COLOR_MODE_BLACK:
			return XBitmapUtil.black(bitmap);
		case COLOR_MODE_GRAY:
			return XBitmapUtil.gray(bitmap);
		case COLOR_MODE_HALF:
			return XBitmapUtil.dithering(bitmap);
		default:
			return bitmap;
		}
	}

	/**
	 * Raises the factor one step at a time until width, then height, fit: for 800x600 against
	 * 192x144, width needs 5 (800/5 = 160), and 600/5 = 120 already fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1; // 默认不压缩
		while (width / inSampleSize > reqWidth) { // 如果最终的宽度大于需求的宽度
			inSampleSize++;
		}
		while (height / inSampleSize > reqHeight) { // 如果最终的高度大于需求的高度
			inSampleSize++;
		}
		return inSampleSize;
	}

	public void setImageBitmap(Bitmap bp) {
		mImageView.setImageBitmap(bp);

		// Only the first bitmap sizes the content; later bitmaps keep the current size. A 300x150
		// bitmap (ratio 2) gives a content size of twice the 10 mm width by 10 mm.
		if (!mIsInit) {
			int qrsize = PrinterDimenUtil.mm2px(10.0F);
			float radio = Float.valueOf(bp.getWidth()) / bp.getHeight();
			if (radio > 1) {
				setContentSize((int) (qrsize * radio), qrsize);
			} else {
				setContentSize(qrsize, (int) (qrsize / radio));
			}
			mIsInit = true;
		}
	}

	private boolean mIsInit = false;

	/**
	 * Shows a bitmap without changing mBitmap; reset puts mBitmap back.
	 */
	public void setmImageView(Bitmap imageBitmap) {
		mImageView.setImageBitmap(imageBitmap);
	}

	public void reset() {
		mImageView.setImageBitmap(mBitmap);
	}

	@Override
	public ImageState getState() {
		ImageState state = new ImageState();
		state.colorMode = mColorMode;
		state.zoomType = mZoomType;
		// 实时的x y宽高
		state.left = getLeft();
		state.top = getTop();
		state.right = getRight();
		state.bottom = getBottom();

		state.path = mPath;
		state.isIcon = mIsIcon;
		state.rotate = (int) getRotation();
		return state;
	}

	@Override
	public void setState(ImageState state) {
		mZoomType = state.zoomType;
		mIsIcon = state.isIcon;
		// The color mode is applied before mPath is replaced, so any redraw uses the path the view
		// already had; the new path is only stored.
		setColorMode(state.colorMode);

		int padding = mPadding;
		// Icons carry twice the padding: with mPadding 10, a template icon at left 100 moves to
		// 80.
		if (state.isIcon) {
			padding *= 2;
		}
		if (state.isTemplet) {
			state.left -= padding;
			state.top -= padding;
		}

		mOriLeft = state.left;
		mOriTop = state.top;
		mOriRight = state.right;
		mOriBottom = state.bottom;
		mPath = state.path;

		reLayout();
		setRotation(state.rotate);
	}

	public static DragImageView getViewByState(Context context, ImageState state) {
		// The constructor decodes state.path once, and setState decodes again if the color mode
		// differs.
		DragImageView dragImageView = new DragImageView(context, state.path);
		dragImageView.setState(state);
		return dragImageView;

	}

	@Override
	public DragView copy() {
		// The duplicated bitmap lets the copy skip decoding and downloading; without a bitmap it
		// falls back to loading from mPath.
		Bitmap bitmap = mBitmap == null ? null : Bitmap.createBitmap(mBitmap);
		DragImageView iv = bitmap == null ? new DragImageView(getContext(), mPath)
				: new DragImageView(getContext(), mPath, bitmap);
		iv.setState(getState());
		return iv;
	}

	public int getImageWidth() {
		if (mImageView == null) {
			return 0;
		} else {
			// Area inside the ImageView's padding; 0 before layout.
			return mImageView.getWidth() - mImageView.getPaddingLeft()
					- mImageView.getPaddingRight();
		}
	}

	public int getImageHeight() {
		if (mImageView == null) {
			return 0;
		} else {
			return mImageView.getHeight() - mImageView.getPaddingTop()
					- mImageView.getPaddingBottom();
		}
	}

	public String getImagePath() {
		return mPath == null ? "" : mPath;
	}

	// 获取当前的bitmap
	public Bitmap getOriImage() {
		return mBitmap;
	}

	// 获取bitmap的可修改副本
	public Bitmap getImage() {
		// A separate mutable ARGB_8888 bitmap, so edits do not change the displayed one.
		return mBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

}
