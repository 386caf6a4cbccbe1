/*
 * Kinds of entity that a BaseEntity2 can be tagged with through setEntityType.
 */
package com.priberio.base;

public enum EntityType {
	PRIBERIO_USER,
	PRIBERIO_CHANNEL,
	PRIBERIO_POST,
	PRIBERIO_PLACE,
	PRIBERIO_CITY,
	PRIBERIO_COUNTRY,
	PRIBERIO_CATEGORY,
	PRIBERIO_SETTINGS;
}
