/*
 * Outcome of a subscription request: the no-argument constructor means success, and the String one
 * means failure with userInfo.
 */
package com.priberio.network.request;

public final class SubscriptionResult extends ParsedResponse {

	public boolean success;
	public String userInfo;

	public SubscriptionResult(String userInfo) {
		this.success = false;
		this.userInfo = userInfo;
	}

	public SubscriptionResult() {
		this.success = true;
	}

}
