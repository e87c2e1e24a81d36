package com.zenletec.tcms.app.info;

/**
 * 推送消息的事件：type 1 消费信息，2 停车信息，3 系统通知；action "receiver" 或 "click"
 */
public class MessageInfo {
    int type;
    String action;

    /**
     * Values are stored as given; type and action are not checked against the listed values.
     */
    public MessageInfo(int type, String action) {
        this.type = type;
        this.action = action;
    }

    public int getType() { return type; }

    public String getAction() { return action; }
}
