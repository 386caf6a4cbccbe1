/*
 * Request kinds, each with the numeric code sent as the phase parameter.
 */
package com.cylevik.tracker;

public enum RequestType{

    Install(0),
    Start(1),
    Update(2);

    final int code;

    RequestType(final int code)
    {
        this.code = code;
    }

};
