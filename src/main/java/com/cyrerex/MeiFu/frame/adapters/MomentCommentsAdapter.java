/*
 * Renders the comments under one moment as a list in which each row is a single TextView built
 * from spannable pieces. getView reuses row views through a ViewHolder kept in the view's tag and
 * then composes the row text in one of three forms: "nick回复onick:content", "nick:content", or the
 * bare content. Names are made clickable by getClickableText, which wraps them in a
 * NoLineClickSpan. Tapping a name asks the hosting context, cast to UserDetailActivity, to reload
 * its data for that user id. The context must therefore be an Activity, and for clicks a
 * UserDetailActivity.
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
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentComent;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;

import java.util.List;

/**
 * 评论 Adapter
 */
public class MomentCommentsAdapter extends BaseAdapter {

    Gson gson = new Gson();
    /**
     * The caller's list is kept by reference, so getCount and getItem see its changes on the next
     * refresh.
     */
    List<MomentComent> data;
    Context context;
    public MomentCommentsAdapter(Context cxt, List<MomentComent> data) {
        this.data = data;
        this.context = cxt;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final MomentComent item=getItem(i);
        ViewHolder holder = null;
        if (convertView == null) {
            // The context is cast to Activity to reach its layout inflater; attachToRoot is false
            // because the list view adds the row itself.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.moment_comments_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.comment = (TextView)convertView.findViewById(R.id.comment_content); //评论
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled and the branches below append, so the previous row's text has to be
        // cleared first.
        holder.comment.setText("");
        // A reply needs both names, e.g. nick "A", onick "B", content "hi" gives "A回复B:hi" with A
        // and B clickable.
        if(!item.getNick().equals("")&&!item.getOnick().equals("")){
            holder.comment.append(getClickableText(item.getNick(),item.getUid()));
            holder.comment.append("回复");
            holder.comment.append(getClickableText(item.getOnick(),item.getOuid()));
            holder.comment.append( ":"+item.getContent());
        }else if(!item.getNick().equals("")){
            holder.comment.append(getClickableText(item.getNick(),item.getUid()));
            holder.comment.append(":"+item.getContent());
        }else{
            // Entries with an empty nick, such as the "查看全部" link row that MomentsListAdapter
            // adds, show only their content.
            holder.comment.setText(item.getContent());
        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public MomentComent getItem(int i) {
        return data.get(i);
    }

    @Override
    public int getCount() {
        return data.size();
    }


    private class ViewHolder {
        TextView comment;
    }

    /**
     * The whole string becomes one span; code is handed to NoLineClickSpan, and the userId the
     * listener receives is narrowed back to int for reloadData.
     */
    private SpannableString getClickableText(String string, int code) {
        SpannableString spStr = new SpannableString(string);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {

            @Override
            public void setDrawState(TextPaint drawState) {
                drawState.setColor(context.getResources().getColor(R.color.ilike_red));
                drawState.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View view, String content,long userId) {
                ((UserDetailActivity) context).reloadData((int) userId);
            }
        }, string, code, context);

        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended right after it in the
        // TextView.
        spStr.setSpan(clickSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spStr;
    }
}
