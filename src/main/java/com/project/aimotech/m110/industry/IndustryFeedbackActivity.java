/*
 * Collects an industry feedback form (company, email, need text and up to eight images) and
 * submits it in two requests. Image slots live in mImgPaths, filled with eight empty strings at
 * start. Tapping a slot asks for storage access and opens ImageMultiSelectorActivity limited to
 * the slots from that index on, and the returned paths go to the adapter's addData for that index.
 * On submit the form is checked and the non-empty paths are uploaded, and the server's reply
 * becomes the images string for saveIndustryInfo; with no images that call runs at once with an
 * empty string. The loading dialog is shown for the whole chain and dismissed on every outcome.
 */
package com.project.aimotech.m110.industry;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.util.EditTextUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.industry.adapter.IndustryFeedbackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈
 */
public class IndustryFeedbackActivity extends BaseActivity {

	final static String TAG="IndustryFeedback";

	RecyclerView mRecyclerView;
	IndustryFeedbackAdapter mAdapter;
	LinearLayoutManager layoutManager;
	/**
	 * Fixed list of MAX_IMAGES slots, where an empty string marks an unused slot; the same list is
	 * passed to the adapter.
	 */
	List<String> mImgPaths = new ArrayList<>();
	EditText mEtIndustry;
	EditText mEtEmail;
	EditText mEtIndustryNeed;
	Button mBtnfinish;

	/**
	 * Slot index of the last tap, kept until onActivityResult so the returned paths go to that
	 * slot.
	 */
	int mClickIndex;
	LoadingDialog mLoadingDialog;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry_feedback_activity);
		initToolBar();
		initData();
		initView();
		// Shown in uploadImage and dismissed on every success, failure and exception path of the
		// two requests.
		mLoadingDialog = new LoadingDialog(this, getString(R.string.upload));
	}

	private void initView() {
		initRv();
		mEtIndustry = findViewById(R.id.et_u_industry);
		mEtEmail = findViewById(R.id.et_u_email);
		mEtIndustryNeed = findViewById(R.id.et_u_industry_need);
		mBtnfinish = findViewById(R.id.bt_finish);
		mBtnfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order (email format, then company, then need text); the first
				// failure shows a toast and nothing is sent.
				if(!EditTextUtil.isEmail(mEtEmail.getText().toString())){
					ToastUtil.toastCenter(getResources().getString(R.string.email_error));
					return;
				}
				if(TextUtils.isEmpty(mEtIndustry.getText().toString())){
					ToastUtil.toastCenter(getResources().getString(R.string.error_edit_null));
					return;
				}
				if(TextUtils.isEmpty(mEtIndustryNeed.getText().toString())){
					ToastUtil.toastCenter(getResources().getString(R.string.error_edit_null));
					return;
				}
				uploadImage();
			}
		});
	}

	private void uploadImage() {
		mLoadingDialog.show();

		List<String> hasPicPath = new ArrayList<>();
		// Skips empty slots so only chosen images are uploaded, e.g. slots "a", "", "b" followed
		// by empties give "a", "b".
		for (String path : mImgPaths) {
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			hasPicPath.add(path);
		}

		// With no images the upload is skipped and the form is saved with an empty images string.
		if(hasPicPath.size() == 0){
			saveIndustryInfo("");
			return;
		}
		new ResourceApi().uploadIndustryCollectionFile(hasPicPath, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Flattens an array-style reply into a comma-separated string, e.g. ["x","y"]
				// becomes x,y, which is sent as the images field.
				String replace = result.replace("[", "").replace("]", "").replace("\"","");
				String[] split = replace.split(",");
				saveIndustryInfo(replace);
				Log.e(TAG, "uploadIndustryCollectionFile:"+ split.toString());
			}

			@Override
			public void onFailed(int errcode) {
				Log.e("subscribe", "uploadIndustryCollectionFile onFailed errcode:" + errcode);
				// An upload failure ends the chain here, so saveIndustryInfo is never called.
				mLoadingDialog.dismiss();
				ToastUtil.toastCenter(getString(R.string.fail));
			}

			@Override
			public void onException(Throwable throwable) {
				Log.e("subscribe", "uploadIndustryCollectionFile onException throwable:" + throwable.getMessage());
				mLoadingDialog.dismiss();
				ToastUtil.toastCenter(getString(R.string.fail));
			}
		});
	}


	private void saveIndustryInfo(String images) {
		String email = mEtEmail.getText().toString();
		String companyName = mEtIndustry.getText().toString();
		String content = mEtIndustryNeed.getText().toString();
		new ResourceApi().saveIndustryInfo(email, content,
				images,companyName, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, "saveIndustryInfo onSuccess:" + result.toString());
				mLoadingDialog.dismiss();
				ToastUtil.toastCenter(getString(R.string.finish));
				// Closes the form one second after the success toast so that the message can be
				// read.
				getWindow().getDecorView().postDelayed(() -> finish(), 1000);
			}

			@Override public void onFailed(int errcode) {
				Log.e("subscribe", "onFailed errcode:" + errcode);
				mLoadingDialog.dismiss();
				ToastUtil.toastCenter(getString(R.string.fail));
			}

			@Override public void onException(Throwable throwable) {
				Log.e("subscribe", "onException throwable:" + throwable.getMessage());
				mLoadingDialog.dismiss();
				ToastUtil.toastCenter(getString(R.string.fail));
			}
		});
	}

	private void initRv() {
		mRecyclerView = findViewById(R.id.rv_template);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new IndustryFeedbackAdapter(this, mImgPaths) {
			@Override public void itemClick(int index) {
				// The selector launch is registered as the permission event and handed to
				// requestPermission with the storage permissions and request code 4097.
				setPermissionEvent(() -> {
					mClickIndex = index;
					Intent intent = new Intent(IndustryFeedbackActivity.this, ImageMultiSelectorActivity.class);
					// Allows 8 - index more images; e.g. a tap on slot 3 allows 5, covering slots
					// 3 to 7.
					intent.putExtra(ImageMultiSelectorActivity.KEY_MAX_SELECT_IMAGE, 8 - index);
					startActivityForResult(intent, ImageMultiSelectorActivity.REQUEST_CODE_SELECT_IMAGE);
				});
				String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestPermission(perms, getResources().getString(R.string.permission_write),
						4097, getPermissionEvent());
			}

			@Override public void removeIndex(int index) {
				mAdapter.removeData(index);
			}
		};
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
			}
		});
	}

	/**
	 * Slot count; it matches the literal 8 used for the selector limit in itemClick.
	 */
	static final int MAX_IMAGES = 8;

	private void initData() {
		for (int i = 0; i < MAX_IMAGES; i++) {
			mImgPaths.add("");
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ImageMultiSelectorActivity.REQUEST_CODE_SELECT_IMAGE) {
			// The selector returns no intent when it is left without confirming, so nothing is
			// added.
			if (data == null) {
				return;
			}
			ArrayList<String> stringArrayList = data.getExtras().getStringArrayList("paths");
			// Hands the returned paths to the adapter for the slot tapped last.
			mAdapter.addData(mClickIndex, stringArrayList);
		}

	}
}
