/*
 * Stand-in for the web services the app calls over HTTP, which no registry serves: at the host in
 * system property calvanix.host (default 127.0.0.1), port 80 as the app's addresses carry none, and
 * at the addresses of the update server in calvanix.update.url / calvanix.update.backup.url
 * (default http://<calvanix.host>/update/). Every path is served on every one of these addresses:
 * - /ip: the address the request comes from (the network's public address);
 * - /service/getIpInfo.php (ip=): the city of that address, from the networks below;
 * - /he/freeweather?city=: that city's weather now, today's low and high and the day's tips;
 * - /v1/restserver/ting: the music service from the albums below: method
 *   baidu.ting.billboard.billList (type, offset, size) a page of a chart, baidu.ting.album.getAlbumInfo
 *   (album_id) an album with its songs, baidu.ting.song.playAAC (songid) a song with its stream
 *   address, /music/<songid>.wav, a silent WAV of the song's length;
 * - /109-35 (title, page): 20 a page of the news whose channel or title holds the title word, each
 *   linking to its page /news/<id>;
 * - under the update URL's path, <prefix>version.json: the newest version offered for the app of
 *   that file name prefix, as {versionName, versionCode, versionIntroduce} in GB2312, and
 *   <prefix><versionName>.apk: that version's package.
 * The feedback mail goes to MailServer, started with it. HTTP is served from plain sockets: the
 * news address carries raw UTF-8 in its query, which the JDK's HttpServer answers with 400.
 */
package webservices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the app's HTTP calls from fixed tables. start() binds one listener per distinct address,
 * and each accepted socket gets its own daemon thread. http() reads the request line, the headers
 * and a body of Content-Length bytes, then merges query and form parameters, with the body winning
 * on duplicate names. answer() picks the reply by path in a fixed order, tries the update files
 * next, and otherwise returns 404. A song id is the album id times 100 plus the 1-based track
 * number, so 100502 is the second song of album 1005. A song's popularity and length are computed
 * from the album's hot value and the title's length. All state is static, and start() runs only
 * once per process.
 */
public final class WebServices {

	/** What a socket a server accepted is handed to. */
	interface Session {
		void serve(Socket socket) throws IOException;
	}

	// network (address prefix), region, city
	private static final String[][] NETWORKS = {
			{"127.", "Guangdong", "Shenzhen"}, {"10.", "Beijing", "Beijing"},
			{"172.16.", "Zhejiang", "Hangzhou"}, {"192.168.", "Shanghai", "Shanghai"}};

	// city, temperature, humidity %, condition, today's low, high, tips (kind:text|...)
	private static final String[][] WEATHER = {
			{"Shenzhen", "27", "79", "Partly Cloudy", "24", "30",
					"comf:Warm and humid, stay in the shade at noon.|drsg:Short sleeves and light cotton clothes."},
			{"Beijing", "12", "35", "Sunny", "4", "16",
					"comf:Cool and dry, a fine day to be outside.|drsg:A jacket over a sweater in the morning and evening."},
			{"Hangzhou", "20", "60", "Overcast", "16", "23",
					"comf:Mild and calm.|drsg:Long sleeves and a light coat."},
			{"Shanghai", "18", "88", "Light Rain", "15", "20",
					"comf:Cool and damp.|drsg:A light coat, and take an umbrella."},
			{"Guangzhou", "29", "84", "Thundershower", "25", "32",
					"comf:Hot and muggy.|drsg:Light clothes, keep out of the storms."}};

	// album id, title, artist, year, W (Western) or C (Chinese), hot, songs (| separated)
	private static final String[][] ALBUMS = {
			{"1001", "Thriller", "Michael Jackson", "1982", "W", "980000", "Wanna Be Startin' Somethin'|Baby Be Mine|The Girl Is Mine|Thriller|Beat It|Billie Jean|Human Nature|P.Y.T. (Pretty Young Thing)|The Lady in My Life"},
			{"1002", "Abbey Road", "The Beatles", "1969", "W", "870000", "Come Together|Something|Maxwell's Silver Hammer|Oh! Darling|Octopus's Garden|I Want You (She's So Heavy)|Here Comes the Sun|Because|You Never Give Me Your Money|Sun King|Mean Mr. Mustard|Polythene Pam|She Came In Through the Bathroom Window|Golden Slumbers|Carry That Weight|The End|Her Majesty"},
			{"1003", "21", "Adele", "2011", "W", "920000", "Rolling in the Deep|Rumour Has It|Turning Tables|Don't You Remember|Set Fire to the Rain|He Won't Go|Take It All|I'll Be Waiting|One and Only|Lovesong|Someone Like You"},
			{"1004", "1989", "Taylor Swift", "2014", "W", "890000", "Welcome to New York|Blank Space|Style|Out of the Woods|All You Had to Do Was Stay|Shake It Off|I Wish You Would|Bad Blood|Wildest Dreams|How You Get the Girl|This Love|I Know Places|Clean"},
			{"1005", "范特西", "周杰伦", "2001", "C", "960000", "爱在西元前|爸我回来了|简单爱|忍者|开不了口|上海一九四三|对不起|威廉古堡|双截棍|安静"},
			{"1006", "淡淡幽情", "邓丽君", "1983", "C", "780000", "独上西楼|但愿人长久|几多愁|芳草无情|清夜悠悠|有谁知我此时情|胭脂泪|万叶千声|人约黄昏后|思君|相看泪眼|欲说还休"},
			{"1007", "Divide", "Ed Sheeran", "2017", "W", "940000", "Eraser|Castle on the Hill|Dive|Shape of You|Perfect|Galway Girl|Happier|New Man|Hearts Don't Break Around Here|What Do I Know?|How Would You Feel (Paean)|Supermarket Flowers"},
			{"1008", "The Joshua Tree", "U2", "1987", "W", "650000", "Where the Streets Have No Name|I Still Haven't Found What I'm Looking For|With or Without You|Bullet the Blue Sky|Running to Stand Still|Red Hill Mining Town|In God's Country|Trip Through Your Wires|One Tree Hill|Exit|Mothers of the Disappeared"},
			{"1009", "我很忙", "周杰伦", "2007", "C", "910000", "牛仔很忙|彩虹|青花瓷|阳光宅男|蒲公英的约定|无双|我不配|扯|甜甜的|最长的电影"},
			{"1010", "Back in Black", "AC/DC", "1980", "W", "700000", "Hells Bells|Shoot to Thrill|What Do You Do for Money Honey|Given the Dog a Bone|Let Me Put My Love into You|Back in Black|You Shook Me All Night Long|Have a Drink on Me|Shake a Leg|Rock and Roll Ain't Noise Pollution"}};

	// chart type, name: 1 the albums since 2010, newest first; 2 every song; 21 the Western albums; 22 those before 2000
	private static final String[][] CHARTS = {{"1", "New songs"}, {"2", "Hot songs"}, {"21", "Western hits"}, {"22", "Classic oldies"}};

	// id, channel, published, title, summary
	private static final String[][] NEWS = {
			{"1", "国内最新", "2017-06-12 09:30:00", "High-speed line opens between two provincial capitals", "The new line cuts the trip from five hours to under two."},
			{"2", "国内最新", "2017-06-12 08:10:00", "Summer grain harvest passes the halfway mark", "Farmers in the north have brought in more than half of the wheat."},
			{"3", "国内最新", "2017-06-11 21:45:00", "Smart-home sales grow by a third", "Cameras, door sensors and smart plugs lead the growth."},
			{"4", "国内最新", "2017-06-11 16:20:00", "Heavy rain expected across the south this week", "Forecasters advise caution near rivers and hillsides."},
			{"5", "国内最新", "2017-06-11 10:05:00", "Museums extend opening hours for the holidays", "Most city museums stay open until nine in the evening."},
			{"6", "国际最新", "2017-06-12 07:40:00", "World leaders meet for climate talks", "Delegates discuss new targets for cleaner energy."},
			{"7", "科技最新", "2017-06-12 06:15:00", "New phone chips promise longer battery life", "The chips use a smaller process and a new power design."}};
	private static final int NEWS_PAGE = 20;

	// file name prefix, version name, version code, what is new (HTML)
	private static final String[][] VERSIONS = {
			{"CalvaNix_zhishi_", "V6.05.00.36", "13", "First release of the 6.05 line."},
			{"CalvaNix_zhishi_", "V6.05.00.41", "14", "Faster camera connection<br/>Scenes keep their order<br/>Fixes in the music library"}};

	private static final int AUDIO_RATE = 8000;
	private static boolean started = false;

	private WebServices() {
	}

	/** Opens the servers, once: HTTP at calvanix.host:80 and at the update URLs' addresses, and the mail server. */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		Set<String> addresses = new LinkedHashSet<String>();
		addresses.add(host() + ":80");
		for (String url : updateUrls())
			try {
				URL u = new URL(url);
				addresses.add(u.getHost() + ":" + (u.getPort() < 0 ? 80 : u.getPort()));
			} catch (IOException e) {
				System.err.println("stand-in web: bad update URL " + url + ": " + e);
			}
		for (String address : addresses) {
			int colon = address.lastIndexOf(':');
			listen("web", address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)), new Session() {
				@Override
				public void serve(Socket socket) throws IOException {
					http(socket);
				}
			});
		}
		MailServer.start();
	}

	static String host() {
		return System.getProperty("calvanix.host", "127.0.0.1");
	}

	private static String[] updateUrls() {
		String base = System.getProperty("calvanix.update.url", "http://" + host() + "/update/");
		return new String[]{base, System.getProperty("calvanix.update.backup.url", base)};
	}

	/** Listens at host:port and hands each connection to session on a thread of its own; an address that is taken stays closed. */
	static void listen(final String name, String host, int port, final Session session) {
		final ServerSocket server;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		} catch (IOException e) {
			System.err.println("stand-in " + name + ": no socket at " + host + ":" + port + ": " + e);
			return;
		}
		daemon(new Runnable() {
			@Override
			public void run() {
				while (true) {
					final Socket socket;
					try {
						socket = server.accept();
					} catch (IOException e) {
						return;
					}
					daemon(new Runnable() {
						@Override
						public void run() {
							try {
								session.serve(socket);
							} catch (IOException e) {
								System.err.println("stand-in " + name + ": " + e);
							} finally {
								try {
									socket.close();
								} catch (IOException ignored) {
								}
							}
						}
					}, "stand-in-" + name + "-session");
				}
			}
		}, "stand-in-" + name + "-" + host + ":" + port);
	}

	private static void daemon(Runnable task, String name) {
		Thread t = new Thread(task, name);
		t.setDaemon(true);
		t.start();
	}

	/** A line of the request, up to LF, without the CR; null at the end of input. */
	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			b.write(c);
		if (c < 0 && b.size() == 0)
			return null;
		String s = b.toString("UTF-8");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/** One HTTP request and its answer; the connection closes after it. */
	private static void http(Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		String request = line(in);
		if (request == null)
			return;
		int length = 0;
		for (String h = line(in); h != null && h.length() > 0; h = line(in))
			if (h.toLowerCase(Locale.ROOT).startsWith("content-length:"))
				length = Integer.parseInt(h.substring(15).trim());
		byte[] body = new byte[length];
		for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; n += r)
			;
		String[] words = request.split(" ");
		String target = words.length > 1 ? words[1] : "/";
		int mark = target.indexOf('?');
		Map<String, String> params = form(mark < 0 ? "" : target.substring(mark + 1));
		params.putAll(form(new String(body, "UTF-8")));
		Answer answer;
		try {
			answer = answer(mark < 0 ? target : target.substring(0, mark), params, socket);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + answer.status + (answer.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + answer.type
				+ "\r\nContent-Length: " + answer.body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(answer.body);
		out.flush();
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Answer json(JSONObject json) throws IOException {
			return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
		}
	}

	private static Answer answer(String path, Map<String, String> q, Socket socket) throws IOException, JSONException {
		String base = "http://" + socket.getLocalAddress().getHostAddress();
		if (path.equals("/ip"))
			return new Answer(200, "text/plain", socket.getInetAddress().getHostAddress().getBytes("UTF-8"));
		if (path.equals("/service/getIpInfo.php"))
			return Answer.json(ipInfo(q.get("ip")));
		if (path.equals("/he/freeweather"))
			return Answer.json(weather(q.get("city")));
		if (path.equals("/v1/restserver/ting"))
			return Answer.json(ting(q, base));
		int[] song = path.startsWith("/music/") && path.endsWith(".wav") ? song(number(path.substring(7, path.length() - 4))) : null;
		if (song != null)
			return new Answer(200, "audio/wav", silence(duration(song)));
		if (path.equals("/109-35"))
			return Answer.json(news(q.get("title") == null ? "" : q.get("title"), Math.max(1, number(q.get("page"))), base));
		if (path.startsWith("/news/"))
			for (String[] item : NEWS)
				if (path.equals("/news/" + item[0]))
					return new Answer(200, "text/html; charset=utf-8", ("<html><body><h1>" + item[3] + "</h1><p>" + item[2] + "</p><p>"
							+ item[4] + "</p></body></html>").getBytes("UTF-8"));
		for (String url : updateUrls()) {
			String dir = new URL(url).getPath();
			if (path.startsWith(dir) && path.length() > dir.length()) {
				Answer file = update(path.substring(dir.length()));
				if (file != null)
					return file;
			}
		}
		return new Answer(404, "text/plain", ("no " + path).getBytes("UTF-8"));
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- address and weather

	private static JSONObject ipInfo(String ip) throws JSONException, IOException {
		for (String[] network : NETWORKS)
			if (ip != null && ip.startsWith(network[0]))
				return new JSONObject().put("code", 0).put("data", new JSONObject().put("ip", ip).put("country", "China")
						.put("region", network[1]).put("city", URLEncoder.encode(network[2], "UTF-8")));
		return new JSONObject().put("code", 1).put("data", "invalid ip");
	}

	private static JSONObject weather(String city) throws JSONException {
		JSONObject report = new JSONObject().put("status", "unknown city");
		for (String[] w : WEATHER)
			if (w[0].equalsIgnoreCase(city)) {
				JSONObject tips = new JSONObject();
				for (String tip : w[6].split("\\|"))
					tips.put(tip.substring(0, tip.indexOf(':')), new JSONObject().put("txt", tip.substring(tip.indexOf(':') + 1)));
				report = new JSONObject().put("status", "ok").put("basic", new JSONObject().put("city", w[0]))
						.put("now", new JSONObject().put("tmp", w[1]).put("hum", w[2]).put("cond", new JSONObject().put("txt", w[3])))
						.put("daily_forecast", new JSONArray().put(new JSONObject()
								.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()))
								.put("tmp", new JSONObject().put("min", w[4]).put("max", w[5]))
								.put("cond", new JSONObject().put("txt_d", w[3]))))
						.put("suggestion", tips);
			}
		return new JSONObject().put("status", 0).put("result", new JSONObject().put("HeWeather5", new JSONArray().put(report)));
	}

	// ---- music

	private static String[] songs(int album) {
		return ALBUMS[album][6].split("\\|");
	}

	/** {album row, song index} of song id (album id * 100 + song number), or null. */
	private static int[] song(int id) {
		for (int a = 0; a < ALBUMS.length; a++)
			if (id / 100 == number(ALBUMS[a][0]) && id % 100 >= 1 && id % 100 <= songs(a).length)
				return new int[]{a, id % 100 - 1};
		return null;
	}

	private static long hot(int[] s) {
		int n = songs(s[0]).length;
		return Long.parseLong(ALBUMS[s[0]][5]) * (2 * n - s[1]) / (2 * n);
	}

	private static int duration(int[] s) {
		return 150 + 5 * songs(s[0])[s[1]].length();
	}

	private static JSONObject songJson(int[] s) throws JSONException {
		String[] a = ALBUMS[s[0]];
		return new JSONObject().put("song_id", String.valueOf(number(a[0]) * 100 + s[1] + 1)).put("title", songs(s[0])[s[1]])
				.put("author", a[2]).put("artist_name", a[2]).put("album_id", a[0]).put("album_title", a[1])
				.put("hot", String.valueOf(hot(s))).put("file_duration", String.valueOf(duration(s)))
				.put("pic_small", "").put("pic_premium", "");
	}

	private static List<int[]> chart(final int type) {
		List<int[]> list = new ArrayList<int[]>();
		for (int a = 0; a < ALBUMS.length; a++) {
			int year = number(ALBUMS[a][3]);
			if (type == 2 || type == 1 && year >= 2010 || type == 21 && ALBUMS[a][4].equals("W") || type == 22 && year < 2000)
				for (int s = 0; s < songs(a).length; s++)
					list.add(new int[]{a, s});
		}
		Collections.sort(list, new Comparator<int[]>() {
			@Override
			public int compare(int[] x, int[] y) {
				int byYear = type == 1 ? number(ALBUMS[y[0]][3]) - number(ALBUMS[x[0]][3]) : 0;
				return byYear != 0 ? byYear : Long.compare(hot(y), hot(x));
			}
		});
		return list;
	}

	private static JSONObject ting(Map<String, String> q, String base) throws JSONException {
		String method = String.valueOf(q.get("method"));
		if (method.equals("baidu.ting.billboard.billList"))
			for (String[] c : CHARTS)
				if (c[0].equals(q.get("type"))) {
					List<int[]> list = chart(number(c[0]));
					int offset = Math.max(0, number(q.get("offset"))), end = Math.min(list.size(), offset + Math.max(0, number(q.get("size"))));
					JSONArray page = new JSONArray();
					for (int i = offset; i < end; i++)
						page.put(songJson(list.get(i)).put("rank", String.valueOf(i + 1)));
					return new JSONObject().put("song_list", page).put("billboard", new JSONObject().put("billboard_type", c[0])
							.put("name", c[1]).put("billboard_songnum", String.valueOf(list.size())).put("havemore", end < list.size() ? 1 : 0))
							.put("error_code", 22000);
				}
		if (method.equals("baidu.ting.album.getAlbumInfo"))
			for (int a = 0; a < ALBUMS.length; a++)
				if (ALBUMS[a][0].equals(q.get("album_id"))) {
					JSONArray list = new JSONArray();
					for (int s = 0; s < songs(a).length; s++)
						list.put(songJson(new int[]{a, s}));
					return new JSONObject().put("albumInfo", new JSONObject().put("album_id", ALBUMS[a][0]).put("title", ALBUMS[a][1])
							.put("author", ALBUMS[a][2]).put("publishtime", ALBUMS[a][3]).put("songs_total", String.valueOf(songs(a).length))
							.put("pic_small", "").put("pic_premium", "")).put("songlist", list).put("error_code", 22000);
				}
		int[] s = song(number(String.valueOf(q.get("songid"))));
		if (method.equals("baidu.ting.song.playAAC") && s != null) {
			String link = base + "/music/" + (number(ALBUMS[s[0]][0]) * 100 + s[1] + 1) + ".wav";
			return new JSONObject().put("songinfo", songJson(s)).put("bitrate", new JSONObject().put("show_link", link)
					.put("file_link", link).put("file_duration", duration(s)).put("file_size", 44 + duration(s) * AUDIO_RATE)
					.put("file_extension", "wav")).put("error_code", 22000);
		}
		return new JSONObject().put("error_code", 22005).put("error_message", "no result for " + method);
	}

	/** A silent 8 kHz 8-bit mono WAV of the given seconds. */
	private static byte[] silence(int seconds) {
		int n = seconds * AUDIO_RATE;
		byte[] b = new byte[44 + n];
		ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(AUDIO_RATE).putInt(AUDIO_RATE).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		Arrays.fill(b, 44, b.length, (byte) 0x80);
		return b;
	}

	// ---- news

	private static JSONObject news(String word, int page, String base) throws JSONException {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] item : NEWS)
			if (item[1].contains(word) || item[3].contains(word))
				found.add(item);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * NEWS_PAGE; i < Math.min(found.size(), page * NEWS_PAGE); i++) {
			String[] item = found.get(i);
			list.put(new JSONObject().put("id", item[0]).put("channelName", item[1]).put("pubDate", item[2]).put("title", item[3])
					.put("desc", item[4]).put("link", base + "/news/" + item[0]));
		}
		JSONObject pages = new JSONObject().put("allPages", (found.size() + NEWS_PAGE - 1) / NEWS_PAGE).put("currentPage", page)
				.put("allNum", found.size()).put("maxResult", NEWS_PAGE).put("contentlist", list);
		return new JSONObject().put("showapi_res_code", 0).put("showapi_res_error", "")
				.put("showapi_res_body", new JSONObject().put("ret_code", 0).put("pagebean", pages));
	}

	// ---- app update

	private static Answer update(String name) throws IOException, JSONException {
		String[] newest = null;
		for (String[] v : VERSIONS) {
			if (name.equals(v[0] + v[1] + ".apk"))
				return new Answer(200, "application/vnd.android.package-archive", apk(v));
			if (name.equals(v[0] + "version.json") && (newest == null || number(v[2]) > number(newest[2])))
				newest = v;
		}
		if (newest == null)
			return null;
		return new Answer(200, "application/json; charset=gb2312", new JSONObject().put("versionName", newest[1])
				.put("versionCode", number(newest[2])).put("versionIntroduce", newest[3]).toString().getBytes("GB2312"));
	}

	/** The package of a version: a zip whose version.txt names it. */
	private static byte[] apk(String[] v) throws IOException {
		// Unlike a real Android package, this zip holds no manifest, code or signature, so
		// Android's package installer would reject it.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(b);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("package " + v[0] + "\nversionName " + v[1] + "\nversionCode " + v[2] + "\n").getBytes("UTF-8"));
		zip.close();
		return b.toByteArray();
	}
}
