/*
 * Shows a swipeable pager of images with a zoom-out transition, and can save one page's cached
 * bitmap to external storage. The image URLs arrive as a serialized string extra, and the pager
 * opens on the page given by the "position" extra. init must fill urls and position before
 * initViews builds the adapter from them. loadImage runs off the UI thread, takes the bitmap from
 * Fresco's in-memory cache and passes it to saveFile, which writes a JPEG and asks the media
 * scanner to index it.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerPhotoAdapter;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photoview)
@NoTitle
public class PhotoViewActivity extends IlikeActivity {

    /**
     * Page shown first; read from the "position" extra, defaulting to 0.
     */
    private int position;
    private List<String> urls;
    private String[] strings;
    @ViewById
    AutoScrollViewPager view_pager_community;
    @ViewById
    CirclePageIndicator indicator_community;
    @ViewById
    RelativeLayout lin_back;
    /**
     * Static, so it holds the most recently initialised instance once init completes.
     */
    public static PhotoViewActivity instance;
    private Bitmap bitmap;
    /**
     * Evaluated once, when the class loads: the external storage root if it is mounted at that
     * moment, otherwise the fixed /mnt/sdcard path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED)?Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard"; //保存到SD卡
    /**
     * Appended to SAVE_PIC_PATH by plain string concatenation, which is why it starts with a
     * slash.
     */
    private String path="/DCIM/meifujia";



    /**
     * Runs after view injection; initData must come first because initViews reads urls and
     * position.
     */
    @AfterViews
    void init(){
        initData();
        initViews();
        instance = this;
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void initData() {
        super.initData();
        // The extras bundle is read directly, so the launching intent must carry extras with a
        // "urls" entry; StringUtil turns that string into the list the pager shows.
        String urlsJson = getIntent().getExtras().getString("urls");
        urls = StringUtil.stringToList(urlsJson);
        for (int i = 0;i<urls.size();i++){
            DebugLog.i("urls --- " + urls.get(i));
        }
        position = getIntent().getIntExtra("position",0);
        strings = getResources().getStringArray(R.array.photo_array);
    }

    @Override
    public void initViews() {

        ImagePagerPhotoAdapter imagePagerBaseAdapter = new ImagePagerPhotoAdapter(this,urls);

        view_pager_community.setAdapter(imagePagerBaseAdapter);
        view_pager_community.setPageTransformer(true, new ZoomOutPageTransformer());
        indicator_community.setViewPager(view_pager_community);

        // Set after the indicator is bound to the pager, so the indicator starts on the same page.
        view_pager_community.setCurrentItem(position);

        // A single image hides the dots; any other count, including zero, shows them.
        if(urls.size() == 1){
            indicator_community.setVisibility(View.GONE);
        }else{
            indicator_community.setVisibility(View.VISIBLE);
        }

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void notifyContent() {

    }



    /**
     * Runs on a background thread because getResult and the file write block. Only a bitmap
     * already in Fresco's memory cache is saved; if that page's image is not cached, the reference
     * is null and nothing is written or shown.
     */
    @Background
    void loadImage(int position){
        String url = urls.get(position);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(
                ImageRequest.fromUri(Uri.parse(url)),
                null);
        CloseableReference<CloseableImage> imageReference = null;
        try {
            imageReference = dataSource.getResult();
            if (imageReference != null) {
                // Keeps the last path segment with its leading slash; for example, a URL ending in
                // /img/p1.jpg gives /p1.jpg.
                String imageName = url.substring(url.lastIndexOf("/"), url.length());
                final CloseableImage image = imageReference.get();
                // 对image进行一些操作,例如保存到本地
                CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                Bitmap underBitmap = closeableBitmap.getUnderlyingBitmap();

                try {
                    saveFile(underBitmap, imageName,path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Shown even when saveFile threw, because the IOException is only printed.
                showToast("照片已保存至相册");
            }
        } finally {
            dataSource.close();
            CloseableReference.closeSafely(imageReference);
        }
    }

    /**
     * Creates the folder and the file if needed, writes bm at JPEG quality 100, then broadcasts
     * the file URI so the media scanner adds it to the gallery. It does disk I/O, which is why
     * loadImage calls it from its background thread.
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        String subForder = SAVE_PIC_PATH+path;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }

}
