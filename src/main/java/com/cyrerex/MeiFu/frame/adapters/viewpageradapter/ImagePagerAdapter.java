/*
 * Pages a list of ReadToday banners, each page one full-bleed SimpleDraweeView loaded from the
 * entry's cover image URL. RecyclingPagerAdapter hands back old page views to getView, which
 * reuses them through a tagged holder. A tap opens a screen chosen by the entry's category name:
 * read detail, community category posts, vote list, sign-in card list, or a thread collection
 * shown on the category post screen.
 */
package com.cyrerex.MeiFu.frame.adapters.viewpageradapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.entity.partcommunity.ReadToday;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	/**
	 * Used both to build page views and to start the target screens.
	 */
	private Context context;
	/**
	 * Kept by reference, not copied, so getCount always reflects the caller's current list.
	 */
	private List<ReadToday> readTodayList;
	private boolean isInfiniteLoop;


	public ImagePagerAdapter(Context context, List<ReadToday> readTodayList) {
		this.context = context;
		this.readTodayList = readTodayList;
		this.isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// One page per entry, so an empty list gives no pages.
		return readTodayList.size();
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A new page is built in code and tagged with its holder so a recycled view can be matched
		// back to its drawee.
		if (view == null) {
			holder = new ViewHolder();
			holder.imageView = new SimpleDraweeView(context);
			view = holder.imageView;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The listener is replaced on each bind because it captures position; a reused view would
		// otherwise open the entry it first showed.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The constant comes first, so a null category name just fails every test. Case is
				// ignored, and an unknown name makes the tap do nothing.
				if("read".equalsIgnoreCase(readTodayList.get(position).getCategoryName())){
					intent.putExtra("id", readTodayList.get(position).getObjectId());
					intent.setClass(context, ReadDetailActivity_.class);
					context.startActivity(intent);
				}else if("communityCategory".equalsIgnoreCase(readTodayList.get(position).getCategoryName())){
					intent.putExtra("cmcid", readTodayList.get(position).getObjectId());
					intent.putExtra("categoryName", readTodayList.get(position).getTitle());
					intent.setClass(context, CommunityCategoryPostActivity_.class);
					context.startActivity(intent);
				}else if("communityCategoryVote".equalsIgnoreCase(readTodayList.get(position).getCategoryName())){
					intent.putExtra("cmcid", readTodayList.get(position).getObjectId());
					intent.putExtra("categoryName",readTodayList.get(position).getTitle());
					intent.putExtra("categoryImage", readTodayList.get(position).getCoverImage());
					intent.setClass(context, VoteListActivity_.class);
					context.startActivity(intent);
				}else if("communityCategorySignin".equalsIgnoreCase(readTodayList.get(position).getCategoryName())){
					intent.putExtra("cmcid", readTodayList.get(position).getObjectId());
					intent.putExtra("categoryName",readTodayList.get(position).getTitle());
					intent.putExtra("categoryImage", readTodayList.get(position).getCoverImage());
					intent.setClass(context, OnePunchCardListActivity_.class);
					context.startActivity(intent);
				}else if("threadCollection".equalsIgnoreCase(readTodayList.get(position).getCategoryName())){
					// Thread collections open the same post screen as community categories, but
					// pass the id as "collectionId" instead of "cmcid".
					intent.putExtra("collectionId", readTodayList.get(position).getObjectId());
					intent.putExtra("categoryName",readTodayList.get(position).getTitle());
					intent.setClass(context, CommunityCategoryPostActivity_.class);
					context.startActivity(intent);
				}

			}
		});
		// The cover image string is parsed as a URI and the drawee loads it.
		holder.imageView.setImageURI(Uri.parse(readTodayList.get(position)
				.getCoverImage()));
		return view;
	}

	
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the setter can be chained after construction.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView;
	}
}
