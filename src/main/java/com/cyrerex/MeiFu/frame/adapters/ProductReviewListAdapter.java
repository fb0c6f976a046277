/*
 * Shows PostListItem records as product review rows in the same post_list_item_bak layout and
 * ViewHolder pattern as the post feed. Each bind sets the label from the tag, then the title,
 * author, time, like and comment counts and avatar, and picks the text-only or cover-image style.
 * A tap opens PostDetailActivity_, passing the item's pid, not its id, under the "id" key. The
 * list given to the constructor is held as is and read on every getCount and getItem.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductReviewListAdapter extends BaseAdapter{

    /**
     * Tag values checked in getView: 0 hides the label, 1 shows the hot text, 2 shows the
     * recommended text.
     */
    public final static int TAG_NULL = 0;
    public final static int TAG_HOT = 1;
    public final static int TAG_RECOMMENDED = 2;

    private List<PostListItem> data;
    private Context context;

    public ProductReviewListAdapter(Context context, List<PostListItem> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final PostListItem item = getItem(position);

        if (view == null) {
            // The context must be an IlikeActivity for this cast; attach is false so the list
            // itself adds the row.
            view = ((IlikeActivity) context).getLayoutInflater()
                    .inflate(R.layout.post_list_item_bak, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.postTag = (TextView) view.findViewById(R.id.post_tag);
            viewHolder.postTitle = (TextView) view.findViewById(R.id.post_title);
            viewHolder.postAuthor = (TextView) view.findViewById(R.id.post_author);
            viewHolder.postTime = (TextView) view.findViewById(R.id.post_time);
            viewHolder.postLikeCount = (TextView) view.findViewById(R.id.post_like_count);
            viewHolder.imageHolder = (ImageView) view.findViewById(R.id.image_holder);
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.author_avatar);
            viewHolder.postCommentCount = (TextView) view.findViewById(R.id.post_comment_count);
            viewHolder.textBg = (LinearLayout) view.findViewById(R.id.text_bg);

            // Later calls with a recycled row read the holder back from the tag.
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Tags other than 0, 1 and 2 leave the label exactly as the recycled view had it.
        if (item.getTag() == TAG_HOT) {
            viewHolder.postTag.setVisibility(View.VISIBLE);
            viewHolder.postTag.setText(context.getString(R.string.post_hot));
        }else if (item.getTag() == TAG_NULL){
            viewHolder.postTag.setVisibility(View.GONE);
        }else if (item.getTag() == TAG_RECOMMENDED){
            viewHolder.postTag.setVisibility(View.VISIBLE);
            viewHolder.postTag.setText(context.getString(R.string.post_recommended));
        }
        viewHolder.postTitle.setText(item.getTitle());
        viewHolder.postAuthor.setText(item.getUser().getNick());
        viewHolder.postTime.setText(TimeTransferUtil.transferTime(context, item.getCreateTime()));
        // Converted to strings so setText does not treat the int as a resource id.
        viewHolder.postLikeCount.setText(Integer.toString(item.getLikeSum()));
        viewHolder.postCommentCount.setText(Integer.toString(item.getCommentSum()));
        ImageLoader.getInstance().displayImage(item.getUser().getHeadface(), viewHolder.avatar);

        // An empty cover gives a text-only row with a dark gray title; a non-empty cover shows the
        // image behind a white title. Visibility and color are set in both branches because
        // recycled rows keep their last style.
        if (item.getCoverImage().equals("")) {
            viewHolder.imageHolder.setVisibility(View.GONE);
            viewHolder.textBg.setVisibility(View.GONE);
            viewHolder.postTitle.setTextColor(context.getResources()
                    .getColor(R.color.ilike_text_darker_gray));
        }else{
            viewHolder.imageHolder.setVisibility(View.VISIBLE);
            viewHolder.textBg.setVisibility(View.VISIBLE);
            viewHolder.postTitle.setTextColor(context.getResources()
                    .getColor(R.color.ilike_white));
            ImageLoader.getInstance().displayImage(item.getCoverImage(), viewHolder.imageHolder);
        }

        // Set on each bind so the row opens the review now displayed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The pid, not the id used by the post feed, is what goes under the "id" extra
                // here.
                bundle.putInt("id", item.getPid());
                intent.putExtras(bundle);
                intent.setClass(context,PostDetailActivity_.class);
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PostListItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Holds the row's child views after the first inflate so rebinding avoids repeated lookups.
     */
    private class ViewHolder{
        TextView postTag;
        TextView postTitle;
        TextView postAuthor;
        TextView postTime;
        TextView postLikeCount;
        TextView postCommentCount;
        ImageView imageHolder;
        CircleImageView avatar;
        LinearLayout textBg;
    }
}
