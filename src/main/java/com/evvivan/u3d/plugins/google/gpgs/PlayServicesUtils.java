package com.evvivan.u3d.plugins.google.gpgs;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Contains static functions that are commonly used.<br>
 */
public class PlayServicesUtils {

	/**
	* Get version code of your application that defined as "versionCode" in the AndroidManifest.xml.<br>
	*/
	static int getVersionCode() {
		// Stays 0 when the package lookup fails, so callers cannot tell a failed lookup from a
		// real versionCode of 0.
		int versionCode = 0;
		try {
			PackageInfo pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Get version name of your application that defined as "versionName" in the AndroidManifest.xml.<br>
	 */
	static String getVersionName() {
		// Stays "" only when the lookup throws; if the manifest has no versionName the method
		// returns null.
		String versionName = "";
		try {
			PackageInfo pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	* Read value of a key in the "application" section of AndroidManifest.<br>
	*/
	static String readMetaData(String key) {
		// Null is returned when the manifest has no meta-data bundle, when the key is absent, when
		// the value is not a String, or when any lookup throws.
		String value = null;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				Bundle aBundle = ai.metaData;
				// Bundle.getString returns null for a non-String value, so a numeric meta-data
				// value cannot be read through this method.
				if (aBundle != null)
					value = aBundle.getString(key);
			}
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	static final String LOG_TAG = "EvviVan-Google-PlayServices";
	static boolean messagesEnabled = true;
	/**
	 * Toasts are posted to the UI thread because this may be called from the Unity thread;
	 * clearing messagesEnabled turns off only the toast, not the log line.
	 */
	private static void showUnityMessage(String msg, int duration) {
		if (messagesEnabled) {
			UnityPlayer.currentActivity.runOnUiThread(new ToastRunnable(msg, duration));
		}
	}
	/**
	 * Every message is always logged; the toast copy is shown only while messagesEnabled is true.
	 */
	public static void logMessage(String msg) {
		Log.i(LOG_TAG, msg);
		showUnityMessage(msg, Toast.LENGTH_LONG);
	}

	/**
	 * Check if given permission is declared.
	 * @param permissionName The name of permission.
	 * @param showErrorMessage If not found, should error message to shown.
	 * @param extraInfo Extra information to append to the error message.
	 * @return true if permission is verified / declared.
	 */
	public static boolean checkPermission(String permissionName, boolean showErrorMessage, String extraInfo) {
		boolean found = true;
		// Checks a runtime grant, not the manifest alone, so on systems with runtime permissions a
		// declared but ungranted permission also returns false.
		if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
			found = false;
			String msg = LOG_TAG + " " + (showErrorMessage? "Error" : "Warning") + ": Permission \"" + permissionName + "\" is not declared in AndroidManifest.xml";
			if (extraInfo != null) {
				msg += ", " + extraInfo + ".";
			} else {
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(LOG_TAG, msg);
			// When showErrorMessage is false the problem is only logged, with "Warning" in place
			// of "Error".
			if (showErrorMessage) {
				showUnityMessage(msg, Toast.LENGTH_LONG);
			}
		}
		return found;
	}

	/**
	 * Check if given activity class is declared in AndroidManifest.
	 * @param activityClass The name of class that implements the activity.
	 * @param showErrorMessage If not found, should error message to shown.
	 * @param extraInfo Extra information to append to the error message.
	 * @return true if activity is verified / declared.
	 */
	static boolean checkActivityPermission(String activityClass, boolean showErrorMessage, String extraInfo) {
		// Same lookup as checkActivity; the message just calls the missing activity a permission.
		boolean found = true;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ComponentName pcn = new ComponentName(UnityPlayer.currentActivity, activityClass);
			// The result is discarded; only whether NameNotFoundException is thrown matters.
			pm.getActivityInfo(pcn, PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			found = false;
			String msg = LOG_TAG + " " + (showErrorMessage? "Error" : "Warning") + ": Permission \"" + activityClass + "\" is not declared in AndroidManifest.xml";
			if (extraInfo != null) {
				msg += ", " + extraInfo + ".";
			} else {
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(LOG_TAG, msg);
			if (showErrorMessage) {
				showUnityMessage(msg, Toast.LENGTH_LONG);
			}
		}
		return found;
	}

	/**
	 * Check if given class exists in the environment.
	 * @param className The name of class.
	 * @return true if class exists.
	 */
	static boolean classExists(String className) {
		boolean result = true;
		try {
			// Catches Exception only, so a class that exists but fails static initialisation
			// throws an Error out of here instead of returning false.
			Class.forName(className);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Check if given activity is declared in AndroidManifest.
	 * @param activity The name of activity.
	 * @param showErrorMessage If not found, should error message to shown.
	 * @param extraInfo Extra information to append to the error message.
	 * @return true if activity is verified / declared.
	 */
	public static boolean checkActivity(String activity, boolean showErrorMessage, String extraInfo) {
		boolean found = true;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			// The class name is resolved against this app's package, so the component must live in
			// the current application.
			ComponentName pcn = new ComponentName(UnityPlayer.currentActivity, activity);
			pm.getActivityInfo(pcn, PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			found = false;
			String msg = LOG_TAG + " " + (showErrorMessage? "Error" : "Warning") + ": Activity \"" + activity + "\" is not declared in AndroidManifest.xml";
			if (extraInfo != null) {
				msg += ", " + extraInfo + ".";
			} else {
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(LOG_TAG, msg);
			if (showErrorMessage) {
				showUnityMessage(msg, Toast.LENGTH_LONG);
			}
		}
		return found;
	}

	/**
	 * Check if given BroadcastReceiver is declared in AndroidManifest.
	 * @param receiver The name of receiver.
	 * @param showErrorMessage If not found, should error message to shown.
	 * @param extraInfo Extra information to append to the error message.
	 * @return true if receiver is verified / declared.
	 */
	static boolean checkReceiver(String receiver, boolean showErrorMessage, String extraInfo) {
		boolean found = true;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ComponentName pcn = new ComponentName(UnityPlayer.currentActivity, receiver);
			// Receivers must be looked up with getReceiverInfo; getActivityInfo would not find
			// them.
			pm.getReceiverInfo(pcn, PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			found = false;
			String msg = LOG_TAG + " " + (showErrorMessage? "Error" : "Warning") + ": Receiver \"" + receiver + "\" is not declared in AndroidManifest.xml";
			if (extraInfo != null) {
				msg += ", " + extraInfo + ".";
			} else {
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(LOG_TAG, msg);
			if (showErrorMessage) {
				showUnityMessage(msg, Toast.LENGTH_LONG);
			}
		}
		return found;
	}

	/**
	 * Check if given Service is declared in AndroidManifest.
	 * @param service The name of service.
	 * @param showErrorMessage If not found, should error message to shown.
	 * @param extraInfo Extra information to append to the error message.
	 * @return true if service is verified / declared.
	 */
	static boolean checkService(String service, boolean showErrorMessage, String extraInfo) {
		boolean found = true;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ComponentName pcn = new ComponentName(UnityPlayer.currentActivity, service);
			// Services need getServiceInfo; any other component lookup would report them missing.
			pm.getServiceInfo(pcn, PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			found = false;
			String msg = LOG_TAG + " " + (showErrorMessage? "Error" : "Warning") + ": Service \"" + service + "\" is not declared in AndroidManifest.xml";
			if (extraInfo != null) {
				msg += ", " + extraInfo + ".";
			} else {
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(LOG_TAG, msg);
			if (showErrorMessage) {
				showUnityMessage(msg, Toast.LENGTH_LONG);
			}
		}
		return found;
	}

}
