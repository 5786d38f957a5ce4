/*
 * Stores song entries in a SQLite table t_person, kept in a database file in the app cache
 * directory and reached through one lazily created DBUtils instance. creads opens or creates the
 * database and the table. It must run before any other method, because it is the only place db is
 * set. The other methods read all rows into SongBean objects, insert rows, update or delete a row
 * by id, and check whether a ur_id is already stored.
 */
package com.example.bookadmin.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.bookadmin.bean.SongBean;

import java.util.ArrayList;

public class DBUtils {
    /**
     * All callers of getInstance get this one object, so they share the same db handle.
     */
    private static DBUtils dbUtils;
    private SQLiteDatabase db;

    public static DBUtils getInstance() {
        if (dbUtils == null) {
            dbUtils = new DBUtils();
        }
        return dbUtils;
    }


    public void creads(Context contenxt) {
        // The table is created only if it is absent, so calling creads again keeps existing rows.
        db = SQLiteDatabase.openOrCreateDatabase(contenxt.getCacheDir().getPath() + "/Musicq.db", null);
        String sql = "create table if not exists t_person(id integer primary key autoincrement,ur_id int(50) ,u_header text(50),u_name text(50),bs_name text(50),u_pic text(50))";
        db.execSQL(sql);
    }

    //查询数据
    public ArrayList<SongBean> selectis() {
        ArrayList<SongBean> list = new ArrayList<>();
        // With every filter argument null, the query returns all columns of every row.
        Cursor cursor = db.query("t_person", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SongBean userBean = new SongBean();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String ur_id = cursor.getString(cursor.getColumnIndex("ur_id"));
            String u_header = cursor.getString(cursor.getColumnIndex("u_header"));
            String u_name = cursor.getString(cursor.getColumnIndex("u_name"));
            String bs_name = cursor.getString(cursor.getColumnIndex("bs_name"));
            String u_pic = cursor.getString(cursor.getColumnIndex("u_pic"));
            userBean.setId(id);
            userBean.setUr_id(ur_id);
            userBean.setU_header(u_header);
            userBean.setU_name(u_name);
            userBean.setBs_name(bs_name);
            userBean.setU_pic(u_pic);
            list.add(userBean);
            Log.e("--Main--", "==============selectis======" + u_pic + "================" + ur_id + "================" + bs_name);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    //删除数据
    public int delData(int id) {
        // Returns the number of rows removed, which is 0 when no row has that id.
        int inde = db.delete("t_person", "id = ?", new String[]{String.valueOf(id)});
        Log.e("--Main--", "==============删除了======================" + inde);
        return inde;
    }


    //修改数据
    public int modifyData(int id, int bsid, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bs_name", name);
        contentValues.put("ur_id", bsid);
        // Only bs_name and ur_id change; e.g. modifyData(3, 7, "x") sets ur_id to 7 and bs_name to
        // "x" on the row with id 3 and returns 1, or 0 if that row is absent.
        int index = db.update("t_person", contentValues, "id = ?", new String[]{String.valueOf(id)});
        Log.e("--Main--", "==============修改了======================" + index);
        return index;
    }

    //插入数据
    public long insertData(String ur_id, String u_header, String u_name, String bs_name, String u_pic) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ur_id", ur_id);
        contentValues.put("u_header", u_header);
        contentValues.put("u_name", u_name);
        contentValues.put("bs_name", bs_name);
        contentValues.put("u_pic", u_pic);
        // Returns the new autoincrement id, or -1 if the insert fails.
        long rowId = db.insert("t_person", null, contentValues);
        Log.e("--Main--", "==============insertData======================" + u_name + "================" + ur_id);
        return rowId;
    }

    //查询数据是否存在，不存在时返回 true
    public boolean selectisData(String urId) {
        Cursor cursor = db.query("t_person", null, "ur_id = ?", new String[]{urId}, null, null, null);
        // moveToNext is false on an empty result, so flag is true only when no row has this ur_id.
        boolean flag = !cursor.moveToNext();
        cursor.close();
        return flag;
    }


}
