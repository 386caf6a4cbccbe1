package com.priberio.ui.fragmenttabs.mediapage;

/**
 * The kind of target a link span opens when clicked.
 */
public enum LinkType {
    /**
     * Selects what the click handler opens. URL links carry id 0.
     */
    CHANNEL_TYPE, USER_TYPE, URL_TYPE
}
