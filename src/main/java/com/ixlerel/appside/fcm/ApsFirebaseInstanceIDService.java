/*
 * On a token refresh, reads the stored Firebase instance ID token and starts a sync when none
 * exists or it needs refreshing for the current app version.
 */
package com.ixlerel.appside.fcm;

import com.ixlerel.appside.util.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.StoredToken;

public class ApsFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        StoredToken storedToken = instance.getStoredToken();

        // Start a sync when there is no stored token or the check on it fails
        if (storedToken == null || storedToken.needsRefresh(instance.appMetadata.getAppVersion())) {
            instance.startSync();
        }

        // Logs "<hidden>" when a token was stored and "null" otherwise, so the token value itself
        // stays out of the log.
        Logger.info(LOG_TAG, "Refreshed token: " + (storedToken != null ? "<hidden>" : null));
    }

    private static final String LOG_TAG = "ApsInstanceIDLS";
}
