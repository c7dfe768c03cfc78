/*
 * Holds a comment's author, text and timestamp.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaComment {

    private KattaUserDetails author;
    private String text;
    /**
     * The type is Object, so the timestamp can hold whatever value the caller supplies.
     */
    private Object timestamp;

    /**
     * A no-argument constructor, which reflection-based mappers need to create an instance before
     * filling its fields.
     */
    public KattaComment() {
    }

    public KattaComment(KattaUserDetails author, String text, Object timestamp) {
        this.author = author;
        this.text = text;
        this.timestamp = timestamp;
    }

    public KattaUserDetails getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public Object getTimestamp() {
        return timestamp;
    }
}
