/*
 * Screen that imports an Excel document passed as intent data and then lists every stored Excel
 * file, letting the user pick one to return. onCreate and onNewIntent both resolve the URI to a
 * path and map a "/files/" prefix onto external storage. Both skip files inside the app's own data
 * directory, copy the source into FileManager's Excel location and rebuild the adapter from
 * FileManager.getExcelFiles. The entry MainActivity's container reports as current is marked in
 * use. Choosing another entry returns it as the activity result and finishes.
 */
package com.project.aimotech.m110.main.excel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.UriToFilePath;
import com.project.aimotech.basicres.ui.activity.ActivityStack;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Excel列表界面
 * */
public class ExcelListActivity extends BaseActivity {
    public static final int REQUEST_CODE_EXCEL = 35;
    private LinearLayout mLlEmpty;
    private RecyclerView mRvExcelList;
    private ExcelAdapter mAdapterExcel;

    /**
     * Both keys are the same string, "path", so the incoming selection extra and the returned
     * result share one key.
     */
    public static final String EXTRA_DATA_KEY_SELECTED = "path";
    public static final String RESULT_DATA_KEY_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_list);
        initToolBar();
        mRvExcelList = findViewById(R.id.rv_excel_list);
        mLlEmpty = findViewById(R.id.ll_empty);

        // 导入Excel文档
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String path = UriToFilePath.getFilePathByUri(this, uri);
            Log.i("ExcelPath", path);
            // A leading "/files" segment is replaced with the external storage root, e.g.
            // "/files/a.xlsx" becomes "<root>/a.xlsx".
            if (path.startsWith("/files/")) {
                path = Environment.getExternalStorageDirectory().toString() + path.substring("/files".length());
            }
            String fileName = FileUtil.getFileName(path);
            File dstFile = FileManager.getExcelFile(fileName);
            File srcFile = new File(path);
            // A source inside the app's data directory is rejected before any copy, and the method
            // returns before the list is built.
            if (isAppPrivateFile(srcFile)) {
                Toast.makeText(this, "Excel文档导入失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // Allows up to three copy attempts: count becomes 1, 2, then 3, and the loop ends as
            // soon as a copy succeeds or count reaches 3.
            boolean result = false;
            int count = 0;
            do {
                result = FileUtil.copyFile(srcFile, dstFile);
                count++;
            } while (!result && count <= 2);

            // After a failed import the method returns before either the empty view or the
            // RecyclerView is made visible.
            if (!result) {
                Toast.makeText(this, "Excel文档导入失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        List<String> data = FileManager.getExcelFiles();
        // A null or empty list shows the empty view and leaves no adapter attached.
        if (data == null || data.size() <= 0){
            mLlEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mRvExcelList.setVisibility(View.VISIBLE);
        // The anonymous subclass routes a tap on any row not in use to returnData.
        mAdapterExcel = new ExcelAdapter(this, data) {
            @Override
            public void onItemClick(String path) {
                returnData(path);
            }
        };

        mRvExcelList.setLayoutManager(new LinearLayoutManager(this));
        mRvExcelList.setAdapter(mAdapterExcel);
        // A row is marked in use only when MainActivity's static container exists and reports a
        // path. That path must equal a list entry exactly to match.
        if (MainActivity.mEflContainer != null){
            String path = MainActivity.mEflContainer.getExcel();
            if (path != null){
                mAdapterExcel.setSelectedFile(path);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitle(ResourceUtil.getString(R.string.title_activity_excel_list));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 导入Excel文档
        if (intent.getData() != null) {

            // Unlike onCreate, this makes a single copy attempt.
            String path = UriToFilePath.getFilePathByUri(this, intent.getData());
            Log.i("ExcelPath", path);
            if (path.startsWith("/files/")) {
                path = Environment.getExternalStorageDirectory().toString() + path.substring("/files".length());
            }
            String fileName = FileUtil.getFileName(path);
            FileManager.getExcelFile(fileName);

            Log.i("ExcelPath", path);
            File dstFile = FileManager.getExcelFile(fileName);
            File srcFile = new File(path);
            // Unlike onCreate, a private source or a failed copy does not stop this method, so the
            // list below is refreshed either way.
            if (!isAppPrivateFile(srcFile)) {
                if (!FileUtil.copyFile(srcFile, dstFile)) {
                    Toast.makeText(this, "Excel文档导入失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        List<String> data = FileManager.getExcelFiles();
        if (data == null || data.size() <= 0){
            mLlEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // Hides the empty view in case an earlier call showed it, and replaces the adapter so a
        // newly copied file appears.
        mLlEmpty.setVisibility(View.GONE);
        mRvExcelList.setVisibility(View.VISIBLE);
        mAdapterExcel = new ExcelAdapter(this, data) {
            @Override
            public void onItemClick(String path) {
                returnData(path);
            }
        };

        mRvExcelList.setLayoutManager(new LinearLayoutManager(this));
        mRvExcelList.setAdapter(mAdapterExcel);
        if (MainActivity.mEflContainer != null){
            String path = MainActivity.mEflContainer.getExcel();
            if (path != null){
                mAdapterExcel.setSelectedFile(path);
            }
        }
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments cannot hide a file inside the data
     * directory. Appending the separator keeps a sibling such as "<dataDir>2/x" from matching. A
     * path that throws while resolving counts as private, which blocks the import.
     */
    private boolean isAppPrivateFile(File file) {
        try {
            String filePath = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Puts the chosen entry into the result intent under the "path" key. If MainActivity is not on
     * the activity stack, it is started first so finishing this screen does not leave the app
     * without it.
     */
    private void returnData(String path) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_KEY_PATH, path);
        setResult(RESULT_OK, intent);
        if (!ActivityStack.isExistMainActivity(MainActivity.class)) {
            Intent intentMainActivity = new Intent(this, MainActivity.class);
            startActivity(intentMainActivity);
        }
        finish();
    }
}
