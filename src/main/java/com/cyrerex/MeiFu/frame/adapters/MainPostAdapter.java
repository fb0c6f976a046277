/*
 * Binds each PartPost floor of a post detail screen into a list row, and routes row clicks back to
 * the hosting PostDetailActivity, so the context given to the constructor must be that activity.
 * getView reuses or inflates a row through ViewHolder, then fills the time, like and comment
 * counts, the text, up to four replies and one image. When the user is logged in, the like,
 * comment, delete and reply clicks call activity methods with the floor id and row position; when
 * logged out, the like and comment buttons open a login dialog instead. The load-more link
 * converts the floor to a MainPostComment, serializes it with Gson and starts
 * PostCommentDetailActivity_ with it.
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
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostCommentDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPost;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPostComment;
import com.cyrerex.MeiFu.frame.entity.partPosts.PartPost;
import com.cyrerex.MeiFu.frame.entity.partPosts.Reply;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.ImageUrlPatternUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainPostAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's changes to this list appear once the adapter is told the
	 * data set changed.
	 */
	List<PartPost> data;
	Context context;

	public MainPostAdapter(Context context, List<PartPost> data) {
		this.data = data;
		this.context = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PartPost item = getItem(position);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated with
		// attachToRoot false, letting the list attach it itself; the found views are cached in the
		// tag.
		if (convertView == null) {
			convertView = ((IlikeActivity) context).getLayoutInflater().inflate(
                    R.layout.part_post_list_item, parent, false);
			holder = new ViewHolder();
			holder.commentConent = (TextView) convertView
					.findViewById(R.id.moments_content);
            holder.allConent = (TextView)convertView.findViewById(R.id.all_text);

			holder.imageHolder = (ImageView) convertView
					.findViewById(R.id.image_holder);

			holder.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.likeButton = (LinearLayout) convertView
					.findViewById(R.id.like_button);
			holder.commnetButton = (LinearLayout) convertView
					.findViewById(R.id.comment_button);

			holder.likeCount = (TextView) convertView
					.findViewById(R.id.like_text_view);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.comment_text_view);
			holder.likeIcon = (ImageView) convertView
					.findViewById(R.id.like_image_view);
			holder.commentList = (LinearListView) convertView
					.findViewById(R.id.linear_list);
			holder.commentArea = (LinearLayout) convertView
					.findViewById(R.id.comment_area);
			holder.loadMoreComment = (TextView) convertView
					.findViewById(R.id.load_more_comment);
			holder.deletePost = (TextView) convertView
					.findViewById(R.id.delete_post);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 显示创建时间
		long createTime = item.getCreateTime();
		// The millisecond time becomes a java.sql.Timestamp string in yyyy-mm-dd
		// hh:mm:ss.fffffffff form in the local time zone, which is what TimeTransferUtil is given
		// to turn into display text.
		holder.createTime.setText(TimeTransferUtil.transferTime(context,
				new java.sql.Timestamp(createTime).toString()));


		if (LoginUtil.ifLogin(context)) {



            // 删除帖子的按钮
            if (((PostDetailActivity) context).mainPost.getUser().getUid() == ((PostDetailActivity) context).currentUserId){
                // The delete control shows on every floor when the current user id equals the uid
                // of the main post's author, not the floor's author.
                holder.deletePost.setVisibility(View.VISIBLE);
            }else {
                holder.deletePost.setVisibility(View.GONE);
            }

            holder.deletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostDetailActivity) context)
                            .getDeleteFloorDialog(item.getId()).show();

                }
            });

			// 设置喜欢的红点亮起
			if (item.getIsLiked()) {
				holder.likeIcon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_liked));
			} else {
				holder.likeIcon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_like));
			}
			holder.likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The liked state picks the action: a liked floor sends "del", otherwise
					// "add"; the row position goes along so the activity can find this item again.
					if (item.getIsLiked()) {
						((PostDetailActivity)context).doMainPostLike(v,item.getId(),"del",position);
					}else {
						((PostDetailActivity)context).doMainPostLike(v,item.getId(),"add",position);
					}


                }
			});
			// The three trailing values are the empty reply target, so the comment goes to the
			// floor itself, unlike the reply click below, which passes a reply's id, nick and uid.
			holder.commnetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PostDetailActivity)context).setUpCommentTarget(item.getId(), -1, "", -1);
				}
			});
		}else{
			holder.likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Logged out, both buttons only open the login dialog, using the activity's
					// umSocialService.
					LoginUtil.showLoginDialog(context,((PostDetailActivity)context).umSocialService,TipLoginDialog.TYPE_LOGIN);
                }
			});
			holder.commnetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginUtil.showLoginDialog(context,((IlikeActivity)context).umSocialService,TipLoginDialog.TYPE_LOGIN);
				}
			});

		}
		
		// 显示 点赞和评论数量，数量为零的时候显示推荐语
		if (item.getLikeCount() > 0) {
			// A count of zero or less shows the prompt string instead of a number.
			holder.likeCount.setText(Integer.toString(item.getLikeCount()));
		} else {
			holder.likeCount.setText(context.getString(R.string.post_like));
		}
		if (item.getCommentCount() > 0) {
			holder.commentCount.setText(Integer.toString(item.getCommentCount()));
		} else {
			holder.commentCount.setText(context.getString(R.string.post_comment));
		}

		String commentContent = item.getContent();
		// Content must not be null; an empty string hides the text view so no blank line is left.
		if (!commentContent.equals("")) {
			holder.commentConent.setVisibility(View.VISIBLE);
			holder.commentConent.setText(commentContent);
		} else {

			holder.commentConent.setVisibility(View.GONE);
		}


		// Visibility follows the floor's commentCount, not the size of the loaded comment list, so
		// a non-zero count with an empty list still shows the area.
		if (item.getCommentCount() != 0) {
			holder.commentArea.setVisibility(View.VISIBLE);
			holder.commentList.setVisibility(View.VISIBLE);
			int commentCount = item.getCommentCount();

			List<Reply> commentDataList = new ArrayList<>();

			// Example: commentCount 7 with 5 loaded replies shows the first 4 and the link
			// "查看全部7条评论"; with only 3 loaded, all 3 show. A count of 4 or less shows every loaded
			// reply and hides the link.
			if (commentCount > 4) {

				if (item.getComment().size() >= 4) {
					commentDataList = item.getComment().subList(0, 4);
				} else {
					commentDataList = item.getComment();
				}


				holder.loadMoreComment.setVisibility(View.VISIBLE);
				holder.loadMoreComment.setText("查看全部" + commentCount + "条评论");
				holder.loadMoreComment
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

                                // 查看更多评论，走view comment detail流程，模拟转化为mainPostComment

                                MainPost mainPost = ((PostDetailActivity) context).mainPost;
                                // The floor is copied into a MainPostComment so the comment detail
                                // screen can show it; the user set is the main post's author, and
                                // the image is the floor's first image or an empty string.
                                MainPostComment mainPostComment = new MainPostComment();
                                User user = mainPost.getUser();

                                mainPostComment.setUser(user);
                                mainPostComment.setId(item.getId());
                                mainPostComment.setPid(mainPost.getId());
                                mainPostComment.setCreateTime(item.getCreateTime());
                                if (item.getImageArr().size()>0){
                                    mainPostComment.setImage(item.getImageArr().get(0));
                                }else {
                                    mainPostComment.setImage("");
                                }

                                mainPostComment.setContent(item.getContent());
                                mainPostComment.setLikeCount(item.getLikeCount());
                                mainPostComment.setReplyCount(item.getCommentCount());

                                // Logged out, the liked flag is forced to false whatever the floor
                                // holds.
                                if (LoginUtil.ifLogin(context)) {
                                    mainPostComment.setIsLiked(item.getIsLiked());;
                                }else {
                                    mainPostComment.setIsLiked(false);
                                }

                                Gson gson = new Gson();
                                String mainPostJson = gson.toJson(mainPostComment, MainPostComment.class);

                                Log.d("Msg",mainPostJson);
                                Intent intent = new Intent();
                                intent.setClass(context, PostCommentDetailActivity_.class);
                                Bundle bundle = new Bundle();
                                // The detail screen receives type 0, the JSON as "content" and
                                // this row's position.
                                bundle.putInt("type",0);
                                bundle.putString("content",mainPostJson);
                                bundle.putInt("position",position);
                                intent.putExtras(bundle);
                                context.startActivity(intent);

							}
						});
				final MainCommentReplyAdapter mainCommentReplyAdapter = new MainCommentReplyAdapter(
						context,commentDataList);
				holder.commentList.setAdapter(mainCommentReplyAdapter);

			} else {
				final MainCommentReplyAdapter mainCommentReplyAdapter = new MainCommentReplyAdapter(
						context,item.getComment());
				holder.commentList.setAdapter(mainCommentReplyAdapter);
				holder.loadMoreComment.setVisibility(View.GONE);
			}
			// The click listener indexes the full comment list; the rows shown are always a prefix
			// of it (subList from 0), so a clicked position maps to the same Reply.
			final List<Reply> finalCommentDataList = item.getComment();
			holder.commentList
					.setOnItemClickListener(new LinearListView.OnItemClickListener() {
						@Override
						public void onItemClick(LinearListView parent,
												View view, int position, long id) {

							if (LoginUtil.ifLogin(context)) {
								// A reply by someone else becomes the reply target; a reply by the
								// current user opens the delete dialog instead. Logged out, the
								// click does nothing.
								if (finalCommentDataList.get(position).getUid() != ((IlikeActivity) context).currentUserId) {
									// 设置评论人信息

									((PostDetailActivity)context).setUpCommentTarget(
											item.getId(),
											finalCommentDataList.get(
													position).getId(),
											finalCommentDataList.get(
													position).getNick(),
											finalCommentDataList.get(
													position).getUid());
								}else {
									((PostDetailActivity)context)
											.getDeleteCommentDialog(
													finalCommentDataList.get(position).getId(),item.getId())
											.show();
								}
							}


						}
					});
		} else {
			holder.commentList.setVisibility(View.GONE);
			holder.loadMoreComment.setVisibility(View.GONE);
			holder.commentArea.setVisibility(View.GONE);
		}

		// An image is shown only when the floor has exactly one image and its URL yields a size
		// list; entry 0 is the width and entry 1 the height.
		if (item.getImageArr().size() == 1) {
			String imageUrl = item.getImageArr().get(0);
			List<Integer> wh = ImageUrlPatternUtil.getImageWH(imageUrl);
			if (wh.size() != 0) {
				int imageHeight = wh.get(1);
				int imageWidth = wh.get(0);

				holder.imageHolder.setVisibility(View.VISIBLE);
				holder.imageHolder.setBackgroundColor(context.getResources()
						.getColor(R.color.ilike_image_background_gray));
				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.imageHolder
						.getLayoutParams();
				// The layout params are changed in place, so the height scaled by ImageSizeUtil
				// for this width and height takes effect on the next layout.
				params1.height = (int) ImageSizeUtil
						.getPostFullViewImageHeight(context, imageWidth,
								imageHeight);
				// 跳转到大图
				ImageLoader.getInstance().displayImage(imageUrl,
						holder.imageHolder);
				// The URL is kept as the view's tag so it travels with the clicked view to the
				// single image listener the activity supplies.
				holder.imageHolder.setTag(imageUrl);
				holder.imageHolder
						.setOnClickListener(((PostDetailActivity) context).getOnImageClickListener());

			} else {
				holder.imageHolder.setVisibility(View.GONE);
			}

		} else {
			holder.imageHolder.setVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * Caches the row's views once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView commentConent;
        TextView allConent;
		TextView likeCount;
		TextView commentCount;
		ImageView imageHolder;
		ImageView likeIcon;
		TextView createTime;
		LinearLayout likeButton;
		LinearLayout commnetButton;

		LinearListView commentList;
		LinearLayout commentArea;
		TextView loadMoreComment;

		TextView deletePost;

	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public PartPost getItem(int i) {
		return data.get(i);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	// 进入他人信息详情
	private void goToPeoplesDetail(int uid) {
		// Opens UserDetailActivity_ for the given uid, passed as the "uid" extra.
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		Intent intent = new Intent();
		intent.setClass(context, UserDetailActivity_.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
