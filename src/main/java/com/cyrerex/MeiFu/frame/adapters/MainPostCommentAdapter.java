/*
 * Binds the top-level comments of a post into list rows. Each row shows the author, the time, like
 * and reply counts, optional text and an optional image, and up to four nested replies in a
 * LinearListView. The context is cast to IlikeActivity for inflation and the current user id, and
 * to PostDetailActivity for like, delete, reply-target and login actions, so the adapter only
 * works inside that activity. Rows are recycled through a ViewHolder kept as the view tag, so each
 * bind sets visibilities and listeners again for the current item. Taps open the user page, the
 * full-comment screen or the image gallery, passing data through Bundle extras.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.ImageGalleryActivity_;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostCommentDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPostComment;
import com.cyrerex.MeiFu.frame.entity.partPosts.Reply;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.ImageUrlPatternUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainPostCommentAdapter extends BaseAdapter {

    /**
     * Backing list read by position in getCount and getItem; it is held by reference, so callers
     * that change it must call notifyDataSetChanged.
     */
    List<MainPostComment> data;
    /**
     * Must be the hosting activity, because getView casts it to both IlikeActivity and
     * PostDetailActivity.
     */
    Context context;

    public MainPostCommentAdapter(Context context, List<MainPostComment> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final MainPostComment item = getItem(position);
        // A new row is inflated and its child views looked up only when there is no recycled view
        // to reuse.
        if(view == null){
            view = ((IlikeActivity)context).getLayoutInflater().inflate(R.layout.main_post_comment_list_item, parent, false);
            holder = new ViewHolder();
            holder.userName = (TextView)view.findViewById(R.id.user_name);
            holder.avatar = (CircleImageView)view.findViewById(R.id.avatar);
            holder.userInfo = (TextView)view.findViewById(R.id.user_info);
            holder.commentConent = (TextView)view.findViewById(R.id.moments_content);
            holder.allConent = (TextView)view.findViewById(R.id.all_text);
            holder.imageHolder = (ImageView)view.findViewById(R.id.image_holder);
            holder.createTime = (TextView)view.findViewById(R.id.create_time);
            holder.likeButton = (LinearLayout)view.findViewById(R.id.like_button);
            holder.commnetButton = (LinearLayout)view.findViewById(R.id.comment_button);
            holder.likeCount = (TextView)view.findViewById(R.id.like_text_view);
            holder.commentCount = (TextView)view.findViewById(R.id.comment_text_view);
            holder.likeIcon = (ImageView)view.findViewById(R.id.like_image_view);
            holder.commentList = (LinearListView)view.findViewById(R.id.linear_list);
            holder.commentArea = (LinearLayout)view.findViewById(R.id.comment_area);
            holder.loadMoreComment = (TextView)view.findViewById(R.id.load_more_comment);
            holder.deleteComment = (TextView)view.findViewById(R.id.delete_post);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }
        holder.userName.setText(item.getUser().getNick());
        // Shows the age text and the skin value separated by two spaces.
        holder.userInfo.setText(BirthYearTransferUtil.transferToPrivateVersion(context, item.getUser().getAge()) + "  " + item.getUser().getSkin());
        holder.createTime.setText(TimeTransferUtil.transferTime(context, item.getCreateTime()));
        ImageLoader.getInstance().displayImage(item.getUser().getHeadface(), holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(item.getUser().getUid());
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(item.getUser().getUid());
            }
        });

        // Logged-in users get the real delete, like and reply actions. Otherwise like and comment
        // only open the login dialog.
        if (LoginUtil.ifLogin(context)){
            /** 删除按钮的显示 */
            if (item.getUser().getUid() == ((IlikeActivity)context).currentUserId){
                /** 可见 只有此状态下才可以删除评论 */
                holder.deleteComment.setVisibility(View.VISIBLE);
            }else{
                holder.deleteComment.setVisibility(View.GONE);
            }
            // The second argument is -1 for a top-level comment, while reply taps below pass the
            // parent comment id in that slot.
            holder.deleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostDetailActivity)context).getDeleteCommentDialog(item.getId(), -1).show();
                }
            });

            /** 点赞按钮 */
            if (item.getIsLiked()) {
                // The icon reflects the stored flag. The click handler reads getIsLiked at tap
                // time, so the toggle direction depends on the activity updating the item
                // afterwards.
                holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_liked));
            }
            else{
                holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            }
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getIsLiked()){
                        /** 如果被点赞 则取消点赞 */
                        ((PostDetailActivity)context).undoPostCommentLike(v, item.getId(), position);
                    }
                    else{
                        /** 如果没有被点赞 则点赞 */
                        ((PostDetailActivity)context).doPostCommentLike(v, item.getId(), position);
                    }
                }
            });

            /** 评论按钮 */
            holder.commnetButton.setOnClickListener(new View.OnClickListener() {
                // Targets a reply at this comment: post id, comment id, and the author's nick and
                // uid.
                @Override
                public void onClick(View v) {
                    ((PostDetailActivity)context).setUpCommentTarget(item.getPid(), item.getId(), item.getUser().getNick(), item.getUser().getUid());
                }
            });
        }
        else{
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.showLoginDialog(context, ((PostDetailActivity)context).umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            });
            holder.commnetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.showLoginDialog(context, ((IlikeActivity)context).umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            });
        }

        // A count of zero shows a label string instead of "0". For example, likeCount 3 shows "3".
        if(item.getLikeCount() > 0){
            holder.likeCount.setText(Integer.toString(item.getLikeCount()));
        }
        else{
            holder.likeCount.setText(context.getString(R.string.post_like));
        }
        if(item.getReplyCount() > 0){
            holder.commentCount.setText(Integer.toString(item.getReplyCount()));
        }
        else{
            holder.commentCount.setText(context.getString(R.string.post_comment));
        }

        String commentContent = item.getContent();
        // Content must be non-null because equals is called on it. An empty string hides the text
        // view.
        if(!commentContent.equals("")) {
            holder.commentConent.setVisibility(View.VISIBLE);
            holder.commentConent.setText(commentContent);
        }
        else{
            holder.commentConent.setVisibility(View.GONE);
        }
        // The reply section depends on the server-side replyCount, which can be larger than the
        // list returned by getReply.
        if(item.getReplyCount() != 0){
            holder.commentArea.setVisibility(View.VISIBLE);
            holder.commentList.setVisibility(View.VISIBLE);
            List<Reply> commentDataList = new ArrayList<>();
            int commentCount = item.getReplyCount();

            /** 评论条数超过4 则添加View All comment 并显示四条回复 */
            if(commentCount > 4){
                if(item.getReply().size() >= 4) {
                    commentDataList = item.getReply().subList(0, 4);
                }
                else{
                    commentDataList = item.getReply();
                }
                holder.loadMoreComment.setVisibility(View.VISIBLE);
                holder.loadMoreComment.setText("查看全部" + commentCount + "条评论");
                holder.loadMoreComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole comment is serialized to JSON and sent with type 1 and the row
                        // position, so the detail screen can rebuild it.
                        Gson gson = new Gson();
                        String jsonObject = gson.toJson(item, MainPostComment.class);
                        Log.d("Msg", jsonObject);
                        Intent intent = new Intent();
                        intent.setClass(context, PostCommentDetailActivity_.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putString("content", jsonObject);
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

                MainCommentReplyAdapter mainCommentReplyAdapter = new MainCommentReplyAdapter(context, commentDataList);
                holder.commentList.setAdapter(mainCommentReplyAdapter);
            }
            else{
                // A replyCount of 1 to 4 shows the entire loaded reply list with no "view all"
                // link.
                MainCommentReplyAdapter mainCommentReplyAdapter = new MainCommentReplyAdapter(context, item.getReply());
                holder.commentList.setAdapter(mainCommentReplyAdapter);
                holder.loadMoreComment.setVisibility(View.GONE);
            }

            // Taps index the full reply list. The displayed rows are a prefix of it, so a tapped
            // index maps to the same reply.
            final List<Reply> finalCommentDataList = item.getReply();
            holder.commentList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {
                    /** 如果登陆 点击子评论 设置回复目标（仅限别人的） */
                    if (LoginUtil.ifLogin(context)) {
                        /** 如果不是自己发布的评论 则设置回复目标 否则 弹出删除风险提示框 */
                        if (finalCommentDataList.get(position).getUid() != ((IlikeActivity) context).currentUserId) {
                            ((PostDetailActivity) context).setUpCommentTarget(item.getPid(), finalCommentDataList.get(position).getId(), finalCommentDataList.get(position).getNick(), finalCommentDataList.get(position).getUid());
                        } else {
                            ((PostDetailActivity) context).getDeleteCommentDialog(finalCommentDataList.get(position).getId(), item.getId()).show();
                        }
                    }
                }
            });
        }
        else{
            // All three reply views are hidden so that a recycled row keeps no replies from a
            // previous item.
            holder.commentList.setVisibility(View.GONE);
            holder.loadMoreComment.setVisibility(View.GONE);
            holder.commentArea.setVisibility(View.GONE);
        }
        System.out.println(item.getImage());
        // The image string must be non-null. An empty string hides the image view.
        if(item.getImage().length() > 0) {
            String imageUrl = item.getImage();
            // The returned list holds the width at index 0 and the height at index 1. They are
            // used to size the view before the image loads.
            List<Integer> wh = ImageUrlPatternUtil.getImageWH(imageUrl);
            int imageHeight = wh.get(1);
            int imageWidth = wh.get(0);
            holder.imageHolder.setVisibility(View.VISIBLE);
            holder.imageHolder.setBackgroundColor(context.getResources().getColor(R.color.ilike_image_background_gray));
            // The cast requires the image view's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.imageHolder.getLayoutParams();
            params.height = (int)ImageSizeUtil.getCommentFullViewImageHeight(context, imageWidth, imageHeight);
            ImageLoader.getInstance().displayImage(imageUrl, holder.imageHolder);
            // The URL is stored as the tag, and the click handler logs it.
            holder.imageHolder.setTag(imageUrl);
            final String finalImageUrl = imageUrl;
            holder.imageHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Log.e("Msg", v.getTag().toString());
                    // The gallery receives a one-element array and starts at index 0.
                    bundle.putStringArray("image_urls", new String[]{finalImageUrl});
                    bundle.putInt("position", 0);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, ImageGalleryActivity_.class);
                    context.startActivity(intent);
                }
            });
        }
        else{
            holder.imageHolder.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public MainPostComment getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder{
        TextView userName;
        CircleImageView avatar;
        TextView userInfo;
        TextView commentConent;
        TextView allConent;
        ImageView imageHolder;
        TextView createTime;
        TextView likeCount;
        TextView commentCount;
        LinearListView commentList;
        LinearLayout likeButton;
        LinearLayout commnetButton;
        ImageView likeIcon;
        LinearLayout commentArea;
        TextView loadMoreComment;
        TextView deleteComment;
    }

    /** 跳转到对应uid的个人主页 */
    private void goToPeoplesDetail(int uid){
        // Opens the user page for the given uid. The avatar and name listeners both call this.
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        Intent intent = new Intent();
        intent.setClass(context, UserDetailActivity_.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
