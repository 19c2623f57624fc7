package com.evvivan.u3d.plugins.google.gpgs;

import android.util.Base64;

/**
 * Base64 text for the binary data that crosses to Unity: real-time messages and parcelled Intents.
 */
class Base64Codec {
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
