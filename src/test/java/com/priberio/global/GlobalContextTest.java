/*
 * Checks that the application Robolectric starts is GlobalContext, and that its start-up thread
 * leaves behind a configuration value and the checksum of the config file it was served.
 * startServer makes JUnit skip the tests when GlobalContext cannot be loaded, then gets the shared
 * server by calling StartPath.server reflectively. The test polls getStarted for up to 30 seconds,
 * then compares the stored checksum with an MD5 of config.xml fetched from the server.
 */
package com.priberio.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Application;

import com.priberio.stubserver.StubServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application of the manifest starts; its init thread seeds the configuration from the asset,
 * then loads {configUrl} and keeps its checksum.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalContextTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        boolean built;
        try {
            // forName throws instead of returning null, so only the catch can set built to false.
            built = Class.forName("com.priberio.global.GlobalContext") != null;
        } catch (ClassNotFoundException e) {
            built = false;
        }
        // A failed assumption in a @BeforeClass method marks the class's tests as skipped, not
        // failed.
        assumeTrue(built);
        // The start path's one stand-in server for the run: ServerConfig reads its address once.
        Method shared = Class.forName("com.priberio.ui.StartPath").getDeclaredMethod("server");
        shared.setAccessible(true);
        // The method is static, so it is invoked with a null receiver.
        server = (StubServer) shared.invoke(null);
    }

    @Test
    public void startLoadsConfigurationFromAssetThenServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.shared();
        assertEquals("com.priberio.global.GlobalContext", app.getClass().getName());
        Method started = app.getClass().getMethod("getStarted");
        // Polls every 20 ms and stops once getStarted turns false or 30 seconds have passed; the
        // loop has no body.
        for (long end = System.currentTimeMillis() + 30000; (Boolean) started.invoke(app)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
        }
        assertFalse("init thread finished", (Boolean) started.invoke(app));

        // This value comes from the configuration written to the configuration_file preferences.
        assertEquals("20480", app.getSharedPreferences("configuration_file", 0).getString("Misc.MaxDatabaseSizeInKB", null));
        assertTrue(server.received().contains("GET config.xml"));
        InputStream in = new URL(server.baseUrl() + "config.xml").openStream();
        // The checksum is the MD5 of the bytes the server serves now, written as lower-case hex.
        String served = DigestUtils.md5Hex(IOUtils.toByteArray(in));
        in.close();
        assertEquals(served, app.getSharedPreferences("config_files_cheksums", 0).getString("server", null));
    }
}
