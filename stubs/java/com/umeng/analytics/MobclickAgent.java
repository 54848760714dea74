// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common is served, but its class files fail the
// JVM's bytecode verifier, so it can't run here): records the app's calls in memory instead of
// sending them; a test reads them from events.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    /** Each call as "name:arguments", e.g. "onProfileSignIn:42". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String userId) {
        events.add("onProfileSignIn:" + userId);
    }

    public static void onProfileSignOff() {
        events.add("onProfileSignOff:");
    }

    public static void userProfile(String key, Object value) {
        events.add("userProfile:" + key + "=" + value);
    }

    public static void userProfileMobile(String mobile) {
        events.add("userProfileMobile:" + mobile);
    }
}
