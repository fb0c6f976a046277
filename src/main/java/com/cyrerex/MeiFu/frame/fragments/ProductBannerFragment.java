/*
 * Shows one banner image loaded from a URL and, when tapped, opens the post detail screen for an
 * integer id. newInstance stores id and url in the argument Bundle, and onCreate copies them into
 * fields. initViews runs after the views are bound; it loads the image with Universal Image Loader
 * and installs the click handler.
 */
package com.cyrerex.MeiFu.frame.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity_;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.image_fragment)
public class ProductBannerFragment extends Fragment {
    private static String ID= "id";
    private static String URL= "url";
    @ViewById(R.id.imageView2)
    ImageView imageView;
    int id;
    String url;

    public ProductBannerFragment() {
        // Required empty public constructor
    }


    public static ProductBannerFragment newInstance(int id,String url) {
        ProductBannerFragment_ fragment = new ProductBannerFragment_();
        Bundle args = new Bundle();
        args.putInt(ID, id);
        args.putString(URL, url);

        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    public void initViews(){
       // Makes the fragment's root transparent so that only the image shows against the banner
       // behind it.
       getView().setBackgroundColor(getResources().getColor(R.color.transparent));
        // The shared ImageLoader must be initialized before this call. It loads url into imageView
        // asynchronously.
        ImageLoader.getInstance().displayImage(url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The post id goes to the detail activity as the int extra "id".
                bundle.putInt("id", id);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), PostDetailActivity_.class);
                ProductBannerFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses id 1 when the fragment has no arguments.
        id = getArguments() != null ? getArguments().getInt(ID) : 1;
        url= getArguments().getString(URL);
    }


}
