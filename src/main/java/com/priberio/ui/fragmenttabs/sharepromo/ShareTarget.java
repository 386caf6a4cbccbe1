/*
 * Share destinations: a single network, any other app, or every network the user is connected to.
 */
package com.priberio.ui.fragmenttabs.sharepromo;

/**
 * ShareTeaserFragment targets.
 */
public enum ShareTarget {
    FACEBOOK,
    TWITTER,
    VKONTAKTE,
    ODNOKLASSNIKI,
    INSTAGRAM,
    ANOTHER_APP,
    ALL_CONNECTED
}
