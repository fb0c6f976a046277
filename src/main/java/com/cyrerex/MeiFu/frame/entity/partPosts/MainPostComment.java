/*
 * Data holder for one comment floor under a forum post, carrying its text, optional image, author,
 * counters, liked flag and the replies under it. Every field has a setter, so the object can be
 * built or updated piece by piece. createTime is always kept as text, whether it is set directly
 * as a string or from milliseconds through the long overload.
 */
package com.cyrerex.MeiFu.frame.entity.partPosts;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

import java.sql.Timestamp;
import java.util.List;

/**
 * A comment (floor) of a forum post with its replies; pid is the post.
 */
public class MainPostComment {
    private int id;
    private int pid;
    private String content;
    private String image;
    private String createTime;
    private int likeCount;
    private int replyCount;
    private boolean isLiked;
    /**
     * The same list object as was set. replyCount is a separate field and is not derived from this
     * list's size.
     */
    private List<Reply> reply;
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public List<Reply> getReply() {
        return reply;
    }

    public void setReply(List<Reply> reply) {
        this.reply = reply;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Takes a time in milliseconds and keeps it in the text form the list shows
     * (yyyy-mm-dd hh:mm:ss[.f]).
     */
    public void setCreateTime(long createTime) {
        // Timestamp formats the time in the default time zone. For example, 1500 ms in UTC gives
        // 1970-01-01 00:00:01.5, and a time with no fraction still ends in .0.
        this.createTime = new Timestamp(createTime).toString();
    }
}
