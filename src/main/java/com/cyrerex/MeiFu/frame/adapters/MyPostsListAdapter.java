/*
 * Binds a list of PostListItem entries into post_list_item rows showing the title, the author's
 * nick, the converted creation time, the like count and the comment count. Rows cache their child
 * views in a tag holder and rebind every field on each getView call. A tap on any row starts
 * PostDetailActivity_ with the post id under "id", using the adapter's context. The context must
 * be an IlikeActivity.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;

import java.util.List;

public class MyPostsListAdapter extends BaseAdapter {

    public static final int TAG_NULL = 0;
    public static final int TAG_HOT = 1;
    public static final int TAG_RECOMMENDED = 2;

    /**
     * Held by reference; the adapter's count and items track the caller's list.
     */
    private List<PostListItem> data;
    private Context context;

    public MyPostsListAdapter(Context context, List<PostListItem> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PostListItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final PostListItem item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // The cast needs the context to be an IlikeActivity; the row is inflated without being
            // attached to the parent.
            convertView = ((IlikeActivity) context).getLayoutInflater().inflate(R.layout.post_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.postTitle = (TextView) convertView.findViewById(R.id.post_title);
            holder.postAuthor = (TextView) convertView.findViewById(R.id.post_author);
            holder.postTime = (TextView) convertView.findViewById(R.id.post_time);
            holder.postLikeCount = (TextView) convertView.findViewById(R.id.post_like_count);
            holder.postCommentCount = (TextView) convertView.findViewById(R.id.post_comment_count);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.postTitle.setText(item.getTitle());
        holder.postAuthor.setText(item.getUser().getNick());
        holder.postTime.setText(TimeTransferUtil.transferTime(context, item.getCreateTime()));
        // The number comes first and the string resource is appended, e.g. 12 followed by the
        // post_like text.
        holder.postLikeCount.setText(item.getLikeSum()+context.getString(R.string.post_like));
        holder.postCommentCount.setText(item.getCommentSum()+context.getString(R.string.post_comment));

        // Set on each bind so a reused row opens the post it now shows, not the previous one.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("id",item.getId());
                intent.putExtras(bundle);
                intent.setClass(context, PostDetailActivity_.class);
                // Started from the adapter's context, unlike the moment adapters, which go through
                // a fragment.
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        TextView postTitle;
        TextView postAuthor;
        TextView postTime;
        TextView postLikeCount;
        TextView postCommentCount;
    }

}
