/*
 * Checks that HttpUit.JiexiJson gives an empty string for an empty array, and returns the
 * JSONException text for a song lacking keys rather than throwing.
 */
package cn.welrovik.musicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpUitTest {
	@Test
	public void emptyArrayGivesNoText() {
		assertEquals("", HttpUit.JiexiJson("[]"));
	}

	@Test
	public void songLackingAKeyGivesTheExceptionText() {
		String shown = HttpUit.JiexiJson("[{\"SongId\":\"1\",\"SongName\":\"晴天\"}]");

		assertTrue(shown.startsWith("org.json.JSONException"));
		assertTrue(shown.contains("Artist"));
	}
}
