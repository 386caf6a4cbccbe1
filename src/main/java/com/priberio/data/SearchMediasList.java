/*
 * Adds no members to HasMediaList and only gives that list a type of its own.
 */
package com.priberio.data;

public class SearchMediasList extends HasMediaList {
}
