/*
 * Holds a feed post's content, author, like and share counters, and whether the current user liked
 * it. Posts are ordered by share count when this post has one, and otherwise by timestamp. The
 * timestamp is stored as a String even though its setter takes a long. Two accessor pairs,
 * isPostLiked/setPostLiked and hasUserLikedPost/setUserLikedPostStatus, read and write the same
 * postLiked field.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaPost implements Comparable<KattaPost> {


    /**
     * These are primitive longs, so the notification counts default to 0.
     */
    private long like_notification_count;
    private long share_notification_count;

    public void setLike_notification_count(long like_notification_count) {
        this.like_notification_count = like_notification_count;
    }

    public long getLike_notification_count() {
        return like_notification_count;
    }

    public long getShare_notification_count() {
        return share_notification_count;
    }

    public void setShare_notification_count(long share_notification_count) {
        this.share_notification_count = share_notification_count;
    }

    private boolean postLiked;


    public boolean isPostLiked() {
        return postLiked;
    }

    public void setPostLiked(boolean postLiked) {
        this.postLiked = postLiked;
    }


    private KattaUserDetails author;
    private String image;
    private String image_name;
    private String main_cat;
    private String text;
    /**
     * It is kept as the decimal text of the long passed to setTimestamp.
     */
    private String timestamp;
    private String video_link;

    private String postId;
    private String image_caption;

    /**
     * The like count is stored as text.
     */
    private String likeCountForPosts;
    /**
     * This is a boxed Long, and null decides which field compareTo uses.
     */
    private Long share_count_post;

    public String getPost_item_type() {
        return post_item_type;
    }

    public void setPost_item_type(String post_item_type) {
        this.post_item_type = post_item_type;
    }

    private String post_item_type;

    public KattaUserDetails getAuthor() {
        return author;
    }

    public void setAuthor(KattaUserDetails author) {
        this.author = author;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getMain_cat() {
        return main_cat;
    }

    public void setMain_cat(String main_cat) {
        this.main_cat = main_cat;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Converts the value to its decimal string, so 1700 is stored as "1700".
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = String.valueOf(timestamp);
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getImage_caption() {
        return image_caption;
    }

    public void setImage_caption(String image_caption) {
        this.image_caption = image_caption;
    }

    /**
     * This writes the same field as setPostLiked.
     */
    public void setUserLikedPostStatus(boolean user_liked_post) {
        this.postLiked = user_liked_post;
    }

    public boolean hasUserLikedPost() {
        return this.postLiked;
    }

    public String getLikeCountForPosts() {
        return likeCountForPosts;
    }

    public void setLikeCountForPosts(String likeCount) {
        this.likeCountForPosts = likeCount;
    }


    @Override
    public String toString() {
        return "{" + ", image =" + image
                + ", image_name = " + image_name + ", main_cat =" + main_cat + ", text =" + text
                + ", timestamp = " + timestamp + ", video_link =" + video_link
                + ", like_notification_count = " + like_notification_count
                + ", shareNotificationCount =" + share_notification_count + ", post_id =" + postId + "}";
    }


    public Long getShare_count_post() {
        return share_count_post;
    }

    public void setShare_count_post(Long share_count_post) {
        this.share_count_post = share_count_post;
    }

    @Override
    public int compareTo(KattaPost compareKattaPost) {

        // Uses share counts whenever this post has one. Long.compareTo throws NullPointerException
        // if the other post's count is null.
        if (getShare_count_post() != null) {
            return getShare_count_post().compareTo(compareKattaPost.getShare_count_post());
        }

        // This String comparison is lexicographic. It matches numeric order only for decimal
        // strings of equal length: "1000" sorts before "999".
        return getTimestamp().compareTo(compareKattaPost.getTimestamp());

    }


}
