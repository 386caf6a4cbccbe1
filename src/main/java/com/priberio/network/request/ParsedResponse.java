package com.priberio.network.request;

/**
 * base class to hold parsing result. Extend this class to define results from
 * different NetworkRequests or compose different responses.
 */
public abstract class ParsedResponse {

}
