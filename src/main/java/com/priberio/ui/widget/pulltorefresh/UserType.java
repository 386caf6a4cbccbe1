/*
 * Declares a public enum with exactly two constants, ME_USER and USER.
 */
package com.priberio.ui.widget.pulltorefresh;

public enum UserType {
	ME_USER, USER
}
