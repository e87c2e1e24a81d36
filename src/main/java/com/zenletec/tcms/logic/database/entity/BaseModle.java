/*
 * Shared column names, SQLite type keywords and SQL fragment builders for table model classes.
 */
package com.zenletec.tcms.logic.database.entity;

public abstract class BaseModle {

	// ---------------------------
	//	constant
	// ---------------------------
	public static final String _ID = "_id";
	public static final String COMMON_SPACE = " ";
	public static final String COMMON_DOT = ",";

	// TYPE
	public static final String SQLITE_COLUMN_TYPE_INTEGER = "INTEGER";
	public static final String SQLITE_COLUMN_TYPE_REAL = "REAL";
	public static final String SQLITE_COLUMN_TYPE_TEXT = "TEXT";
	public static final String SQLITE_COLUMN_TYPE_BLOB = "BLOB";
    
	public static final String USER_ID = "userid";

	/**
	 * Yields ",userid TEXT"; the leading comma lets it follow an earlier column definition inside
	 * a CREATE TABLE column list.
	 */
	public static String getUserIdColumnStr() {
		StringBuilder sb = new StringBuilder();

		sb
		.append(COMMON_DOT)
		.append(USER_ID)
		.append(COMMON_SPACE)
		.append(SQLITE_COLUMN_TYPE_TEXT);

		return sb.toString();
	}
    
    // ---------------------------
    //	public method
    // ---------------------------
	public static String getDropTableSql(String tableName) {
		// The table name is joined unquoted, so missed_call gives DROP TABLE IF EXISTS
		// missed_call.
		return "DROP TABLE IF EXISTS "+tableName;
	}

}
