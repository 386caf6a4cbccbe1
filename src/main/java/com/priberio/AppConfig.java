package com.priberio;

import com.priberio.network.Environment2;

/**
 * Holds only the fixed environment choice; the field is final and never reassigned.
 */
public final class AppConfig {
    /**
     * Which environemnt the app should connect to.
     */
    public static final Environment2 environment = Environment2.PRODUCTION;
}
