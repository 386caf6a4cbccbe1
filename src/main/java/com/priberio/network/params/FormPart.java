package com.priberio.network.params;

import java.io.File;

/**
 * A file sent as a part of a multipart request.
 */
public class FormPart {

	public final String name;

	public final File file;

	/** The file is a temporary copy, deleted once the request has been sent. */
	public final boolean deleteAfterUpload;

	public FormPart(String name, String filePath, boolean deleteAfterUpload) {
		this.name = name;
		this.file = new File(filePath);
		this.deleteAfterUpload = deleteAfterUpload;
	}
}
