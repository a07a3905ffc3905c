/*
 * Runs a single keyword search: a click reads the box, and a worker thread fetches the encoded
 * search URL through HttpUit.readParse and formats it with JiexiJson. The text, or the exception
 * text on failure, is posted back to the TextView. Failures are also copied to the clipboard with
 * a toast.
 */
import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import cn.welrovik.musicsearch.R;

public class JsonActivity extends Activity {
	private EditText et;
	private Button btn;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ADRTLogCatReader.onContext(this, "com.aide.ui");

		// Installing this policy replaces the default one, so network access on the main thread is
		// only logged instead of thrown.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		// After logging, penaltyDeath kills the process whenever a leaked SQLite object is
		// detected.
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build();
		StrictMode.setVmPolicy(vmpolicy);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.jsonview);
		setTitle("音乐神探");
		et = (EditText) findViewById(R.id.jsonviewEditText);
		btn = (Button) findViewById(R.id.jsonviewButton);
		tv = (TextView) findViewById(R.id.jsonviewTextView);

		btn.setOnClickListener(new SearchClickListener()); // 为Button设置监听器
	}

	class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Read on the UI thread and held final so the worker Runnable can capture it.
			final String keyword = et.getText().toString();
			// The request runs on its own thread; what it shows is handed back to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String show;
					try {
						String url = "http://api.itwusun.com/music/search/wy/1?format=json&sign=YOUR_SIGN&keyword="
								+ URLEncoder.encode(keyword, "UTF-8"); // 根据输入框中关键词拼接得到URL
						String JS = HttpUit.readParse(url);
						show = HttpUit.JiexiJson(JS);
					} catch (Exception exc) {
						final String error = exc.toString();
						show = error;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								cm.setText(error);
								Toast.makeText(getApplicationContext(),
										"错误原因已经复制到剪贴板。", Toast.LENGTH_LONG).show();
							}
						});
					}
					// show is assigned on both paths, so it is not effectively final; this copy
					// lets the inner Runnable use it.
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
