/*
 * Holds a post's id, text, image, categories, date, image name, video link and caption as strings,
 * plus like and share counts and the current user's like flag. The constructor sets the content
 * fields, and separate setters fill the counts and the like flag afterwards.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaPosts {


    /**
     * Every field except postLiked is package-private. The like count, share count and thumbnail
     * are not set by the constructor, so they start as null.
     */
    String postId, postText, postImage, mainCategory, subCategory, postDateTime, img_name, likeCountForPosts, shareCountForPosts, video_url, imageCaption, postImageThumbnail;
    private boolean postLiked;

    @Override
    public String toString() {
        return "KattaPosts{" +
                "postId=" + postId +
                '}';
    }

    /**
     * The date is kept as text, and the last three arguments are image name, video link and
     * caption, in that order.
     */
    public KattaPosts(String postId, String postText, String postImage, String mainCategory, String subCategory, String postDateTime, String img_name, String video_url, String imageCaption) {
        this.postId = postId;
        this.postText = postText;
        this.postImage = postImage;
        this.mainCategory = mainCategory;
        this.subCategory = subCategory;
        this.postDateTime = postDateTime;
        this.img_name = img_name;
        this.video_url = video_url;
        this.imageCaption = imageCaption;

    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setPostDateTime(String postDateTime) {
        this.postDateTime = postDateTime;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostText() {
        return postText;
    }

    public String getPostImage() {
        return postImage;
    }

    /**
     * Returns img_name, so the getter name differs from the field name.
     */
    public String getPostImageName() {
        return img_name;
    }


    public String getMainCategory() {
        return mainCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getPostDateTime() {
        return postDateTime;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public void setLikeCountForPosts(String likeCount) {
        this.likeCountForPosts = likeCount;
    }

    public String getLikeCountForPosts() {
        return this.likeCountForPosts;
    }

    public void setShareCountForPosts(String shareCount) {
        this.shareCountForPosts = shareCount;
    }


    public String getShareCountForPosts() {
        return this.shareCountForPosts;
    }

    /**
     * The boolean defaults to false until this is called.
     */
    public void setUserLikedPostStatus(boolean user_liked_post) {
        this.postLiked = user_liked_post;
    }

    public boolean hasUserLikedPost() {
        return this.postLiked;
    }


}
