/*
 * Represents one community post in a feed: ids, topic data, paging cursor, content, time, images,
 * like and comment state, preview comments, tags, tagged products, the vote and check-in parts,
 * and the author. Java serialization needs every type held to be Serializable, and User,
 * CommunityPostComment, Tag, TagProduct, Vote and Signin all are, so the whole post can be written
 * into a Bundle. Topic and like fields have setters, so a feed can update a post in place after a
 * user action.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A community post (thread, check-in or vote) in the feeds. Serializable: a new post is handed
 * back to the feed in a Bundle.
 */
public class CommunityTypeItem implements Serializable {
    private int id;
    private int cmcid;
    private String categoryName;
    /**
     * "thread", "signin" or "vote".
     */
    private String categoryType;
    private String categoryImage;
    /**
     * 0 for hot picks not bound to a topic.
     */
    private int belong_to;
    /**
     * Paging cursor of the lists.
     */
    private String sortID;
    private String content;
    private String createTime;
    private List<String> image;
    /**
     * liked and likedCount are set separately. When toggling a like, change both, for example
     * false/12 to true/13, or the post shows a mismatch.
     */
    private boolean liked;
    private int likedCount;
    private int commentCount;
    private List<CommunityPostComment> comments;
    private List<Tag> tags;
    private List<TagProduct> tags_product;
    /**
     * Nothing here guarantees vote or signin is non-null, so check before use; they hold the parts
     * for vote and check-in posts.
     */
    private Vote vote;
    private Signin signin;
    private User user;

    public int getId() {
        return id;
    }

    public int getCmcid() {
        return cmcid;
    }

    /**
     * cmcid, categoryName and categoryImage each have their own setter. Moving a post to another
     * topic needs all three set to stay consistent.
     */
    public void setCmcid(int cmcid) {
        this.cmcid = cmcid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public int getBelong_to() {
        return belong_to;
    }

    public String getSortID() {
        return sortID;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getImage() {
        return image;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<CommunityPostComment> getComments() {
        return comments;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<TagProduct> getTags_product() {
        return tags_product;
    }

    public Vote getVote() {
        return vote;
    }

    public Signin getSignin() {
        return signin;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Lists only id, cmcid, category name and type, and content, not the user, images, vote or
        // check-in.
        return "CommunityTypeItem{" +
                "id=" + id +
                ", cmcid=" + cmcid +
                ", categoryName='" + categoryName + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * Check-in state of a check-in post: its emoji, counts and the check-ins by day.
     */
    public static class Signin implements Serializable {
        private String emoji;
        /**
         * The three counts are read-only, and nothing here checks that signin_count stays within
         * signin_limit.
         */
        private int total_count;
        private int signin_count;
        private int signin_limit;
        /**
         * Maps a day key to a count. The keys are Strings, so their format is whatever arrived and
         * is not parsed here.
         */
        private Map<String, Integer> log;

        public String getEmoji() {
            return emoji;
        }

        public int getTotal_count() {
            return total_count;
        }

        public int getSignin_count() {
            return signin_count;
        }

        public int getSignin_limit() {
            return signin_limit;
        }

        public Map<String, Integer> getLog() {
            return log;
        }
    }
}
