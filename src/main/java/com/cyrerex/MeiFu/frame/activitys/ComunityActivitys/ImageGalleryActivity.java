/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, with one fragment per
 * URL and a circle indicator tied to the pager. The "image_urls" extra supplies the array and
 * "position" the starting page. Tapping the save button takes the current page's URL, strips the
 * processing suffix after "@", and downloads it on a background thread into the path from
 * ImageSaveUtil.imageSavePath(). UI-thread helpers then report the outcome by toast and re-enable
 * the button.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.fragments.ImageGalleryFragment_;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.widget.HackyViewPager;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.image_gellary_activity)
@NoTitle
public class ImageGalleryActivity extends Activity {
    @ViewById(R.id.view_pager)
    HackyViewPager viewPager;

    @ViewById(R.id.indicator)
    CirclePageIndicator circlePageIndicator;

    @ViewById(R.id.save_image)
    TextView save_image;

    private String[] urls;

    @AfterViews
    public void initView()
    {
        // Kept as a field because saveImage indexes it by the pager's current item, so page i
        // always maps to urls[i].
        urls=this.getIntent().getExtras().getStringArray("image_urls");
        int position=this.getIntent().getExtras().getInt("position");
        Arrays.asList(urls);


        FragmentStatePagerAdapter pagerAdapter=new ImageGellaryPagerAdapter(this.getFragmentManager(),urls);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached, since before that the pager has no pages to move to.
        viewPager.setCurrentItem(position);

        // Bound after the adapter is set, because the indicator reads the page count from the
        // pager.
        circlePageIndicator.setViewPager(viewPager);

    }

    @Click(R.id.save_image)
    void saveImage()
    {

        // Disabled here and re-enabled only in saveFile's finally block, so a second tap cannot
        // start another download until this one ends, whether it succeeded or failed.
        save_image.setEnabled(false);
        // 去掉 "@" 之后的图片处理参数，得到原图地址
        String originalUrl = urls[viewPager.getCurrentItem()];
        originalUrl = originalUrl.substring(0, originalUrl.indexOf("@"));
        saveFile(originalUrl);

    }


    @Background
    void saveFile(String url) {
        FileOutputStream fos = null;// 获取文件处理的字节流
        InputStream is = null;// 获取连接的字节
        try {
            File file = new File(ImageSaveUtil.imageSavePath());
            if (!file.exists()) {

                file.createNewFile();// 文件不存在时先创建
            }
            // FileOutputStream without append overwrites any existing file at the save path.
            fos = new FileOutputStream(file); // 获取文件输出流

            URL url1 = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            is = conn.getInputStream();
            // Copies one byte per read call until read returns -1 at end of stream.
            int by = is.read();// 每次读一个字节
            while (by != -1) { // 未读到流末尾时
                fos.write(by);// 把读到的值保存文件中
                by = is.read();
            }

            fos.flush(); // 刷新文件输出流的缓冲
            fos.close();
            is.close();// 保存成功，关闭连接
           showToast("图片已保存至："+file.getPath());

        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片保存失败");
        }finally {
            // Goes through the UiThread method because the button may only be touched on the main
            // thread.
            enableButton();
        }
    }

    @UiThread
    void enableButton()
    {
            save_image.setEnabled(true);
    }

    @UiThread
    void showToast(Object message)
    {
        Toast.makeText(this,message.toString(),Toast.LENGTH_SHORT).show();
    }


    class ImageGellaryPagerAdapter extends FragmentStatePagerAdapter
    {
        private String[] urls;
        public ImageGellaryPagerAdapter(FragmentManager fm, String[] urls) {
            super(fm);
            this.urls=urls;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may destroy fragments for pages that leave the screen, so
            // getItem can be called again for the same position.
            return ImageGalleryFragment_.newInstance(urls[position]);
        }

        @Override
        public int getCount() {
            return urls.length;
        }
    }
}
