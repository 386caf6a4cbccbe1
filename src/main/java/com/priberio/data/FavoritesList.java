/*
 * Adds no members; only its type sets it apart from other HasMediaList subclasses.
 */
package com.priberio.data;

public class FavoritesList extends HasMediaList
{
}
