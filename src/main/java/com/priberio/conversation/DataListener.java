package com.priberio.conversation;

/**
 * A screen's receiver of the items the fetching manager's loaders bring.
 */
public interface DataListener<T> extends FeedRouter<T> {
}
