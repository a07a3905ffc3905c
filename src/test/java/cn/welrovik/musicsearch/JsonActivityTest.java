/*
 * Drives JsonActivity end to end against an in-process HttpServer that is made the JVM's HTTP
 * proxy, so the app's request lands locally and its URI is recorded. serve starts the handler, and
 * held lets a test keep the answer back to prove the tap does not block. AppStart.awaitAnswer
 * pumps the main looper until the result shows. The proxy system properties outlive each test, so
 * every test that makes a request sets its own.
 */
package cn.welrovik.musicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsonActivityTest {
	/**
	 * Every key is filled by song(), because a missing one, such as Artist, makes the parser
	 * return exception text instead of songs.
	 */
	private static final String[] KEYS = { "SongId", "SongName", "Artist", "Length", "BitRate",
			"FlacUrl", "AacUrl", "SqUrl", "HqUrl", "LqUrl", "ListenUrl", "CopyUrl", "PicUrl", "LrcUrl" };

	/**
	 * The handler adds to this list on the server's thread while the test thread reads it, hence
	 * the copy-on-write list.
	 */
	private final List<URI> requests = new CopyOnWriteArrayList<>();
	private HttpServer api;
	/** The answer is sent once this is counted down (at most ten seconds later). */
	private CountDownLatch held = new CountDownLatch(0);

	/** Serves body to every request on a free port and makes it the test JVM's HTTP proxy. */
	private void serve(String body) throws Exception {
		// Port 0 lets the system pick a free port.
		api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		api.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI());
			try {
				// The handler reads the field when a request arrives, so a test must replace held
				// before tapping. The default count of 0 passes at once, and after ten seconds the
				// answer is sent anyway.
				held.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is given in bytes, not characters, because Chinese song names take
			// several bytes each in UTF-8.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		api.start();
		// Because it is used as a proxy, requests arrive with the full target URI; getPath still
		// yields only the /music/search/... part checked below.
		useProxyPort(api.getAddress().getPort());
	}

	private static void useProxyPort(int port) {
		// These JVM-wide properties stay set for later tests in the same run.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopApi() {
		// Some tests never call serve, so api stays null.
		if (api != null) {
			api.stop(0);
		}
	}

	private static void tap(Activity activity, String keyword) {
		((EditText) activity.findViewById(R.id.jsonviewEditText)).setText(keyword);
		activity.findViewById(R.id.jsonviewButton).performClick();
	}

	private static JsonActivity search(JsonActivity activity, String keyword) throws InterruptedException {
		tap(activity, keyword);
		AppStart.awaitAnswer(activity);
		return activity;
	}

	private static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.jsonviewTextView)).getText().toString();
	}

	/**
	 * Each field gets key-id, so song("1", "晴天") has Artist "Artist-1". The id and name are then
	 * overwritten with the given values.
	 */
	private static JSONObject song(String id, String name) throws Exception {
		JSONObject song = new JSONObject();
		for (String key : KEYS) {
			song.put(key, key + "-" + id);
		}
		return song.put("SongId", id).put("SongName", name);
	}

	@Test
	public void screenOpensWithTitleAndViews() {
		JsonActivity activity = Robolectric.setupActivity(JsonActivity.class);

		assertEquals("音乐神探", activity.getTitle().toString());
		assertNotNull(activity.findViewById(R.id.jsonviewEditText));
		assertTrue(activity.findViewById(R.id.jsonviewButton) instanceof Button);
		assertNotNull(activity.findViewById(R.id.jsonviewTextView));
	}

	@Test
	public void searchShowsEverySongOfTheAnswer() throws Exception {
		String answer = new JSONArray().put(song("1", "晴天")).put(song("2", "a song")).toString();
		// This is set before serve so the request waits until the empty screen has been checked.
		held = new CountDownLatch(1);
		serve(answer);
		JsonActivity activity = Robolectric.setupActivity(JsonActivity.class);

		tap(activity, "晴天 a");
		assertEquals("", shown(activity)); // the tap returns before the answer comes
		held.countDown();
		AppStart.awaitAnswer(activity);

		assertEquals(1, requests.size());
		assertEquals("/music/search/wy/1", requests.get(0).getPath());
		// The keyword is percent-encoded as UTF-8, with the space sent as '+'.
		assertTrue(requests.get(0).getRawQuery().endsWith("&keyword=%E6%99%B4%E5%A4%A9+a"));
		// The screen must match the parser's output exactly, so the text layout is decided in
		// HttpUit.
		assertEquals(HttpUit.JiexiJson(answer), shown(activity));
		assertTrue(shown(activity).startsWith("歌曲编码：1\n歌曲名称：晴天\n"));
		assertTrue(shown(activity).contains("歌曲编码：2\n歌曲名称：a song\n"));
	}

	@Test
	public void olderScreenSearchesWithoutHoldingTheTap() throws Exception {
		held = new CountDownLatch(1);
		serve(new JSONArray().put(song("1", "晴天")).toString());
		// It is loaded by name because this JsonActivity sits in the unnamed package, which a
		// named package cannot import.
		Activity older = Robolectric.setupActivity(Class.forName("JsonActivity").asSubclass(Activity.class));

		tap(older, "晴天");
		assertEquals("", shown(older));
		held.countDown();
		AppStart.awaitAnswer(older);

		assertEquals("/music/search/wy/1", requests.get(0).getPath());
		assertTrue(shown(older).startsWith("歌曲编码：1\n歌曲名称：晴天\n"));
	}

	@Test
	public void chosenSourceIsStoredAndUsedByTheNextScreen() throws Exception {
		serve("[]");
		JsonActivity first = Robolectric.setupActivity(JsonActivity.class);

		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(first).clickMenuItem(R.id.QQyy));

		assertEquals("qq", RuntimeEnvironment.getApplication()
				.getSharedPreferences("data", Context.MODE_PRIVATE).getString("Source", null));
		// A new activity reads the stored source on start, so its path switches from wy to qq.
		search(Robolectric.setupActivity(JsonActivity.class), "x");
		assertEquals("/music/search/qq/1", requests.get(0).getPath());
	}

	@Test
	public void unreachableApiShowsCopiesAndToastsTheError() throws Exception {
		int port;
		// Binding port 0 and closing it yields a port where nothing listens, so the connection is
		// normally refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		useProxyPort(port);

		JsonActivity activity = search(Robolectric.setupActivity(JsonActivity.class), "x");

		assertTrue(shown(activity).startsWith("java.net.ConnectException"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shown(activity), clipboard.getText().toString());
		assertEquals("错误原因已经复制到剪贴板。", ShadowToast.getTextOfLatestToast());
	}
}
