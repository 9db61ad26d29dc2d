// Stand-in for ShareSDK's ShareSDK: one Platform object per name; setup, debug and cache calls do nothing.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static void closeDebug() {
    }

    public static void deleteCache() {
    }

    /** The platform of that name (the same object every time), or null for one this stand-in lacks. */
    public static synchronized Platform getPlatform(String name) {
        if (!platforms.containsKey(name)) {
            platforms.put(name, Wechat.NAME.equals(name) ? new Wechat()
                    : WechatMoments.NAME.equals(name) ? new WechatMoments() : null);
        }
        return platforms.get(name);
    }
}
