/*
 * Shows one remote image in a zoomable view. newInstance stores the url in the arguments, and once
 * the layout's views are bound, the shared ImageLoader loads that url into the PhotoView.
 */
package com.cyrerex.MeiFu.frame.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.cyrerex.MeiFu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the image gallery: the image at the "url" argument in a zoomable PhotoView.
 */
@EFragment(R.layout.image_gallery_fragment)
public class ImageGalleryFragment extends Fragment {
    /**
     * Argument key written by newInstance and read back in initViews, so both must use the same
     * key.
     */
    private static final String URL = "url";

    @ViewById(R.id.pv_gallery_image)
    PhotoView photoView;

    /**
     * Builds the generated ImageGalleryFragment_, which carries the annotation wiring.
     */
    public static ImageGalleryFragment newInstance(String url) {
        ImageGalleryFragment fragment = new ImageGalleryFragment_();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after photoView is injected; getArguments() only carries the url when the fragment came
     * from newInstance.
     */
    @AfterViews
    void initViews() {
        ImageLoader.getInstance().displayImage(getArguments().getString(URL), photoView);
    }
}
