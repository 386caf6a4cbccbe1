/*
 * Empty final class with no members.
 */
package com.priberio.ui.fragmenttabs.mediapage;

public final class MediaPageUtils {
}
