/*
 * Collects a feedback title, a description, a module choice and up to five photos, and sends them
 * with AddFeedbackTask. The module list comes from a JSON string cached in preferences under
 * "queryComType", which Gson parses to fill the spinner. A QueryComTypeTask also starts on create;
 * if it succeeds while no module list is loaded yet, the preference is read again. Photos are
 * picked with BGAPhotoPickerActivity and kept as ImageEdit views in a horizontal list. Only
 * checked items count toward the limit and get uploaded.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.ComTypeBean;
import com.cyravel.android.inpno.task.AddFeedbackTask;
import com.cyravel.android.inpno.task.QueryComTypeTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.view.ImageEdit;
import com.cyravel.android.inpno.view.spinner.KeyValueBean;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackOnlineActivity extends BaseActivity implements CyravelNetTask.OnResultListener {
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
	/**
	 * Upper bound on the number of checked attachments.
	 */
	private static final int MAX_ATTACH_COUNT = 5;
	/**
	 * Task ids let onResult tell the two network replies apart.
	 */
	private static final int TASK_ID_ADD_FEEDBACK = 1;
	/**
	 * Set once a non-empty module list is loaded into the spinner; it stops onResult from loading
	 * the list again.
	 */
	private boolean hasQueryData = false;

	private static final int TASK_ID_QUERY_COM_TYPE = 2;

	private EditText mEtTitle, mEtDesc;
	private LinearLayout mListAttach;
	private HorizontalScrollView mHSV;
	/**
	 * The parsed module list: its getApp() items feed the spinner and supply the key sent as
	 * queType.
	 */
	private ComTypeBean mBean = null;

	private String mUserId;
	private NiceSpinner spinner;

	private OnClickEffectiveListener mClickListener = new OnClickEffectiveListener() {

		@Override
		public void onClickEffective(View v) {
			switch (v.getId()) {
				case R.id.tv_submit:
					FeedbackOnlineActivity.this.submit();
					break;
				case R.id.tv_add_photo:
					addPhotos();
					break;
				default: {
					break;
				}
			}
		}
	};

	private void addPhotos() {
		// The picker may fill only the free slots: with 2 checked images it allows 3 more. With 5
		// checked, a limit toast is shown instead.
		int attachCount = getCheckedImageCount();
		if (attachCount < MAX_ATTACH_COUNT) {
			File takePhotoDir = new File(Variable.FILE_DIRECTOR_PIC);
			Intent intent = BGAPhotoPickerActivity.newIntent(FeedbackOnlineActivity.this, takePhotoDir, MAX_ATTACH_COUNT - attachCount, null, true);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
		} else {
			ToastUtil.showToast(FeedbackOnlineActivity.this, R.string.feedback_attach_max);
		}
	}

	/**
	 * A title, a description and a module key are all required; a missing one stops submission
	 * with a toast.
	 */
	private void submit() {
		String title = this.mEtTitle.getText().toString();
		String desc = this.mEtDesc.getText().toString();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showToast(mContext, "标题不能为空");
			return;
		}
		if (TextUtils.isEmpty(desc)) {
			ToastUtil.showToast(mContext, "描述信息不能为空");
			return;
		}
		String queType = "";
		if (mBean == null || mBean.getApp() == null || mBean.getApp().isEmpty())
			queType = "";
		int selectIndex = spinner.getSelectedIndex();

		// The selected index must fall inside the module list; for example, index 2 with only two
		// modules leaves queType empty, and submission stops.
		if (mBean != null && mBean.getApp() != null && mBean.getApp().size() > selectIndex) {
			queType = ((KeyValueBean) mBean.getApp().get(selectIndex)).getKey();
		}
		if (TextUtils.isEmpty(queType)) {
			ToastUtil.showToast(mContext, "所属模块不能为空");
			return;
		}

		// Only checked images are uploaded; the result arrives in onResult under
		// TASK_ID_ADD_FEEDBACK.
		AddFeedbackTask task = new AddFeedbackTask(this, title, desc, getCheckedImages(), mUserId, queType);
		task.setId(TASK_ID_ADD_FEEDBACK);
		task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
		task.setOnResultListener(this);
		task.execute();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_ol);
		mUserId = getIntent().getStringExtra("userId");
		initViews();
		initData(true);
	}

	/**
	 * Loads the cached module list. isFirst also starts the network query, so the reload from
	 * onResult does not start another query.
	 */
	private void initData(boolean isFirst) {
		String data = SPUtil.getString(this, "queryComType");
		if (!TextUtils.isEmpty(data)) {
			mBean = new Gson().fromJson(data, ComTypeBean.class);
			if (mBean != null && mBean.getApp() != null && !mBean.getApp().isEmpty()) {
				spinner.attachDataSource(mBean.getApp());
				hasQueryData = true;
			}
		}
		if (isFirst) {
			getComType();
		}
	}

	private void getComType() {
		QueryComTypeTask task = new QueryComTypeTask(FeedbackOnlineActivity.this);
		task.setId(TASK_ID_QUERY_COM_TYPE);
		// Runs with LOADING_TYPE_NONE, unlike the submit task, which uses LOADING_TYPE_NORMAL.
		task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
		task.setOnResultListener(this);
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
			ArrayList<String> imagePaths = BGAPhotoPickerActivity.getSelectedImages(data);
			if (imagePaths != null && imagePaths.size() > 0) {
				// Unchecked thumbnails are dropped before the new picks are appended, so the list
				// then holds the checked items plus the new ones.
				removeUncheckedItems();
				for (String imagePath : imagePaths) {
					ImageEdit imageEdit = new ImageEdit(FeedbackOnlineActivity.this, imagePath);
					mListAttach.addView(imageEdit);
				}
				if (mListAttach.getChildCount() > 0) {
					mHSV.setVisibility(View.VISIBLE);
				}
			} else {
				// An OK result that carries no paths shows a pick error.
				ToastUtil.showToast(FeedbackOnlineActivity.this, R.string.choose_picture_error);
			}
		}
	}

	private void removeUncheckedItems() {
		if (mListAttach != null) {
			// Walks backwards so that removing a child does not shift the indexes still to visit.
			for (int i = mListAttach.getChildCount() - 1; i >= 0; i--) {
				ImageEdit imageEdit = (ImageEdit) mListAttach.getChildAt(i);
				if (!imageEdit.isChecked()) {
					mListAttach.removeView(imageEdit);
				}
			}
		}
	}

	private int getCheckedImageCount() {
		int count = 0;
		if (mListAttach != null) {
			for (int i = 0; i < mListAttach.getChildCount(); i++) {
				ImageEdit imageEdit = (ImageEdit) mListAttach.getChildAt(i);
				if (imageEdit.isChecked())
					count++;
			}
		}
		return count;
	}

	/**
	 * Returns null only when the list view is missing; otherwise it returns a possibly empty list
	 * of the checked images whose files are not null.
	 */
	private List<File> getCheckedImages() {
		List<File> images = null;
		if (mListAttach != null) {
			images = new ArrayList<>();
			for (int i = 0; i < mListAttach.getChildCount(); i++) {
				ImageEdit imageEdit = (ImageEdit) mListAttach.getChildAt(i);
				if (imageEdit.isChecked()) {
					File imageFile = imageEdit.getImage();
					if (imageFile != null)
						images.add(imageFile);
				}
			}
		}
		return images;
	}

	private void initViews() {
		findViewById(R.id.tv_submit).setOnClickListener(mClickListener);
		findViewById(R.id.tv_add_photo).setOnClickListener(mClickListener);
		mListAttach = (LinearLayout) findViewById(R.id.list_attachment);
		mEtTitle = (EditText) findViewById(R.id.et_title);
		mEtDesc = (EditText) findViewById(R.id.et_desc);
		mHSV = (HorizontalScrollView) findViewById(R.id.hsv);

		spinner = (NiceSpinner) findViewById(R.id.ns_select);
	}

	@Override
	public void onResult(CyravelNetTask task, CyravelNetResult result) {
		switch (task.getId()) {
			case TASK_ID_ADD_FEEDBACK: {
				// Success closes the screen; failure keeps the form open for another try.
				if (result.isSuccess()) {
					ToastUtil.showToast(this, R.string.feedback_submit_success);
					finish();
				} else {
					ToastUtil.showToast(this, R.string.feedback_submit_fail);
				}
				break;
			}
			case TASK_ID_QUERY_COM_TYPE: {
				// A successful reply reloads the list from preferences only if no module list has
				// been shown yet.
				if (result.isSuccess() && !hasQueryData) {
					initData(false);
				}
				break;
			}
		}
	}
}
