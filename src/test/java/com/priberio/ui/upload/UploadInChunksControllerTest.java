package com.priberio.ui.upload;

import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priberio.network.request.MediaType;
import com.priberio.ui.StartPath;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chunk rules, against the stand-in server: where each chunk starts, and what each status leads to. */
@RunWith(RobolectricTestRunner.class)
public class UploadInChunksControllerTest {
	private final List<String> results = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server();
		StartPath.reset();
	}

	@After
	public void endRun() throws Exception {
		StartPath.reset();
	}

	/** Uploads from first on, and returns once the upload ended, with the calls it took. */
	private int upload(UploadParams first, UploadInChunksController[] controller) throws Exception {
		int before = server().received().size();
		results.clear();
		controller[0] = new UploadInChunksController(first, new UploadCallback2() {
			@Override
			public void onUploadFinished(boolean isOk, String uuid) {
				results.add(isOk + " " + uuid);
			}
		});
		for (long end = System.currentTimeMillis() + 30000; results.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.size());
		return Collections.frequency(server().received().subList(before, server().received().size()), "POST api/upload");
	}

	@Test
	public void chunksFollowOnAndEachStatusIsHandledAsTheCodeSays() throws Exception {
		server().addUser("cody", "cody@upload.example", "secret1");
		JSONObject tokens = StartPath.login("cody", "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), Long.MAX_VALUE);
		int size = UploadInChunksController.chunkSize;
		File file = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size * 5 / 2]);
		out.close();
		UploadInChunksController[] controller = new UploadInChunksController[1];

		// 0 WAIT, 0 WAIT, 1 READY: each chunk starts where the one before ended; the last holds the half chunk left.
		assertEquals(3, upload(new UploadParams(MediaType.VIDEO, file.getPath()), controller));
		String token = controller[0].responseToken;
		assertEquals("true " + token, results.get(0));
		assertEquals(2, controller[0].chunkRequest.chunkNumber);
		assertEquals(2 * size, controller[0].chunkRequest.offset);
		assertEquals(size / 2, controller[0].chunkRequest.chunk.length);

		// 2 ERRINVALIDPARAMS (the upload is complete already): given up at once.
		assertEquals(1, upload(new UploadParams(MediaType.VIDEO, 0, file.getPath(), 0, size, 3, token, 60), controller));
		assertEquals("false " + token, results.get(0));

		// 4 ERRINVALIDUTID (3 ERRINVALIDCHUNK alike): sent again while the retries last (0 to 3, so four times), then given up.
		assertEquals(5, upload(new UploadParams(MediaType.VIDEO, 0, file.getPath(), 0, size, 3, "unknown", 60), controller));
		assertTrue(results.get(0).startsWith("false"));
	}

	@Test
	public void aFileRemovedDuringTheUploadEndsItAsFailed() throws Exception {
		server().addUser("dora", "dora@upload.example", "secret1");
		JSONObject tokens = StartPath.login("dora", "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), Long.MAX_VALUE);
		File file = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[UploadInChunksController.chunkSize * 2]);
		out.close();
		UploadParams first = new UploadParams(MediaType.VIDEO, file.getPath());
		assertTrue(file.delete());
		UploadInChunksController[] controller = new UploadInChunksController[1];
		// The first chunk is sent; the second cannot be read.
		assertEquals(1, upload(first, controller));
		assertEquals("false " + controller[0].responseToken, results.get(0));
	}
}
