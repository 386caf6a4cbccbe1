// The stand-in server: {config} (config.xml), the static files under {cdn} and {stats}, the static map
// images (staticmap) and me/filters.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

final class ConfigHandler {
	/** Where the app's seed configuration lies, relative to the project root. */
	static final String ASSET_DIR = "src/main/assets/configuration-file";
	/** Static files served under {cdn} and {stats}: STATIC_DIR/cdn/..., STATIC_DIR/stats/... */
	static final String STATIC_DIR = "stubs/server/static";

	static final String MINIMAL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<Configuration>\n  <Communication>\n    <TimeoutSocketMS>30000</TimeoutSocketMS>\n"
			+ "  </Communication>\n</Configuration>\n";

	static void register(StubServer server) {
		final byte[] config = readConfig();
		// The addresses the configuration names ({server}) are this server's.
		server.route("GET", "config\\.xml", call -> call.send(200, "text/xml; charset=utf-8",
				new String(config, StandardCharsets.UTF_8).replace("{server}", call.server.baseUrl()).getBytes(StandardCharsets.UTF_8)));
		server.route("GET", "(?:cdn|stats)/.+", ConfigHandler::file);
		server.route("GET", "staticmap", ConfigHandler::staticMap);
		// Place icons named by iconurl: one plain square per kind.
		server.store.files.put("cdn/icons/city.png", square(0x2980b9));
		server.store.files.put("cdn/icons/venue.png", square(0xe67e22));
		// The filter catalogue: categories of filters, frames and stickers, from STATIC_DIR/filters.json;
		// the thumbnails and textures it names are static files under cdn/filters and stats/filters.
		server.route("GET", "api/me/filters", call -> {
			if (call.requireMe() != null)
				call.ok(Call.put(new JSONObject(), "filters", new JSONArray(
						new String(Files.readAllBytes(new File(STATIC_DIR, "filters.json").toPath()), StandardCharsets.UTF_8))));
		});
	}

	/**
	 * A copy of the app's config.xml asset (the first file of its folder, as the app takes it) with the carriers'
	 * branding of STATIC_DIR/carrier-branding.xml at its end, else a minimal one.
	 */
	static byte[] readConfig() {
		String[] names = new File(ASSET_DIR).list();
		if (names != null && names.length > 0) {
			Arrays.sort(names);
			try {
				return new String(Files.readAllBytes(new File(ASSET_DIR, names[0]).toPath()), StandardCharsets.UTF_8).replace("</Config>",
						new String(Files.readAllBytes(new File(STATIC_DIR, "carrier-branding.xml").toPath()), StandardCharsets.UTF_8)
								+ "</Config>").getBytes(StandardCharsets.UTF_8);
			} catch (IOException ignored) {
			}
		}
		return MINIMAL.getBytes(StandardCharsets.UTF_8);
	}

	static String contentType(String path) {
		String type = URLConnection.guessContentTypeFromName(path);
		return type != null ? type : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}

	/** A 32x32 PNG of one colour. */
	static byte[] square(int rgb) {
		return png(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), rgb);
	}

	/** ServerConfig.staticMapUrl: staticmap?center=<lat>,<lng>, a plain map tile with a pin at the centre. */
	private static void staticMap(Call call) throws IOException {
		String[] center = String.valueOf(call.param("center")).split(",");
		try {
			if (center.length != 2 || Math.abs(Double.parseDouble(center[0])) > 90
					|| Math.abs(Double.parseDouble(center[1])) > 180)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			call.send(400, "text/plain", "center=<lat>,<lng> is needed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage map = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		png(map, 0xcfe3c8);
		for (int x = 155; x < 165; x++)
			for (int y = 75; y < 85; y++)
				map.setRGB(x, y, 0xc0392b);
		call.send(200, "image/png", png(map, -1));
	}

	/** The image as PNG bytes, first filled with rgb unless rgb is -1. */
	static byte[] png(BufferedImage image, int rgb) {
		for (int x = 0; rgb != -1 && x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A file kept in the store (uploads, pictures), else one from STATIC_DIR. */
	private static void file(Call call) throws IOException {
		String path = call.exchange.getRequestURI().getPath().substring(1);
		byte[] data = call.store.files.get(path);
		File root = new File(STATIC_DIR).getCanonicalFile();
		File file = new File(root, path).getCanonicalFile();
		if (data == null && file.isFile() && file.getPath().startsWith(root.getPath() + File.separator))
			data = Files.readAllBytes(file.toPath());
		if (data == null)
			call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		else
			call.send(200, contentType(path), data);
	}
}
