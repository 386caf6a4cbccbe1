/*
 * Wraps a file stream so that reads at end of file keep retrying, yielding the thread between
 * tries, until data appears or the thread is interrupted; only an interrupt lets -1 through.
 */
package com.priberio.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class RetryingFileInputStream extends FileInputStream {

	public RetryingFileInputStream(String filename) throws FileNotFoundException {
		super(filename);
	}
	
	@Override
	public final int read() throws IOException {
		int b = -1;
		for (;;) {
			// Thread.interrupted clears the interrupt flag, so the caller no longer sees it set.
			if (Thread.interrupted()) break;
			
			b = super.read();
			if (b != -1) break;
			
			Thread.yield();
		}
		return b;
	}
	
	@Override
	public final int read(byte[] buffer, int offset, int byteCount) throws IOException {
		int readCount = -1;
		for (;;) {	
			if (Thread.interrupted()) break;
			
			readCount = super.read(buffer, offset, byteCount);
			if (readCount != -1) break;
			
			Thread.yield();
		}
		return readCount;
	}
}
