/*
 * Mutable page number shared by a feed's load and next-page callbacks.
 */
package com.priberio.network.feed;

final class PageCounter {
    public int pageNumber = 1;

    public PageCounter() {
    }
}
