// The stand-in server: the localization index under {cdn} and each language's dictionary, a zipped CSV
// (key, text; plural forms as key.one, key.few, ...) made from stubs/server/static/localization/<code>.csv.
package com.priberio.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class LocalizationHandler {
	static final String DIR = ConfigHandler.STATIC_DIR + "/localization";

	/** Registered before ConfigHandler, whose {cdn} route would take these paths. */
	static void register(StubServer server) {
		server.route("GET", "cdn/localization/index\\.xml", LocalizationHandler::index);
		server.route("GET", "cdn/localization/([a-z_A-Z]+)\\.zip", LocalizationHandler::dictionary);
	}

	/** One Language per dictionary: its Code and the Link of its zip. */
	private static void index(Call call) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Localization>\n  <Languages>\n");
		String[] names = new File(DIR).list();
		Arrays.sort(names);
		for (String name : names) {
			String code = name.replace(".csv", "");
			xml.append("    <Language>\n      <Parameter key=\"Code\">").append(code)
					.append("</Parameter>\n      <Parameter key=\"Link\">").append(call.server.baseUrl())
					.append("cdn/localization/").append(code).append(".zip</Parameter>\n    </Language>\n");
		}
		xml.append("  </Languages>\n</Localization>\n");
		call.send(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void dictionary(Call call) throws IOException {
		File csv = new File(DIR, call.arg(0) + ".csv");
		if (!csv.isFile()) {
			call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(csv.getName()));
			out.write(Files.readAllBytes(csv.toPath()));
			out.closeEntry();
		}
		call.send(200, "application/zip", zip.toByteArray());
	}
}
