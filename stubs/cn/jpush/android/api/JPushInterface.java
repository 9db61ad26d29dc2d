// Stand-in for JPush's JPushInterface: the push service can't be reached, so setup and statistics do nothing and
// there is no registration ID; it also names the intent action and extras a push receiver reads.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Broadcast to the app's receiver for a custom (non-notification) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** The message's extra fields, as a JSON object. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    /**
     * This does nothing here, while JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    /** "" while the device is not registered, which it never is here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
