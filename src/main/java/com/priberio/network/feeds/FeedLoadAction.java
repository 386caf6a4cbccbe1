/*
 * One load step per feed kind; several implementations skip the saved tab position when refresh is
 * true.
 */
package com.priberio.network.feeds;

public interface FeedLoadAction
{    
    public void load(boolean refresh);
}
