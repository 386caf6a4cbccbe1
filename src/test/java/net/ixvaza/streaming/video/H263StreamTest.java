package net.ixvaza.streaming.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.ixvaza.streaming.g.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The H.263 track announces itself as payload 96 on its first port, and takes the requested
 * quality only when a stream starts, not while one runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H263StreamTest {

    @Test
    public void sessionDescriptionBindsPayload96ToH263() {
        H263Stream stream = new H263Stream();
        assertEquals("m=video " + stream.getDestinationPorts()[0] + " RTP/AVP 96\r\na=rtpmap:96 H263-1998/90000\r\n",
                stream.getSessionDescription());
    }

    @Test
    public void qualityChangesWhileStreamingWaitForTheNextStart() throws Exception {
        H263Stream stream = new H263Stream();
        stream.setVideoQuality(new c(640, 480, 15, 300000));
        stream.start();
        stream.setVideoQuality(new c(320, 240, 15, 100000));
        stream.start();
        assertEquals(640, stream.quality.d);

        stream.stop();
        stream.start();
        assertEquals(320, stream.quality.d);
    }
}
