/*
 * Lets the signed-in user change their password. Three input fields feed refreshButton, which
 * copies their lowercased text into fields and enables the submit button only when all three are
 * non-empty. Pressing submit validates those copies in order, and a confirmation dialog then sends
 * a reset request, built from the stored phone number, through ResetPassLogic. The reply comes
 * back through onReceiverNotify, because initData registers this activity as an observer for
 * RESET_PASSWORD and onDestroy removes it. A status-0 reply clears userId and sends the user to
 * LoginActivity.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.ResetPassLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.ResetPassEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;

import java.util.Locale;

/**
 * 修改密码
 */
public class ResetPassActivity extends BaseActivity {

    Context context;
    private Button btnResetPassSubmit;
    private EditText etResetOldPass, etResetPassword, etResetAgainPass;
    /**
     * Lowercased snapshots of the three inputs, refreshed by refreshButton on each text change;
     * validation and the request read these rather than the EditTexts.
     */
    private String resetOldPass, resetPassword, resetAgainPass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btnResetPassSubmit and the EditTexts are only assigned in initView, so that method has
        // to have run before this point or these calls would hit null.
        btnResetPassSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure; for example, new "abc"
                // with confirm "abc" passes the match check and then fails the length check
                // further down.
                if (TextUtils.isEmpty(resetOldPass)) {
                    Toast.makeText(context, "请输入原密码", Toast.LENGTH_LONG).show();
                } else if (resetOldPass.length() < 6) {
                    Toast.makeText(context, "原密码长度为6～16位", Toast.LENGTH_LONG).show();

                } else if (TextUtils.isEmpty(resetPassword)) {
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();

                } else if (TextUtils.isEmpty(resetAgainPass)) {
                    Toast.makeText(context, "请输入确认密码", Toast.LENGTH_LONG).show();

                } else if (!resetPassword.equals(resetAgainPass)) {
                    Toast.makeText(context, "两次密码不一致", Toast.LENGTH_LONG).show();

                } else if (resetPassword.length() < 6) {
                    Toast.makeText(context, "新密码长度为6～16位", Toast.LENGTH_LONG).show();

                } else {
                    // Nothing is sent until the user confirms in this dialog; the cancel text only
                    // closes it.
                    final Dialog dialog = new Dialog(ResetPassActivity.this, R.style.selectorDialog);
                    View dialog_view = LayoutInflater.from(ResetPassActivity.this).inflate(R.layout.normal_dialog_view, null);
                    TextView tvAgree = (TextView) dialog_view.findViewById(R.id.sure_text);
                    TextView tvRefuse = (TextView) dialog_view.findViewById(R.id.cancel_text);
                    TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
                    TextView dialog_message = (TextView) dialog_view.findViewById(R.id.dialog_message);
                    dialog_title.setText("修改密码");
                    dialog_message.setText("确认修改密码？");
                    dialog.setContentView(dialog_view);
                    dialog.show();
                    tvAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the request and then closes the dialog; the outcome arrives
                            // later in onReceiverNotify, not here.
                            ResetPassword();
                            dialog.dismiss();
                        }
                    });
                    tvRefuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        //监听输入框变化
        etResetOldPass.addTextChangedListener(watcher);
        etResetPassword.addTextChangedListener(watcher);
        etResetAgainPass.addTextChangedListener(watcher);
        // Sets the initial field copies and button state, since the watcher only fires on later
        // edits; with all fields empty the button starts disabled.
        refreshButton();
    }


    //注销观察
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initData for the same action, so the finished activity
        // stops receiving replies.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.RESET_PASSWORD, this);
    }


    //修改密码
    private void ResetPassword() {
        // The account is the phoneNumber saved in AppShare; the arguments go in the order account,
        // new password, old password.
        ResetPassEntity resetPassEntity = new ResetPassEntity(AppShare.getInstence(context).getString("phoneNumber", ""), resetPassword, resetOldPass);
        ResetPassLogic.getInstance(this).doRequest(Actions.HttpAction.RESET_PASSWORD, resetPassEntity, Constants.requestType.REQUEST_RESET_PASS);
    }

    //设置布局页面
    protected void initLayout() {
        setContentView(R.layout.activity_reset_password);
        mActionBar = (ActionBar) findViewById(R.id.action_reset_passwprd);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setTitle("修改密码");
    }

    protected void initData() {
        //添加观察
        ObserverManager.getInstence().addObserver(Actions.HttpAction.RESET_PASSWORD, this);

    }

    protected void initView() {
        context = this;
        btnResetPassSubmit = (Button) findViewById(R.id.btn_reset_submit);
        etResetOldPass = (EditText) findViewById(R.id.et_reset_oldpass);
        etResetPassword = (EditText) findViewById(R.id.et_reset_password);
        etResetAgainPass = (EditText) findViewById(R.id.et_reset_again_pass);
    }


    //监听输入框变化
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputes on every change in any of the three fields, so the stored copies and the
            // button state follow what is typed.
            refreshButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    //设置按钮是否可用
    private void refreshButton() {
        // Lowercasing with Locale.CHINA means "Abc123" is stored, validated and sent as "abc123".
        resetOldPass = etResetOldPass.getText().toString().toLowerCase(Locale.CHINA);
        resetPassword = etResetPassword.getText().toString().toLowerCase(Locale.CHINA);
        resetAgainPass = etResetAgainPass.getText().toString().toLowerCase(Locale.CHINA);
        boolean enable = !TextUtils.isEmpty(resetOldPass) && !TextUtils.isEmpty(resetPassword)
                && !TextUtils.isEmpty(resetAgainPass);
        btnResetPassSubmit.setEnabled(enable);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        super.onReceiverNotify(action, data, status);
        if (action == Actions.HttpAction.RESET_PASSWORD) {
            // A Boolean payload only reports a failure when it is false; a true Boolean triggers
            // nothing here.
            if (data instanceof Boolean) {
                if (!((Boolean) data)) {
                    // Status 910 is handled as a token error in two stages. The first sets
                    // isTokenError, shows a warning, stops JPush if it is running and opens the
                    // login screen. A later 910 while the flag is set clears the user info and
                    // userId and resets the flag, without navigating.
                    if (status == 910) {
                        if (userDataManager.isTokenError) {
                            userDataManager.removeInfo();
                            AppShare.getInstence(this).remove("userId");
                            userDataManager.isTokenError = false;
                        } else {
                            userDataManager.isTokenError = true;
                            ZwyCommon.showToast(this, getString(R.string.error_token));
                            if (!JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
                                JPushInterface.stopPush(ContextKeeper.getInstance());
                            }
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        ZwyCommon.showToast(this, getString(R.string.error_network));
                    }
                }
            } else {
                // Any other payload is shown as text. Status 0 is the success path, which also
                // drops userId and forces a fresh login.
                if (status == 0) {
                    ZwyCommon.showToast(this, data.toString());
                    //清空用户id
                    AppShare.getInstence(this).remove("userId");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ZwyCommon.showToast(this, data.toString());
                }
            }
        }

    }
}
