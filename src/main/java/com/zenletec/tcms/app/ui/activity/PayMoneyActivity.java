/*
 * Lets the user top up an amount through the Alipay SDK. Tapping either payment row reads the
 * typed amount and asks the server for an order through FetchLogic. The order string comes back in
 * onReceiverNotify and is handed to PayTask on a worker thread. The payment result returns to the
 * main thread through mHandler, which picks a toast from the result status. The activity registers
 * as an observer of FETCH in initData and removes itself in onDestroy, so order replies only reach
 * it between those two calls.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.alipay.PayResult;
import com.zenletec.tcms.app.ui.alipay.Result;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.FetchLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.FetchEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

public class PayMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for Message.what that route work in mHandler: SDK_PAY_FLAG carries the raw string
     * returned by PayTask.pay, and SDK_CHECK_FLAG shows its obj as a check result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    View pay_view1;
    View pay_view2;
    EditText money_number_edit;
    /**
     * Amount text read by the last payDialog call; it is only checked for emptiness before it is
     * sent to the server.
     */
    String moneyNumber;

    /**
     * Assigned in initView and used by the ZwyCommon toasts, including the ones shown from
     * mHandler.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay_money);
        mActionBar = (ActionBar) findViewById(R.id.action_pay_money);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setTitle("充值");
    }

    @Override
    protected void initData() {
        // Without this registration the FETCH reply carrying the order would never reach
        // onReceiverNotify, and the waiting dialog would stay up.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.FETCH,PayMoneyActivity.this);
    }

    @Override
    protected void initView() {
        context = this;
        money_number_edit = (EditText)findViewById(R.id.money_number_edit);
        pay_view1 = findViewById(R.id.pay_view1);
        pay_view2 = findViewById(R.id.pay_view2);
        pay_view1.setOnClickListener(this);
        pay_view2.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Hides the keyboard first so it does not cover the waiting dialog or toast that follows;
        // both payment rows then take the same path.
        ZwyCommon.hideInputMethod(PayMoneyActivity.this);
        int id = arg0.getId();
        switch (id) {
            case R.id.title_left_text:
                finish();
                break;
            case R.id.pay_view1:
                payDialog();
                break;
            case R.id.pay_view2:
                payDialog();
                break;

            default:
                break;
        }

    }

    /**
     * Shows no payment choice itself; an empty field only gets a toast. Otherwise it shows a
     * waiting dialog and sends a FETCH request with the stored userId and the amount.
     * onReceiverNotify cancels that dialog when any reply arrives.
     */
    private void payDialog() {
        moneyNumber = money_number_edit.getEditableText().toString();
        if(TextUtils.isEmpty(moneyNumber)){
            ZwyCommon.showToast(context, "请输入充值金额");
        }else{
            ProgressDialogManager.showWaiteDialog(PayMoneyActivity.this, "正在获取订单，请稍候~");
            FetchEntity fetchEntity = new FetchEntity(AppShare.getInstence(context).getString("userId", ""),
                    moneyNumber);
            FetchLogic.getInstance(PayMoneyActivity.this).doRequest(Actions.HttpAction.FETCH, fetchEntity,
                    Constants.requestType.REQUEST_FETCH);
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread rather than the
     * main thread. The raw result string is posted to mHandler because view updates must happen on
     * the main thread.
     */
    public void charge(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayMoneyActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // obj carries the untouched result string; both PayResult and Result parse it
                // later in handleMessage.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付结果
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus decides the branch: "9000" goes to the success path,
                    // "8000" to the pending toast, and any other value, including null, to the
                    // failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 获取交易状态码
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The same raw string is parsed a second time for a user-facing message
                        // and a sign check. The amount field is cleared only when the sign check
                        // passes, so otherwise the typed amount stays for another try.
                        Result result = new Result((String) msg.obj);
                        result.parseResult();
                        ZwyCommon.showToast(context, result.getResult());
                        if (result.getisSignOk()) {
                            money_number_edit.setText("");
                        }
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayMoneyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(PayMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayMoneyActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the addObserver call in initData, so no FETCH reply is delivered to a destroyed
        // activity.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.FETCH,PayMoneyActivity.this);
    }
    
    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        // The waiting dialog is cancelled before any branch runs, so every reply, whether success
        // or failure, removes it.
        super.onReceiverNotify(action, obj, statusCode);
        ProgressDialogManager.cancelWaiteDialog();
        if (action == Actions.HttpAction.FETCH) {
            // A Boolean means the request failed without a body; only false is handled, and true
            // falls through with no action.
            if (obj instanceof Boolean) {
                if ((Boolean) obj == false) {
                    // Status 910 is handled in two steps by userDataManager.isTokenError. The
                    // first 910 sets the flag, shows the token error, stops JPush and opens
                    // LoginActivity. A later 910 while the flag is set clears the user info and
                    // the stored userId, then resets the flag.
                    if (statusCode == 910) {
                        if (userDataManager.isTokenError) {
                            userDataManager.removeInfo();
                            AppShare.getInstence(this).remove("userId");
                            userDataManager.isTokenError = false;
                        } else {
                            userDataManager.isTokenError = true;
                            ZwyCommon.showToast(PayMoneyActivity.this,getString(R.string.error_token));
                            if(!JPushInterface.isPushStopped(ContextKeeper.getInstance())){
                                JPushInterface.stopPush(ContextKeeper.getInstance());
                            }
                            Intent intent = new Intent(PayMoneyActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        ZwyCommon.showToast(this, getString(R.string.error_network));
                    }
                }
            } else {
                // On status 0 the body is JSON whose "order" field is passed unchanged to charge;
                // for example {"order":"abc"} leads to charge("abc"). On any other status the body
                // text itself is shown as the message.
                if (statusCode == 0) {
                    JSONObject data = JSONObject.parseObject(obj.toString());
                    String order = data.getString("order");
                    charge(order);
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }
        }
    }
}
