/*
 * Exposes registerChannels to page JavaScript, turning a comma-separated channel list into topic
 * subscribe and unsubscribe calls on ApsFirebaseMessagingService.
 */
package com.ixlerel.appside;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixlerel.appside.fcm.ApsFirebaseMessagingService;

import java.util.Arrays;

final public class ChannelBridge
{
	Context context;

	ChannelBridge(Context context)
	{
		this.context = context;
	}

	@JavascriptInterface
	final public void registerChannels(String aps_channels)
	{
		if (TextUtils.isEmpty(aps_channels)) return;

		// a leading "!" means unsubscribe from that channel
		for (String name : Arrays.asList(aps_channels.split(",")))
			if (name.startsWith("!")) {
				Application.isDebugMode();
				ApsFirebaseMessagingService.unsubscribeFromTopic("~34e5b203a1e66f5e6cedbc87f3dcac28-" + name.substring(1));
			} else {
				Application.isDebugMode();
				ApsFirebaseMessagingService.subscribeToTopic("~34e5b203a1e66f5e6cedbc87f3dcac28-" + name);
			}
	}
}
