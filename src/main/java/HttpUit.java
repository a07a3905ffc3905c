/*
 * Downloads a URL's response body as text and formats a JSON array of song records into a readable
 * listing. readParse produces the raw string that JiexiJson turns into labelled lines.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUit {

	public static String readParse(String urlPath) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inStream = conn.getInputStream();
		try {
			// read returns -1 at end of stream and otherwise the count it filled, so only
			// data[0..len) is copied. For example, a 2500-byte body may arrive as 1024, 1024 and
			// 452.
			while ((len = inStream.read(data)) != -1) {
				outStream.write(data, 0, len);
			}
		} finally {
			inStream.close();
			conn.disconnect();
		}
		return new String(outStream.toByteArray());// 通过outStream.toByteArray()获取到写出的数据
	}

	/**
	 * Each element must be an object with all fourteen keys, and each becomes fourteen labelled
	 * lines followed by two blank lines. An empty array gives "".
	 */
	public static String JiexiJson(String jsonData) {
		String re;
		try {
			re = "";
			int count = 0;
			JSONArray jsonArray = new JSONArray(jsonData); // 把json字符串转变成json数组
			while (count < jsonArray.length()) { // 遍历整个数组
				JSONObject jo = (JSONObject) jsonArray.opt(count); // 获取数组里的每一个对象
				re = re
						+ ("歌曲编码：" + jo.getString("SongId") + "\n" + "歌曲名称："
								+ jo.getString("SongName") + "\n" + "歌手："
								+ jo.getString("Artist") + "\n" + "歌曲时长："
								+ jo.getString("Length") + "\n" + "歌曲最高音质："
								+ jo.getString("BitRate") + "\n" + "Flac 无损音质："
								+ jo.getString("FlacUrl") + "\n" + "Aac 苹果音质："
								+ jo.getString("AacUrl") + "\n" + "SQ 超品音质："
								+ jo.getString("SqUrl") + "\n" + "HQ 高品音质（Mp）："
								+ jo.getString("HqUrl") + "\n" + "LQ 低品音质："
								+ jo.getString("LqUrl") + "\n" + "试听歌曲："
								+ jo.getString("ListenUrl") + "\n" + "复制歌曲："
								+ jo.getString("CopyUrl") + "\n" + "歌曲图片："
								+ jo.getString("PicUrl") + "\n" + "歌词链接："
								+ jo.getString("LrcUrl") + "\n\n\n");
				count++;
			}

			return re;
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			re = jsone.toString();
		}

		return re;
	}
}
