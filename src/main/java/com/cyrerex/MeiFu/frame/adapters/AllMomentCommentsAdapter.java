/*
 * Renders moment comments, one TextView per row, with nicknames as clickable red spans. getView
 * reuses a ViewHolder per row and builds "nick回复onick:content", "nick:content" or the bare
 * content, depending on which nicknames are non-empty. Inflation casts context to Activity, and a
 * tap on a name casts it to UserDetailActivity and calls reloadData with that user's id, so the
 * context must be a UserDetailActivity for clicks to work.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;

import java.util.List;

public class AllMomentCommentsAdapter extends BaseAdapter {
    List<MomentCommentListItem> data;
    Context context;
    Gson gson = new Gson();

    public AllMomentCommentsAdapter(Context context, List<MomentCommentListItem> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MomentCommentListItem item = data.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.moment_comments_list_item, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // clear text left over from a recycled row before appending
        viewHolder.comment.setText("");
        // Both nicknames are compared with equals, so neither may be null; the reply form needs
        // both non-empty.
        if (!item.getUser().getNick().equals("") && !item.getOnick().equals("")) {
            // The user id is converted to int and travels inside the span as its code, returned as
            // ownerCode on click.
            viewHolder.comment.append(getClickableText(item.getUser().getNick(), item.getUid().intValue()));
            viewHolder.comment.append("回复");
            viewHolder.comment.append(getClickableText(item.getOnick(), item.getOuid().intValue()));
            viewHolder.comment.append(":" + item.getContent());
        } else if (!item.getUser().getNick().equals("")) {
            viewHolder.comment.append(getClickableText(item.getUser().getNick(), item.getUid().intValue()));
            viewHolder.comment.append(":" + item.getContent());
        } else {
            // setText, not append, so the text holds only the content.
            viewHolder.comment.setText(item.getContent());
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public MomentCommentListItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    private class ViewHolder {
        TextView comment;
    }

    /**
     * Wraps the whole name in one span with no underline; code comes back as ownerCode when the
     * name is tapped.
     */
    private SpannableString getClickableText(String name, int code) {
        final SpannableString spStr = new SpannableString(name);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.ilike_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View widget, String text, long ownerCode) {
                ((UserDetailActivity)context).reloadData((int) ownerCode);
            }
        }, name, code, context);
        spStr.setSpan(clickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

}
