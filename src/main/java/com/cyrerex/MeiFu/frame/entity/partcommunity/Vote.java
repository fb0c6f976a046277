package com.cyrerex.MeiFu.frame.entity.partcommunity;

import java.io.Serializable;
import java.util.List;

/**
 * The vote of a vote post: total votes, its options, and whether the user may still vote.
 */
public class Vote implements Serializable {
    private int voteCount;
    private boolean isCanVote;
    private List<VoteItem> voteItem;

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isCanVote() {
        return isCanVote;
    }

    public void setIsCanVote(boolean isCanVote) {
        this.isCanVote = isCanVote;
    }

    public List<VoteItem> getVoteItem() {
        return voteItem;
    }

    /**
     * Takes back a vote for option voteId that was shown before the server recorded it: voting
     * opens again, and the total and the option each lose that vote.
     */
    public void undoVote(int voteId) {
        isCanVote = true;
        voteCount--;
        for (VoteItem item : voteItem) {
            if (item.getId() == voteId) {
                item.setCount(item.getCount() - 1);
                item.setIsVoted(false);
                break;
            }
        }
    }
}
