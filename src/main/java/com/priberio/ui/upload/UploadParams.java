package com.priberio.ui.upload;

import com.priberio.network.request.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One chunk of a file to upload: where it starts, its bytes, and the upload token of the chunks
 * sent before (null for the first).
 */
public final class UploadParams {
	public final MediaType mediaType;
	public final String filePath;
	public final int chunkNumber;
	public final int offset;
	public final int totalChunks;
	public final String token;
	/** Seconds left of the upload token. */
	public int validity;
	public int retryCount;
	final byte[] chunk;

	/** The first chunk of the file. */
	public UploadParams(MediaType mediaType, String filePath) throws IOException {
		this(mediaType, 0, filePath, 0, UploadInChunksController.chunkSize,
				(int) ((new File(filePath).length() + UploadInChunksController.chunkSize - 1) / UploadInChunksController.chunkSize),
				null, 0);
	}

	/** Reads size bytes at offset (fewer at the end of the file). */
	public UploadParams(MediaType mediaType, int chunkNumber, String filePath, int offset, int size, int totalChunks,
			String token, int validity) throws IOException {
		this.mediaType = mediaType;
		this.chunkNumber = chunkNumber;
		this.filePath = filePath;
		this.offset = offset;
		this.totalChunks = totalChunks;
		this.token = token;
		this.validity = validity;
		RandomAccessFile file = new RandomAccessFile(filePath, "r");
		try {
			file.seek(offset);
			chunk = new byte[(int) Math.max(0, Math.min(size, file.length() - offset))];
			file.readFully(chunk);
		} finally {
			file.close();
		}
	}
}
