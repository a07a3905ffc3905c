/*
 * Runs keyword searches against a provider chosen from the options menu. A menu pick sets the
 * provider code in source and saves it under "Source" in the "data" preferences. Each click
 * rereads that value, defaulting to "wy", builds the URL, and fetches and formats results on a
 * worker thread through HttpUit. The listing or the exception text goes to the TextView on the UI
 * thread, failures are also copied to the clipboard, and the code is saved again after every
 * search.
 */
package cn.welrovik.musicsearch;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsonActivity extends Activity {
	/**
	 * Only a starting value: onCreate does not load the saved choice, and each click overwrites it
	 * from preferences.
	 */
	private String source = "wy";
	private String urlBeforeSource = "http://api.itwusun.com/music/search/";
	private String urlAfterSource = "/1?format=json&sign=YOUR_SIGN&keyword=";

	private EditText et;
	private Button btn;
	private TextView tv;
	private SharedPreferences pref;
	/**
	 * pref and editor both address the same "data" file; editor is shared by the menu handler and
	 * the worker thread.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ADRTLogCatReader.onContext(this, "com.aide.ui");

		// Replacing the default thread policy turns main-thread network access into a log entry.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build();
		StrictMode.setVmPolicy(vmpolicy);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.jsonview);
		setTitle("音乐神探");

		pref = getSharedPreferences("data", MODE_PRIVATE);
		editor = getSharedPreferences("data", MODE_PRIVATE).edit();
		et = (EditText) findViewById(R.id.jsonviewEditText);
		btn = (Button) findViewById(R.id.jsonviewButton);
		tv = (TextView) findViewById(R.id.jsonviewTextView);

		btn.setOnClickListener(new SourceSearchClickListener()); // 为Button设置监听器
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu文件到本地（解析菜单）
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 匹配菜单ID
		boolean handled;
		// apply updates the in-memory preferences at once and writes to disk later, so the next
		// click's getString already sees the new code. Unknown item ids go to the superclass.
		switch (item.getItemId()) {
		case R.id.wyyyy:
			source = "wy";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		case R.id.QQyy:
			source = "qq";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		case R.id.kgyy:
			source = "kg";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		case R.id.kwyy:
			source = "kw";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		case R.id.ttdt:
			source = "tt";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		case R.id.xmxq:
			source = "xm";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		case R.id.bdyy:
			source = "bd";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		// The ayy item stores the code "dx".
		case R.id.ayy:
			source = "dx";
			editor.putString("Source", source);
			editor.apply();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Returns the text form-encoded as UTF-8 for a query string and prints it to standard output;
	 * it returns "" only if UTF-8 is reported unsupported.
	 */
	public static String getUTF8XMLString(String xml) {
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			xmString = new String(sb.toString().getBytes("UTF-8"));
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
			System.out.println("UTF-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	class SourceSearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Rereading on each click picks up the latest menu choice; before any choice is saved,
			// the default "wy" is used.
			source = pref.getString("Source", "wy");
			// The provider code becomes the path segment between urlBeforeSource and urlAfterSource,
			// e.g. "qq" with keyword "a b" ends in "/qq/1?format=json&sign=YOUR_SIGN&keyword=a+b".
			final String url = urlBeforeSource + source + urlAfterSource
					+ getUTF8XMLString(et.getText().toString());
			// 根据输入框中关键词拼接得到URL
			// The request runs on its own thread; what it shows is handed back to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String show;
					try {
						String JS = HttpUit.readParse(url);
						show = HttpUit.JiexiJson(JS);
					} catch (Exception exc) {
						// Any exception, including a bad URL or an HTTP error, becomes the
						// displayed text and is copied to the clipboard.
						final String error = exc.toString();
						show = error;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								cm.setText(error);
								Toast.makeText(getApplicationContext(), "错误原因已经复制到剪贴板。",
										Toast.LENGTH_LONG).show();
							}
						});
					}
					// Runs after both the success and the failure path, storing the provider code
					// used for this search.
					editor.putString("Source", source);
					// 全面更新数据（提交）
					editor.apply();
					final String shown = show;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv.setText(shown);
						}
					});
				}
			}).start();
		}

	}
}
