// Stand-in for com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest of the Ximalaya open SDK (not
// served by any registry). The real one asks Ximalaya's servers; this one answers from the small
// catalogue below (categories, albums with their tags, tracks), filtered, sorted and paged as the
// request's parameters ask, and delivers the answer to IDataCallBack on the main thread, as the SDK does.
// Cover and play addresses are built on the system property "ximalaya.media.base"
// (default http://127.0.0.1:8080/xmly).
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommonRequest {
    /** A required parameter is missing or not a number. */
    public static final int ERROR_PARAMS = 1001;
    /** A request came before init(). */
    public static final int ERROR_NOT_INIT = 1002;
    /** No album has the id asked for. */
    public static final int ERROR_NOT_FOUND = 1003;

    private static final String[][] CATEGORIES = {
            {"2", "音乐"}, {"3", "有声书"}, {"6", "儿童"}, {"12", "相声评书"}};

    // id, category, title, intro, tags, play count, created (s), tracks (| separated)
    private static final String[][] ALBUMS = {
            {"1001", "2", "轻音乐电台", "午后慢慢听的轻音乐", "电台,纯音乐", "520000", "1514736000", "清晨|午后阳光|晚风"},
            {"1002", "2", "钢琴曲精选", "安静的钢琴独奏", "纯音乐", "380000", "1522512000", "月光|雨的印记|卡农"},
            {"1003", "2", "欧美流行金曲", "欧美排行榜的流行歌", "欧美,歌单", "910000", "1530374400", "Yesterday Once More|Take Me Home|Right Here Waiting"},
            {"1004", "2", "经典老歌回忆", "几代人传唱的老歌", "老歌,歌单", "760000", "1504224000", "甜蜜蜜|月亮代表我的心|外婆的澎湖湾"},
            {"1005", "2", "夜听音乐电台", "夜里陪你的音乐与声音", "电台", "430000", "1538323200", "夜听第一期|夜听第二期|夜听第三期"},
            {"1006", "2", "欧美民谣", "木吉他与民谣", "欧美", "150000", "1543622400", "Scarborough Fair|The Sound of Silence|Country Roads"},
            {"2001", "3", "三国演义", "长篇历史演义", "历史,名著", "1200000", "1496275200", "第一回|第二回|第三回"},
            {"2002", "3", "西游记", "师徒四人西天取经", "名著", "990000", "1501545600", "第一回|第二回|第三回"},
            {"3001", "6", "儿歌大全", "宝宝爱听的儿歌", "儿歌", "2000000", "1509494400", "小星星|两只老虎|拔萝卜"},
            {"3002", "6", "睡前故事", "每晚一个小故事", "故事", "870000", "1517443200", "小熊过河|龟兔赛跑|小马过河"},
            {"4001", "12", "相声精选", "经典相声段子", "相声", "640000", "1525132800", "报菜名|卖布头|八扇屏"}};

    private static CommonRequest instance;

    private String appKey;
    private String packId;
    private String appSecret;
    private boolean initialised;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    /**
     * This stub ignores the context and never checks or uses the key, pack id or secret, whereas
     * the SDK authenticates its server requests with the app key and secret.
     */
    public void init(Context context, String appSecret) {
        this.appSecret = appSecret;
        initialised = true;
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        if (!checkInit(callback)) {
            return;
        }
        List<Category> categories = new ArrayList<Category>();
        for (String[] c : CATEGORIES) {
            categories.add(new Category(Long.parseLong(c[0]), c[1]));
        }
        succeed(callback, new CategoryList(categories));
    }

    /** Tags of the albums of category_id, in catalogue order. */
    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        if (!checkInit(callback)) {
            return;
        }
        Integer category = number(params, "category_id", null);
        if (category == null) {
            fail(callback, ERROR_PARAMS, "category_id is required");
            return;
        }
        Set<String> names = new LinkedHashSet<String>();
        for (Album album : albums()) {
            if (album.getCategoryId() == category) {
                Collections.addAll(names, album.getAlbumTags().split(","));
            }
        }
        List<Tag> tags = new ArrayList<Tag>();
        for (String name : names) {
            tags.add(new Tag(name));
        }
        succeed(callback, new TagList(tags));
    }

    /**
     * Albums of category_id, with tag_name among their tags when given, sorted by calc_dimension
     * (1 hottest, 2 newest, 3 most played), page (from 1) of count (default 20).
     */
    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        if (!checkInit(callback)) {
            return;
        }
        Integer category = number(params, "category_id", null);
        Integer dimension = number(params, "calc_dimension", null);
        if (category == null || dimension == null) {
            fail(callback, ERROR_PARAMS, "category_id and calc_dimension are required");
            return;
        }
        String tag = params.get("tag_name");
        List<Album> found = new ArrayList<Album>();
        for (Album album : albums()) {
            if (album.getCategoryId() == category
                    && (tag == null || tag.length() == 0 || (',' + album.getAlbumTags() + ',').contains(',' + tag + ','))) {
                found.add(album);
            }
        }
        Collections.sort(found, dimension == 2 ? new Comparator<Album>() {
            public int compare(Album a, Album b) {
                return Long.compare(b.getCreatedAt(), a.getCreatedAt());
            }
        } : new Comparator<Album>() {
            public int compare(Album a, Album b) {
                return Long.compare(b.getPlayCount(), a.getPlayCount());
            }
        });
        List<Album> page = page(found, params);
        if (page != null) {
            succeed(callback, new AlbumList(page));
        } else {
            fail(callback, ERROR_PARAMS, "page and count must be numbers above 0");
        }
    }

    /** Tracks of album_id in album order, reversed for sort=desc, paged as getAlbumList. */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        if (!checkInit(callback)) {
            return;
        }
        Integer albumId = number(params, "album_id", null);
        if (albumId == null) {
            fail(callback, ERROR_PARAMS, "album_id is required");
            return;
        }
        List<Track> found = new ArrayList<Track>();
        for (Track track : tracks()) {
            if (track.getAlbum().getId() == albumId) {
                found.add(track);
            }
        }
        if (found.isEmpty()) {
            fail(callback, ERROR_NOT_FOUND, "no album " + albumId);
            return;
        }
        if ("desc".equals(params.get("sort"))) {
            Collections.reverse(found);
        }
        List<Track> page = page(found, params);
        if (page != null) {
            succeed(callback, new TrackList(page));
        } else {
            fail(callback, ERROR_PARAMS, "page and count must be numbers above 0");
        }
    }

    /**
     * Tracks whose title or album title contains q (any case), in category_id when given, sorted by
     * calc_dimension (1 newest, 2 most played, otherwise catalogue order), paged as getAlbumList.
     */
    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        if (!checkInit(callback)) {
            return;
        }
        String q = params.get("q");
        if (q == null || q.trim().length() == 0) {
            fail(callback, ERROR_PARAMS, "q is required");
            return;
        }
        String word = q.trim().toLowerCase(Locale.ROOT);
        Integer category = number(params, "category_id", -1);
        Integer dimension = number(params, "calc_dimension", 4);
        if (category == null || dimension == null) {
            fail(callback, ERROR_PARAMS, "category_id and calc_dimension must be numbers");
            return;
        }
        List<Track> found = new ArrayList<Track>();
        for (Track track : tracks()) {
            if ((category < 0 || track.getAlbum().getCategoryId() == category)
                    && (track.getTrackTitle().toLowerCase(Locale.ROOT).contains(word)
                    || track.getAlbum().getAlbumTitle().toLowerCase(Locale.ROOT).contains(word))) {
                found.add(track);
            }
        }
        if (dimension == 1) {
            Collections.sort(found, new Comparator<Track>() {
                public int compare(Track a, Track b) {
                    return Long.compare(b.getAlbum().getCreatedAt(), a.getAlbum().getCreatedAt());
                }
            });
        } else if (dimension == 2) {
            Collections.sort(found, new Comparator<Track>() {
                public int compare(Track a, Track b) {
                    return Integer.compare(b.getPlayCount(), a.getPlayCount());
                }
            });
        }
        List<Track> page = page(found, params);
        if (page != null) {
            succeed(callback, new SearchTrackList(page));
        } else {
            fail(callback, ERROR_PARAMS, "page and count must be numbers above 0");
        }
    }

    private static List<Album> albums() {
        String base = System.getProperty("ximalaya.media.base", "http://127.0.0.1:8080/xmly");
        List<Album> albums = new ArrayList<Album>();
        for (String[] a : ALBUMS) {
            Album album = new Album();
            album.setId(Long.parseLong(a[0]));
            album.setCategoryId(Integer.parseInt(a[1]));
            album.setAlbumTitle(a[2]);
            album.setAlbumIntro(a[3]);
            album.setAlbumTags(a[4]);
            album.setPlayCount(Long.parseLong(a[5]));
            album.setCreatedAt(Long.parseLong(a[6]));
            album.setCoverUrlLarge(base + "/cover/" + a[0] + "_large.jpg");
            album.setCoverUrlMiddle(base + "/cover/" + a[0] + "_middle.jpg");
            album.setCoverUrlSmall(base + "/cover/" + a[0] + "_small.jpg");
            albums.add(album);
        }
        return albums;
    }

    /** Track n (from 0) of album A has id A*100+n+1 and 1/(n+2) of the album's plays. */
    private static List<Track> tracks() {
        String base = System.getProperty("ximalaya.media.base", "http://127.0.0.1:8080/xmly");
        List<Album> albums = albums();
        List<Track> tracks = new ArrayList<Track>();
        for (int i = 0; i < ALBUMS.length; i++) {
            Album album = albums.get(i);
            String[] titles = ALBUMS[i][7].split("\\|");
            for (int n = 0; n < titles.length; n++) {
                long id = album.getId() * 100 + n + 1;
                // books (category 3) may be listened to but not downloaded
                tracks.add(new Track(id, titles[n], base + "/track/" + id + "_64.mp3", album.getCoverUrlSmall(),
                        (int) (album.getPlayCount() / (n + 2)), album.getCategoryId() == 3 ? 0 : 1, album));
            }
        }
        return tracks;
    }

    /** The page asked for, empty past the end; null when page or count is not a number above 0. */
    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        Integer page = number(params, "page", 1);
        Integer count = number(params, "count", 20);
        if (page == null || count == null || page < 1 || count < 1) {
            return null;
        }
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
    }

    /** The parameter as a number, the default when absent, null when it is not a number. */
    private static Integer number(Map<String, String> params, String key, Integer absent) {
        String value = params.get(key);
        if (value == null || value.length() == 0) {
            return absent;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean checkInit(IDataCallBack<?> callback) {
        if (getInstanse().initialised) {
            return true;
        }
        fail(callback, ERROR_NOT_INIT, "CommonRequest.init has not been called");
        return false;
    }

    private static <T> void succeed(final IDataCallBack<T> callback, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void fail(final IDataCallBack<?> callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
