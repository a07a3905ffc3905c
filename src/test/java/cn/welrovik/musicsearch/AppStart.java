/*
 * Lets a developer run JsonActivity by hand from the command line, reading the menu title and
 * search keyword from system properties instead of asserting anything. It then prints what the
 * screen holds afterwards. awaitAnswer is shared with JsonActivityTest: it bridges the activity's
 * background search thread and Robolectric's paused main looper, which would otherwise never run
 * the posted update.
 */
package cn.welrovik.musicsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: opens JsonActivity under Robolectric as a phone would, taps the
 * options-menu item titled -Dmenu (if given), types -Dkeyword, taps the button and prints the screen.
 * mvn -q test -Dtest=AppStart -Dmenu=QQ音乐 -Dkeyword=周杰伦
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Waits, up to ten seconds, for the search thread that a tap starts, running on the UI thread
	 * what it hands back until the answer (or, after an error toast, its text) is shown.
	 */
	static void awaitAnswer(Activity activity) throws InterruptedException {
		TextView shown = (TextView) activity.findViewById(R.id.jsonviewTextView);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// This allows 1000 polls of 10 ms, which is ten seconds. On timeout it returns quietly, so
		// callers judge the result by what is shown.
		for (int waited = 0; waited < 10000; waited += 10) {
			Thread.sleep(10);
			// The loop only acts once the search thread has posted work; idle() then runs
			// everything queued on the main looper.
			if (!main.isIdle()) {
				main.idle();
				// The wait stops after the first pass that leaves text on screen or has shown no
				// toast. A pass that toasted but left the view empty keeps the wait going.
				if (shown.length() > 0 || ShadowToast.getLatestToast() == null) {
					return;
				}
			}
		}
	}

	@Test
	public void run() throws InterruptedException {
		JsonActivity activity = Robolectric.setupActivity(JsonActivity.class);
		// The empty default skips menu handling, keeping whatever source the activity starts with.
		String title = System.getProperty("menu", "");
		if (!title.isEmpty()) {
			// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so its items
			// can be looked up by title.
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			MenuItem chosen = null;
			// If titles repeat, the last matching item is chosen.
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getTitle().toString().equals(title)) {
					chosen = menu.getItem(i);
				}
			}
			if (chosen == null) {
				throw new IllegalArgumentException("No menu item titled " + title);
			}
			activity.onOptionsItemSelected(chosen);
		}
		((EditText) activity.findViewById(R.id.jsonviewEditText)).setText(System.getProperty("keyword", ""));
		// The keyword typed just above defaults to empty when -Dkeyword is absent.
		activity.findViewById(R.id.jsonviewButton).performClick();
		awaitAnswer(activity);

		// After a timeout this may print an empty line.
		System.out.println(((TextView) activity.findViewById(R.id.jsonviewTextView)).getText());
		// A toast means the error path ran, which JsonActivityTest shows also copies the text to
		// the clipboard.
		if (ShadowToast.getLatestToast() != null) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("Clipboard: " + clipboard.getText());
		}
	}
}
