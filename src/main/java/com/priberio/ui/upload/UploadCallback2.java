package com.priberio.ui.upload;

/**
 * Told once a chunked upload ends: whether it succeeded, and the server's token of the file.
 */
public interface UploadCallback2 {
	void onUploadFinished(boolean isOk, String uuid);
}
