/*
 * Gives each HTTP action a distinct int id by reading and post-incrementing one shared counter as
 * the nested class initializes, so ids follow declaration order: LOGIN_GET_VERIFYCODE gets 0,
 * TEST_LOAD_IMAGE gets 1, and so on.
 */
package com.zenletec.tcms.logic.common;

public class Actions {
	/**
	 * Public and non-final, so any write to it before HttpAction is first used shifts every id in
	 * that class.
	 */
	public static int BASE_ACTION = 0;

	public static class HttpAction {
		public static final int LOGIN_GET_VERIFYCODE = BASE_ACTION++;
		public static final int TEST_LOAD_IMAGE = BASE_ACTION++;
		public static final int MAIN_PAGE_GETTOTAL = BASE_ACTION++;
		public static final int GET_MSG_CODE = BASE_ACTION++;
		public static final int REGISTER = BASE_ACTION++;
		public static final int RESET_PASSWORD = BASE_ACTION++;
		public static final int LOGIN = BASE_ACTION++;
		public static final int FEEDBACK = BASE_ACTION++;
		public static final int FORGET_PASSWORD = BASE_ACTION++;
		public static final int FETCH = BASE_ACTION++;
		public static final int BIND_CAR_LIST = BASE_ACTION++;
		public static final int ADD_CAR = BASE_ACTION++;

		/**
		 * With the counter starting at 0, GET_BRAND_LIST gets 12 and DELETE_MESSAGE at the end
		 * gets 25, leaving the counter at 26.
		 */
		public static final int GET_BRAND_LIST = BASE_ACTION++;
		public static final int DELETE_CONNECTION = BASE_ACTION++;
		public static final int BIND_CONNECTION = BASE_ACTION++;
		public static final int UNBIND_CONNECTION = BASE_ACTION++;
		public static final int COMPLAINT = BASE_ACTION++;

		public static final int GET_POINT_LIST = BASE_ACTION++;
		public static final int GET_PARK_LIST = BASE_ACTION++;
		public static final int GET_PARK_LIST_DETAIL = BASE_ACTION++;
		public static final int GET_PARK_HISTORY = BASE_ACTION++;
		public static final int DELETE_ALL_HISTORY = BASE_ACTION++;
		public static final int DELETE_HISTORY_ITEM = BASE_ACTION++;
		public static final int GET_PARK_MAP = BASE_ACTION++;
		public static final int GET_MESSAGE_LIST = BASE_ACTION++;
		public static final int DELETE_MESSAGE = BASE_ACTION++;
	}
}
