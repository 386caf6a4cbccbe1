/*
 * Builds the request by HttpMethod. GET and CANCEL_PROTECTED_GET use BaseRequest's query-string
 * GET; any other method becomes a request named by method.name(), with the params in the body. The
 * body is URL-encoded form data, or multipart when the params hold file parts. After execute, file
 * parts marked deleteAfterUpload are removed.
 */
package com.priberio.network.http;

import com.priberio.network.params.FormPart;
import com.priberio.network.params.RequestParams;
import com.priberio.network.request.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A request of any method: GET as BaseRequest, POST/PUT/DELETE with the params form-encoded in the
 * body, or multipart when the params hold a file part.
 */
public class HttpRequest extends BaseRequest {

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String url, RequestParams params, RequestCallback callback, boolean needsAuth) {
		super(url, params, callback, needsAuth);
		this.method = method;
	}

	@Override
	protected HttpRequestBase createRequest() throws Exception {
		if (method == HttpMethod.GET || method == HttpMethod.CANCEL_PROTECTED_GET) {
			return super.createRequest();
		}
		// The anonymous request reports method.name(), such as POST or PUT, as its HTTP verb, so
		// this one class covers each non-GET method.
		HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return method.name();
			}
		};
		// The URL is sent as given; for these methods the params go only in the body.
		request.setURI(URI.create(url));
		request.setEntity(params.getParts().isEmpty() ? formEntity() : multipartEntity());
		return request;
	}

	private HttpEntity formEntity() throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : params.keys()) {
			for (String value : values(key)) {
				pairs.add(new BasicNameValuePair(key, value));
			}
		}
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}

	private HttpEntity multipartEntity() {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (String key : params.keys()) {
			for (String value : values(key)) {
				builder.addTextBody(key, value, text);
			}
		}
		for (FormPart part : params.getParts()) {
			// The content type is guessed from the file name; a name with no known type falls back
			// to ContentType.DEFAULT_BINARY.
			String type = URLConnection.guessContentTypeFromName(part.file.getName());
			builder.addBinaryBody(part.name, part.file,
					type == null ? ContentType.DEFAULT_BINARY : ContentType.create(type), part.file.getName());
		}
		return builder.build();
	}

	private String[] values(String key) {
		Object value = params.get(key);
		// A String[] sends the key once per element, so tags {"a","b"} give tags=a&tags=b; a
		// single String is wrapped as one value.
		return value instanceof String[] ? (String[]) value : new String[] { (String) value };
	}

	@Override
	public void execute(HttpClient client) throws Exception {
		try {
			super.execute(client);
		} finally {
			// The files are deleted whether the request succeeded or threw.
			for (FormPart part : params.getParts()) {
				if (part.deleteAfterUpload) {
					part.file.delete();
				}
			}
		}
	}
}
