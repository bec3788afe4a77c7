/*
 * Robolectric tests for the photo album. Files are written under CalvaNixApplication.calvaNixDir
 * with chosen modification times, then the activity is built with external storage mounted and a
 * scan is awaited. days() is the list of day rows, and day() builds one row's grid and returns its
 * adapter. The tests check how the files are grouped, opening and deleting from PhotoViewActivity,
 * selecting and deleting in edit mode, and that nothing is scanned while storage is removed.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J17: the album lists the saved snapshots by day, shows one, and deletes from the viewer or in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridActivityTest {
    /**
     * DAY is one day in milliseconds (86,400,000). NOW is a fixed time in milliseconds, and every
     * file is dated relative to it, so the grouping does not follow the test clock.
     */
    static final long DAY = 24L * 3600 * 1000, NOW = 1700000000000L;

    static File file(String path, int size, long modified) throws IOException {
        File f = new File(CalvaNixApplication.calvaNixDir + path);
        // Missing album folders are created first, so the stream can open the file.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // The time is set only after the stream has closed, because writing the file would
        // overwrite it.
        f.setLastModified(modified);
        return f;
    }

    static ListView days(PhotoGridActivity album) {
        return (ListView) album.findViewById(R.id.lv_device_snapt);
    }

    /** The grid of day row, as its adapter. */
    static ListAdapter day(PhotoGridActivity album, int row) {
        // Builds the row view for a day with no view to reuse and returns the adapter of the grid
        // inside it.
        return ((GridView) days(album).getAdapter().getView(row, null, days(album)).findViewById(R.id.grid_deviceimg_list)).getAdapter();
    }

    static ActivityController<PhotoGridActivity> open() {
        // Storage must read as mounted before setup, or the album refuses to scan, as the last
        // test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<PhotoGridActivity> c = Robolectric.buildActivity(PhotoGridActivity.class).setup();
        final PhotoGridActivity album = c.get();
        // The scan runs asynchronously, so the test waits until at least one day row exists.
        assertTrue(waitFor(() -> days(album).getAdapter().getCount() > 0));
        return c;
    }

    @Test
    public void snapshotsAreListedByDayAndOneIsDeletedFromTheViewer() throws IOException {
        File today = file("ALBUMUID1/today.jpg", 100, NOW);
        File older = file("ALBUMUID1/older.jpg", 100, NOW - 2 * DAY);
        // The scan deletes this .mp4 file; it is checked below as gone and is not counted among
        // the photos.
        File broken = file("ALBUMUID1/broken.mp4", 100, NOW);
        // A file in the snapshotlast folder is not counted: only today.jpg and older.jpg make up
        // the two days and two photos.
        file("snapshotlast/LASTSNAPSHOT/x.jpg", 100, NOW);
        ActivityController<PhotoGridActivity> c = open();
        PhotoGridActivity album = c.get();
        assertEquals(2, days(album).getAdapter().getCount());
        assertEquals(2, album.all_photo_list.size());
        assertFalse(broken.exists());
        assertEquals(View.VISIBLE, album.findViewById(R.id.right2_ll).getVisibility());

        day(album, 0).getView(0, null, null).performClick();   // newest day first
        Intent show = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), show.getComponent().getClassName());
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, show).setup().get();
        assertEquals("today.jpg", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        viewer.findViewById(R.id.photo_del_iv).performClick();
        // Deleting from the viewer closes it and removes the file from disk.
        assertTrue(viewer.isFinishing());
        assertFalse(today.exists());

        // Pausing and resuming makes the album list again: the newest day is now empty, and the
        // older day keeps its photo.
        c.pause().resume();
        assertEquals(0, day(album, 0).getCount());
        assertEquals(1, day(album, 1).getCount());
        assertTrue(older.exists());
        c.pause().stop().destroy();
    }

    @Test
    public void editModeDeletesTheChosenPhotosAndShowsTheEmptyAlbum() throws IOException {
        // Both photos fall on the same day, five days after NOW, so they form the newest day row,
        // row 0.
        File a = file("ALBUMUID2/a.jpg", 100, NOW + 5 * DAY);
        File b = file("ALBUMUID2/b.jpg", 100, NOW + 5 * DAY);
        ActivityController<PhotoGridActivity> c = open();
        PhotoGridActivity album = c.get();
        assertEquals("the delete bar shows in select mode only", View.GONE, album.findViewById(R.id.del_bottom_layout).getVisibility());
        album.findViewById(R.id.right2_ll).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.del_bottom_layout).getVisibility());
        // Deleting with nothing selected only shows del_photo_tip.
        album.findViewById(R.id.delete).performClick();
        assertEquals(album.getString(R.string.del_photo_tip), ShadowToast.getTextOfLatestToast());

        ListAdapter newest = day(album, 0);
        View first = newest.getView(0, null, null);
        // In edit mode a tap marks the photo for deletion instead of opening the viewer, so no
        // activity is started.
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_imglist_del).getVisibility());
        assertEquals(null, shadowOf(album).getNextStartedActivity());
        album.findViewById(R.id.delete).performClick();
        assertEquals(1, album.all_photo_list.size());
        // Exactly one of the two files is deleted; which one depends on the order the album shows
        // them in.
        assertTrue(a.exists() != b.exists());

        // Edit mode is entered again and the remaining photo is deleted; the album then shows its
        // empty view and hides the edit button.
        album.findViewById(R.id.right2_ll).performClick();
        day(album, 0).getView(0, null, null).performClick();
        album.findViewById(R.id.delete).performClick();
        assertFalse(a.exists() || b.exists());
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_rl).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.right2_ll).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void withoutStorageNothingIsScanned() throws IOException {
        File kept = file("ALBUMUID3/broken.mp4", 100, NOW);
        // With storage removed the album only shows sdcard_not_mounted, lists no days, and leaves
        // the .mp4 file untouched.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PhotoGridActivity album = Robolectric.buildActivity(PhotoGridActivity.class).setup().get();
        assertEquals(album.getString(R.string.sdcard_not_mounted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, days(album).getAdapter().getCount());
        assertTrue(kept.exists());
    }
}
