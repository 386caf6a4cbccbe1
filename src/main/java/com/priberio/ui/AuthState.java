/*
 * Holds a package-visible authenticated flag that clearAuthenticated resets to false.
 */
package com.priberio.ui;

public final class AuthState {
	boolean authenticated;

	static void clearAuthenticated(AuthState state) {
		state.authenticated = false;
	}
}
