package com.priberio.network;

/**
 * The server environment the app connects to (com.priberio.AppConfig.environment); its addresses
 * come from ServerConfig.
 */
public enum Environment2 {
	PRODUCTION
}
