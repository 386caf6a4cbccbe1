package com.priberio.ui.upload;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.params.FormPart;
import com.priberio.network.request.Callback;
import com.priberio.network.request.HttpMethod;
import com.priberio.network.request.NetworkRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.UploadResult;
import com.priberio.network.response.UploadState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends one chunk: POST {api}upload with offset, total_chunks, validity, the token of the chunks
 * before, and the bytes as file part "file". A chunk that cannot be written out is answered null.
 */
final class ChunkUploadRequest extends NetworkRequest<UploadResult> {

	ChunkUploadRequest(Callback<UploadResult> callback, UploadParams chunk) {
		super(callback);
		params.put("offset", String.valueOf(chunk.offset));
		params.put("total_chunks", String.valueOf(chunk.totalChunks));
		params.put("validity", String.valueOf(chunk.validity));
		if (chunk.token != null) {
			params.put("token", chunk.token);
		}
		try {
			File part = File.createTempFile("upload", ".chunk");
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(chunk.chunk);
			} finally {
				out.close();
			}
			params.add(new FormPart("file", part.getPath(), true));
		} catch (IOException e) {
			callback.onDone(null);
			return;
		}
		execute();
	}

	@Override
	protected String getUrl() {
		return ServerConfig.apiBaseUrl + "upload";
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	/** success, token, validity, status (0 WAIT .. 4 ERRINVALIDUTID) and error. */
	@Override
	protected ParsedResponse parseResponse(JsonObjectWrapper json) {
		return new UploadResult(json.optBoolean("success"), json.optString("token"), json.optInt("validity"),
				UploadState.fromCode(json.has("status") ? json.optInt("status") : -1), json.optString("error"));
	}
}
