/*
 * Binds moment feed items to list rows: author header, text that can be folded, an image grid, a
 * like and comment summary, and a popup with like and comment actions. The adapter shares state
 * with MomentsFragment. lastShownPop keeps at most one action popup open, clickToDismissPop closes
 * it when a row is tapped, followPeople performs like toggling, and mainPageActivity starts the
 * detail, comment and gallery screens. Each bind builds a fresh TitlePopup, stored as the comment
 * button's tag, and a fresh MomentCommentsAdapter for the comment list. The public
 * momentCommentsAdapter field therefore refers to the adapter of the most recently bound row. The
 * context must be an IlikeActivity.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.CommentMomentActivity_;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.ImageGalleryActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentComent;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MomentsFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.MesureTextLength;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.dialogs.ActionItem;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.TitlePopup;
import com.cyrerex.MeiFu.frame.widget.fancybuttons.FancyButton;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MomentsListAdapter extends BaseAdapter {

    List<MomentListItem> data;
    Context context;

    //评论
    public MomentCommentsAdapter momentCommentsAdapter;
    /**
     * Supplies lastShownPop, clickToDismissPop, followPeople and mainPageActivity to the listeners
     * created in getView and getPopWindow.
     */
    MomentsFragment fragment;
    public MomentsListAdapter(Context cxt, List<MomentListItem> data, MomentsFragment fragment) {
        this.data = data;
        this.context = cxt;
        this.fragment = fragment;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        final MomentListItem item=getItem(i);
        ViewHolder holder = null;
        if (convertView == null) {
            // The context is cast to IlikeActivity here for its inflater and in getPopWindow for
            // umSocialService.
            convertView = ((IlikeActivity) context).getLayoutInflater().inflate(
                    R.layout.moments_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.userName = (TextView)convertView.findViewById(R.id.user_name); //名称
            holder.avatar = (CircleImageView)convertView.findViewById(R.id.avatar); //头像
            holder.userInfo = (TextView)convertView.findViewById(R.id.user_info);
            holder.momentConent=(TextView)convertView.findViewById(R.id.moments_content);//帖子内容
            holder.allConent=(TextView)convertView.findViewById(R.id.all_text);//全文
            holder.imageHolder = (LinearLayout)convertView.findViewById(R.id.image_holder);
            holder.createTime=(TextView)convertView.findViewById(R.id.create_time);//发表时间
            holder.commentButton=(FancyButton)convertView.findViewById(R.id.comment_button);
            holder.commentArea=(LinearLayout)convertView.findViewById(R.id.comment_area);
            holder.line=convertView.findViewById(R.id.line);
            holder.commentList=(LinearListView)convertView.findViewById(R.id.linear_list);
            holder.likeCount = (TextView)convertView.findViewById(R.id.like_count); //赞
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tapping anywhere on the row lets the fragment dismiss any open action popup.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.clickToDismissPop();
            }
        });
        holder.userName.setText(item.getUser().getNick());
        // The info line joins gender, the converted age text and skin, separated by two spaces.
        holder.userInfo.setText(item.getUser().getGender()+"  "+
                BirthYearTransferUtil.transferToPrivateVersion(context,item.getUser().getAge())+ "  "+item.getUser().getSkin());
        holder.createTime.setText(TimeTransferUtil.transferTime(context,item.getCreateTime()));
        ImageLoader.getInstance().displayImage(item.getUser().getHeadface(),holder.avatar);
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the popup that was stored as this button's tag further down in the same
                // bind; clicks only happen after binding has finished.
                TitlePopup titlePopup = (TitlePopup) v.getTag();
                if (titlePopup.isShowing()) {
                    titlePopup.dismiss();
                } else {
                    // A popup left open on another row is closed first, and the new one is
                    // recorded, so only one is showing at a time.
                    if (fragment.lastShownPop != null && fragment.lastShownPop.isShowing()) {
                        fragment.lastShownPop.dismiss();
                    }
                    titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                    v.setTag(titlePopup);
                    titlePopup.show(v);
                    fragment.lastShownPop = titlePopup;
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPeoplesDetail(item.getUser().getUid());
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPeoplesDetail(item.getUser().getUid());
            }
        });

        // A new popup is built on every bind because its first action label depends on the item's
        // current liked state.
        holder.commentButton.setTag(getPopWindow(holder.commentButton,item));
        final String commentContent=item.getContent();
        //当没有内容时，隐藏文字框
        if(!commentContent.equals("")){
            //当存在内容时，先判断是不是超过文字限定
            if(MesureTextLength.ifFolding(context,holder.momentConent,commentContent)){
                // Resetting the label on every bind returns a recycled row to the collapsed state,
                // so the check that follows selects the four-line branch.
                holder.allConent.setText("全文");
                //当超过文字限定时，展开全文
                if(holder.allConent.getText().equals("全文")){
                    holder.momentConent.setMaxLines(4);
                    holder.momentConent.setText(item.getContent());
                    holder.momentConent.setVisibility(View.VISIBLE);
                    holder.allConent.setVisibility(View.VISIBLE);
                }else{
                    holder.momentConent.setMaxLines(1000);
                    holder.momentConent.setText(item.getContent());
                    holder.momentConent.setVisibility(View.VISIBLE);
                    holder.allConent.setVisibility(View.VISIBLE);
                }
                // The listener flips between 4 and 1000 max lines and swaps the label between 全文
                // and 收起, setting the same content text each time.
                final ViewHolder finalHolder = holder;
                final ViewHolder finalHolder1 = holder;
                holder.allConent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView temp = (TextView) view;
                        if(temp.getText().equals("全文")){
                            finalHolder1.momentConent.setMaxLines(1000);
                            finalHolder1.momentConent.setText(commentContent);
                            finalHolder.allConent.setText("收起");
                        }else if(temp.getText().equals("收起")){
                            finalHolder1.momentConent.setMaxLines(4);
                            finalHolder1.momentConent.setText(commentContent);
                            finalHolder.allConent.setText("全文");
                        }
                    }
                });
            }else{
                //当没有超过文字限定时
                holder.momentConent.setText(item.getContent());
                holder.momentConent.setVisibility(View.VISIBLE);
                // The toggle is hidden for short text so that a recycled folded row does not leave
                // it visible.
                holder.allConent.setVisibility(View.GONE);
            }

        }else{
            //当内容为空时，隐藏文字框
            holder.momentConent.setVisibility(View.GONE);
            holder.allConent.setVisibility(View.GONE);
        }

        int likeCountInt=item.getLikeCount();
        int commentCountInt=item.getCommentCount();

        //隐藏深色区域及分割线
        if(likeCountInt!=0&&commentCountInt!=0){
            holder.commentArea.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        }else if(likeCountInt!=0&&commentCountInt==0){
            holder.commentArea.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }else if(likeCountInt==0&&commentCountInt!=0){
            holder.commentArea.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }else if(likeCountInt==0&&commentCountInt==0){
            // With no likes and no comments, the like text, the divider, the list and the whole
            // area are hidden.
            holder.likeCount.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.commentList.setVisibility(View.GONE);
            holder.commentArea.setVisibility(View.GONE);
        }

        //赞
        if(likeCountInt!=0){
            // The label is the count followed by 个赞, e.g. 12 gives "12个赞".
            String likeText = item.getLikeCount() + "个赞";
            // The tag remembers the last label appended. When the label changes, that many
            // characters are cut from the end before the new label is appended, so any text before
            // it stays. An unchanged label leaves the view untouched.
            if(!likeText.equals(holder.likeCount.getTag())){
                if(holder.likeCount.getTag()!=null){
                    CharSequence oldText = holder.likeCount.getText();
                    holder.likeCount.setText(oldText.subSequence(0, oldText.length() - ((String) holder.likeCount.getTag()).length()));
                }
                holder.likeCount.append(likeText);
                holder.likeCount.setTag(likeText);
            }
            holder.likeCount.setVisibility(View.VISIBLE);
        }else{
            holder.likeCount.setVisibility(View.GONE);
        }

        //评论
        if(commentCountInt!=0){
            holder.commentList.setVisibility(View.VISIBLE);
            //如果评论大于5，添加跳转标志
            int commentCount=item.getCommentCount();
            List<MomentComent> commentDataList=new ArrayList<MomentComent>();
            // With more than five comments and at least five loaded, the first five are copied
            // into a new list, so adding the link row leaves the item's own list unchanged. E.g.
            // count 8 with 6 loaded shows 5 comments plus "查看全部8条评论". The empty nicks make
            // MomentCommentsAdapter show that row as plain text.
            if(commentCount>5&&item.getComment().size()>=5){
                commentDataList=new ArrayList<MomentComent>(item.getComment().subList(0,5));
                MomentComent m=new MomentComent();
                m.setOnick("");
                m.setNick("");
                m.setContent("查看全部"+ commentCount + "条评论");
                commentDataList.add(m);
                momentCommentsAdapter = new MomentCommentsAdapter(context,commentDataList);
                holder.commentList.setAdapter(momentCommentsAdapter);
            }else{
                momentCommentsAdapter = new MomentCommentsAdapter(context,item.getComment());
                holder.commentList.setAdapter(momentCommentsAdapter);
            }
            // A tap on any comment row, including the link row, opens CommentMomentActivity_ with
            // the moment id as pid; the position is not used.
            holder.commentList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("pid", item.getId());
                    Intent intent=new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context,CommentMomentActivity_.class);
                    fragment.mainPageActivity.startActivity(intent);
                }
            });
        }else{
            holder.commentList.setVisibility(View.GONE);
        }

        //当都为空时，隐藏整个评论区域 (确保没有在第一个if中被设置为true)
        if(likeCountInt==0&&commentCountInt==0){
            holder.likeCount.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.commentList.setVisibility(View.GONE);
            holder.commentArea.setVisibility(View.GONE);
        }


        final List<String> picList=item.getImage();
        // One listener is shared by every image of the row and passes the full URL list to the
        // gallery, not the index that was tapped.
        View.OnClickListener imageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putStringArray("image_urls", picList.toArray(new String[picList.size()]));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, ImageGalleryActivity_.class);
                fragment.mainPageActivity.startActivity(intent);
            }
        };

        // No images hides the holder, one image shows a single large square, and more images are
        // laid out in rows of up to three thumbnails.
        if(picList.size()==0)holder.imageHolder.setVisibility(View.GONE);
        else if(picList.size()==1) {
            holder.imageHolder.setVisibility(View.VISIBLE);
            // Recycled rows still hold the previous item's image views, so the holder is emptied
            // before new ones are added.
            holder.imageHolder.removeAllViews();
            ImageView v = new ImageView(context);

            v.setOnClickListener(imageOnClickListener);
            v.setBackgroundColor(context.getResources().getColor(R.color.ilike_image_background_gray));
            holder.imageHolder.addView(v);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ImageLoader.getInstance().displayImage(picList.get(0), v);

            // getLayoutParams only returns the LinearLayout params after the addView call above,
            // so that call must come first.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
            params.width = (int) ImageSizeUtil.getLargeImageWidth(context);;
            params.height = (int)ImageSizeUtil.getLargeImageWidth(context);;

            v.setLayoutParams(params);
        } else if(picList.size() > 1) {
            holder.imageHolder.setVisibility(View.VISIBLE);
            holder.imageHolder.removeAllViews();

            // The number of rows is (n-1)/3+1, e.g. 7 images give rows 0 to 2 holding 3, 3 and 1
            // images.
            for(int imageId = 0; imageId <= (picList.size()-1) / 3; ++imageId) {
                LinearLayout childImageHolder = new LinearLayout(context);
                childImageHolder.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.START
                );
                // A 2dp bottom margin separates the thumbnail rows.
                params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 2));

                holder.imageHolder.addView(childImageHolder, params);

                for(int columnId = 0; columnId < 3; ++columnId) {
                    // Cells past the last image are skipped, so the final row may hold fewer than
                    // three.
                    if(imageId*3+columnId < picList.size()) {
                        ImageView v = new ImageView(context);

                        v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_default_placeholder_m));

                        params = new LinearLayout.LayoutParams(
                                (int)ImageSizeUtil.getSmallImageWidth(context),
                                (int)ImageSizeUtil.getSmallImageWidth(context),
                                Gravity.START
                        );
                        // A 2dp right margin separates thumbnails within a row.
                        params.setMargins(0, 0, DensityUtil.dip2px(context, 2), 0);

                        // Cells are filled left to right, so columnId equals the number of
                        // children already added and is a valid insert index.
                        childImageHolder.addView(v, columnId, params);

                        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The image index is row times three plus column, e.g. row 1, column 2
                        // loads image 5.
                        ImageLoader.getInstance().displayImage(picList.get(imageId*3+columnId), v);

                        v.setOnClickListener(imageOnClickListener);
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public MomentListItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    private class ViewHolder {
        TextView userName;
        CircleImageView avatar;
        TextView userInfo;
        TextView momentConent;
        TextView allConent;
        LinearLayout imageHolder;
        TextView createTime;
        LinearLayout commentArea;
        FancyButton commentButton;
        View line;
        LinearListView commentList;
        TextView likeCount; //赞
    }

    /**
     * Builds a name span like MomentCommentsAdapter does, but a click here only shows the user id
     * in a toast.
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
                Toast.makeText(context, Long.toString(userId), Toast.LENGTH_SHORT).show();
            }
        }, string, code, context);

        spStr.setSpan(clickSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spStr;
    }

    /**
     * 得到弹出窗口
     */
    public TitlePopup getPopWindow(final View view,final MomentListItem momentListItem) {

        // The popup is 180dp wide and 40dp tall, converted to pixels for this device.
        TitlePopup titlePopup = new TitlePopup(context, DensityUtil.dip2px(context, 180), DensityUtil.dip2px(context, 40));

        // The first action reads 取消赞 only for a logged-in user who has already liked the moment;
        // in every other case it reads 赞.
        if(LoginUtil.ifLogin(context)){
            if(!momentListItem.getLiked()){
                titlePopup.addAction(new ActionItem("赞"));
            }else{
                titlePopup.addAction(new ActionItem("取消赞"));
            }
        }else{
            titlePopup.addAction(new ActionItem("赞"));
        }
        // The second action has an empty label; in the click handler any position other than 0
        // opens the comment screen.
        titlePopup.addAction(new ActionItem(""));


        // 给Item项按钮添加点击监听
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // When logged in, position 0 calls followPeople with "add" or "del" according to
                // the current liked flag, and other positions open CommentMomentActivity_ for this
                // moment. When logged out, any tap shows the login dialog.
                if (LoginUtil.ifLogin(context)) {
                    if(position==0){
                        if(!momentListItem.getLiked()){
                            fragment.followPeople(view, momentListItem, "add");
                        }else{
                            fragment.followPeople(view, momentListItem, "del");
                        }
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putInt("pid", momentListItem.getId());
                        Intent intent=new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(context,CommentMomentActivity_.class);
                        fragment.mainPageActivity.startActivity(intent);
                    }
                } else {
                    // Requires the context to be an IlikeActivity for its umSocialService.
                    LoginUtil.showLoginDialog(context, ((IlikeActivity)context).umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            }
        });

        return titlePopup;
    }

    /**
     * Opens UserDetailActivity_ with the uid extra, started through the fragment's
     * mainPageActivity.
     */
    private void goToPeoplesDetail(int uid){
        Bundle bundle=new Bundle();
        bundle.putInt("uid", uid);
        Intent intent=new Intent();
        intent.setClass(context,UserDetailActivity_.class);
        intent.putExtras(bundle);
        fragment.mainPageActivity.startActivity(intent);
    }
}
