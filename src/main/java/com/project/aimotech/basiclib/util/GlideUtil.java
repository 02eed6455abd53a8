/*
 * Wraps Glide with the library context for three jobs: loading a URI into an ImageView, fetching a
 * Bitmap through a callback, and saving the original image to a file. A download runs Glide's
 * blocking downloadOnly(...).get() inside an RxJava Observable subscribed on the io scheduler,
 * then copies the cache file with FileUtil.copyFile. The result reaches the
 * DownloadStateChangeListener on the Android main thread as either onComplete with the destination
 * path or onException. downloadTempBmp enters the same path with a temp file named after the URL's
 * last segment.
 */
package com.project.aimotech.basiclib.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.manager.FileManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class GlideUtil {

    // TODO: 添加订阅
    private static CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 加载网络图片或本地资源路径,include .gif
     * @param uri
     * @param view
     */
    public static void loadFromUri (String uri, ImageView view) {
        Glide.with(LibraryKit.getContext())
                .load(uri)
                .into(view);
    }

    /**
     * 从网络上加载真实图片，并缓存原始图片，include .gif
     * @param url
     * @param view
     */
    public static void loadResBmpFromUrl(String url, ImageView view) {
        // DiskCacheStrategy.SOURCE keeps the original downloaded data in the disk cache rather
        // than the resized results.
        Glide.with(LibraryKit.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    /**
     * 下载真实图片到指定文件
     *
     * @param url  :原始图片地址
     * @param dest   :要存放的文件
     */
    public static void downloadResBmp (String url, final File dest, DownloadStateChangeListener listener) {
        // No items are emitted: success is signalled only through onComplete, which is why onNext
        // below is empty. get() blocks until Glide finishes, so this must run off the main thread.
        io.reactivex.Observable observable = io.reactivex.Observable.create(e -> {
            try {
                // 从glide中获取缓存文件
                File cacheFile = Glide.with(LibraryKit.getContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                // 将其拷贝
                if (FileUtil.copyFile(cacheFile, dest)) {
                    e.onComplete();
                } else {
                    // A false copy result is turned into an IOException so the listener's
                    // onException sees it like any other failure.
                    e.onError(new IOException("download ResBmp failed"));
                }
            } catch (ExecutionException e1) {
                // Future.get wraps load failures in ExecutionException; it and an interruption are
                // both passed to the listener as errors.
                e1.printStackTrace();
                e.onError(e1);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                e.onError(e1);
            }
        });
        DisposableObserver disposableObserver = new DisposableObserver<File>() {
            @Override
            public void onNext(File value) {

            }

            @Override
            public void onError(Throwable e) {
                listener.onException(e);

            }

            @Override
            public void onComplete() {
                // Reports the destination path, not the path of Glide's cache file.
                listener.onComplete(dest.getPath());
            }
        };
        // Blocking work runs on the io scheduler and the callbacks run on the main thread, so
        // listener code may update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
    }

    /**
     * 下载真实图片到temp目录
     *
     * @param url  :网络图片地址
     */
    public static void downloadTempBmp (String url, DownloadStateChangeListener listener) {
        // The file name is the text after the last '/' of the URL, e.g. ".../pic/a.png" gives
        // "a.png" inside the temp location FileManager returns.
        downloadResBmp(url, FileManager.getTempFile(FileUtil.getFileName(url)), listener);
    }

    /**
     * 根据uri获取Bitmap类型对象
     * @param uri
     */
    public static void getBmp (String uri, BitmapGetListener bitmapGetListener) {
        // Only onResourceReady is overridden, so the listener is called on success and receives no
        // callback when loading fails.
        Glide.with(LibraryKit.getContext())
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmapGetListener.onComplete(resource);
                    }
                });
    }

    /**
     * Receives the decoded Bitmap once Glide has it ready.
     */
    public interface BitmapGetListener {
        void onComplete (Bitmap bitmap);
    }

    /**
     * Download callbacks, both delivered on the main thread by downloadResBmp.
     */
    public interface DownloadStateChangeListener {

        void onException(Throwable throwable);

        void onComplete(String path);
    }
}
