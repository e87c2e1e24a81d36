/*
 * Push message for system notices. On arrival it posts a MessageInfo with type 3 and "receiver" on
 * the default EventBus. On tap it opens MyMessageActivity with toFlag "1" and toMainActivity true,
 * then posts type 3 with "click".
 */
package com.zenletec.tcms.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenletec.tcms.app.ui.activity.MyMessageActivity;

import de.greenrobot.event.EventBus;

/**
 * 用户系统信息
 */
public class SystemMessage implements  IPushMessage{

    private String message = "";
    private String name = "";

    public SystemMessage(String name, String message) {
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
        return "UserMessage{" +
                "message='" + getMessage() + '\'' +
                ", name=" + getName() +
                '}';
    }

    @Override
    public void receive(Context context) {
        EventBus.getDefault().post(new MessageInfo(3, "receiver"));//接受通知
    }

    @Override
    public void onClick(Context context) {//跳转到点系统消息详情
        Bundle bundle = new Bundle();
        // "1" here versus the "0" that ParkingMessage sends to the same activity is the only extra
        // that differs between the two.
        bundle.putString("toFlag","1");
        bundle.putBoolean("toMainActivity", true);

        Intent intent = new Intent(context, MyMessageActivity.class);
        // Needed when the context is not an Activity, such as a receiver, since starting an
        // activity from there requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        EventBus.getDefault().post(new MessageInfo(3, "click"));//点击通知
    }
}
