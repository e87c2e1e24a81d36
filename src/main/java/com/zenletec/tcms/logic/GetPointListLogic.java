/*
 * Shapes and reads the point-list request. buildInfoEntity turns a GetPointListEntity into one
 * JSON string in the "param" field. success reads the server's status, code and msg fields and
 * forwards either the data object or msg to ObserverManager under the caller's action id.
 * Transport failures reach observers as Boolean false with the HTTP status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.GetPointListEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;

import java.util.HashMap;
import java.util.Map;

public class GetPointListLogic extends BaseLogic {

    private static final String TAG = GetPointListLogic.class.getSimpleName();

    private HttpHelper mHttpHelper;
    private static GetPointListLogic instance;

    /**
     * Creates the shared instance lazily on the first call. The method is synchronized so two
     * threads cannot both see null and build two instances. Contexts passed on later calls are
     * ignored.
     */
    public synchronized static GetPointListLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetPointListLogic(context);
        }
        return instance;
    }

    public GetPointListLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        // obj is an inherited field and is read only after the base success has run. When it is
        // null, the reply is only logged and no observer is told.
        if (obj != null) {
            // fastjson's getBooleanValue gives false for a missing "status", so such a reply takes
            // the msg branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // code must be decimal integer text, or Integer.parseInt throws
                // NumberFormatException before any notification.
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Any type other than REQUEST_GET_POINT_LIST leaves params unchanged.
        switch (type) {
            case Constants.requestType.REQUEST_GET_POINT_LIST:
                // For this type, entity must be a GetPointListEntity, or the cast throws
                // ClassCastException.
                GetPointListEntity lEntity = (GetPointListEntity) entity;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k", lEntity.getK());
                map.put("pageNum", lEntity.getPageNum());
                map.put("pageSize", lEntity.getPageSize());
                map.put("version", "1");
                // Example: getK "abc", page 2 and size 10 give param
                // {"k":"abc","pageNum":2,"pageSize":10,"version":"1"}, with key order following
                // HashMap iteration.
                params.put("param", JSON.toJSONString(map));
                break;
        }
    }
}
