/*
 * Sends app requests by class name through ApiServer against the shared server. Each request gets
 * the same callback as its first constructor argument. send() then pumps the main looper until
 * that callback has stored its answer. The tests check a password login and the tokens it leaves
 * in the session, a cover upload and the deletion of its file, the message of a failed call, and
 * how query strings repeat array keys.
 */
package com.priberio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.priberio.network.params.RequestParams;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Requests through RequestManager against the stand-in server: the answer parsed into the
 * request's result, the token kept in the session, form and multipart bodies, the query string.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

	/**
	 * One-element arrays let the anonymous callback hand its answer back to send(). They are
	 * reused by every request in the test.
	 */
	private final ParsedResponse[] result = new ParsedResponse[1];
	private final boolean[] done = new boolean[1];
	private final Callback<ApiResult> callback = new Callback<ApiResult>() {
		@Override
		public void onDone(ApiResult r) {
			result[0] = r;
			done[0] = true;
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		// These run once the transport and the classes it joins are part of the build.
		assumeTrue(ApiServer.built("com.priberio.network.RequestManager")
				&& ApiServer.built("com.priberio.network.request.UpdateCoverRequest"));
		ApiServer.get();
	}

	private ApiResult send(String request, Object... args) throws Exception {
		// Clearing the flag makes await wait for this request's answer, not for one left over from
		// an earlier send.
		done[0] = false;
		Object[] all = new Object[args.length + 1];
		// ApiServer.send picks a constructor only by argument count. The callback is placed first,
		// ahead of the request's own arguments, to fill that slot.
		all[0] = callback;
		System.arraycopy(args, 0, all, 1, args.length);
		ApiServer.send(request, all);
		ApiServer.await(done);
		return (ApiResult) result[0];
	}

	@Test
	public void passwordLoginStoresTokensAndCoverGoesAsMultipart() throws Exception {
		ApiServer.get().addUser("ann", "ann@example.com", "secret1");
		// A wrong password gives the callback a null result and stores no token in the session.
		assertNull(send("PasswordLoginRequest", "ann", "wrong"));
		assertNull(ApiServer.session("getPrivateAccessToken"));

		assertTrue(send("PasswordLoginRequest", "ann", "secret1").success);
		assertTrue(((String) ApiServer.session("getPrivateAccessToken")).length() > 0);
		assertTrue(((String) ApiServer.session("getRefreshToken")).length() > 0);
		// The stored expiry must lie after the current time.
		assertTrue((Long) ApiServer.session("getAccessTokenExpiryTimestamp") > System.currentTimeMillis());

		File cover = File.createTempFile("cover", ".jpg");
		try (FileOutputStream out = new FileOutputStream(cover)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		// The cover is a tiny temporary file. The request sends it as a multipart body.
		assertTrue(send("UpdateCoverRequest", cover.getPath()).success);
		// The file goes once the worker has sent it, which may end just after the answer arrives.
		for (long end = System.currentTimeMillis() + 2000; cover.exists() && System.currentTimeMillis() < end; Thread.sleep(10)) {
		}
		assertFalse(cover.exists());
	}

	@Test
	public void failedCallGivesUserInfo() throws Exception {
		ApiResult r = send("ForgotPasswordRequest", "nobody@example.com");
		assertFalse(r.success);
		// For a failed call, the result still arrives with success false and carries the message
		// shown to the user.
		assertEquals("No account uses this email address", r.message);
	}

	@Test
	public void queryStringRepeatsArrayKeys() throws Exception {
		RequestParams params = new RequestParams();
		params.put("user_ids[]", new String[] { "1", "2" });
		params.put("q", "a b");
		// Each value of an array parameter repeats the key. A space becomes +, and keys keep the
		// order in which they were put.
		assertEquals("user_ids[]=1&user_ids[]=2&q=a+b", Class.forName("com.priberio.network.NetworkUtils")
				.getMethod("buildQueryString", RequestParams.class).invoke(null, params));
	}
}
