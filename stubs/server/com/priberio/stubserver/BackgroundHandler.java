// The stand-in server: the outside services of the app's background work (not the real ones): the install
// tracker's service under {tracker} (ServerConfig.trackerUrl), which counts installs (cn/, phase 0), app
// starts (ae/, phase 1) and updates (ae/, phase 2) per device, and the carriers' branding icons under {cdn}carrier/.
package com.priberio.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class BackgroundHandler {
	static void register(StubServer server) {
		server.route("GET", "tracker/(cn|ae)", BackgroundHandler::track);
		// The icons config.xml names for its carriers (MCC-MNC) and their screens, a plain square of the carrier's colour.
		for (String screen : new String[] { "splash", "welcome", "feed" }) {
			server.store.files.put("cdn/carrier/001-01/" + screen + ".png", ConfigHandler.square(0xc0392b));
			server.store.files.put("cdn/carrier/310-260/" + screen + ".png", ConfigHandler.square(0x8e44ad));
		}
	}

	private static final String[] EVENTS = { "install", "start", "update" };

	/**
	 * A tracked event of app_id on a device (adid, else udid): "<event> <app_id> <device> token=<token>".
	 * The phase must be the path's; a call without app or device is refused.
	 */
	private static void track(Call call) throws IOException {
		int phase = (int) call.paramLong("phase", -1);
		String device = AuthHandler.empty(call.param("adid")) || "null".equals(call.param("adid")) ? call.param("udid") : call.param("adid");
		if (phase < 0 || phase > 2 || (phase == 0) != call.arg(0).equals("cn") || AuthHandler.empty(call.param("app_id"))
				|| AuthHandler.empty(device) || "null".equals(device)) {
			call.send(400, "text/plain", "phase, app_id and a device id are required".getBytes(StandardCharsets.UTF_8));
			return;
		}
		call.store.tracked.add(EVENTS[phase] + " " + call.param("app_id") + " " + device + " token=" + call.param("token"));
		call.send(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
	}
}
