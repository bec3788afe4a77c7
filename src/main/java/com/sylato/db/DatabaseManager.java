/*
 * Stores gateway and camera records, plus search history, removal and snapshot data, in the SQLite
 * database ubia.db through a private SQLiteOpenHelper. Each write method opens the writable
 * database, runs one insert, update or delete, and closes it again, so no connection is held
 * between calls. The addDevice overloads fill different subsets of the device columns and leave
 * the rest NULL or at their defaults. Updates match rows either by the _id primary key or by
 * dev_uid. Static helpers convert bitmaps to PNG bytes and back for the snapshot BLOB column.
 */
package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class DatabaseManager {

    public final static String TABLE_DEVICE="device";
    public final static String TABLE_SEARCH_HISTORY="search_history";
    /**
     * Created in the constructor. SQLiteOpenHelper opens or creates the file only on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade run.
     */
    private DatabaseHelper mDbHelper;
    public DatabaseManager(Context context){
        mDbHelper=new DatabaseHelper(context);

    }

    public static int n_mainActivity_Status=0;
    /**
     * onCreate runs when ubia.db does not exist yet. onUpgrade runs when the stored version is
     * below DATABASE_VERSION, which here means any version under 2.
     */
    private class DatabaseHelper extends SQLiteOpenHelper{
        public static final String DATABASE_NAME="ubia.db";
        public static final int DATABASE_VERSION = 2;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The five flag columns private, public, share, alarm and my hold 0 or 1, written from
            // booleans. is_pushoff and pushoff_device_time default to 0, so rows inserted without
            // them read back as 0 rather than NULL.
            db.execSQL("CREATE TABLE device(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "dev_nickname NVARCHAR(30) NULL, " +
                    "dev_uid VARCHAR(20) NULL, " +
                    "dev_name VARCHAR(30) NULL, " +
                    "dev_pwd VARCHAR(30) NULL, " +
                    "view_acc VARCHAR(30) NULL, "+
                    "view_pwd VARCHAR(30) NULL, "+
                    "location VARCHAR(200), "+
                    "adddevice_time INTEGER, "+
                    "event_notification INTEGER, " +
                    "ask_format_sdcard INTEGER,"+
                    "snapshot    BLOB," +
                    " private byte,"+
                    "public byte,"+
                    "share byte,"+
                    "alarm byte,"+
                    "my byte,"+
                    "camera_channel INTEGER,"+
                    "camera_public INTEGER,"+
                    "is_harassment INTEGER,"+
                    "is_pushoff INTEGER DEFAULT 0,"+
                    "pushoff_device_time INTEGER DEFAULT 0,"+
                    "pir_value INTEGER,"+
                    "capability106 INTEGER,"+
                    "share_user VARCHAR(100),"+
                    "share_msg VARCHAR(200));");

            db.execSQL("CREATE TABLE search_history(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "dev_uid\t\t\tVARCHAR(20) NULL, " +
                    "search_event_type\tINTEGER, " +
                    "search_start_time\tINTEGER, " +
                    "search_stop_time\tINTEGER);");
            // The uid primary key lets each uid appear at most once in remove_list, so a second
            // insert of the same uid fails with a constraint error.
            db.execSQL("CREATE TABLE IF NOT EXISTS remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )");

            db.execSQL("CREATE TABLE IF NOT EXISTS snapshot(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "dev_uid\t\t\tVARCHAR(20) NULL, " +
                    "file_path\t\t\tVARCHAR(80), " +
                    "time\t\t\t\tINTEGER);");

            Log.i("db","ok");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only device and search_history are dropped; remove_list and snapshot are left in
            // place, and the onCreate call below only creates them if they do not exist.
            db.execSQL("drop table if exists device;");
            db.execSQL("drop table if exists search_history;");

            onCreate(db);
        }

    }

    /**
     * Delegates with my set to true and no share user or message. Passing eventnotifi selects the
     * overload that also writes event_notification.
     */
    public long addMyDevice(String uid, String nickName, String name, String pwd, String view_acc, int eventnotifi, int starttime, boolean isPri, boolean isPib, boolean isShare,boolean isAlarm){
        return  this.addDevice(uid,nickName, name, pwd, view_acc, eventnotifi, starttime,isPri,isPib,isShare,isAlarm,true,null,null );
    }

    /**
     * With no event value, this reaches the overload that never writes event_notification, so the
     * new row leaves it NULL.
     */
    public long addMyDevice(String uid, String nickName, String name, String pwd, String view_acc, int starttime, boolean isPri, boolean isPib, boolean isShare,boolean isAlarm){
        return  this.addDevice(uid,nickName, name, pwd, view_acc, starttime,isPri,isPib,isShare,isAlarm,true,null,null );
    }

    /**
     * insertOrThrow returns the new row's _id and throws SQLException instead of returning -1 when
     * the insert fails. dev_name, dev_pwd, event_notification, ask_format_sdcard, camera_channel,
     * camera_public and the other unwritten columns keep NULL or their default.
     */
    public long addDevice(String uid,String nickName, String name, String pwd, String view_acc, int starttime, boolean isPri, boolean isPib, boolean isShare,boolean isAlarm,boolean my,String share_user,String share_msg){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_nickname",uid);
        v.put("dev_uid",nickName);
        v.put("view_acc",name);
        v.put("view_pwd",pwd);
        v.put("location",view_acc);
        v.put("adddevice_time",starttime);
        v.put("private",isPri? 1:0);
        v.put("public",isPib?1:0);
        v.put("share",isShare?1:0);
        v.put("alarm",isAlarm?1:0);
        v.put("my",my?1:0);
        v.put("share_user",share_user);
        v.put("share_msg",share_msg);
        long rst= db.insertOrThrow(TABLE_DEVICE,null,v);

        db.close();
        return rst;
    }

    /**
     * Stores a device shared with this user: my and all four flags are 0, and share_user and
     * share_msg carry the sharing details.
     */
    public long addShareDevice(String uid,String nickName, String name, String pwd, String view_acc, int eventnotifi,int starttime, String share_user,String share_msg){

        return this.addDevice(uid,nickName, name, pwd, view_acc, eventnotifi,starttime,false, false, false,false,false,share_user ,share_msg);
    }

    public long addDevice(String uid,String nickName, String name, String pwd, String view_acc,int eventnotifi,int starttime, boolean isPri, boolean isPib, boolean isShare,boolean isAlarm,boolean my,String share_user,String share_msg){

        // Returns -1, the same value SQLiteDatabase.insert uses for failure, when there is no
        // helper to open the database.
        if(mDbHelper==null)return -1;

        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_nickname",uid);
        v.put("dev_uid",nickName);
        v.put("view_acc",name);
        v.put("view_pwd",pwd);
        v.put("location",view_acc);
        v.put("event_notification",eventnotifi);
        v.put("adddevice_time",starttime);
        v.put("private",isPri? 1:0);
        v.put("public",isPib?1:0);
        v.put("share",isShare?1:0);
        v.put("alarm",isAlarm?1:0);
        v.put("my",my?1:0);
        v.put("share_user",share_user);
        v.put("share_msg",share_msg);



        long rst=db.insertOrThrow(TABLE_DEVICE,null,v);

        db.close();
        return rst;
    }

    /**
     * Start and stop times are longs, and a SQLite INTEGER holds up to 64 bits, so they are stored
     * without truncation.
     */
    public long addSearchHistory(String uid,int searchEventType,long start_time,long stop_time){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_uid",uid);
        v.put("search_event_type",searchEventType);
        v.put("search_start_time", start_time);
        v.put("search_stop_time", stop_time);
        long rst=db.insertOrThrow(TABLE_SEARCH_HISTORY,null,v);
        db.close();
        return rst;
    }


    /**
     * Records a snapshot by its file path in the separate snapshot table. The image bytes kept in
     * device.snapshot are a different store.
     */
    public long addSnapshot(String uid,String filePath,long time){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_uid",uid);
        v.put("file_path", filePath);
        v.put("time", time);
        long rst=db.insertOrThrow("snapshot",null,v);
        db.close();
        return rst;
    }

    /**
     * Hands the caller the helper's open database. Unlike the write methods here, it does not
     * close the database, so the caller decides when to.
     */
    public SQLiteDatabase getReadableDatabase(){
        return  mDbHelper.getReadableDatabase();
    }



    /**
     * Deletes every device row whose dev_uid matches, duplicates included. String.valueOf on a
     * null uid yields the text "null", so it matches rows holding that text, not rows whose
     * dev_uid is NULL.
     */
    public void removeDeviceByUID(String uid){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        db.delete(TABLE_DEVICE,"dev_uid = ?",new String[]{String.valueOf(uid)});
        db.close();
    }



    /**
     * Clears only the snapshot table rows for this uid. Nothing in this method touches the files
     * named by file_path.
     */
    public void removeSnapshotByUID(String uid){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        db.delete("snapshot","dev_uid = ?",new String[]{String.valueOf(uid)});
        db.close();
    }





    public void updateDeviceAskFormatSDCardByUID(String sid,boolean askFormat){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("ask_format_sdcard",1);
        db.update(TABLE_DEVICE, v, "dev_uid = ?", new String[]{String.valueOf(sid)});
        db.close();
    }

    /**
     * The channel value is written into the camera_channel column.
     */
    public void updateDeviceChannelByUID(String sid,int channel){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("camera_channel", channel);
        db.update(TABLE_DEVICE, v, "dev_uid = ?", new String[]{String.valueOf(sid)});
        db.close();
    }



    /**
     * Unlike the overload below, this one rewrites dev_name, dev_pwd and event_notification, and
     * leaves location and the flag columns unchanged.
     */
    public void updateDeviceInfoByDBID(long device_db_id,String dev_uid,String dev_nickname,String dev_name,String dev_pwd,String view_acc,String view_pwd,int eventNotification,int addDeviceTime){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_uid",dev_uid);
        v.put("dev_nickname", dev_nickname);
        v.put("dev_name", dev_name);
        v.put("dev_pwd", dev_pwd);
        v.put("view_acc", view_acc);
        v.put("view_pwd", view_pwd);
        v.put("event_notification", eventNotification);
        v.put("adddevice_time", addDeviceTime);
        // The id is joined into the clause as a quoted literal: 7 gives _id = '7'. _id has INTEGER
        // affinity, so SQLite converts '7' to 7 and updates the row with _id 7.
        db.update(TABLE_DEVICE, v, "_id = '"+device_db_id+"'", null);
        db.close();
    }

    /**
     * Also matches by _id. This overload writes location and the private, public, share and alarm
     * flags, but leaves dev_name, dev_pwd, event_notification and my as they were.
     */
    public void updateDeviceInfoByDBID(long device_db_id,String dev_uid,String dev_nickname,String location,String view_acc,String view_pwd,int addDeviceTime, boolean isPib,boolean pri,boolean isShare,boolean isAlarm){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_uid",dev_uid);
        v.put("location",location);
        v.put("dev_nickname", dev_nickname);
        v.put("view_acc", view_acc);
        v.put("view_pwd", view_pwd);
        v.put("adddevice_time", addDeviceTime);
        v.put("public", isPib?1:0);
        v.put("private",pri ? 1:0);
        v.put("share", isShare?1:0);
        v.put("alarm", isAlarm?1:0);
        db.update(TABLE_DEVICE, v, "_id = '" + device_db_id + "'", null);
        db.close();
    }

    public void delete_remove_list(String uid){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        db.delete("remove_list","uid = ?",new String[]{String.valueOf(uid)});
        db.close();
    }
    /**
     * An inSampleSize of 2 decodes at half width and half height: a 640x480 image becomes 320x240,
     * a quarter of the pixels.
     */
    public static BitmapFactory.Options getBitmapOptions(int inSampleSize)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = inSampleSize;
        return opts;
    }

    /**
     * Always decodes at sample size 2. decodeStream returns null when the bytes are not a
     * decodable image.
     */
    public static Bitmap getBitmapFromByteArray(byte[] bitmapArray)
    {
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapArray), null, getBitmapOptions(2));
    }

    /**
     * PNG is lossless, so the quality argument 0 has no effect. A null or recycled bitmap yields
     * null instead of an array.
     */
    public static byte[] getByteArrayFromBitmap(Bitmap bitmap)
    {
        byte[] byteArray = null;
        if(bitmap!=null&&!bitmap.isRecycled()){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG,0, bos );
            byteArray = bos.toByteArray();
        }
        return byteArray;
    }

    /**
     * A null or recycled image gives a null array, which sets the snapshot column of every
     * matching row to NULL.
     */
    public void updateDeviceSnapshotByUID(String uid,Bitmap image){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        byte [] b=getByteArrayFromBitmap(image);

        v.put("snapshot", b);
        db.update(TABLE_DEVICE, v, "dev_uid = ?", new String[]{String.valueOf(uid)});
        db.close();
    }


    public void updateDeviceSnapshotByUID(String uid,byte[] image){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        byte [] b=image;
        v.put("snapshot", b);
        db.update(TABLE_DEVICE, v, "dev_uid = ?", new String[]{String.valueOf(uid)});
        db.close();
    }


    /**
     * Adds a gateway or camera row. The last three values fill ask_format_sdcard, camera_public
     * and is_harassment, in the order readers query them.
     */
    public long addDevice(String dev_nickname, String dev_uid, String dev_name, String dev_pwd, String view_acc, String view_pwd, int eventNotification, int addDeviceTime, int askFormatSdcard, int cameraPublic, int isHarassment){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("dev_nickname", dev_nickname);
        v.put("dev_uid", dev_uid);
        v.put("dev_name", dev_name);
        v.put("dev_pwd", dev_pwd);
        v.put("view_acc", view_acc);
        v.put("view_pwd", view_pwd);
        v.put("event_notification", eventNotification);
        v.put("adddevice_time", addDeviceTime);
        v.put("ask_format_sdcard", askFormatSdcard);
        v.put("camera_public", cameraPublic);
        v.put("is_harassment", isHarassment);
        // This is the only add overload that writes dev_name and dev_pwd. The five flag columns
        // and the share fields stay NULL.
        long rst=db.insertOrThrow(TABLE_DEVICE,null,v);
        db.close();
        return rst;
    }

    /**
     * Matches by _id through updateDevice, so the id is bound as an argument. This overload also
     * writes camera_channel and camera_public (1 when isPublic) and leaves adddevice_time
     * unchanged.
     */
    public void updateDeviceInfoByDBID(long device_db_id,String dev_uid,String dev_nickname,String dev_name,String dev_pwd,String view_acc,String view_pwd,int eventNotification,int cameraChannel,boolean isPublic){
        ContentValues v=new ContentValues();
        v.put("dev_uid",dev_uid);
        v.put("dev_nickname", dev_nickname);
        v.put("dev_name", dev_name);
        v.put("dev_pwd", dev_pwd);
        v.put("view_acc", view_acc);
        v.put("view_pwd", view_pwd);
        v.put("event_notification", eventNotification);
        v.put("camera_channel", cameraChannel);
        v.put("camera_public", isPublic?1:0);
        updateDevice(v, "_id = ?", String.valueOf(device_db_id));
    }

    /**
     * Push for the gateway off (1) or on (0), with the time of the change in seconds.
     */
    public void updateIsPushOff(String uid,int isPushOff,int pushOffTime){
        ContentValues v=new ContentValues();
        v.put("is_pushoff", isPushOff);
        v.put("pushoff_device_time", pushOffTime);
        updateDevice(v, "dev_uid = ?", uid);
    }

    public void updateGatewayAdministartorPwd(String uid,String pwd){
        ContentValues v=new ContentValues();
        v.put("view_pwd", pwd);
        updateDevice(v, "dev_uid = ?", uid);
    }

    public void updateGatewayNameByUid(String uid,String name){
        ContentValues v=new ContentValues();
        v.put("dev_nickname", name);
        updateDevice(v, "dev_uid = ?", uid);
    }

    /**
     * Readers take the newest adddevice_time as the current gateway, so this makes uid current.
     */
    public void updateGatewayUpTimeByUid(String uid,int time){
        ContentValues v=new ContentValues();
        v.put("adddevice_time", time);
        updateDevice(v, "dev_uid = ?", uid);
    }

    /**
     * capability106 is boxed to Byte and stored as a signed INTEGER, so a byte of 0x80 is saved as
     * -128.
     */
    public void upDateCameraCapabilityInfo(String uid,int pirValue,byte capability106){
        ContentValues v=new ContentValues();
        v.put("pir_value", pirValue);
        v.put("capability106", capability106);
        updateDevice(v, "dev_uid = ?", uid);
    }

    /**
     * Shared by the update helpers. Each caller passes a where clause with one ? placeholder,
     * which arg fills, and every row it matches is updated.
     */
    private void updateDevice(ContentValues v,String where,String arg){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();
        db.update(TABLE_DEVICE, v, where, new String[]{arg});
        db.close();
    }

    /**
     * A null where clause deletes every row of device. search_history, remove_list and snapshot
     * keep their rows.
     */
    public void removeAllDevice(){
        SQLiteDatabase db=mDbHelper.getWritableDatabase();

        db.delete(TABLE_DEVICE,null,null);
        db.close();
    }


}
