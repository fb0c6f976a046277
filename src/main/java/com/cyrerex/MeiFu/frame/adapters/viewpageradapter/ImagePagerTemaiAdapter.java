/*
 * Pages SpecialOffer banners, each page a full-bleed SimpleDraweeView that reuses recycled views
 * through a tagged holder. Only offers whose data type is teMai or miaoSha react to a tap: they
 * open the seckill screen with the offer's category id, name and type.
 */
package com.cyrerex.MeiFu.frame.adapters.viewpageradapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.entity.partsell.SpecialOffer;

import java.util.List;

public class ImagePagerTemaiAdapter extends RecyclingPagerAdapter {

	private Context context;
	/**
	 * Kept by reference, so getCount follows the caller's list size.
	 */
	private List<SpecialOffer> specialOffers;
	private boolean isInfiniteLoop;


	public ImagePagerTemaiAdapter(Context context, List<SpecialOffer> specialOffers) {
		this.context = context;
		this.specialOffers = specialOffers;
		this.isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// One page per offer; an empty list gives no pages.
		return specialOffers.size();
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
		if (view == null) {
			holder = new ViewHolder();
			holder.imageView = new SimpleDraweeView(context);
			view = holder.imageView;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rebound on every bind because the captured position changes when a page view is reused.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The null check comes first because equalsIgnoreCase is called on the data type
				// itself. The raw type is passed on so the target screen can tell teMai from
				// miaoSha; any other type ignores the tap.
				if(specialOffers.get(position).getDataType()!=null&&(specialOffers.get(position).getDataType().equalsIgnoreCase("teMai")||specialOffers.get(position).getDataType().equalsIgnoreCase("miaoSha"))){
					intent.setClass(context, OneYuanSeckillActivity_.class);
					intent.putExtra("cmcid",specialOffers.get(position).getBuyCategory_id());
					intent.putExtra("categoryName",specialOffers.get(position).getCategoryName());
					intent.putExtra("type",specialOffers.get(position).getDataType());
					context.startActivity(intent);
				}
			}
		});
		// Loads the offer's banner image, not a cover image.
		holder.imageView.setImageURI(Uri.parse(specialOffers.get(position).getBannerImage()));
		return view;
	}

	
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the setter can be chained after construction.
	 */
	public ImagePagerTemaiAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView;
	}
}
