package com.priberio.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priberio.config.ConfigurationManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application of the manifest starts: its init thread seeds the configuration from the asset,
 * then loads {configUrl}, and parses the server copy again only when its checksum changed.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalContextTest {
    private static final byte[] SERVER_CONFIG = ("<Config><Misc><MaxPostsPerPage>7</MaxPostsPerPage>"
            + "</Misc></Config>").getBytes(StandardCharsets.UTF_8);
    private static HttpServer server;

    @BeforeClass
    public static void serveConfig() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.xml", exchange -> {
            exchange.sendResponseHeaders(200, SERVER_CONFIG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(SERVER_CONFIG);
            }
        });
        server.start();
        // ServerConfig reads this once: {configUrl} = <server>config.xml
        System.setProperty("priberio.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void startLoadsConfigurationFromAssetThenServer() throws Exception {
        GlobalContext app = (GlobalContext) RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 20000;
        while (app.getStarted() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse("init thread finished", app.getStarted());

        ConfigurationManager config = ConfigurationManager.getInstance();
        assertEquals(20480, config.getInt("Misc.MaxDatabaseSizeInKB", 0));
        assertEquals(7, AppConfig.maxPostsPerPage);
        long parsedAt = config.getLastParsingTime();
        assertTrue(parsedAt > 0);

        // The same server copy again: its checksum matches, so it is not parsed a second time.
        config.fetchConfig();
        assertEquals(parsedAt, config.getLastParsingTime());
    }
}
