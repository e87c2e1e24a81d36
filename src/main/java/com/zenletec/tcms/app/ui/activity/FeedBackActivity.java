/*
 * Collects a free-text suggestion of at most 120 characters and sends it to the server as a
 * FeedbackEntity. A TextWatcher keeps the remaining-count label, the cached content field and the
 * submit button's enabled state in step with the text box, trimming input past the limit.
 * Submission goes through FeedBackLogic. The reply arrives via the ObserverManager registration
 * under FEEDBACK in onReceiverNotify, which closes the progress dialog, handles token errors by
 * sending the user to login, and finishes on success.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.FeedBackLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.FeedbackEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

/**
 * 好点子操作
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText etFeedbackContent;
	private Button btnFeedbackSubmit;
	private Context context;
	private TextView tvTextNum;
	/**
	 * Maximum length of the suggestion and the base for the remaining-character counter.
	 */
	private int num = 120;
	private ImageView ivTextRemove;
	/**
	 * Copy of the box text, refreshed by refreshButton on every change; sendComment reads it
	 * instead of the EditText.
	 */
	String content;
	/**
	 * Compared against content in sendComment to refuse sending the same text twice.
	 */
	String sendCommentString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 发布按钮的监听
		 */
		btnFeedbackSubmit.setOnClickListener(this);

		/*
		 * 输入框内容的改变
		 */
		etFeedbackContent.addTextChangedListener(watcher);

		ivTextRemove.setOnClickListener(this);
		// Runs once at start so submit is disabled while the box is still empty.
		refreshButton();

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_feedback);
		mActionBar = (ActionBar) findViewById(R.id.action_feedback);
		mActionBar.setBackAction(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mActionBar.setTitle("好点子");
	}

	@Override
	protected void initData() {
		// Subscribes to FEEDBACK results so onReceiverNotify receives the server reply; removed
		// again in onDestroy.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.FEEDBACK, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.FEEDBACK, this);
	}

	@Override
	protected void initView() {
		context = this;
		etFeedbackContent = (EditText) findViewById(R.id.et_feedback_content);
		btnFeedbackSubmit = (Button) findViewById(R.id.btn_feedback_submit);
		tvTextNum = (TextView) findViewById(R.id.tv_text_num);
		ivTextRemove = (ImageView) findViewById(R.id.iv_text_remove);
	}

	/***
	 * 发送评论到服务器
	 */
	private void sendComment() {
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "请输入反馈意见", Toast.LENGTH_LONG).show();
			return;
		}
		// content is known to be non-empty here, so equals is called on a real string; a null
		// sendCommentString never matches.
		if (content.equals(sendCommentString)) {
			Toast.makeText(context, "请不要重复提交", Toast.LENGTH_LONG).show();
			return;
		}

		FeedbackEntity feedbackEntity = new FeedbackEntity(
				content);
		FeedBackLogic.getInstance(this).doRequest(Actions.HttpAction.FEEDBACK,
				feedbackEntity, Constants.requestType.REQUEST_FEEDBACK);
		ProgressDialogManager.showWaiteDialog(this, "正在提交，请稍后");
	}

	/*
	 * 监听输入框内
	 */
	TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Kept so afterTextChanged can check the new length against the limit.
			temp = s;
			refreshButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Remaining count, e.g. 100 characters typed shows 20.
			int number = num - s.length();
			tvTextNum.setText("" + number);
			selectionStart = etFeedbackContent.getSelectionStart();
			selectionEnd = etFeedbackContent.getSelectionEnd();
			// Trace: typing the 121st character deletes the character just before the cursor.
			// setText then re-enters this watcher, which recounts 120 characters and shows 0. The
			// caret is moved back to the saved selection end.
			if (temp.length() > num) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				etFeedbackContent.setText(s);
				etFeedbackContent.setSelection(tempSelection);// 恢复光标位置
			}
		}
	};

	/**
	 * Enables submit only when the box has text, and updates content for sendComment.
	 */
	private void refreshButton() {
		content = etFeedbackContent.getEditableText().toString();
		if (TextUtils.isEmpty(content)) {
			btnFeedbackSubmit.setEnabled(false);
		} else {
			btnFeedbackSubmit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_text_remove:
			// Clearing the box fires the watcher, which resets the counter to 120 and disables
			// submit.
			etFeedbackContent.setText("");
			break;
		case R.id.btn_feedback_submit:
			sendComment();
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiverNotify(int key, Object value, int error_code) {
		super.onReceiverNotify(key, value, error_code);
		// The dialog is closed for any notification, before the key is checked.
		ProgressDialogManager.cancelWaiteDialog();
		if (key == Actions.HttpAction.FEEDBACK) {
			if (value instanceof Boolean) {
				if (!((Boolean) value)) {
					// A first 910 token error flags it, shows the token message, stops push if
					// running and opens LoginActivity. A repeat while flagged clears user info and
					// the stored userId, then resets the flag.
					if (error_code == 910) {
						if (userDataManager.isTokenError == true) {
							userDataManager.removeInfo();
							AppShare.getInstence(FeedBackActivity.this).remove(
									"userId");
							userDataManager.isTokenError = false;
						} else {
							userDataManager.isTokenError = true;
							ZwyCommon.showToast(FeedBackActivity.this,
									getString(R.string.error_token));
							if (!JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
								JPushInterface.stopPush(ContextKeeper.getInstance());
							}
							// 跳转到登录页面
							Intent intent = new Intent(FeedBackActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						ZwyCommon.showToast(FeedBackActivity.this,
								getString(R.string.error_network));
					}
				}
			} else {
				// Code 0 means the suggestion was accepted: show the server message and close;
				// otherwise stay so the user can retry.
				if (error_code == 0) {
					Toast.makeText(context, value.toString(), Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					ZwyCommon.showToast(FeedBackActivity.this, value.toString());
				}
			}
		}
	}

}
