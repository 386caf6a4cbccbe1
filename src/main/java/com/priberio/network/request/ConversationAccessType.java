/*
 * Selects which timestamp parameter MeConversationsRequest sends, last_access or recent_access.
 */
package com.priberio.network.request;

public enum ConversationAccessType {
    LAST_ACCESS,
    RECENT_ACCESS;
}
