package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local data kept per gateway beside the device table: the user's room order, camera groups and
 * the last alarms. One helper serves the whole app; cursors are read by the callers.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "calvanix_local.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_ROOM = "room";
    public static final String TABLE_GROUP = "device_group";
    public static final String TABLE_ALARM = "alarm";

    private static DataBaseHelper instance;

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is read by index: room 2 index, 3 sort id, 4 name; group 1 name, 2 uid;
        // alarm 4 time.
        db.execSQL("CREATE TABLE room(_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20), "
                + "room_index VARCHAR(10), sort_id VARCHAR(10), room_name NVARCHAR(64));");
        db.execSQL("CREATE TABLE device_group(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "group_name NVARCHAR(64), dev_uid VARCHAR(20));");
        db.execSQL("CREATE TABLE alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20), "
                + "event_type INTEGER, event_content NVARCHAR(200), alarm_time VARCHAR(30));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertRoomdeviceToDB(String uid, String roomIndex, String roomName, String sortId) {
        ContentValues v = new ContentValues();
        v.put("dev_uid", uid);
        v.put("room_index", roomIndex);
        v.put("sort_id", sortId);
        v.put("room_name", roomName);
        return getWritableDatabase().insert(TABLE_ROOM, null, v);
    }

    /** The gateway's rooms in the user's order. */
    public Cursor queryAllroom(String uid) {
        return getReadableDatabase().query(TABLE_ROOM, null, "dev_uid = ?", new String[]{uid},
                null, null, "CAST(sort_id AS INTEGER)");
    }

    public void delroomitemById(String uid) {
        getWritableDatabase().delete(TABLE_ROOM, "dev_uid = ?", new String[]{uid});
    }

    public long insertGroupToDB(String groupName, String uid) {
        ContentValues v = new ContentValues();
        v.put("group_name", groupName);
        v.put("dev_uid", uid);
        return getWritableDatabase().insert(TABLE_GROUP, null, v);
    }

    /** One row per member camera, so a group name repeats once per member. */
    public Cursor queryAllGroup() {
        return getReadableDatabase().query(TABLE_GROUP, null, null, null, null, null, "_id");
    }

    public Cursor queryAllGroupByName(String groupName) {
        return getReadableDatabase().query(TABLE_GROUP, null, "group_name = ?", new String[]{groupName},
                null, null, "_id");
    }

    public void delGroup(String groupName) {
        getWritableDatabase().delete(TABLE_GROUP, "group_name = ?", new String[]{groupName});
    }

    /** The newest alarm stored for the device, if any. */
    public Cursor querylastAlarm(String uid) {
        return getReadableDatabase().query(TABLE_ALARM, null, "dev_uid = ?", new String[]{uid},
                null, null, "_id DESC", "1");
    }

    /** Forgets what this phone stored for a removed gateway: its room order and alarms. */
    public void delDataVersion(String uid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ROOM, "dev_uid = ?", new String[]{uid});
        db.delete(TABLE_ALARM, "dev_uid = ?", new String[]{uid});
    }
}
