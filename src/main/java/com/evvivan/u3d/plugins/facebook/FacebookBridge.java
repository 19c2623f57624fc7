/*
 * Connects Unity game code to a Facebook session on Android and reports every outcome back to one
 * Unity object through UnitySendMessage, using short method-name codes and payloads joined by
 * "|||" (fields) and "^^^\n" (records). The single instance checks the manifest once in its
 * constructor; init must then succeed before most entry points act, since they report "Environment
 * has not yet been initialized." while facebookSession is null. Public entry points validate their
 * arguments, report failures through the matching send method, and post task objects to the UI
 * thread. When the session is closed, setPendingAction, postStory, postLink and updateScore store
 * their request in pending fields and start a login. The send and clear methods below both report
 * to Unity and reset the pending state tied to their request.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.Intent;

import com.evvivan.u3d.plugins.google.gpgs.PlayServicesUtils;
import com.facebook.model.GraphLocation;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to obtain the object and every caller
 * shares its pending fields.
 */
public class FacebookBridge {
	
	/**
	 * Every report is delivered to the Unity GameObject with this name; the MSG_ constants below
	 * are the method names called on it.
	 */
	private static final String UNITY_OBJECT_NAME = "FacebookSNSAgent";
	
	/**
	 * Each MSG_ value is passed as the method name in sendToUnity, so the Unity script must
	 * declare methods with exactly these names; changing a value on one side only stops that
	 * report from arriving.
	 */
	private static final String MSG_LOGIN_STARTED = "a";
	private static final String MSG_FRIEND_PICKER_ERROR = "b";
	private static final String MSG_CANCELLED = "c";
	private static final String MSG_SCORE_CLEARED = "d";
	private static final String MSG_FAILURE = "e";
	private static final String MSG_CLEARED = "f";
	private static final String MSG_ACHIEVEMENT = "g";
	private static final String MSG_IMAGE_CLEARED = "h";
	private static final String MSG_CAPTURE_ERROR = "i";
	private static final String MSG_SESSION_END = "j";
	private static final String MSG_SESSION_ERROR = "k";
	private static final String MSG_USER_LIST = "l";
	private static final String MSG_USER_INFO = "m";
	private static final String MSG_NOTICE = "n";
	private static final String MSG_BRIDGE_ERROR = "o";
	private static final String MSG_FRIENDS = "p";
	private static final String MSG_LOGIN_RESULT = "q";
	private static final String MSG_KEY_VALUE_SHARE = "r";
	private static final String MSG_GRAPH_RESULT = "s";
	private static final String MSG_PHOTO_UPLOADED = "t";
	private static final String MSG_PHOTO_ERROR = "u";
	private static final String MSG_STORY_SENT = "v";
	private static final String MSG_STORY_ERROR = "w";
	private static final String MSG_FEED_POST = "x";
	private static final String MSG_FEED_POST_ERROR = "y";
	private static final String MSG_LINK_POST_CLEARED = "z";
	private static final String MSG_ACHIEVEMENTS = "w1";
	private static final String MSG_FEED_ERROR = "x1";
	private static final String MSG_FLAG = "y1";
	private static final String MSG_TITLED = "z1";
	private static final String MSG_APP_REQUEST_ERROR = "a1";
	private static final String MSG_PAIR_IF_BOTH = "b1";
	private static final String MSG_PAIR_SHARE = "c1";
	private static final String MSG_LOGIN_STATUS = "d1";
	private static final String MSG_REQUEST_ID = "e1";
	private static final String MSG_ID_LIST = "f1";
	private static final String MSG_SCOREBOARD = "g1";
	private static final String MSG_USER_IDS = "h1";
	private static final String MSG_PHOTO_QUERY_RESULT = "i1";
	private static final String MSG_PHOTO_QUERY_ERROR = "j1";
	private static final String MSG_PERMISSIONS = "k1";
	private static final String MSG_STRING_LIST = "l1";
	private static final String MSG_ME = "m1";
	private static final String MSG_PROFILE_ID = "n1";
	private static final String MSG_ACHIEVEMENTS_ERROR = "o1";
	private static final String MSG_REQUEST_ERROR = "p1";
	
	/**
	 * The same rule holds for this second group, and values must stay distinct across both groups,
	 * or two different reports would reach the same Unity method.
	 */
	private static final String MSG_LOGIN_CANCEL = "q1";
	private static final String MSG_KEYED = "r1";
	private static final String MSG_SHARE_RESULT = "s1";
	private static final String MSG_PHOTO_URL = "t1";
	private static final String MSG_SESSION_ERROR_TEXT = "u1";
	private static final String MSG_STORED_POST_CLEARED = "v1";
	
	/**
	 * Joins the fields of one record; Unity splits replies on it, so a field value containing
	 * "|||" would shift every later field.
	 */
	static final String FIELD_SEPARATOR = "|||";
	/**
	 * String.split takes a regular expression, and an unescaped '|' means alternation there, so
	 * the separator must be escaped to match the literal three bars.
	 */
	static final String ITEM_SEPARATOR_PATTERN = "\\|\\|\\|";
	
	/**
	 * Separates one friend record from the next in getUserListInfo, while FIELD_SEPARATOR still
	 * separates fields inside each record.
	 */
	static final String ITEM_SEPARATOR = "^^^\n";
	
	private static FacebookBridge instance = null;
	/**
	 * Read once when the singleton is built; all tasks posted with runOnUiThread go to this
	 * activity.
	 */
	private Activity activity = UnityPlayer.currentActivity;
	
	/**
	 * Every report to Unity passes through here.
	 */
	private void sendToUnity(String functionName, String message) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, functionName, message);
	}
    
	/**
	 * Only the constructor clears it, and nothing sets it back, so one failed manifest check
	 * disables init and most entry points for the life of the process.
	 */
	private boolean permissionsOk = true;
	
	
	/**
	 * Creates the instance on first use; later calls return the same object.
	 */
	public static FacebookBridge getInstance() {
		if(instance == null) {
			instance = new FacebookBridge();
		}
		return instance;
	}
	
	private String appId = null;
	private String appSecret = null;
	
	/**
	 * Both checks always run; if either fails, permissionsOk stays false and init returns without
	 * creating a session.
	 */
	private FacebookBridge() {

        if(!PlayServicesUtils.checkPermission("android.permission.INTERNET", true, "facebook won't work")) {permissionsOk = false;}
        if(!PlayServicesUtils.checkActivity("com.facebook.LoginActivity", true, "facebook won't work")) {permissionsOk = false;}
	}
	
	/**
	 * A null message is ignored, so this cannot clear the stored text; sendAchievement and
	 * clearMessage do that.
	 */
	final void setPendingMessage(final String msg) {
		if(msg != null) {
			pendingMessage = msg;
		}
	}
    
	/**
	 * Created only by a successful init; null means init was never called, returned early, or
	 * permissionsOk is false.
	 */
	FacebookManager facebookSession = null;
	
	/**
	 * Filled by init from the request flags and handed to FacebookManager.
	 */
	private ArrayList<String> requestedPermissions = new ArrayList<String>();

	/**
	 * Score that submitBestScore compares against the score held by the session; set by
	 * setBestScore and cleared by sendFailure and notifyScoreCleared.
	 */
	Integer bestScore = null;
	
	
    /**
     * Text waiting to be posted; getUserInfo posts it after a user record arrives, and
     * sendAchievement and clearMessage drop it.
     */
    String pendingMessage = null;
   
    /**
     * Set by setImage and cleared by clearImage and sendCaptureError.
     */
    byte[] pendingImage = null;
    String pendingImageName = null;
    
    /**
     * Set by setImageData and cleared by sendUploadedPhotoId and sendPhotoResult.
     */
    byte[] pendingImageData = null;
    String pendingImageDataName = null;

    
    /**
     * Set by setListener; a null listener is ignored, so an earlier one stays.
     */
    ActionListener listener = null;
    
    
    /**
     * Story fields held while a login started by postStory is in progress; getUserListInfo replays
     * them, and clearStoredPost and sendStoryError drop them.
     */
    private String pendingName = null;
    private String pendingCaption = null;
    private String pendingDescription = null;
    private boolean pendingStoryFriction = false;
    
    /**
     * Link fields held while a login triggered by postLink is in progress. They are replayed from
     * getUserListInfo and dropped by clearPendingPost or sendAppRequestError.
     */
    private String pendingLink = null;
    private String pendingTitle = null;
    private String pendingSubtitle = null;
    private String pendingSummary = null;
    private boolean pendingLinkFriction = false;

    
    /**
     * Action held by setPendingAction while it starts a login.
     */
    String pendingAction = null;
    
    /**
     * Friend-picker options stored by updateScore when the session is closed; they are boxed so
     * null can mean no request is waiting.
     */
    Boolean pendingClearSelection = null;
    Integer pendingMaxSelected = null;
    Integer pendingInstalledFilter = null;
    
    
    /**
     * Copied from init; the four request flags become permission names there, and showFullProfile
     * makes getUserInfo ask for the full user data.
     */
    private boolean showFullProfile = false;
    private boolean requestEmail = false;
    private boolean requestBirthday = false;
    private boolean requestLocation = false;
    private boolean requestLikes = false;
    /**
     * Sets the direction of score comparison in submitBestScore; also read through isLowerBetter.
     */
    boolean lowerScoreIsBetter = false;
    private boolean keyHashLogging = false;
    
    /**
     * Cleared at the start of every updateScore call.
     */
    private List<GraphUser> userList = null;
    
    /**
     * Set by setShareParams; sendSessionError and sendSessionEnd drop it.
     */
    PendingAction shareParams = null;
	
    public void onStart() {
	}

	/**
	 * Likes are fetched again only when a session exists and is open; otherwise resuming does
	 * nothing.
	 */
	public void onResume() {
		if(facebookSession != null && facebookSession.isSessionOpened()) {
			facebookSession.fetchLikes();
		}
	}
    
    /**
     * Flag mapping: email adds "email", age adds "user_birthday", loc adds "user_location", likes
     * adds "user_likes", in that order. An app id of " 123 " is stored as "123", while null or "
     * " logs an error and returns with facebookSession still null.
     */
    public void init(String appId, String secret, 
    	boolean allowSso, boolean allowWebLogin,
    	boolean email, boolean age, boolean loc,
    	boolean likes, boolean prof,
    	boolean lowerBetter,
    	boolean keyHashLogging,
    	String serverUrl, String achievementUrl) {
    	
    	if(!permissionsOk) {
    		return;
    	}
    	
		this.appId = appId;
		
		if(this.appId != null) {
			this.appId = this.appId.trim();
		}
		if(this.appId == null || this.appId.equals("")) {
			PlayServicesUtils.logMessage("Facebook Error: Missing App ID.");
			return;
		}

		// The secret is trimmed but not checked, so null or blank values reach FacebookManager as
		// they are.
		this.appSecret = secret;
		
		if(this.appSecret != null) {
			this.appSecret = this.appSecret.trim();
		}
    	
    	this.showFullProfile = prof;
    	this.requestEmail = email;
    	this.requestBirthday = age;
    	this.requestLocation = loc;
    	this.requestLikes = likes;
    	this.lowerScoreIsBetter = lowerBetter;
    	this.keyHashLogging = keyHashLogging;
    	
    	if(this.requestEmail) {
    		requestedPermissions.add("email");
    	}
    	if(this.requestBirthday) {
    		requestedPermissions.add("user_birthday");
    	}
    	if(this.requestLocation) {
    		requestedPermissions.add("user_location");
    	}
    	if(this.requestLikes) {
    		requestedPermissions.add("user_likes");
    	}
    	
    	// The fifth FacebookManager argument is always false here; the other values come from the
    	// trimmed id and secret and from the parameters.
    	facebookSession = new FacebookManager(this.appId,
    		this.appSecret,
    		allowSso, allowWebLogin,
    		false,
    		this.keyHashLogging,
    		this.requestedPermissions,
    		serverUrl, achievementUrl);
    	
    }
    
    /**
     * A null argument is ignored and keeps the earlier share parameters.
     */
    void setShareParams(PendingAction params) {
    	if(params != null) {
    		shareParams = params;
    	}
    }

    /**
     * Checks run in order (manifest, init, non-empty data), and every failure goes through
     * sendCaptureError, which also drops pendingImage and its name.
     */
    public void captureScreen(byte[] data, String message) {
    	
    	if(!permissionsOk) {
			sendCaptureError("Required permissions or activities are not registered in AndroidManifest.xml.");
			return;
		}
		
		if(facebookSession == null) {
			sendCaptureError("Environment has not yet been initialized.");
			return;
		}
		
		if(data == null) {
			sendCaptureError("Failed to capture screen.");
			return;
		}
		if(data.length == 0) {
			sendCaptureError("Failed to capture screen.");
			return;
		}
		
		// The capture work runs on the UI thread, and its outcome is reported from the task.
		activity.runOnUiThread(new CaptureScreenTask(this, data, message));
    }
    
    /**
     * Same checks as captureScreen; failures go through sendPhotoResult, which also drops
     * pendingImageData and its name.
     */
    public void uploadPhoto(byte[] data, String message) {
    	
    	if(!permissionsOk) {
			sendPhotoResult("Required permissions or activities are not registered in AndroidManifest.xml.");
			return;
		}
		
		if(facebookSession == null) {
			sendPhotoResult("Environment has not yet been initialized.");
			return;
		}
		
		if(data == null) {
			sendPhotoResult("Invalid image data.");
			return;
		}
		if(data.length == 0) {
			sendPhotoResult("Invalid image data.");
			return;
		}
		
		activity.runOnUiThread(new UploadPhotoTask(this, data, message));
    }
    
    void sendCaptureError(String msg) {
        if(pendingImage != null) {
            pendingImage = null;
        }
        if(pendingImageName != null) {
        	pendingImageName = null;
        }
		
		sendToUnity(MSG_CAPTURE_ERROR, msg);
	}
	
	void setListener(final ActionListener l) {
		if(l != null) {
			listener = l;
		}
	}
	
	/**
	 * Failures here are reported under the MSG_FEED_ERROR code.
	 */
	public void requestFriends() {
		
		if(!permissionsOk) {
    		sendFeedError("Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
        }
		
		if(facebookSession == null) {
			sendFeedError("Environment has not yet been initialized.");
			return;
		}
		
		activity.runOnUiThread(new FriendsTask(this));
    }
    
    /**
     * Failures here are reported through sendBridgeError.
     */
    public void requestMe() {
    	
    	if(!permissionsOk) {
    		sendBridgeError("Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
        }
        
        if(facebookSession == null) {
			sendBridgeError("Environment has not yet been initialized.");
			return;
		}
		
		activity.runOnUiThread(new MeTask(this));
    }

    /**
     * Failures go through sendRequestError; it drops null messages, but both messages used here
     * are constants.
     */
    public void postFeed(String message, final String link,
    	final String pictureLink, final String name, final String caption, final String description,
    	String nativeDialogMessage) {
		
		if(!permissionsOk) {
			sendRequestError("Required permissions or activities are not registered in AndroidManifest.xml.");
			return;
		}
		
		if(facebookSession == null) {
			sendRequestError("Environment has not yet been initialized.");
			return;
		}
		
		activity.runOnUiThread(new FeedPostTask(this,
			message, link, pictureLink, name, caption, description,
			nativeDialogMessage));
	}
    
    /**
     * Failures go through sendAchievement, which also discards any pendingMessage.
     */
    public void publishMessage(String message) {
    	
    	if(!permissionsOk) {
    		sendAchievement("Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
    	}
    	
    	if(facebookSession == null) {
    		sendAchievement("Environment has not yet been initialized.");
    		return;
    	}
    	
    	activity.runOnUiThread(new PublishMessageTask(this, message));
    }
    
    /**
     * Arguments map onto PendingAction fields crosswise: text to link, title to message, target to
     * picture, data to action, extra to name; each is trimmed, and null stays null.
     */
    public void performAction(String text, String title, String target, String data, String extra) {
    	
    	if(!permissionsOk) {
    		sendSessionError("Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
    	}
    	
    	if(facebookSession == null) {
    		sendSessionError("Environment has not yet been initialized.");
    		return;
    	}
    	
    	PendingAction action = new PendingAction(this);
    	action.link = text != null ? text.trim() : null;
    	action.message = title != null ? title.trim() : null;
    	action.picture = target != null ? target.trim() : null;
    	action.action = data != null ? data.trim() : null;
    	action.name = extra != null ? extra.trim() : null;
    	
    	activity.runOnUiThread(new PerformActionTask(this, action));
    }
    
    /**
     * Failure reports are keyed by objectId through sendTitled, which sends nothing when objectId
     * is null.
     */
    public void fetchObject(String objectId) {
    	
    	if(!permissionsOk) {
    		sendTitled(objectId, "Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
    	}
    	
    	if(facebookSession == null) {
    		sendTitled(objectId, "Environment has not yet been initialized.");
    		return;
    	}
    	
    	activity.runOnUiThread(new FetchObjectTask(this, objectId));
    }
    
    /**
     * Invalid calls are dropped with no report to Unity.
     */
    public void processRequest(String request) {
    	if(permissionsOk && facebookSession != null && request != null) {
    		activity.runOnUiThread(new ProcessRequestTask(this, request));
    	}
    }
    
    /**
     * Checks run in order: request id, graph path, init. Error replies carry the trimmed id, or ""
     * when the id is null or blank, so Unity can match each reply to its request.
     */
    public void requestGraph(String requestId, String method, String graphPath, String params) {
    	
    	if(requestId == null) {
    		sendGraphResult("", "Invalid reqest ID.");
    		return;
    	}
    	
    	String trimmedId = requestId.trim();
    	
    	if(trimmedId.equals("")) {
    		sendGraphResult("", "Invalid reqest ID.");
    		return;
    	}
    	if(graphPath == null) {
    		sendGraphResult(trimmedId, "Invalid graph path.");
    		return;
    	}
    	if(graphPath.trim().equals("")) {
    		sendGraphResult(trimmedId, "Invalid graph path.");
    		return;
    	}
    	if(facebookSession == null) {
    		sendGraphResult(trimmedId, "Environment has not yet been initialized.");
    		return;
    	}
    	
    	// The task receives the untrimmed request id and the graph path as passed.
    	activity.runOnUiThread(new GraphRequestTask(this, requestId, method, graphPath, params));
    }

	
	/**
	 * Posts whatever pendingMessage holds at call time, including null; a closed session is
	 * reported as "USER_NOT_LOGGED_IN" through sendScoreboard, and nothing happens before init.
	 */
	public void postMessage() {
		if(facebookSession != null) {
			if(facebookSession.isSessionOpened()) {
				facebookSession.postMessage(pendingMessage);
			} else {
				sendScoreboard("USER_NOT_LOGGED_IN");
			}
		}
	}
	
	/**
	 * A closed session is reported as "USER_NOT_LOGGED_IN" through sendLoginResult; nothing
	 * happens before init.
	 */
	public void requestLoginStatus() {
		if(facebookSession != null) {
			if(facebookSession.isSessionOpened()) {
				facebookSession.fetchSessionToken();
			} else {
				sendLoginResult("USER_NOT_LOGGED_IN");
			}
		}
	}

	
	/**
	 * Actions that are null or blank after trimming are ignored; a valid action is stored or
	 * opened untrimmed.
	 */
	public void setPendingAction(String action) {
		
		if(action == null) {
			return;
		}
		if(action.trim().length() == 0) {
			return;
		}
		
		if(facebookSession == null) {
			return;
		}
		
		// Not logged in: keep the action and log in first.
		if(!facebookSession.isSessionOpened()) {
			pendingAction = action;
			facebookSession.login();
		} else {
			facebookSession.openPage(action);
		}
		
	}
	
	/**
	 * Null texts become "", and only the name is trimmed; a blank name is passed to
	 * showInviteDialog as null, so "  " and "" act the same.
	 */
	public void postStory(String name, String caption, String description, boolean flag) {
		
		if(facebookSession == null) {
			sendStoryError("Environment has not yet been initialized.");
			return;
		}
		
		if(name == null) {
			name = "";
		}
		if(caption == null) {
			caption = "";
		}
		if(description == null) {
			description = "";
		}
		
		String trimmedName = name.trim();
		
		// With the session closed, the values are stored and login started; getUserListInfo shows
		// the dialog once the friend list arrives.
		if(!facebookSession.isSessionOpened()) {
			if(pendingName != null) {
				pendingName = null;
			}
			if(pendingCaption != null) {
				pendingCaption = null;
			}
			if(pendingDescription != null) {
				pendingDescription = null;
			}
			pendingName = trimmedName;
			pendingCaption = caption;
			pendingDescription = description;
			pendingStoryFriction = flag;
			facebookSession.login();
		} else if(trimmedName.length() > 0) {
			facebookSession.showInviteDialog(trimmedName, caption, description, flag);
		} else {
			facebookSession.showInviteDialog(null, caption, description, flag);
		}
	}
	
	/**
	 * Mirrors postStory for a link request: nulls become "", only the link is trimmed, and a blank
	 * link is sent as null.
	 */
	public void postLink(String link, String title, String subtitle, String summary, boolean flag) {
		
		if(facebookSession == null) {
			sendAppRequestError("Environment has not yet been initialized.");
			return;
		}
		
		if(link == null) {
			link = "";
		}
		if(title == null) {
			title = "";
		}
		if(subtitle == null) {
			subtitle = "";
		}
		if(summary == null) {
			summary = "";
		}
		
		String trimmedLink = link.trim();
		
		// With the session closed, the link fields are stored for replay in getUserListInfo and
		// login is started.
		if(!facebookSession.isSessionOpened()) {
			if(pendingLink != null) {
				pendingLink = null;
			}
			if(pendingTitle != null) {
				pendingTitle = null;
			}
			if(pendingSubtitle != null) {
				pendingSubtitle = null;
			}
			if(pendingSummary != null) {
				pendingSummary = null;
			}
			pendingLink = trimmedLink;
			pendingTitle = title;
			pendingSubtitle = subtitle;
			pendingSummary = summary;
			pendingLinkFriction = flag;
			facebookSession.login();
		} else if(trimmedLink.length() > 0) {
			facebookSession.sendAppRequest(trimmedLink, title, subtitle, summary, flag);
		} else {
			facebookSession.sendAppRequest(null, title, subtitle, summary, flag);
		}
	}
	
	/**
	 * Passes the values on unchecked apart from the init check; the outcome is reported later
	 * through sendPhotoQueryResult or sendPhotoQueryError.
	 */
	public void queryFeed(String userId, String photoId, int width, int height) {
		if(facebookSession != null) {
			facebookSession.sendPhoto(userId, photoId, width, height);
		}
	}
	
	public void shareLink(final String link, final String title, final String subtitle, final String summary, final String pictureLink) {
		if(facebookSession != null) {
			// PostFeedRunnable takes the values in a different order from this method's
			// parameters: subtitle, link, pictureLink, title, summary.
			activity.runOnUiThread(new PostFeedRunnable(facebookSession, subtitle, link, pictureLink, title, summary));
		}
	}
	
	/**
	 * A null id is dropped; the size values are passed on unchanged.
	 */
	public void queryFriendsPage(String id, int width, int height) {
		if(id == null) {
			return;
		}
		if(facebookSession != null) {
			facebookSession.requestPictureUrl(id, width, height);
		}
	}
	
	/**
	 * Ids are joined with "|||". For example, " 12|||  |||34 " trims to "12|||  |||34", splits
	 * into "12", "  " and "34", and yields the list ["12", "34"], because blank parts are skipped
	 * and the rest are trimmed.
	 */
	public void queryUsers(String ids) {
		if(facebookSession == null || ids == null || ids.trim().length() == 0) {
			return;
		}
		
		String[] parts = ids.trim().split(ITEM_SEPARATOR_PATTERN);
		List<String> idList = new ArrayList<String>();
		
		if(parts != null && parts.length > 0) {
			for(int i = 0; i < parts.length; i ++) {
				String part = parts[i];
				if(part != null && part.trim().length() > 0) {
					idList.add(part.trim());
				}
			}
		}
		
		facebookSession.requestPermissions(idList);
	}
	
	public void sendRequest(String path) {
		if(path != null && facebookSession != null) {
			facebookSession.requestUserData(path);
		}
	}
	
	/**
	 * Sends MSG_ME with an empty payload.
	 */
	void requestMyFriends() {
		sendToUnity(MSG_ME, "");
	}
    
    /**
     * Posted even before init; there are no checks here.
     */
    public void logout() {
		activity.runOnUiThread(new LogoutTask(this));
    }

	
	/**
	 * The host activity hands its activity results here: the friend picker's selection and the
	 * session's own results.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(facebookSession != null) {
			facebookSession.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns "" when there is no session; otherwise returns the session's value as it is.
	 */
	public String getAccessToken() {
		String token = "";
		if(facebookSession != null) {
			token = facebookSession.getAccessToken();
		}
		return token;
	}

	
	/**
	 * Returns "" when there is no session; otherwise returns the session's value as it is.
	 */
	public String getSessionExpiry() {
		String expDate = "";
		if(facebookSession != null) {
			expDate = facebookSession.getExpirationDate();
		}
		
		return expDate;
	}
    
	
	/**
	 * The started message is sent before the task is posted, so Unity learns of the login before
	 * any result arrives.
	 */
	void login() {
		sendToUnity(MSG_LOGIN_STARTED, "");

    	activity.runOnUiThread(new LoginTask(this));
    }
    
    
    /**
     * Failures go through sendFailure, which also clears bestScore.
     */
    public void requestLeaderboard(int numScores) {
    	if(!permissionsOk) {
    		sendFailure("Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
        }
        if(facebookSession == null) {
			sendFailure("Environment has not yet been initialized.");
			return;
		}
		
		activity.runOnUiThread(new LeaderboardTask(this, numScores));
    }
    

    /**
     * Failures are reported under the friend-picker error code.
     */
    public void showDialog() {
    	if(!permissionsOk) {
    		sendFriendPickerError("Required permissions or activities are not registered in AndroidManifest.xml.");
    		return;
        }
        if(facebookSession == null) {
			sendFriendPickerError("Environment has not yet been initialized.");
			return;
		}
		
		activity.runOnUiThread(new ShowDialogTask(this));
    }

    
	
    public void refresh() {
    	if(facebookSession != null) {
    		facebookSession.fetchState();
    	}
    }
    
    public void reconnect() {
    	if(facebookSession != null) {
    		facebookSession.retryConnect();
    	}
    }
    
    void postLocalNotification(String message) {
    	sendToUnity(MSG_NOTICE, message);
    }
    
    /**
     * The scores are forwarded before any score check, so Unity receives them even when no score is
     * submitted. A score is submitted only if it strictly beats the stored best in the configured
     * direction. For example, with lowerScoreIsBetter, 90 beats 100 but 100 does not beat 100.
     */
    void submitBestScore(String scores) {
        
        sendToUnity(MSG_USER_LIST, scores);
        
        // Without a session or a stored best score, the list is forwarded and nothing else
        // happens; a missing score from the session is reported through sendFailure, which also
        // clears bestScore.
        if(facebookSession != null && bestScore != null) {
            if(!facebookSession.hasScores()) {
            	sendFailure("User's best score has not yet been retrieved.");
                return;
            }
            
            // With higher scores better, a best of 120 against a stored 100 is submitted, while
            // 100 against 100 is reported as "A better score is on facebook." and clears
            // bestScore.
            boolean shouldSubmit = false;
            
            if(lowerScoreIsBetter) {
            	// a stored score of 0 means "no score" when lower is better
            	if(bestScore < facebookSession.getMyScore() || facebookSession.getMyScore() == 0) {
            		shouldSubmit = true;
            	}
            } else {
            	if(bestScore > facebookSession.getMyScore()) {
            		shouldSubmit = true;
            	}
            }
            
            if(!shouldSubmit) {
            	sendFailure("A better score is on facebook.");
            	return;
            }
            
            facebookSession.submitScore(bestScore.intValue());
        }
    }

    /**
     * The cached user list is dropped on every call. With the session closed, the options are
     * stored and login is started; otherwise the picker opens with its second argument fixed to
     * true.
     */
    public void updateScore(boolean clearSelection, int maxSelected, int installedFilter) {
    	userList = null;
    	if(facebookSession != null) {
    		// Not logged in: keep the request and log in first.
            if(!facebookSession.isSessionOpened()) {
            	pendingClearSelection = clearSelection;
            	pendingMaxSelected = maxSelected;
            	pendingInstalledFilter = installedFilter;
            	facebookSession.login();
            } else {
            	facebookSession.showFriendPicker(clearSelection, true, maxSelected, installedFilter);
            }
        }
    }
    
    /**
     * A null score is ignored, so this cannot clear bestScore.
     */
    void setBestScore(Integer score) {
    	if(score != null) {
    		bestScore = score;
    	}
    }
    
    void setUserList(List<GraphUser> list) {
    	userList = list;
    }
    
    List<GraphUser> getUserList() {
    	return userList;
    }
    
    boolean isLowerBetter() {
    	return lowerScoreIsBetter;
    }
    
    /**
     * The name is replaced only when message is non-null, so a call without one keeps the earlier
     * name next to the new image.
     */
    void setImage(byte[] img, final String message) {
        if(img != null) {
            pendingImage = img;
            if(message != null) {
                pendingImageName = message;
            }
        }
    }
    
    /**
     * The name is replaced only when name is non-null, so a call without one keeps the earlier
     * name next to the new data.
     */
    void setImageData(byte[] data, final String name) {
        if(data != null) {
            pendingImageData = data;
            if(name != null) {
                pendingImageDataName = name;
            }
        }
    }
    
    /**
     * Drops the held image and its name, then tells Unity even when nothing was held.
     */
    void clearImage() {
        if(pendingImage != null) {
            pendingImage = null;
        }
        if(pendingImageName != null) {
            pendingImageName = null;
        }
        
        sendToUnity(MSG_IMAGE_CLEARED, "");
    }
	
    /**
     * Ids are joined with "|||", so users 1 and 2 give "1|||2"; a null list still sends "", and
     * null entries are skipped.
     */
    void sendUserIds(List<GraphUser> dataList) {
    	
    	String result = "";
    	
    	if(dataList != null) {
    		
    		for(int i = 0; i < dataList.size(); i ++) {
    			
    			GraphUser entry = dataList.get(i);
    			if(entry == null) {
    				continue;
    			}
    			
    			result += entry.getId();
    			
    			if(i < dataList.size() - 1) {
    				result += FacebookBridge.FIELD_SEPARATOR;
    			}
    		}
    		
    	}
    	
    	sendToUnity(FacebookBridge.MSG_USER_IDS, result);
    	
    }
    
    /**
     * Unlike sendUserIds, a null list sends nothing at all.
     */
    void sendIdList(List<String> idList) {
    	
    	if(idList == null) {
    		return;
    	}
    	
    	String result = "";
    	
    	for(int i = 0; i < idList.size(); i ++) {
    		
    		String entry = idList.get(i);
    		if(entry == null) {
    			continue;
    		}
    		
    		result += entry;
    		
    		if(i < idList.size() - 1) {
    			result += FacebookBridge.FIELD_SEPARATOR;
    		}
    	}
    	
    	sendToUnity(MSG_ID_LIST, result);
    }

	/**
	 * Builds one 15-field record: id, username, first, middle, last and full name, gender, locale,
	 * birthday, link, an empty field, state, city, email and the URL-encoded picture link.
	 * String.valueOf turns missing values into the text "null".
	 */
	void getUserInfo(final GraphUser user) {
		
		if(user == null) {
			return;
		}
		
		String pictureLink = "";
		
		// The picture URL sits at picture.data.url in the JSON; URL-encoding turns characters such
		// as '|' into %7C, so a URL cannot add separators. A JSON failure is printed and leaves
		// pictureLink as last assigned.
		if(user.getProperty("picture") != null) {
			
			JSONObject picData = (JSONObject) user.getProperty("picture");
			
			if(picData != null) {
				if(picData.has("data")) {
					try {
						picData = picData.getJSONObject("data");
						
						if(picData != null && picData.has("url")) {
							if(picData.getString("url") != null) {
								pictureLink = picData.getString("url");
								pictureLink = URLEncoder.encode(pictureLink, "utf-8");
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		String state = "";
		String city = "";
		
		// The location name is split on commas: "Austin, Texas" gives city "Austin" and state "
		// Texas", keeping the leading space, and a name without a comma leaves state "".
		GraphLocation fbLoc = user.getLocation();
		
		if(fbLoc != null) {
			String localeName = (String) fbLoc.getProperty("name");
			
			if(localeName != null) {
				String[] localeArray = localeName.split(",");
				
				if(localeArray.length > 0) {
					city = localeArray[0];
				}
				if(localeArray.length > 1) {
					state = localeArray[1];
				}
			}
			
		}
		
		String result = String.valueOf(user.getId()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getUsername()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getFirstName()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getMiddleName()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getLastName()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getName()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getProperty("gender")) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getProperty("locale")) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getBirthday()) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getLink()) + FacebookBridge.FIELD_SEPARATOR;
		// The empty field keeps the same positions as the friend records in getUserListInfo, where
		// this slot holds the country.
		result += FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(state) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(city) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(user.getProperty("email")) + FacebookBridge.FIELD_SEPARATOR;
		result += String.valueOf(pictureLink);
		
		sendToUnity(FacebookBridge.MSG_USER_INFO, result);

    	// After reporting the user, this may ask for the full profile by the session's userId and
    	// post any pendingMessage; the message stays set until sendAchievement or clearMessage
    	// clears it.
    	if(showFullProfile) {
    		if(facebookSession != null) {
    			facebookSession.requestUserData(facebookSession.userId);
    		}
    	}
    	
    	if(pendingMessage != null) {
    		if(facebookSession != null) {
    			facebookSession.postMessage(pendingMessage);
    		}
    	}

	}
	
	/**
	 * Each friend becomes a 16-field record, the getUserInfo layout with the country in slot 11
	 * and an installed flag before the picture. Records are joined by ITEM_SEPARATOR, and nothing
	 * is sent when users is null.
	 */
	void getUserListInfo(List<GraphUser> users) {
			
		String result = "";
		
		if(users != null) {
			
			for(int i = 0; i < users.size(); i ++) {
				
				GraphUser user = users.get(i);
				
				if(user == null) {
					continue;
				}

				String pictureLink = "";

				if(user.getProperty("picture") != null) {

					JSONObject picData = (JSONObject) user.getProperty("picture");

					if(picData != null) {
						if(picData.has("data")) {
							try {
								picData = picData.getJSONObject("data");

								if(picData != null && picData.has("url")) {
									if(picData.getString("url") != null) {
										pictureLink = picData.getString("url");
										pictureLink = URLEncoder.encode(pictureLink, "utf-8");
									}
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}

				}

				// Location parts come from the structured getters; a missing location stays null
				// and is written as "null".
				String state = null;
				String city = null;
				String country = null;
				
				GraphLocation fbLoc = user.getLocation();
				
				if(fbLoc != null) {
					country = fbLoc.getCountry();
					state = fbLoc.getState();
					city = fbLoc.getCity();
				}
				
				int installed = 0;

				
				// Only a Boolean true gives "1"; a missing property or false gives "0".
				Boolean installedBool = (Boolean) user.getProperty("installed");
				
				if(installedBool != null) {
					if(installedBool) {
						installed = 1;
					}
				}
				
				result += String.valueOf(user.getId()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getUsername()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getFirstName()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getMiddleName()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getLastName()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getName()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getProperty("gender")) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getProperty("locale")) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getBirthday()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getLink()) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(country) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(state) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(city) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(user.getProperty("email")) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(installed) + FacebookBridge.FIELD_SEPARATOR;
				result += String.valueOf(pictureLink);

				if(i < users.size() - 1) {
					result += FacebookBridge.ITEM_SEPARATOR;
				}
			}
			
			sendToUnity(FacebookBridge.MSG_FRIENDS, result);
			
			// After the friend list is sent, any stored story or link request is replayed. These
			// fields are not cleared here; clearStoredPost, sendStoryError, clearPendingPost and
			// sendAppRequestError do that.
			if(pendingName != null) {
	    		if(facebookSession != null) {
	    			if(pendingName.length() > 0) {
	    				facebookSession.showInviteDialog(pendingName, pendingCaption, pendingDescription, pendingStoryFriction);
	    			} else {
	    				facebookSession.showInviteDialog(null, pendingCaption, pendingDescription, pendingStoryFriction);
	    			}
	    		}
	    	}
	    	
	    	if(pendingLink != null) {
	    		if(facebookSession != null) {
	    			if(pendingLink.length() > 0) {
						facebookSession.sendAppRequest(pendingLink, pendingTitle, pendingSubtitle, pendingSummary, pendingLinkFriction);
					} else {
						facebookSession.sendAppRequest(null, pendingTitle, pendingSubtitle, pendingSummary, pendingLinkFriction);
					}
				}
			}
			
		}
		
	}
	
	
	void sendFriendPickerError(String message) {
		sendToUnity(MSG_FRIEND_PICKER_ERROR, message);
	}
	
	/**
	 * Nulls become "", so the payload always has two fields, for example "|||x".
	 */
	void sendKeyValue(String key, String value) {
		if(key == null) {
			key = "";
		}
		if(value == null) {
			value = "";
		}
		
		sendToUnity(MSG_KEY_VALUE_SHARE, key + FacebookBridge.FIELD_SEPARATOR + value);
	}
	
	
	/**
	 * Nulls become "", so the payload always has two fields, request id and result.
	 */
	void sendGraphResult(String requestId, String result) {
		if(requestId == null) {
			requestId = "";
		}
		if(result == null) {
			result = "";
		}
		
		sendToUnity(MSG_GRAPH_RESULT, requestId + FacebookBridge.FIELD_SEPARATOR + result);
	}
	
	void notifyCancelled() {
		sendToUnity(MSG_CANCELLED, "");
	}
	
	/**
	 * Dropping bestScore means a later submitBestScore does nothing until setBestScore is called
	 * again.
	 */
	void notifyScoreCleared() {
		if(bestScore != null) {
            bestScore = null;
        }
		sendToUnity(MSG_SCORE_CLEARED, "");
	}
	
	void sendPhotoQueryResult(String userId, String url, int width, int height) {
    	
    	if(userId == null) {
			userId = "";
		}
		if(url == null) {
			url = "";
		}

    	// Four fields: user id, photo URL, width, height. Numbers are sent as decimal text, for
    	// example "100|||https://x|||120|||3".
    	sendToUnity(MSG_PHOTO_QUERY_RESULT, userId + FacebookBridge.FIELD_SEPARATOR + url + FacebookBridge.FIELD_SEPARATOR + String.valueOf(width) + FacebookBridge.FIELD_SEPARATOR +  String.valueOf(height));
    }
    
    
    /**
     * Five fields: user id, photo id, width, height and error text; null strings become "".
     */
    void sendPhotoQueryError(String userId, String photoId, int width, int height, String error) {
    	if(userId == null) {
			userId = "";
		}
		if(photoId == null) {
			photoId = "";
		}
		if(error == null) {
			error = "";
		}

    	sendToUnity(MSG_PHOTO_QUERY_ERROR, userId + FacebookBridge.FIELD_SEPARATOR + photoId + FacebookBridge.FIELD_SEPARATOR + String.valueOf(width) + FacebookBridge.FIELD_SEPARATOR +  String.valueOf(height) + FacebookBridge.FIELD_SEPARATOR + error);
    }
    
    /**
     * Drops any queued message before reporting, so it will not be posted again from getUserInfo.
     */
    void sendAchievement(String achievement) {
    	
    	if(pendingMessage != null) {
            pendingMessage = null;
        }
    	
    	sendToUnity(MSG_ACHIEVEMENT, achievement);
    }
    
    /**
     * Every failure drops bestScore, so a failed or refused submission needs setBestScore before
     * the next attempt.
     */
    void sendFailure(String error) {
    	if(bestScore != null) {
            bestScore = null;
        }
    	sendToUnity(MSG_FAILURE, error);
    }
    
    void clearMessage() {
    	if(pendingMessage != null) {
            pendingMessage = null;
        }
    	sendToUnity(MSG_CLEARED, "");
    }
    
    /**
     * Drops the held share parameters before reporting the session error.
     */
    void sendSessionError(String error) {

    	if(shareParams != null) {
    		shareParams = null;
    	}
    	
    	sendToUnity(MSG_SESSION_ERROR, error);
    }
    
    
    /**
     * Drops the held share parameters before reporting the end of the session.
     */
    void sendSessionEnd() {
    	
    	if(shareParams != null) {
    		shareParams = null;
    	}
    	
    	sendToUnity(MSG_SESSION_END, "");
    }
    
    
    void sendBridgeError(String error) {
    	sendToUnity(MSG_BRIDGE_ERROR, error);
    }
    
    
    void sendLoginResult(String msgType) {
    	sendToUnity(MSG_LOGIN_RESULT, msgType);
    }
    
    
    /**
     * Drops all held link fields, so getUserListInfo will not replay the failed request.
     */
    void sendAppRequestError(String errorString) {
    	
    	if(pendingLink != null) {
            pendingLink = null;
        }
        if(pendingTitle != null) {
            pendingTitle = null;
        }
        if(pendingSubtitle != null) {
            pendingSubtitle = null;
        }
        if(pendingSummary != null) {
            pendingSummary = null;
        }
        pendingLinkFriction = false;
        sendToUnity(MSG_APP_REQUEST_ERROR, errorString);
    }
    
    
    /**
     * Sent only when both ids are present; otherwise nothing reaches Unity.
     */
    void sendPairIfBoth(String userId, String entryId) {
    	if(userId == null || entryId == null) {
    		return;
    	}
    	sendToUnity(FacebookBridge.MSG_PAIR_IF_BOTH, userId + FacebookBridge.FIELD_SEPARATOR + entryId);
    }
    
    
    /**
     * A null key suppresses the report; a null value becomes "".
     */
    void sendKeyedMessage(String key, String value) {
		if(key == null) {
			return;
		}
		if(value == null) {
			value = "";
		}
		
		sendToUnity(MSG_PAIR_SHARE, key + FacebookBridge.FIELD_SEPARATOR + value);
	}
    
    
    /**
     * A null key suppresses the report; a null value becomes "".
     */
    void sendTitled(String key, String value) {
		if(key == null) {
			return;
		}
		if(value == null) {
			value = "";
		}
		
		sendToUnity(MSG_TITLED, key + FacebookBridge.FIELD_SEPARATOR + value);
	}
	
	
	void sendLoginStatus(String status) {
		if(status == null) {
			return;
		}
		sendToUnity(MSG_LOGIN_STATUS, status);
	}
	
	
	void sendRequestId(String requestId) {
		if(requestId == null) {
			return;
		}
		sendToUnity(MSG_REQUEST_ID, requestId);
	}
	
	
	/**
	 * The message is always appended as the last field: ["a","b"] with "ok" gives "a|||b|||ok",
	 * and an empty or null list gives "|||ok". Null entries become "null".
	 */
	void sendStringList(List<String> strList, String msg) {
		
		if(msg == null) {
			msg = "";
		}
		
		String result = "";
		
		if(strList != null && strList.size() > 0) {
			
			for(int i = 0; i < strList.size(); i ++) {
				
				result += String.valueOf(strList.get(i));
				
				if(i < strList.size() - 1) {
					result += FacebookBridge.FIELD_SEPARATOR;
				}
			}
		}
		
		sendToUnity(MSG_STRING_LIST, result + FacebookBridge.FIELD_SEPARATOR + msg);
	}
	
	
	void sendScoreboard(String error) {
		sendToUnity(MSG_SCOREBOARD, error);
	}
	
	
	/**
	 * Names are joined with "|||"; a null or empty list sends "", and null entries become "null".
	 */
	void sendPermissions(List<String> permissionList) {
		
		String result = "";
		
		if(permissionList != null && permissionList.size() > 0) {
			
			for(int i = 0; i < permissionList.size(); i ++) {
				
				result += String.valueOf(permissionList.get(i));
				
				if(i < permissionList.size() - 1) {
					result += FacebookBridge.FIELD_SEPARATOR;
				}
			}
		}
		
		
		sendToUnity(MSG_PERMISSIONS, result);
	}
	
	
	void sendFeedError(String error) {
		sendToUnity(MSG_FEED_ERROR, error);
	}
	
	
	void sendAchievements(String achievements) {
		sendToUnity(MSG_ACHIEVEMENTS, achievements);
	}
	
	
	void sendProfileResult(String result) {
		if(result == null) {
			result = "";
		}
		sendToUnity(MSG_PROFILE_ID, result);
	}
	
	
	/**
	 * A null error suppresses the report.
	 */
	void sendAchievementsError(String error) {
		if(error == null) {
			return;
		}
        sendToUnity(MSG_ACHIEVEMENTS_ERROR, error);
	}
	
	
	/**
	 * Drops the held image data and its name, then reports the id, or "" when the id is null.
	 */
	void sendUploadedPhotoId(String photoId) {
		
        if(pendingImageData != null) {
            pendingImageData = null;
        }
        if(pendingImageDataName != null) {
            pendingImageDataName = null;
        }
        
        if(photoId == null) {
        	photoId = "";
        }
		sendToUnity(MSG_PHOTO_UPLOADED, photoId);
	}
	
	
	/**
	 * Drops the held image data and its name before reporting the error.
	 */
	void sendPhotoResult(String errorText) {
		if(pendingImageData != null) {
            pendingImageData = null;
        }
        if(pendingImageDataName != null) {
            pendingImageDataName = null;
        }
		sendToUnity(MSG_PHOTO_ERROR, errorText);
	}
	
	
	/**
	 * A null message suppresses the report.
	 */
	void sendRequestError(String result) {
		if(result == null) {
			return;
		}
		
		sendToUnity(MSG_REQUEST_ERROR, result);
	}
	
	
	void sendFeedPostError(String error) {
		sendToUnity(MSG_FEED_POST_ERROR, error);
	}
    
	/**
	 * Drops all held story fields so getUserListInfo will not replay them, then reports success.
	 */
	void clearStoredPost() {
		if(pendingName != null) {
            pendingName = null;
        }
        if(pendingCaption != null) {
            pendingCaption = null;
        }
        if(pendingDescription != null) {
            pendingDescription = null;
        }
        pendingStoryFriction = false;
        
        sendToUnity(MSG_STORY_SENT, "");
	}
    
	/**
	 * Drops all held story fields so getUserListInfo will not replay them, then reports the error.
	 */
	void sendStoryError(String error) {
		if(pendingName != null) {
            pendingName = null;
        }
        if(pendingCaption != null) {
            pendingCaption = null;
        }
        if(pendingDescription != null) {
            pendingDescription = null;
        }
        pendingStoryFriction = false;
        
        sendToUnity(MSG_STORY_ERROR, error);
	}
	
	
	/**
	 * Drops all held link fields and resets the flag, then reports with an empty payload.
	 */
	void clearPendingPost() {
		if(pendingLink != null) {
            pendingLink = null;
        }
        if(pendingTitle != null) {
            pendingTitle = null;
        }
        if(pendingSubtitle != null) {
            pendingSubtitle = null;
        }
        if(pendingSummary != null) {
            pendingSummary = null;
        }
        pendingLinkFriction = false;
        sendToUnity(MSG_LINK_POST_CLEARED, "");
	}
	
	
	/**
	 * The flag is sent as "1" or "0", for example "Saved|||1"; a null message sends nothing.
	 */
	void sendAlert(String msg, boolean flag) {
		if(msg == null) {
			return;
		}
		String flagText = flag ? "1" : "0";
		sendToUnity(MSG_FLAG, msg + FacebookBridge.FIELD_SEPARATOR + flagText);
	}
	
	/**
	 * Reads id, message, from.name, from.id and data, with missing keys becoming "", and sends
	 * them in that order joined by "|||". A null result or inner object sends nothing, and any
	 * JSON exception sends "Failed to parse JSON." instead.
	 */
	void reportFeedPost(GraphObject fbResult) {
		
		if(fbResult == null) {
			return;
		}
		
		try {
			
			JSONObject jsonData = fbResult.getInnerJSONObject();

			if(jsonData != null) {
				
				String postId = null;
				String statusMessage = null;
				String posterName = null;
				String posterId = null;
				
				if(jsonData.has("id")) {
					postId = jsonData.getString("id");
				}
				
				if(jsonData.has("message")) {
					statusMessage = jsonData.getString("message");
				}
				
				if(jsonData.has("from")) {
					JSONObject defFrom = jsonData.getJSONObject("from");
					
					if(defFrom != null) {

						if(defFrom.has("name")) {
							posterName = defFrom.getString("name");
						}
						if(defFrom.has("id")) {
							posterId = defFrom.getString("id");
						}
					}
					
				}
				
				String extra = null;
				
				// Android's JSONObject.getString coerces a non-string value to text, so a nested
				// data object arrives as its JSON text before encoding.
				if(jsonData.has("data")) {
					extra = jsonData.getString("data");
				}
				
				if(postId == null) {
					postId = "";
				}
				if(statusMessage == null) {
					statusMessage = "";
				}
				if(posterName == null) {
					posterName = "";
				}
				if(posterId == null) {
					posterId = "";
				}
				if(extra == null) {
					extra = "";
				}

				// Message and data are URL-encoded because they can contain separators or line
				// breaks; the ids and name are sent as they are.
				if(statusMessage != null) {
					try {
						statusMessage = URLEncoder.encode(statusMessage, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(extra != null) {
					try {
						extra = URLEncoder.encode(extra, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				String result = "";
				
				result += postId;
				result += FacebookBridge.FIELD_SEPARATOR;
				result += statusMessage;
				result += FacebookBridge.FIELD_SEPARATOR;
				result += posterName;
				result += FacebookBridge.FIELD_SEPARATOR;
				result += posterId;
				result += FacebookBridge.FIELD_SEPARATOR;
				result += extra;
				
				sendToUnity(MSG_FEED_POST, result);
				
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			sendToUnity(MSG_FEED_POST_ERROR, "Failed to parse JSON.");
		}
		
	}
	
    
}
