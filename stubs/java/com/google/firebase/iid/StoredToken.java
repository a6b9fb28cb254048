// Stand-in for Firebase's stored instance-id token.
package com.google.firebase.iid;

public final class StoredToken {
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    final String token;
    final String appVersion;
    final long time;

    StoredToken(String token, String appVersion, long time) {
        this.token = token;
        this.appVersion = appVersion;
        this.time = time;
    }

    /** True when the token must be refreshed: made for another app version, or older than a week. */
    public boolean needsRefresh(String currentAppVersion) {
        return !currentAppVersion.equals(appVersion) || System.currentTimeMillis() > time + MAX_AGE_MS;
    }
}
