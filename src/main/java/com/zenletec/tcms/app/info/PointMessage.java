/*
 * Push message for point spending. On arrival it posts a MessageInfo with type 1 and "receiver" on
 * the default EventBus. On tap it opens MySpendRecordActivity with only toMainActivity true, then
 * posts type 1 with "click".
 */
package com.zenletec.tcms.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenletec.tcms.app.ui.activity.MySpendRecordActivity;

import de.greenrobot.event.EventBus;

/**
 * 用户消费信息
 */
public class PointMessage implements  IPushMessage{

    private String message = "";
    private String name = "";

    public PointMessage(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String getMessage() {
        return    message;
    }

    public String getName() {
        return    name;
    }

    @Override
    public String toString() {
        // Carries the same UserMessage label as the sibling message classes, with the message
        // quoted and the name not quoted.
        return "UserMessage{" +
                "message='" + getMessage() + '\'' +
                ", name=" + getName() +
                '}';
    }

    @Override
    public void receive(Context context) {
        EventBus.getDefault().post(new MessageInfo(1, "receiver"));//接受通知
    }

    @Override
    public void onClick(Context context) {//跳转到消费信息详情
        Intent intent = new Intent(context, MySpendRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("toMainActivity", true);
        // Needed when the context is not an Activity, such as a receiver, since starting an
        // activity from there requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        EventBus.getDefault().post(new MessageInfo(1, "click"));//点击通知
    }
}
