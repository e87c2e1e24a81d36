/*
 * Process-wide holder of the user's CommonDataInfo, persisted with ObjectSerilizer under the data
 * path. getInstance creates the holder and loads the saved record once. put and putObject change
 * only memory until save is called, while initUserData and removeInfo save at once. Login state
 * comes from the userId entry in AppShare, not from the stored record.
 */
package com.zenletec.tcms.app.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenletec.tcms.app.ui.activity.LoginActivity;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ObjectSerilizer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {

    public static final String REFRESH_USER_IMAGE_ACTION = "refresh_user_image_action";
    public boolean isTokenError = false;

    public CommonDataInfo      mInfo                     = new CommonDataInfo();

    static UserDataManager userDataManager = null;

    /**
     * 获取实例
     * 
     * @return UserDataManager
     */
    public static UserDataManager getInstance() {
        if (userDataManager == null) {
            userDataManager = new UserDataManager();
            // Loading on first access lets later callers see the persisted record without calling
            // load themselves.
            userDataManager.load();
        }
        return userDataManager;
    }

    public void removeInfo() {
        if (mInfo != null) {
            mInfo.getHashMap().clear();
            save();
        }

    }

    String user_data_name;

    private String getUserdataName() {
        // The file name is fixed, so there is one record on disk, and each save overwrites it.
        user_data_name = "phoneNumber";
        return user_data_name;
    }

    public void save() {
        // Wrapped in a one-element array; load accepts exactly that shape and otherwise keeps the
        // current mInfo.
        Object[] cache = new Object[] { mInfo };

        ObjectSerilizer.writeObject(cache, ContextKeeper.getDataPath(), getUserdataName());
    }

    public void load() {
        try {
            Object[] obj = (Object[]) ObjectSerilizer.readObject(ContextKeeper.getDataPath(), getUserdataName());
            if (obj != null && obj.length == 1) {
                mInfo = (CommonDataInfo) obj[0];

            }

            if (mInfo == null) {
                mInfo = new CommonDataInfo();
            }
        }
        catch (Exception e) {

            // Any read or cast failure keeps the existing record, or an empty one if none is set.
            if (mInfo == null) {
                mInfo = new CommonDataInfo();
            }
            e.printStackTrace();
        }
    }

    /**
     * 解析JSON格式的用户数据并保存
     */
    public boolean initUserData(String res) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(res);
            CommonDataInfo info = new CommonDataInfo(jsonObject);
            // Replaced and saved only after parsing succeeds; a JSONException leaves mInfo and the
            // file unchanged and returns false.
            mInfo = info;

            save();
            result = true;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    public void initUserData(CommonDataInfo info){
        // Captured before mInfo is replaced, so a token held by the old record can be carried into
        // the new one.
        String token = getToken();
        String phone_number = info.getString("phoneNumber");
        if (info != null) {
            mInfo = info;
            // getToken now reads the new record. Only when it has no token are the old token and
            // the new record's phoneNumber and id written back.
            if(TextUtils.isEmpty(getToken())){
                put("token", token);
                put("phoneNumber", phone_number);
                put("id", info.getString("id"));
            }
            save();
        }
    }
    
    /**
     * 返回是否处于登陆状态
     * 
     * @return boolean
     */
    public boolean isLogin() {

        // getUserId returns 1 when AppShare holds a non-empty userId and -1 otherwise, so this is
        // true exactly when that value is set.
        return getUserId() > 0;
    }

    public int getUserId() {
    	String userId = AppShare.getInstence(ContextKeeper.getInstance()).getString("userId", "");
    	Log.i("test", "userId======" + userId);
        if (!TextUtils.isEmpty(userId)) {
            return 1;
        } else {
            return -1;
        }
    }

 
    public String getToken() {
        return mInfo.getString("token");
    }
    public String getString(String key){
        return mInfo.getString(key);
    }
    public void put(String key, String value){
        mInfo.put(key, value);
    }
    public Object getObject(String key){
        return mInfo.getObject(key);
    }
    public void putObject(String key, Object value){
        mInfo.put(key, value);
    }

    boolean   ENABLE = false;

    public void login() {
        if (!ENABLE) {
            new Thread() {

                @Override
                public void run() {
                }
            }.start();
        }

    }

    public boolean isMySelf(String id) {
        // Compares the trimmed stored userId with id as given; a null id gives false.
        return AppShare.getInstence(ContextKeeper.getInstance()).getString("userId", "").trim().equals(id);
    }

    public boolean isLogin(Activity activity) {
        boolean b = false;
        if (isLogin()) {
            b = true;
        } else {
            // When not logged in, this opens LoginActivity from the given activity and still
            // returns false.
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
        return b;

    }
}
