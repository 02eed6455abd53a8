/*
 * Maps each kind of resource to a path of the form ROOT/res/<category>/<name><suffix> and reads or
 * writes bitmaps, logs and fonts through those paths. Each path getter passes its path to
 * FileUtil.mkDirsIfNotExist before returning it, so the save methods can open a stream on the
 * result directly. Loaders decode the same paths the savers write. Typefaces come from bundled
 * assets or downloaded .ttf files, and are cached in fontCache by path.
 */
package com.project.aimotech.basiclib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FileManager {
    private static final String RESOURCE = "res";
    private static final String TEMP = "temp";
    public static final String TEST = "test";
    public static final String HISTORY = "history";
    public static final String ICON = "icon";
    public static final String BACKGROUND = "background";
    public static final String APK = "apk";
    public static final String TYPEFACE = "typeface";
    private static final String EXCEL = "excel";
    private static final String TEMPLATE = "Template";
    private static final String SUFFIX_BITMAP = ".png";
    private static final String SUFFIX_JSON = ".json";
    private static final String SUFFIX_APK = ".apk";
    private static final String SUFFIX_TTF = ".ttf";
    private static final String FONT = "font";
    /**
     * Resolved once when the class first loads, so LibraryKit's context must already be set before
     * any member here is touched.
     */
    private static final String ROOT = LibraryKit.getContext().getExternalFilesDir(null).getAbsolutePath();

    public static File getIconPathFile() {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, ICON);
        FileUtil.mkDirsIfNotExist(new File(str));
        return new File(str);
    }

    /**
     * The name is used as given with no suffix, so the caller chooses the extension.
     */
    public static File getTempFile(String name) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, TEMP, name);
        FileUtil.mkDirsIfNotExist(new File(str));
        return new File(str);
    }

    public static File getIconFile(String name) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, ICON, name + SUFFIX_BITMAP);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * History files are keyed by timestamp. savePriHisFile and getPriHisBitmap both go through
     * this path, so an image saved under one time is read back with that same long.
     */
    public static File getPriHisFile(long time) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, HISTORY, time + SUFFIX_BITMAP);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    public static File getTestFile(long time) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, TEST, time + SUFFIX_BITMAP);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    public static File getBgFile(String name) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, BACKGROUND, name + SUFFIX_BITMAP);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    public static File getAPKFile(long name) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, APK, name + SUFFIX_APK);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * Downloaded fonts are stored by id; for example, id 12 gives ROOT/res/typeface/12.ttf.
     * getTypeface(long) reads from here for positive ids.
     */
    public static File getTypefaceFile(long id) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, TYPEFACE, id + SUFFIX_TTF);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    public static File getExcelFile(String name) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, EXCEL, name);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    public static List<String> getExcelFiles() {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, EXCEL);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, and then this method
        // returns null; an existing empty directory gives an empty list instead.
        if (files != null) {
            List<String> list = new ArrayList<>();
            for (File f : files) {
                list.add(FileUtil.getFileName(f.getPath()));
            }
            return list;
        }
        return null;
    }

    /**
     * Ids of zero or below all resolve to the same bundled asset path. Positive ids load the
     * downloaded file from getTypefaceFile. Either way, the result is null if the font cannot be
     * created.
     */
    public static Typeface getTypeface(long id) {
        if (id <= 0) {
            String path = null;
            if (id == 0) {
                path = "fonts/syht.otf";
            }
            if (TextUtils.isEmpty(path)) {
                path = "fonts/syht.otf";
            }
            return getTypeface(LibraryKit.getContext(), path);
        } else {
            return getTypeface(getTypefaceFile(id));
        }
    }

    /**
     * Mirrors getTypeface: ids of zero or below get the fixed default name. Positive ids get the
     * name recorded for that download, falling back to the default when the lookup is empty.
     */
    public static String getTypefaceName(long id) {
        if (id <= 0) {
            if (id == 0) {
                return "思源黑体";
            } else {
                return "思源黑体";
            }
        } else {
            String name = com.project.aimotech.basiclib.http.api.resource.dto.Typeface.getDownLoadName(LibraryKit.getContext(), id);
            if (TextUtils.isEmpty(name)) {
                return "思源黑体";
            } else {
                return name;
            }
        }
    }

    public static File getTemplateFile(long id) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, TEMPLATE, id + SUFFIX_JSON);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * Shares the Template directory and id with getTemplateFile but uses the .png suffix, so id 7
     * gives Template/7.json and Template/7.png side by side.
     */
    public static File getAllTemplateFile(long id) {
        String str = FileUtil.pathCombin(ROOT, RESOURCE, TEMPLATE, id + SUFFIX_BITMAP);
        File file = new File(str);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * Returns true only if opening and closing the stream raised no exception; any IOException is
     * printed and turned into false.
     */
    public static boolean savePriHisFile(long time, Bitmap bitmap) {
        File file = FileManager.getPriHisFile(time);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Lossy JPEG at quality 80, unlike the lossless PNG used by saveBgFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveTest(long time, Bitmap bitmap) {
        File file = FileManager.getTestFile(time);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bytes as a hex string to ALog/<tag>.txt under the external storage root, outside
     * ROOT. It replaces any earlier file with that tag, and every failure is printed and
     * swallowed.
     */
    public static void saveLog(long tag, byte[] bytes) {
        try {
            String str = Environment.getExternalStorageDirectory() + "/ALog/" + tag + ".txt";
            FileUtil.mkDirsIfNotExist(new File(str));
            FileWriter fileWriter = new FileWriter(str);
            fileWriter.flush();
            fileWriter.write(ConvertUtils.bytes2HexString(bytes));
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getPriHisBitmap(long time) {
        return BitmapFactory.decodeFile(FileManager.getPriHisFile(time).getPath());
    }

    /**
     * For PNG, compress ignores the quality value. The image goes to getBgFile(name), the same
     * path that getBgBitmap decodes.
     */
    public static boolean saveBgFile(String name, Bitmap bitmap) {
        File file = FileManager.getBgFile(name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBgBitmap(String time) {
        return BitmapFactory.decodeFile(FileManager.getBgFile(time).getPath());
    }


    /**
     * Shared by both private getTypeface overloads. Keys are asset paths or absolute file paths,
     * and Hashtable synchronises each get and put.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    private static Typeface getTypeface(Context context, String path) {
        Typeface tf = fontCache.get(path);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                // A failed load is not cached, so the next call with the same path tries to create
                // the font again.
                return null;
            }
            fontCache.put(path, tf);
        }
        return tf;
    }

    private static Typeface getTypeface(File mFile) {
        String path = mFile.getAbsolutePath();
        Typeface typeface = fontCache.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(mFile);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(path, typeface);
        }
        return typeface;
    }
}
