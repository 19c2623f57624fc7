/*
 * Shared constants for the Facebook plugin: size and paging limits, default dialog texts, the
 * error codes reported through FacebookBridge, an activity request code, retry timing, the Graph
 * error code for a dead token and the publish permissions to ask for. Most are final, but the
 * three timing values are plain static ints, so any code in the package can change them at runtime
 * and every reader sees the change.
 */
package com.evvivan.u3d.plugins.facebook;

import java.util.Arrays;
import java.util.List;

class FacebookConstants {
	static final int MAX_IMAGE_SIZE = 200;
	
	static final int FRIEND_PAGE_LIMIT = 50;
	
	// dialog texts
	static final String INVITE_FRIENDS_TITLE = "Invite Friends";
	static final String INVITE_MESSAGE = "Come check out the great App I'm using!";
	static final String SEND_REQUEST_TITLE = "Send Request";
	/**
	 * Used as the "no value" marker: FeedPostRunnable compares against it to skip empty fields,
	 * and PhotoIdCallback uses it as the default photo id.
	 */
	static final String EMPTY_STRING = "";
	
	// error strings
	static final String ERROR_MANIFEST_MISSING = "Required permissions or activities are not registered in AndroidManifest.xml.";
	static final String ERROR_NOT_INITIALIZED = "Environment has not yet been initialized.";
	/**
	 * Unlike the sentence-style messages above, these are short fixed codes sent to the bridge as
	 * error values, so callers can match on them.
	 */
	static final String ERROR_USER_NOT_LOGGED_IN = "USER_NOT_LOGGED_IN";
	static final String ERROR_UNKNOWN = "UNKNOWN_ERROR";
	static final String ERROR_UNEXPECTED_RESPONSE = "UNEXPECTED_RESPONSE";
	static final String ERROR_INVALID_RESPONSE = "INVALID_RESPONSE";
	static final String ERROR_INVALID_USER_ID = "INVALID_USER_ID";
	static final String ERROR_INVALID_PHOTO_ID = "INVALID_PHOTO_ID";
	static final String ERROR_FRIEND_INFO_MISSING = "FRIEND_INFO_NOT_ARRIVED";
	static final String ERROR_IMAGE_CREATION_FAILED = "FAILED_TO_CREATE_IMG_FROM_DATA";
	static final String ERROR_SCREEN_CAPTURE_FAILED = "FAILED_TO_CAPTURE_SCREEN";
	static final String ERROR_SESSION_OPEN_FAILED = "FAILED_TO_OPEN_SESSION";
	static final String ERROR_SESSION_INVALIDATED = "SESSION_HAS_BEEN_INVALIDATED";
	static final String ERROR_NETWORK = "NETWORK_ERROR";
	static final String ERROR_DIALOG_CANCELLED = "DIALOG_CANCELLED_BY_USER";
	static final String ERROR_INVALID_PERMISSIONS = "INVALID_PERMISSIONS";
	static final String ERROR_OPERATION_IN_PROGRESS = "ANOTHER_OPERATON_IN_PROGRESS";
	
	static final String SOURCE_PACKAGE_NAME = "com.evvivan.facebook.source";
	
	static final int REQUEST_CODE_FACEBOOK = 19765;
		
	/**
	 * Both strings hold "true" and can be compared against string flags.
	 */
	static final String TRUE_STRING = "true";
	static final String ENABLED_STRING = "true";

	/**
	 * Not final: these timing values are shared mutable state, read wherever they are used rather
	 * than fixed at compile time.
	 */
	static int POLL_INTERVAL_MS = 10000;
	static int RETRY_DELAY_MS = 10000;
	static int MAX_RETRIES = 10;
	
	// error code for an invalid or expired access token
	static final int ERROR_CODE_SESSION_EXPIRED = 190;
	
	// publish permissions
    static final List<String> REQUESTED_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");
}
