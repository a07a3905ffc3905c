/*
 * Stand-in for the log bridge of AIDE, the on-device IDE this app was written in. The real
 * class forwards the app's logcat to the IDE package it names; no registry serves it, and
 * off the device there is no IDE to forward to, so this stand-in does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
	public static void onContext(Context context, String idePackageName) {
	}
}
