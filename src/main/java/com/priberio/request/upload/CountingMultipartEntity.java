package com.priberio.request.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that tells its listener how far it has been written, in steps of one
 * fortieth (the upload notification's progress bar counts to 40).
 */
public class CountingMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(int chunkCounter);
	}

	private static final int CHUNKS = 40;

	private final ProgressListener listener;

	public CountingMultipartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		final long length = getContentLength();
		super.writeTo(new FilterOutputStream(out) {
			private long written;
			private int chunks;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				count(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				count(1);
			}

			private void count(int bytes) {
				written += bytes;
				int now = length > 0 ? (int) (written * CHUNKS / length) : 0;
				if (now != chunks) {
					chunks = now;
					listener.transferred(chunks);
				}
			}
		});
	}
}
