/*
 * Checked exception for network failures, created with or without a message.
 */
package com.priberio.exception;

public class NetworkException extends Exception{
	private static final long serialVersionUID = -8345174806072317279L;

	public NetworkException(String msg){
    	super(msg);
    }
    public NetworkException(){
    	super();
    }
}
