/*
 * Shows one of four full-screen intro images, picked by a page number passed in the arguments, and
 * logs page start and end to analytics while the page is visible. newInstance stores the number in
 * the arguments bundle, and onCreate reads it back into num. After view injection, init picks the
 * drawable and loads it through getImage. getImage first reads only the image bounds, then decodes
 * the image downsampled to fit the screen height minus a 50dp strip.
 */
package com.cyrerex.MeiFu.frame.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.app_intro_activity_new)
public class SplashFragment_new extends Fragment {

    @ViewById(R.id.iv_fragment)
    ImageView iv_fragment;

    /**
     * Page index set in onCreate: 0 to 3 select a drawable, and any other value leaves the
     * ImageView without an image.
     */
    int num;

    @AfterViews
    public void init() {
        if (num == 0) {
            iv_fragment.setImageBitmap(getImage(R.drawable.ic_splash1));
        } else if (num == 1) {
            iv_fragment.setImageBitmap(getImage(R.drawable.ic_splash2));
        } else if (num == 2) {
            iv_fragment.setImageBitmap(getImage(R.drawable.ic_splash3));
        } else if (num == 3) {
            iv_fragment.setImageBitmap(getImage(R.drawable.ic_splash4));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            num = getArguments().getInt("num");
        } else {
            // Without arguments the fragment falls back to the second image.
            num=1;
        }
    }

    public static SplashFragment_new newInstance(int i) {
        // Builds SplashFragment_new_, the AndroidAnnotations subclass that inflates the layout and
        // injects iv_fragment into this fragment.
        SplashFragment_new_ fragment = new SplashFragment_new_();
        Bundle args = new Bundle();
        args.putInt("num", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashFragment_new");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashFragment_new");
    }
    private Bitmap getImage( int id) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass allocates no pixels and returns null; it only
        // fills outWidth and outHeight for the scale calculation below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int screenHeight;
        int screenWidth;
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();

            // Needs an attached activity; the usable height is the display height minus 50dp
            // converted to pixels.
            screenHeight = display.getHeight()- DensityUtil.dip2px(getActivity(), 50);
            screenWidth = display.getWidth();

        float hh = screenHeight;// 这里设置高度
        float ww = screenWidth;// 这里设置宽度
        //缩放比。  由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Example: a 2160x3840 image on a 1080x1920 screen, at a density where 50dp is 150px,
        // gives hh 1770, takes the height branch and yields be = (int)(3840/1770) = 2. A square
        // image matches neither branch and is decoded at full size.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放

            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {

            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        bitmap = BitmapFactory.decodeResource(getResources(), id, newOpts);
        return bitmap;
    }
}
