/*
 * Pairs a suggested entity's kind with its id, one per discovery suggestion.
 */
package com.priberio.network.request;

public final class SuggestionItem {

    public long id;

    public SuggestionType type;

    public SuggestionItem(SuggestionType type, long id) {
        this.id = id;
        this.type = type;
    }
}
