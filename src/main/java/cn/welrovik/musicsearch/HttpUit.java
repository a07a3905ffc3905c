/*
 * Fetches a URL's response body as text and turns a JSON array of song records into a labelled,
 * human-readable listing. readParse makes a blocking request with HttpURLConnection's default GET
 * method and buffers the whole body in memory. JiexiJson expects a top-level array of objects,
 * each with fourteen string fields, and concatenates one text block per element.
 */
package cn.welrovik.musicsearch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUit {
	public static String readParse(String urlPath) throws Exception {
		ByteArrayOutputStream  outStream=new ByteArrayOutputStream();
		byte[] data=new byte[1024];
		int len=0;
		URL url=new URL(urlPath);
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		InputStream inStream=conn.getInputStream();
		try {
			// Copies only the len bytes actually read on each pass of the 1024-byte buffer,
			// stopping when read returns -1 at end of stream.
			while((len=inStream.read(data))!=-1){
				outStream.write(data,0,len);
			}
		} finally {
			// Runs even when a read fails, so the stream is closed and the connection released on
			// both paths.
			inStream.close();
			conn.disconnect();
		}
		// Decodes with the platform default charset, so how non-ASCII text comes out depends on
		// the device's default encoding.
		return new String(outStream.toByteArray());
	}

    /**
     * Returns an empty string for an empty array. A malformed input or a missing key replaces the
     * whole result with the exception text, dropping any blocks already built.
     */
    public static String JiexiJson(String strResult) {
        String SongId = "";  //歌曲编码
        String BitRate = "";  //歌曲码率
        String SongName = "";   //歌曲歌名
        String Artist = "";   //歌手
        String Length ="";    //歌曲时长
        String FlacUrl = "";   //Flac无损
        String AacUrl = "";  //Aac无损
        String SqUrl = "";  //SQ超品音质
        String HqUrl = "";   //HQ高品音质
        String LqUrl = "";  //LQ低品音质
        String LrcUrl = "";   //歌词
        String PicUrl = "";  //歌曲图片
        String ListenUrl = "";   //试听歌曲
        String CopyUrl = "";   //复制歌曲
        String jsonStr="";  //结果内容
        try {
            JSONArray jsonArray = new JSONArray(strResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The cast assumes every element is an object; a non-object element raises
                // ClassCastException, which the catch below does not handle.
                JSONObject songMessage=(JSONObject) jsonArray.opt(i);
                // getString throws JSONException when the key is absent.
                SongId = songMessage.getString("SongId");  //歌曲编码
                SongName = songMessage.getString("SongName");  //歌曲歌名
                Artist = songMessage.getString("Artist");  //歌手
                Length = songMessage.getString("Length"); //歌曲时长
                BitRate = songMessage.getString("BitRate");  //歌曲最高音质
                FlacUrl = songMessage.getString("FlacUrl");  //Flac无损音质
                AacUrl = songMessage.getString("AacUrl");  //Aac无损音质
                SqUrl = songMessage.getString("SqUrl"); //SQ超品音质
                HqUrl = songMessage.getString("HqUrl");  //HQ高品音质
                LqUrl = songMessage.getString("LqUrl"); //LQ低品音质
                ListenUrl = songMessage.getString("ListenUrl"); //试听歌曲
                CopyUrl = songMessage.getString("CopyUrl"); //复制歌曲
                PicUrl = songMessage.getString("PicUrl"); //歌曲图片
                LrcUrl = songMessage.getString("LrcUrl"); //歌词
                jsonStr = jsonStr + "歌曲编码：" + SongId + "\n";
                jsonStr = jsonStr + "歌曲名称：" + SongName + "\n";
                jsonStr = jsonStr + "歌手：" + Artist + "\n";
                jsonStr = jsonStr + "歌曲时长：" + Length + "\n";
                jsonStr = jsonStr + "歌曲最高音质：" + BitRate + "\n";
                jsonStr = jsonStr + "Flac 无损音质：" + FlacUrl + "\n";
                jsonStr = jsonStr + "Aac 无损音质：" + AacUrl + "\n";
                jsonStr = jsonStr + "SQ 超品音质：" + SqUrl + "\n";
                jsonStr = jsonStr + "HQ 高品音质：" + HqUrl + "\n";
                jsonStr = jsonStr + "LQ 低品音质：" + LqUrl + "\n";
                jsonStr = jsonStr + "试听歌曲：" + ListenUrl + "\n";
                jsonStr = jsonStr + "复制歌曲：" + CopyUrl + "\n";
                jsonStr = jsonStr + "歌曲图片：" + PicUrl + "\n";
                jsonStr = jsonStr + "歌词链接：" + LrcUrl + "\n";
                // Separates records with blank lines, so two songs give two fourteen-line blocks,
                // each followed by three newlines.
                jsonStr = jsonStr + "\n\n\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonStr=e.toString();
        }
        return jsonStr;
    }
}
