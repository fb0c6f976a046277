/*
 * Renders post replies as single-TextView rows with nicknames as clickable blue spans. getView
 * reuses a ViewHolder per row and builds "nick回复onick:content", "nick:content" or the bare
 * content, depending on which nicknames are non-empty. A tap on a name opens UserDetailActivity_
 * with that user's uid, started through context cast to IlikeActivity, while inflation casts it to
 * Activity, so the context must be an IlikeActivity.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partPosts.Reply;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;

import java.util.List;

public class MainCommentReplyAdapter extends BaseAdapter {

    List<Reply> data;
    Context context;

    Gson gson = new Gson();

    public MainCommentReplyAdapter(Context context, List<Reply> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Reply item = data.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.moment_comments_list_item, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // LinkMovementMethod makes the TextView pass taps on to the click spans appended below;
        // without it the names would not respond.
        viewHolder.comment.setMovementMethod(LinkMovementMethod.getInstance());
        // clear text left over from a recycled row before appending
        viewHolder.comment.setText("");
        // equals is called on both nicknames, so neither may be null; the reply form needs both
        // non-empty.
        if (!item.getNick().equals("") && !item.getOnick().equals("")) {
            // The uid is converted to int and stored in the span as its code, returned as
            // ownerCode on click.
            viewHolder.comment.append(getClickableText(item.getNick(), item.getUid().intValue()));
            viewHolder.comment.append("回复");
            viewHolder.comment.append(getClickableText(item.getOnick(), item.getOuid().intValue()));
            viewHolder.comment.append(":" + item.getContent());
        } else  if (!item.getNick().equals("")) {
            viewHolder.comment.append(getClickableText(item.getNick(), item.getUid().intValue()));
            viewHolder.comment.append(":" + item.getContent());
        } else {
            // setText replaces the cleared text with the content alone, with no name prefix.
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
    public Reply getItem(int position) {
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
     * Wraps the whole name in one blue span with no underline; a tap passes code back as ownerCode
     * to goToPeoplesDetail.
     */
    private SpannableString getClickableText(String name, int code) {
        final SpannableString spStr = new SpannableString(name);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.clickable_name_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View widget, String text, long ownerCode) {
                goToPeoplesDetail((int) ownerCode);
            }
        }, name, code, context);
        spStr.setSpan(clickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Puts uid under the key "uid" and starts UserDetailActivity_; context must be an
     * IlikeActivity for the cast on the last line.
     */
    private void goToPeoplesDetail(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        Intent intent = new Intent();
        intent.setClass(context, UserDetailActivity_.class);
        intent.putExtras(bundle);
        ((IlikeActivity)context).startActivity(intent);
    }
}
