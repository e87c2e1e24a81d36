/*
 * Holds fixed values shared across the app: two numeric result codes, the preference file name,
 * the server endpoint URLs and a separate table of request codes. Each endpoint URL is the host
 * prefix joined to a path once, when UrlConstant is first loaded. The request codes are numbered
 * by hand from 0 to 23 and do not match the ids Actions.HttpAction hands out: LOGIN is 6 there,
 * while REQUEST_LOGIN is 0 here.
 */
package com.zenletec.tcms.logic.common;

public class Constants {
    public static final int NETWORK_DISCONNECTED_CODE = 408;
    public static final int NETWORK_JSON_NULL = 409;

    public static class ShareKey {
        /**
         * Not final, so code can reassign the preference name at run time.
         */
        public static String SPREF_NAME = "share_name";// the name of the sharedpreference
    }

    public static class UrlConstant {
        public static final String HOST_URL = System.getProperty("tcms.host", "http://203.0.113.10/");
        public static String DOWNLOAD_IMAGE = "";
        /**
         * These are computed once at class load; being non-final they can be reassigned, but
         * nothing recomputes them from HOST_URL.
         */
        public static String TOTAL_MONEY = HOST_URL + "app/appPoint/getTotal";
        public static String GET_MESSAGE_CODE = HOST_URL + "app/passcode/send";
        public static String REGISTER = HOST_URL + "app/appUser/register";
        public static String NEARBY_PARK_MAP = HOST_URL + "app/park/getNearby";
        public static String RESET_PASSWORD = HOST_URL + "app/appUser/changePassword";
        public static String LOGIN = HOST_URL + "app/appUser/login";
        public static String FEEDBACK = HOST_URL + "app/suggest/save";
        public static String FORGET_PASSWORD = HOST_URL + "app/appUser/forgetPassword";
        public static String FETCH = HOST_URL + "app/pay/fetch";
        public static String GET_BIND_CARLIST = HOST_URL + "app/car/getList";
        public static String ADD_CAR = HOST_URL + "app/car/add";

        public static String GET_BRAND_LIST = HOST_URL + "app/carBrand/getBrandList";
        public static String DELETE_CONNECTION = HOST_URL + "app/car/delete";
        public static String BIND_CONNECTION = HOST_URL + "app/car/bind";
        public static String UNBIND_CONNECTION = HOST_URL + "app/car/unbind";
        public static String COMPLAINT = HOST_URL + "app/carAppeal/appeal";
        public static String GET_POINT_LIST = HOST_URL + "app/appPoint/getList";

        public static String GET_PARK_LIST = HOST_URL + "app/park/getList";
        public static String GET_PARK_LIST_DETAIL = HOST_URL + "app/park/get";
        public static String GET_PARK_HISTORY = HOST_URL + "app/parkRecord/getList";

        public static String DELETE_ALL_HISTORY = HOST_URL + "app/parkRecord/deleteAll";
        public static String DELETE_HISTORY_ITEM = HOST_URL + "app/parkRecord/delete";

        /**
         * Resolves to the same path as NEARBY_PARK_MAP.
         */
        public static String GET_PARK_MAP = HOST_URL + "app/park/getNearby";
        public static String GET_MESSAGE_LIST = HOST_URL + "app/message/getList";
        public static String DELETE_MESSAGE = HOST_URL + "app/message/delete";
    }

    public static class requestType {
        public final static int REQUEST_LOGIN = 0;
        public final static int REQUEST_REGISTER = 1;
        public final static int REQUEST_GET_MESSAGE_CODE = 2;
        public final static int REQUEST_FORGET_PASS = 3;
        public final static int REQUEST_RESET_PASS = 4;
        public final static int REQUEST_FETCH = 5;

        public final static int REQUEST_GET_CARLIST = 6;

        public final static int REQUEST_ADD_CAR = 7;

        public final static int REQUEST_GET_BRAND_LIST = 8;

        public final static int REQUEST_DELETE_CONNECTION = 9;

        public static final int REQUEST_GET_TOTAL = 10;

        public static final int REQUEST_BIND_CONNECTION = 11;

        public static final int REQUEST_UNBIND_CONNECTION = 12;

        public static final int REQUEST_COMPLAINT = 13;

        public static final int REQUEST_GET_POINT_LIST = 14;

        public static final int REQUEST_GET_PARK_LIST = 15;

        public static final int REQUEST_GET_PARK_LIST_DETAIL = 16;

        public static final int REQUEST_GET_PARK_HISTORY = 17;

        public static final int REQUEST_DELETE_ALL_HISTORY = 18;

        public static final int REQUEST_DELETE_HISTORY_ITEM = 19;

        public static final int REQUEST_GET_PARK_MAP = 20;

        public static final int REQUEST_GET_MESSAGE_LIST = 21;

        public static final int REQUEST_DELETE_MESSAGE = 22;

        /**
         * This is the highest code, and a new request type needs a value not already used here,
         * with 24 as the next free one.
         */
        public static final int REQUEST_FEEDBACK = 23;

    }

}
