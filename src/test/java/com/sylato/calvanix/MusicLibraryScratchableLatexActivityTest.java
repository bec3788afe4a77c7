/*
 * Robolectric tests of the music library screen and the album lists that its entries open. The
 * first test reaches the library through the gateway's music row; the others go through entry,
 * which builds the library for a camera passed as the deviceInfo extra. Each test then polls the
 * grid or list with waitFor, because contents arrive asynchronously. Three tests change the
 * network path. Two point the calvanix.host property at a second loopback address served by a
 * local ServerSocket, and one nulls the SDK's CommonRequest singleton by reflection. Every such
 * change is undone in a finally block or when its try-with-resources block closes, so later tests
 * reach the usual host.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.EyedotApp.EyedotControlMusicActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.bean.CustomAlbum;
import com.sylato.calvanix.bean.DeviceInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J30: the music library lists the Ximalaya catalogue's albums under the tags it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the app offers Ximalaya music in Simplified Chinese only
public class MusicLibraryScratchableLatexActivityTest {

    /**
     * Reads the album title of each cell in adapter order. Every item is cast to CustomAlbum, so a
     * grid holding another item type throws ClassCastException. The result is used both to check
     * the order of entries and to find an entry by its shown string.
     */
    static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++)
            titles.add(((CustomAlbum) grid.getItemAtPosition(i)).getAlbumTitle());
        return titles;
    }

    @Test
    public void theGatewaysLibraryListsTheCatalogueAlbumsOfEachTag() {
        TestHome.home();
        TestCamera.cover(TestHome.startEyedot());
        // the gateway reports Ximalaya support in its capabilities
        MainEyedotAppActivity.currentGatewayInfo.setFgSupportMusicXMLY(1);
        // The music-capability flag has already been set on the current gateway by the time this
        // screen is built and set up.
        EyedotControlMusicActivity music = Robolectric.buildActivity(EyedotControlMusicActivity.class).setup().get();
        ListView rows = (ListView) music.findViewById(R.id.device_control_listview);
        // The control rows are filled asynchronously, so the test polls until at least one exists.
        // Row 0 is then taken as the gateway's row.
        assertTrue("the gateway's music row", waitFor(() -> rows.getCount() > 0));
        // getView with a null convertView inflates a fresh row view, and the click reaches the
        // library button only through the listeners the adapter attaches there.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.gateway_music_lib_tv).performClick();
        MusicLibraryScratchableLatexActivity library = TestCamera.next(music, MusicLibraryScratchableLatexActivity.class);

        GridView grid = (GridView) library.findViewById(R.id.album_gv);
        // The wait ends once there are more than four cells. The check below then compares the
        // first six titles.
        assertTrue("the tags' albums arrived", waitFor(() -> grid.getCount() > 4));
        // The radio title is kept because it is used twice: as the first expected entry, and to
        // find that entry's cell.
        String radio = library.getString(R.string.keerperap_xmly_radio);
        // one entry per tag, in the catalogue's order, before the kids, favourites, history and more entries
        assertEquals(Arrays.asList(radio, library.getString(R.string.keerperap_xmly_puremusic),
                library.getString(R.string.keerperap_xmly_eusong), library.getString(R.string.keerperap_xmly_musiclist),
                library.getString(R.string.keerperap_xmly_oldsong), library.getString(R.string.keerperap_xmly_child)),
                titles(grid).subList(0, 6));

        // the radio tag's entry opens the list of the catalogue's radio albums
        int at = titles(grid).indexOf(radio);
        // The index is looked up by title rather than fixed. With the order asserted above,
        // indexOf(radio) is 0.
        grid.getAdapter().getView(at, null, grid).findViewById(R.id.album_more_info_img).performClick();
        // Robolectric records the started intent instead of launching the playlist screen, so only
        // its component and extras are checked.
        Intent page = Shadows.shadowOf(library).getNextStartedActivity();
        assertEquals(AlbumPlaylistActivity.class.getName(), page.getComponent().getClassName());
        List<String> albums = new ArrayList<String>();
        // The albumList extra is a serializable list, and each element is cast to the SDK's Album
        // to read its title.
        for (Object album : (List<?>) page.getSerializableExtra("albumList"))
            albums.add(((Album) album).getAlbumTitle());
        // Exactly two radio albums are expected, in this order.
        assertEquals(Arrays.asList("轻音乐电台", "夜听音乐电台"), albums);
    }

    /** The new-songs chart of a camera's music library, as its entry opens it. */
    private static AlbumPlaylistActivity newSongsChart() {
        return entry(R.string.keerperap_baidu_newsong);
    }

    /** The album list that the entry of that name in a camera's music library opens. */
    private static AlbumPlaylistActivity entry(int name) {
        // The version is set on the camera's DeviceInfo before it goes into the intent, so the
        // library receives a camera with version 12.
        DeviceInfo camera = TestCamera.open(false).row();
        camera.setbP2pVersion((byte) 12); // a camera of version 12 offers the charts
        MusicLibraryScratchableLatexActivity library = Robolectric.buildActivity(MusicLibraryScratchableLatexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicLibraryScratchableLatexActivity.class)
                        .putExtra("deviceInfo", camera)).setup().get();
        GridView grid = (GridView) library.findViewById(R.id.album_gv);
        // No timeout message is given, so an entry that never appears fails as a bare assertion.
        assertTrue(waitFor(() -> titles(grid).contains(library.getString(name))));
        int at = titles(grid).indexOf(library.getString(name));
        grid.getAdapter().getView(at, null, grid).findViewById(R.id.album_more_info_img).performClick();
        // The playlist activity started by the click, as TestCamera.next returns it; the test goes
        // on to use its views directly.
        return TestCamera.next(library, AlbumPlaylistActivity.class);
    }

    @Test
    public void aChartSongPlaysOnTheCamera() {
        AlbumPlaylistActivity chart = newSongsChart();

        ListView rows = (ListView) chart.findViewById(R.id.album_listview);
        // The chart's first page is expected to hold exactly ten songs.
        assertTrue("the chart's songs arrived", waitFor(() -> rows.getCount() == 10));
        // the top song is the first of the newest album, which its row plays on the camera
        String top = ((Album) rows.getItemAtPosition(0)).getAlbumTitle();
        // As with the grid, a freshly inflated row 0 view is clicked, on its content_ll area.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.content_ll).performClick();
        TextView playing = (TextView) chart.findViewById(R.id.cur_music_name_tv);
        // The test polls until the screen's now-playing label shows the same title as the first
        // row.
        assertTrue("the camera reports the song playing", waitFor(() -> top.equals(playing.getText().toString())));
    }

    @Test
    public void aChartPageTheServiceGarblesLeavesTheNextPageLoading() throws Exception {
        AlbumPlaylistActivity chart = newSongsChart();
        ListView rows = (ListView) chart.findViewById(R.id.album_listview);
        assertTrue(waitFor(() -> rows.getCount() == 10));
        // Scrolls the last of the ten rows into view. The wait after it makes the list report row
        // 9 as the last visible one before the idle callback runs.
        rows.setSelection(9);
        assertTrue(waitFor(() -> rows.getLastVisiblePosition() == 9));

        // the next page comes back as an error page once (another address of this machine answers it)
        String host = System.getProperty("calvanix.host");
        String[] part = host.split("\\.");
        String busy = "127." + (Integer.parseInt(part[1]) + 64) + "." + part[2] + "." + part[3];
        // A backlog of 1 is enough: the thread below accepts and answers a single connection and
        // then ends.
        try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName(busy))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // The request is read but not parsed. The reply is a 200 with an HTML body
                    // instead of the page data the chart expects.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<html>Service busy</html>\n".getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            // The host is switched only after the first page has loaded, so only the next-page
            // request reaches the busy server.
            System.setProperty("calvanix.host", busy);
            // Calling the listener directly acts as if the list came to rest at its end, which
            // asks for the next page.
            chart.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Passing means the loading view has left the hierarchy after the garbled answer.
            assertTrue("the loading bar goes", waitFor(() -> chart.findViewById(R.id.loading_im) == null));
        } finally {
            // Restored in finally, so a failing assertion cannot leave later requests aimed at the
            // closed socket.
            System.setProperty("calvanix.host", host);
        }
        chart.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle scroll against the usual host has to add rows beyond the ten. This shows
        // the garbled page did not stop paging.
        assertTrue("the page after it arrived", waitFor(() -> rows.getCount() > 10));
    }

    @Test
    public void theChildrensEntryListsTheFirstAlbumsOfItsCategory() {
        // The flag is static and shared by all tests, so it is turned on only for this test and
        // reset in finally.
        CalvaNixApplication.cacheEnabled = true; // the category's albums come from the SDK, page by page
        try {
            AlbumPlaylistActivity kids = entry(R.string.keerperap_xmly_child);
            ListView rows = (ListView) kids.findViewById(R.id.album_listview);
            // The category's first page is expected to hold exactly two albums.
            assertTrue("the first page arrived", waitFor(() -> rows.getCount() == 2));
            assertEquals("儿歌大全", ((Album) rows.getItemAtPosition(0)).getAlbumTitle());
        } finally {
            CalvaNixApplication.cacheEnabled = false;
        }
    }

    @Test
    public void aTagPageThatFailsLeavesTheNextPageLoading() throws Exception {
        AlbumPlaylistActivity radio = entry(R.string.keerperap_xmly_radio);
        ListView rows = (ListView) radio.findViewById(R.id.album_listview);
        // There is no wait here, because the radio list is expected to be filled as soon as the
        // screen is shown, from the albums handed to it.
        assertEquals(2, rows.getCount());
        rows.setSelection(1);
        assertTrue(waitFor(() -> rows.getLastVisiblePosition() == 1));
        // the next page fails: an SDK that is not set up answers each request with an error
        Field sdk = CommonRequest.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        Object set = sdk.get(null);
        sdk.set(null, null);
        try {
            radio.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The loading view must go away even when the page request fails.
            assertTrue("the loading bar goes", waitFor(() -> radio.findViewById(R.id.loading_im) == null));
        } finally {
            sdk.set(null, set);
        }
    }

    @Test
    public void aScrollWhileTheFirstChartPageLoadsLeavesThatPageAlone() throws Exception {
        StandInDevices.install(); // the music service opens at its own address first
        // the chart's first page is answered late: another address of this machine holds it until told, and passes on the rest
        String host = System.getProperty("calvanix.host");
        String[] part = host.split("\\.");
        String slow = "127." + (Integer.parseInt(part[1]) + 64) + "." + part[2] + "." + part[3];
        // held is counted down when the first-page request arrives. answer is counted down by the
        // test to let that request go on.
        CountDownLatch held = new CountDownLatch(1), answer = new CountDownLatch(1);
        List<String> first = new ArrayList<String>();
        // The larger backlog lets several requests queue while one is held.
        try (ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName(slow))) {
            new Thread(() -> {
                // The loop accepts until the try-with-resources closes the server socket. accept
                // then throws IOException and the thread returns.
                while (true) {
                    try {
                        Socket s = server.accept();
                        // Each connection gets its own thread, so a held request does not block
                        // the others.
                        new Thread(() -> {
                            try (Socket c = s) {
                                // Takes the second token of the request line, the path with its
                                // query. For example, "GET /x?a=1 HTTP/1.1" gives "/x?a=1".
                                String path = new Scanner(c.getInputStream(), "UTF-8").nextLine().split(" ")[1];
                                // Only the first billboard request with offset 0 is held.
                                // held.getCount() is 0 after that, so a repeat of the same request
                                // passes straight through.
                                boolean hold = path.contains("billboard") && path.contains("&offset=0&") && held.getCount() > 0;
                                if (hold) {
                                    held.countDown();
                                    answer.await();
                                }
                                // Forwards the same path to the host saved before the switch and
                                // reads the whole body, since the \A delimiter matches only at the
                                // start of input.
                                String body = new Scanner(new URL("http://" + host + path).openStream(), "UTF-8").useDelimiter("\\A").next();
                                if (hold) {
                                    // Only the held answer's titles are recorded, from the title
                                    // fields of song_list. They are the expected content of the
                                    // list.
                                    JSONArray songs = new JSONObject(body).getJSONArray("song_list");
                                    for (int i = 0; i < songs.length(); i++)
                                        first.add(songs.getJSONObject(i).getString("title"));
                                }
                                // The reply has no headers, so with HTTP/1.0 the socket closing at
                                // the end of the try block marks the end of the body.
                                c.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes("UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            // Set before newSongsChart so that the chart's first request goes to the slow address.
            System.setProperty("calvanix.host", slow);
            AlbumPlaylistActivity chart;
            try {
                chart = newSongsChart();
                // Fails if the first-page request does not reach the holding thread within 30
                // seconds.
                assertTrue("the first page was asked for", held.await(30, TimeUnit.SECONDS));
            } finally {
                // Restored as soon as the request is held, so any request made later reads the
                // usual host.
                System.setProperty("calvanix.host", host);
            }
            ListView rows = (ListView) chart.findViewById(R.id.album_listview);
            // a drag on the still empty list ends at its end
            chart.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The sleep gives background work started by the scroll time to run, and idling the
            // main looper then delivers its posts, all before the held page is released.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            // Releases the held first page.
            answer.countDown();
            assertTrue("the first page arrived", waitFor(() -> chart.findViewById(R.id.loading_im) == null && rows.getCount() > 0));
            // A second settle catches any late page that would append to or replace the rows.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < rows.getCount(); i++)
                shown.add(((Album) rows.getItemAtPosition(i)).getAlbumTitle());
            // The list must show exactly the held page's titles in order: nothing the scroll asked
            // for may have been added or replaced them.
            assertEquals(first, shown);
        }
    }
}
