/*
 * Push message for parking news. On arrival it posts a MessageInfo with type 2 and "receiver" on
 * the default EventBus. On tap it opens MyMessageActivity with toFlag "0" and toMainActivity true,
 * then posts type 2 with "click".
 */
package com.zenletec.tcms.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenletec.tcms.app.ui.activity.MyMessageActivity;

import de.greenrobot.event.EventBus;

/**
 * 用户停车信息<p></p>
 *
 */
public class ParkingMessage implements IPushMessage {
    /**
     * The constructor overwrites both defaults, so a null argument leaves the field null.
     */
    private String message = "";
    private String name = "";

    public ParkingMessage(String name, String message) {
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
        EventBus.getDefault().post(new MessageInfo(2, "receiver"));
    }

    @Override
    public void onClick(Context context) {//跳转到停车消息详情
        Bundle bundle = new Bundle();

        bundle.putString("toFlag", "0");
        bundle.putBoolean("toMainActivity", true);

        Intent intent = new Intent(context, MyMessageActivity.class);
        // Needed when the context is not an Activity, such as a receiver, since starting an
        // activity from there requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        EventBus.getDefault().post(new MessageInfo(2, "click"));//点击通知
    }
}
