package com.priberio.scheme;

/**
 * Kinds of entity a message can refer to.
 */
public enum PriberioMessage$EntityType
{
	/**
	 * Declaration order fixes each constant's ordinal() and values() order.
	 */
	MOBLIUSER, MOBLICHANNEL, MOBLIPOST, MOBLIPLACE, MOBLICITY
}
