package com.priberio.global.feed;

/**
 * Declares no members, so there is nothing here to call.
 */
public final class FeedUtil
{
}
