/*
 * Robolectric tests of DatabaseManager on a real SQLite file. One test checks that a device row
 * added by UID can be queried and then removed. The other checks that a database file stamped as
 * version 1 still accepts a new device once DatabaseManager has opened it.
 */
package com.sylato.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used, so the app's own Application class does not start during these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseManagerTest {
    @Test
    public void storedGatewayIsListedBackAndRemoved() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.addDevice("Home", "UID-1", "", "admin", "admin", 0, false, false, false, false, true, "", "");
        // The query goes straight to TABLE_DEVICE by dev_uid, so the test checks the stored row
        // itself and no listing method of DatabaseManager.
        Cursor c = db.getReadableDatabase().query(DatabaseManager.TABLE_DEVICE, null, "dev_uid=?", new String[]{"UID-1"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        db.removeDeviceByUID("UID-1");
        c = db.getReadableDatabase().query(DatabaseManager.TABLE_DEVICE, null, "dev_uid=?", new String[]{"UID-1"}, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void aVersion1DatabaseOpensAfterTheUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        // The test relies on DatabaseManager opening this same file name.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ubia.db"), null);
        // The old device table has only _id and dev_uid, so addDevice can succeed only if opening
        // the file has changed that table to fit the current schema.
        old.execSQL("CREATE TABLE device(_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20))");
        old.execSQL("CREATE TABLE search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )");
        old.execSQL("CREATE TABLE snapshot(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, file_path VARCHAR(80), time INTEGER)");
        // Stamps the file as version 1, so DatabaseManager opens it as an old database through the
        // upgrade path the test is named for.
        old.setVersion(1);
        // The file is closed so that DatabaseManager opens it itself.
        old.close();
        DatabaseManager db = new DatabaseManager(app);
        db.addDevice("Home", "UID-1", "", "admin", "admin", 0, false, false, false, false, true, "", "");
        Cursor c = db.getReadableDatabase().query(DatabaseManager.TABLE_DEVICE, null, "dev_uid=?", new String[]{"UID-1"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
