package com.priberio.filtering.core.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Interface for creating the http requests needed.
 */
public interface HttpApi {

    /**
     * 
     * @param httpMethodParams
     *            httpMethodParams should include the whole url.
     * @param postParams
     * @return
     * @throws IOException
     */
    public abstract HttpURLConnection createHttpURLConnectionPost(
            final URL httpMethodParams, final String postParams) throws IOException;

    /**
     * Runs the request and returns its result as a string. The throws clause includes Exception,
     * so callers must catch or rethrow Exception; listing IOException adds no separate obligation.
     */
    public abstract String doHttpRequest(HttpRequestBase httpRequestBase)
            throws Exception, IOException;

    
    /**
     * Creates a http get with params and url.
     * 
     * @param url
     * @param params
     * @return a HttpGet object
     */
    HttpGet createHttpGet(String url, NameValuePair... params);
}
