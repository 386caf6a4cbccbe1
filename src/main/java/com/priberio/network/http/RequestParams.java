package com.priberio.network.http;

/**
 * The parameters of a request (see com.priberio.network.params.RequestParams).
 */
public class RequestParams extends com.priberio.network.params.RequestParams {
}
