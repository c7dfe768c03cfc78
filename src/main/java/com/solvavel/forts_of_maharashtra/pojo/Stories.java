/*
 * Holds one story's id, title, text and image in public mutable fields, set through the
 * constructor.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class Stories {



    public int storyId;
    public String storyTitle;
    public String storyText;
    public String storyImage;

    @Override
    public String toString() {
        // Includes only the story id.
        return "Stories{" +
                "storyId=" + storyId +
                '}';
    }

    public Stories(int storyId, String storyTitle, String storyText, String storyImage) {
        this.storyId = storyId;
        this.storyTitle = storyTitle;
        this.storyText = storyText;
        this.storyImage = storyImage;

    }
}
