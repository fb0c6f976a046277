/*
 * Gives each pager page a PhotoView, reusing a scrapped one when offered. ImageLoader's shared
 * instance loads urls.get(position) into it, so getView returns before the image is shown.
 */
package com.cyrerex.MeiFu.frame.adapters.viewpageradapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager of full-size photos: one zoomable PhotoView per url, loaded by universal-image-loader.
 */
public class ImagePagerPhotoAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> urls;

    public ImagePagerPhotoAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // The cast holds because the only views offered back are ones this adapter created.
        PhotoView photoView = view == null ? new PhotoView(context) : (PhotoView) view;
        ImageLoader.getInstance().displayImage(urls.get(position), photoView);
        return photoView;
    }
}
