/*
 * Builds each pager page as a SimpleDraweeView that loads urls.get(position), reusing a scrapped
 * page when RecyclingPagerAdapter offers one. A click starts PhotoViewActivity_ with the whole url
 * list, joined by StringUtil.listToString, and the tapped position, so the viewer opens on that
 * image and can page through the rest.
 */
package com.cyrerex.MeiFu.frame.adapters.viewpageradapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.PhotoViewActivity_;
import com.cyrerex.MeiFu.frame.utils.StringUtil;

import java.util.List;

/**
 * Image pager of a community post: one SimpleDraweeView per image url. Tapping a page opens the
 * full-size photo viewer on that image.
 */
public class ImagePagerBaseAdapter extends RecyclingPagerAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount follows the caller's list; after changing it,
     * call notifyDataSetChanged on this adapter.
     */
    private List<String> urls;

    public ImagePagerBaseAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        SimpleDraweeView imageView;
        if (view == null) {
            imageView = new SimpleDraweeView(context);
            // Set only on newly made views; recycled ones keep the scale type they already have.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView = (SimpleDraweeView) view;
        }
        imageView.setImageURI(Uri.parse(urls.get(position)));
        // Set on every bind so a recycled page opens the image it now shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PhotoViewActivity_.class);
                intent.putExtra("urls", StringUtil.listToString(urls));
                // position is final, so each listener keeps the page index it was bound with.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return imageView;
    }
}
