/*
 * Picks which Google error-dialog helper PlayServicesErrorDialog calls; stored by ordinal.
 */
package com.priberio.socialnetwork.callbacks;

public enum TargetApp {
    GPLUS,
    GSERVICES,
}
