/*
 * One no-argument completion callback; FetchingManager stores one through setCallback.
 */
package com.priberio.conversation.controller;

public interface FetchCallback {
	void onComplete();
}
