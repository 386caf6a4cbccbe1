/*
 * Sends a stored Facebook Graph request once the session reports an updated token and the granted
 * permissions include every entry of ServerConfig.publishPermissions. If they do not, a failed
 * Facebook share is tracked and the denial is logged. The constructor keeps each argument so the
 * request can be passed on unchanged to SharingController.executeFacebookRequest.
 */
package com.priberio.socialnetwork;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.log.ErrorLogger;
import com.priberio.network.ServerConfig;

import java.util.List;

final class FacebookSessionCallback implements StatusCallback {
	final String graphPath;
	final Bundle bundle;
	final Context context;
	final ShareCallback callback;
	final ShareTarget target;
	final boolean flag;

	FacebookSessionCallback(String graphPath, Bundle bundle, Context context,
			ShareCallback callback, ShareTarget target, boolean flag) {
		this.graphPath = graphPath;
		this.bundle = bundle;
		this.context = context;
		this.callback = callback;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Only OPENED_TOKEN_UPDATED is acted on; any other state change returns at once and leaves
		// the callback registered.
		if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			List<String> permissions = session.getPermissions();
			if (permissions != null
					&& permissions.containsAll(ServerConfig.publishPermissions)) {
				// 如果已经获得了发布权限
				SharingController.executeFacebookRequest(
						graphPath, bundle, context, callback, target, flag);
			} else {
				SharingController.trackShareFailure(target.type, flag,
						AnalyticsEvent.SHARE_FACEBOOK_FAILED);
				ErrorLogger.logError("SharingController", "permissions denied by facebook for publish");
			}
			// In both branches the callback removes itself after handling a token update, so a
			// later update does not replay the request.
			session.removeCallback(this);
		}
	}
}
