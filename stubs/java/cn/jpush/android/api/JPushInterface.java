package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK (push service, not rebuilt): nothing registers, and the
 * registration id is always "".
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here, while the JPush SDK's init starts its push service.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
