package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
     * Properties of entity PriberioConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public class PriberioConversationDao$Properties {

        /**
         * Each ordinal must equal the column offset used by readEntity and createTable. Only Id is
         * the primary key, stored in "_id". Column names are the same strings getChangedColumns
         * returns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        /**
         * SUBJECT column.
         */
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");

        /**
         * SERVER_LAST_ACCESS column.
         */
        public final static Property ServerLastAccess = new Property(2, String.class, "serverLastAccess", false, "SERVER_LAST_ACCESS");

        /**
         * USER_ID column.
         */
        public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");

        /**
         * UNREAD_COUNT column.
         */
        public final static Property UnreadCount = new Property(4, Long.class, "unreadCount", false, "UNREAD_COUNT");

        /**
         * FIRST_UNREAD_MESSAGE column.
         */
        public final static Property FirstUnreadMessage = new Property(5, Integer.class, "firstUnreadMessage", false, "FIRST_UNREAD_MESSAGE");

        /**
         * SENDER_USERNAME column.
         */
        public final static Property SenderUsername = new Property(6, String.class, "senderUsername", false, "SENDER_USERNAME");

        /**
         * LAST_MESSAGE column.
         */
        public final static Property LastMessage = new Property(7, String.class, "lastMessage", false, "LAST_MESSAGE");

        /**
         * USERPIC column.
         */
        public final static Property Userpic = new Property(8, String.class, "userpic", false, "USERPIC");

        /**
         * IS_NEW_CONVERSATION column.
         */
        public final static Property IsNewConversation = new Property(9, Boolean.class, "isNewConversation", false, "IS_NEW_CONVERSATION");
    }
