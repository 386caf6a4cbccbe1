/*
 * Upload states, mapped from integer codes 0 to 4 by fromCode in declaration order.
 */
package com.priberio.network.response;

public enum UploadState {

	WAIT,
	READY,
	ERRINVALIDPARAMS,
	ERRINVALIDCHUNK,
	ERRINVALIDUTID;
	
	/**
	 * Codes outside 0 to 4 return null instead of throwing, e.g. fromCode(5) is null, so callers
	 * must check the result.
	 */
	public static UploadState fromCode(int code) {
        switch (code) {
            case 0:
                return WAIT;
            case 1:
                return READY;
            case 2:
                return ERRINVALIDPARAMS;
            case 3:
                return ERRINVALIDCHUNK;
            case 4:
                return ERRINVALIDUTID;
            default:
                return null;
        }

	}
	
}
