/*
 * Sample table model that builds the CREATE TABLE statement for one table with an integer primary
 * key and one text column.
 */
package com.zenletec.tcms.logic.database.entity;

public class ExampleModle extends BaseModle {

	public ExampleModle() {

	}

	// ---------------------------
	//	constant
	// ---------------------------
	public static String TABLE_NAME = "missed_call";

	public static String EXAMPLE_ID = "exampleid";

	// ---------------------------
	//	public method
	// ---------------------------
	public static String getCreateSql() {
		// Gives CREATE TABLE if not exists missed_call (_id INTEGER PRIMARY KEY,exampleid TEXT),
		// reading the non-final name fields at call time.
		StringBuilder sb = new StringBuilder();

		sb
		.append("CREATE TABLE if not exists")
		.append(COMMON_SPACE)
		.append(TABLE_NAME)
		.append(" (")
		.append(_ID)
		.append(" ")
		.append(SQLITE_COLUMN_TYPE_INTEGER)
		.append(" ")
		.append("PRIMARY KEY")
		.append(COMMON_DOT)
		.append(EXAMPLE_ID)
		.append(" ")
		.append(SQLITE_COLUMN_TYPE_TEXT)
		.append(")");
		return sb.toString();
	}

}
