/*
 * Local replacement for the music search API that JsonActivity requests, which can't be reached
 * from here. JDK only; run from the project's root as `java stubs/api/SearchApi.java [port]`
 * (default 8080, on 127.0.0.1). GET /music/search/{source}/{page}?...&keyword=... answers a UTF-8
 * JSON array of the songs of stubs/api/catalog.tsv of that source whose name or artist contains
 * the keyword, ignoring case; no match or an empty keyword gives []. The app reaches it as its
 * HTTP proxy (http.proxyHost/http.proxyPort), so requests arrive in proxy form.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

public class SearchApi {
	private static final String[] URL_KEYS = { "FlacUrl", "AacUrl", "SqUrl", "HqUrl", "LqUrl",
			"ListenUrl", "CopyUrl", "PicUrl", "LrcUrl" };
	private static final String[] URL_FILES = { ".flac", ".m4a", "-sq.mp3", "-hq.mp3", "-lq.mp3",
			"-listen.mp3", "-copy.mp3", ".jpg", ".lrc" };

	// Columns: source, SongId, SongName, Artist, Length, BitRate
	private static List<String> catalog;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		catalog = Files.readAllLines(Paths.get("stubs/api/catalog.tsv"), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/music/search/", SearchApi::search);
		server.start();
		System.out.println("Search API replacement on 127.0.0.1:" + port);
	}

	private static void search(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/"); // "", music, search, source, page
		String source = path.length > 3 ? path[3] : "";
		String keyword = keyword(exchange.getRequestURI().getRawQuery()).toLowerCase(Locale.ROOT);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/music/" + source + "/";
		StringBuilder json = new StringBuilder("[");
		for (String line : catalog) {
			String[] song = line.split("\t");
			if (keyword.isEmpty() || !song[0].equals(source)
					|| !(song[2].toLowerCase(Locale.ROOT).contains(keyword)
							|| song[3].toLowerCase(Locale.ROOT).contains(keyword))) {
				continue;
			}
			json.append(json.length() > 1 ? "," : "").append("{");
			field(json, "SongId", song[1]).append(",");
			field(json, "SongName", song[2]).append(",");
			field(json, "Artist", song[3]).append(",");
			field(json, "Length", song[4]).append(",");
			field(json, "BitRate", song[5]);
			for (int i = 0; i < URL_KEYS.length; i++) {
				field(json.append(","), URL_KEYS[i], base + song[1] + URL_FILES[i]);
			}
			json.append("}");
		}
		byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String keyword(String rawQuery) {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.startsWith("keyword=")) {
					return URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	private static StringBuilder field(StringBuilder json, String key, String value) {
		json.append('"').append(key).append("\":\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\');
			}
			json.append(c);
		}
		return json.append('"');
	}
}
