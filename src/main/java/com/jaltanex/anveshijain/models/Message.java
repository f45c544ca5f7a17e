/*
 * Wraps one chat text; the empty constructor leaves message null until the field is assigned.
 */
package com.jaltanex.anveshijain.models;

/**
 * One live-stream chat message.
 */
public class Message {

    public String message;

    public Message() {
    }

    public Message(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
