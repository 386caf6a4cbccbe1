package com.priberio.network.request;

/**
 * The answer of UploadPhotoFileRequest (see VkUploadResult).
 */
public final class UploadFileResult extends VkUploadResult {

	public UploadFileResult(String hash, String photo, String server) {
		super(hash, photo, server);
	}
}
