/*
 * Stores violation records in one SQLite table, as Gson JSON next to their numeric id, through one
 * process-wide helper. save inserts a new row each time, so a record saved twice appears twice.
 * findWeiZhangById returns every row for an id, ordered by the autoincrement key.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lantaria.pojo.WeiZhangBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章信息数据库
 */
public class WeiZhangDB extends SQLiteOpenHelper {

	private static WeiZhangDB instance;
	private Gson gson = new Gson();

	private WeiZhangDB(Context context) {
		super(context, "weizhang.db", null, 1);
	}

	/**
	 * Synchronized so that concurrent first calls build a single helper; using the application
	 * context keeps the instance from holding an activity.
	 */
	public static synchronized WeiZhangDB getInstance(Context context) {
		if (instance == null) {
			instance = new WeiZhangDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE weizhang (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, info TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(WeiZhangBean bean) {
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("info", gson.toJson(bean));
		getWritableDatabase().insert("weizhang", null, values);
	}

	public List<WeiZhangBean> findWeiZhangById(int id) {
		List<WeiZhangBean> list = new ArrayList<WeiZhangBean>();
		Cursor cursor = getReadableDatabase().query("weizhang", new String[] { "info" }, "id = ?",
				new String[] { String.valueOf(id) }, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), WeiZhangBean.class));
		}
		cursor.close();
		return list;
	}
}
