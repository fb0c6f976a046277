/*
 * Records one time-line entry: the model and action strings that name what happened, when it
 * happened, and an EventObject for the thing concerned. EventObject has fields for every kind of
 * object at once: user, post, strategy or product. A reader picks the fields that apply from model
 * and action.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.timeLine;

/**
 * An event of a user's time line: model and action say what happened, object what it concerns.
 */
public class TimeLineEvent {
    private String model;
    private String action;
    private String createTime;
    private EventObject object;

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    public String getCreateTime() {
        return createTime;
    }

    public EventObject getObject() {
        return object;
    }

    /**
     * The user, post, strategy or product an event concerns.
     */
    public static class EventObject {
        private int id;
        /**
         * An Integer rather than an int, so it can be null and tell "no user" apart from uid 0. By
         * contrast, id reads 0 when unset.
         */
        private Integer uid;
        private String nick;
        private String title;
        private String image;
        private String func;
        /**
         * Holds comment text for events that concern a comment. Nothing here fills it, so expect
         * null on other events.
         */
        private String commentContent;

        public int getId() {
            return id;
        }

        public Integer getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getFunc() {
            return func;
        }

        public String getCommentContent() {
            return commentContent;
        }
    }
}
