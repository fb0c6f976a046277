/*
 * Data holder that adds a list of comments to the inherited moment fields; the setter keeps the
 * given list object itself, without copying it.
 */
package com.cyrerex.MeiFu.frame.entity.partMoment;

import java.util.List;

/**
 * A moment in the moments list: the moment plus its first comments.
 */
public class MomentListItem extends Moment {
    private List<MomentComent> comment;

    public List<MomentComent> getComment() {
        return comment;
    }

    public void setComment(List<MomentComent> comment) {
        this.comment = comment;
    }
}
