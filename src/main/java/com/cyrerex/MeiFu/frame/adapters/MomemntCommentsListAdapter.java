/*
 * Renders each moment comment as a single TextView line. The commenter's nick and an optional
 * target nick appear as red, non-underlined clickable spans. Tapping a nick asks the hosting
 * UserDetailActivity to reload with that user's id, so the context must be both an IlikeActivity,
 * for inflation, and a UserDetailActivity.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentComent;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;

import java.util.List;

public class MomemntCommentsListAdapter extends BaseAdapter {

    List<MomentComent> data;
    Context context;
    /**
     * Takes a raw List and stores it in a typed field. Elements that are not MomentComent fail
     * with ClassCastException when getItem returns them.
     */
    public MomemntCommentsListAdapter(Context context, List data){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MomentComent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        System.out.println(data.get(position));
        MomentComent item = getItem(position);
        if(view == null){
            view = ((IlikeActivity)context).getLayoutInflater().inflate(R.layout.moment_comments_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView)view.findViewById(R.id.comment_content);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }
        // recycled views still hold the previous item's text
        holder.title.setText("");
        // Three forms are possible: "A回复B:content" when both nicks are present, "A:content" with
        // only the commenter, or plain content. Both nicks must be non-null. For example, nick
        // "A", onick "B" and content "hi" give "A回复B:hi", with A and B clickable.
        if (!item.getNick().equals("") && !item.getOnick().equals("")) {
            holder.title.append(getClickableText(item.getNick(), item.getUid()));
            holder.title.append("回复");
            holder.title.append(getClickableText(item.getOnick(), item.getOuid()));
            holder.title.append(":" + item.getContent());
        } else if (!item.getNick().equals("")) {
            holder.title.append(getClickableText(item.getNick(), item.getUid()));
            holder.title.append(":" + item.getContent());
        } else {
            // setText replaces the cleared text, because no span is added in this case.
            holder.title.setText(item.getContent());
        }

        return view;
    }


    private class ViewHolder{
        TextView title;
    }

    /**
     * Wraps the whole string in one click span. The code is handed to NoLineClickSpan with the
     * text, and the click callback converts the ownerCode it receives back to an int uid.
     */
    private SpannableString getClickableText(String string, final int code) {
        final SpannableString spStr = new SpannableString(string);
        final NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                // Colours the nick and removes the default underline.
                ds.setColor(context.getResources().getColor(R.color.ilike_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View view, String text, long ownerCode) {
                ((UserDetailActivity)context).reloadData((int)ownerCode);
            }
        }, string, code, context);
        spStr.setSpan(clickSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

}
