/*
 * The kind of entity a discovery suggestion refers to: a user or a channel.
 */
package com.priberio.network.request;

public enum SuggestionType {
    PRIBERIO_USER,
    PRIBERIO_CHANNEL
}
