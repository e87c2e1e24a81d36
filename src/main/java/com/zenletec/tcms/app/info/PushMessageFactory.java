/*
 * Turns a JPush custom-content JSON string into an IPushMessage chosen by its action_type field,
 * carrying the name and message fields along. Three action strings are recognized, mapping to
 * point, parking and system messages; anything else yields null.
 */
package com.zenletec.tcms.app.info;

import org.json.JSONObject;

/**
 * Jpush获取消息到处理类<p></p>
 *
 */
public class PushMessageFactory {

    private static String POINT_MESSAGE = "user_point_message";//：积分消费信息
    private static String PARKING_MESSAGE = "user_park_message";//：停车信息
    private static String SYSTEM_MESSAGE = "user_system_message";//：系统通知信息

    private static final String ACTIONTYPE = "action_type";
    private static final String MESSAGE = "message";
    private static final String NAME = "name";
    /**
     * 获取推送的消息类型<p></p>
     * 
     * @param customContentString Jpush从服务器推送的消息字符串
     * @return IPushMessage 消息的实现类
     */
    public static IPushMessage getPushMessage(String customContentString) {
        String action = null;
        String name = null;
        String message = null;
        try {
            // getString requires every key, so reading stops at the first missing one; for
            // {"action_type":"user_park_message","name":"A"} action and name are set and message
            // stays null, giving a ParkingMessage with a null message.
            JSONObject jsonObject = new JSONObject(customContentString);
            action = jsonObject.getString(ACTIONTYPE);
            name = jsonObject.getString(NAME);
            message = jsonObject.getString(MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Comparing constant-first keeps a null action, from bad JSON or a missing
            // action_type, from throwing; it simply falls through to null.
            if (POINT_MESSAGE.equals(action)) {//消息类型：积分消费信息
                return new PointMessage(name, message);
            } else if (PARKING_MESSAGE.equals(action)) {//消息类型：停车信息
                return new ParkingMessage(name, message);
            } else if (SYSTEM_MESSAGE.equals(action)) {//消息类型：系统通知信息
                return new SystemMessage(name, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for unknown or unreadable types, so callers must handle null.
        return null;
    }
}
