/*
 * Swipe-to-reveal list of comments on a moment, built on the swipe library's BaseSwipeAdapter:
 * generateView inflates a row and fillValues binds data to it. Swiping is allowed only on rows
 * whose author uid equals "uid" in the user preferences file, read with a default of 0. The
 * revealed delete text closes the row and then calls the hosting CommentMomentActivity's
 * deleteComment, so the context must be that activity. Avatar and name taps open the author's user
 * page.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.CommentMomentActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MomentCommentListAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private List<MomentCommentListItem> listData;

    public MomentCommentListAdapter(Context mContext, List<MomentCommentListItem> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null. The adapter reads listData directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which the swipe library uses to find the SwipeLayout inside
        // each row.
        return R.id.swipe_list_item;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.moment_comment_list_item, parent, false);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // The open callback is empty, so opening a row triggers nothing beyond the reveal.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        MomentCommentListItem momentComentListItem = listData.get(position);

        // The owner check here applies to the position the view was created for. fillValues
        // repeats it because it binds reused rows as well.
        int uid = SharedPreferencesUtil.openUserFile(mContext).getIntFromPrefs("uid", 0);
        if (momentComentListItem.getUser().getUid() == uid){
            /** 主人可以删除评论 */
            swipeLayout.setSwipeEnabled(true);
        }else{
            /** 不能删除 */
            swipeLayout.setSwipeEnabled(false);
        }

        return v;
    }

    @Override
    public void fillValues(final int position, final View view) {
        MomentCommentListItem momentComentListItem = listData.get(position);
        TextView userName = (TextView) view.findViewById(R.id.user_name);
        TextView userInfo = (TextView) view.findViewById(R.id.user_info);
        TextView createTime = (TextView) view.findViewById(R.id.create_time);
        TextView content = (TextView) view.findViewById(R.id.post_title);
        CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
        TextView deleteText = (TextView)view.findViewById(R.id.delete_text);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        int uid = SharedPreferencesUtil.openUserFile(mContext).getIntFromPrefs("uid", 0);
        // A preference uid of 0 (the default) matches only comments whose author uid is also 0.
        swipeLayout.setSwipeEnabled(momentComentListItem.getUser().getUid() == uid);
        userName.setText(momentComentListItem.getUser().getNick());
        // Shows gender, the age text and skin, separated by single spaces.
        userInfo.setText(momentComentListItem.getUser().getGender() + " " + BirthYearTransferUtil.transferToPrivateVersion(mContext, momentComentListItem.getUser().getAge())
                + " " + momentComentListItem.getUser().getSkin());
        createTime.setText(TimeTransferUtil.transferTime(mContext, momentComentListItem.getCommentTime()));
        /** 不带回复 */
        if (momentComentListItem.getOuid() == 0){
            content.setText(momentComentListItem.getContent());
        }else{  /** 带回复的 */
            content.setText("回复");
            content.append(momentComentListItem.getOnick());
            content.append(":" + momentComentListItem.getContent());
        }
        // A fresh listener is built on every bind so that a reused row opens the current author's
        // page.
        avatar.setOnClickListener(goToUserDetail(momentComentListItem.getUser().getUid()));
        userName.setOnClickListener(goToUserDetail(momentComentListItem.getUser().getUid()));
        ImageLoader.getInstance().displayImage(momentComentListItem.getUser().getHeadface(), avatar);
        /** 点击删除按钮触发删除事件 首先取消展开 然后删除评论 */
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cview) {
                // The row is closed before deletion so the swiped-open state does not stay on a
                // row that is reused. The activity gets the row view and position.
                closeItem(position);
                ((CommentMomentActivity)mContext).deleteComment(view, position);
            }
        });
    }

    /** 生成点击函数 转到用户主页 */
    private View.OnClickListener goToUserDetail(final int uid){
        // The returned listener captures the uid and opens UserDetailActivity_ with it as the
        // "uid" extra.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserDetailActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putInt("uid", uid);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        };
    }
}
