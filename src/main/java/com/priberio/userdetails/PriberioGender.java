/*
 * Enumerates the gender choices kept in user details: undefined, male and female.
 */
package com.priberio.userdetails;

public enum PriberioGender
{
	undefined,
	male,
	female
}
