package com.priberio.network.upload;

/**
 * A file sent as a part of a multipart request (see com.priberio.network.params.FormPart).
 */
public class FormPart extends com.priberio.network.params.FormPart {

	public FormPart(String name, String filePath, boolean deleteAfterUpload) {
		super(name, filePath, deleteAfterUpload);
	}
}
