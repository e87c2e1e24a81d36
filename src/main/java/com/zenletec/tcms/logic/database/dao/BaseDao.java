/*
 * Base for DAOs that takes a database handle from the DB singleton at construction. It offers a
 * table-existence test via sqlite_master, a count query read as a boolean, and a delete by one
 * column's value.
 */
package com.zenletec.tcms.logic.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenletec.tcms.logic.database.DB;

/**
 * 数据的访问基类
 */
public abstract class BaseDao {

	protected SQLiteDatabase db;

	public BaseDao(Context context) {
		db = DB.getInstence(context).getDB(true);
	}

	public boolean isExistsTable(final String tableName) {
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT COUNT(*) FROM ")
		.append("sqlite_master")
		.append(" WHERE ")
		.append("type=?")
		.append(" AND ")
		.append("name=?");

		return isExistsBySQL(
				sb.toString(),
				new String[] { "table", tableName });  
	}
	
	/**
	 * True only when the first column of the first row is above zero; no rows gives false, and
	 * finally closes the cursor even if the query throws.
	 */
	public boolean isExistsBySQL(String sql, String[] params) {
		boolean isExists = false;

		Cursor c = null;
		try {
			c = db.rawQuery(sql, params);
			if (c.moveToFirst()) {
				if (c.getInt(0) > 0) {
					isExists = true;
				} else {
					isExists = false;
				}
			}
		} finally {
			if (c != null) {
				c.close();	
			}
		}

		return isExists;
	}

	/**
	 * 根据field的字段删除table里面相应的字段与值相同的记录
	 * return 删除的个数
	 */
	public int deleteByField(final String table, final String field, final String value) {
		// The column name is written into the SQL text while the value is bound, so field userid
		// gives userid=?, and the result is the number of rows deleted.
		return db.delete(
				table,
				new StringBuilder(String.valueOf(field))
				.append("=?")
				.toString(),
				new String[] {
						value
				});
	}
}
