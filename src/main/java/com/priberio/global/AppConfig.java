/*
 * Holds app-wide settings: the network environment taken from com.priberio.AppConfig, image cache
 * ratios that are larger on tablets than on phones, and a posts-per-page value that
 * refreshMaxPostsPerPage reloads from remote configuration.
 */
package com.priberio.global;

import com.priberio.config.ConfigurationManager;
import com.priberio.network.Environment2;
import com.priberio.util2.DisplayUtils;

public final class AppConfig
{
    // network
    public static final Environment2 NETWORK_CLIENT = com.priberio.AppConfig.environment;

    // cache
    public static final float BIG_RATIO = DisplayUtils.isTabletDevice() ? 0.35f : 0.2f;
    public static final float MEDIUM_RATIO = DisplayUtils.isTabletDevice() ? 0.17f : 0.1f;
    public static final float SMALL_RATIO = DisplayUtils.isTabletDevice() ? 0.08f : 0.05f;

    // maximum number of posts per page
    public static int maxPostsPerPage = 20;

    /**
     * Falls back to 20 when the key is absent; GlobalContext's background thread calls this right
     * after fetchConfig, so it reads the freshly fetched value.
     */
    public static void refreshMaxPostsPerPage()
    {
        maxPostsPerPage = ConfigurationManager.getInstance().getInt("Misc.MaxPostsPerPage", 20);
    }
}
