package com.sylato.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseManagerTest {
    @Test
    public void storedGatewayIsListedBackAndRemoved() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.addDevice("Home", "UID-1", "", "admin", "admin", 0, false, false, false, false, true, "", "");
        Cursor c = db.getReadableDatabase().query(DatabaseManager.TABLE_DEVICE, null, "dev_uid=?", new String[]{"UID-1"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        db.removeDeviceByUID("UID-1");
        c = db.getReadableDatabase().query(DatabaseManager.TABLE_DEVICE, null, "dev_uid=?", new String[]{"UID-1"}, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
