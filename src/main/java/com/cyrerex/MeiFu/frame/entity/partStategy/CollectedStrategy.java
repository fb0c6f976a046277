/*
 * Fully mutable data holder for one strategy the user uses: id, title, author nick and image. Each
 * field has a setter, so an entry can be built in code as well as filled. Because strategyId is an
 * Integer, it is null rather than 0 when unset.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

/**
 * A strategy the user uses. strategyId is an Integer because the list compares ids with equals().
 */
public class CollectedStrategy {
    private Integer strategyId;
    private String title;
    private String nick;
    private String image;

    public Integer getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(Integer strategyId) {
        this.strategyId = strategyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
