/*
 * Shows a full-screen pager over a list of local image paths taken from the "selected_images"
 * extra, starting at the "current_image" index. The action bar title shows "page/total", and its
 * right button asks whether to delete the current image. Deleting removes the path from
 * selectedImages and rebuilds the adapter, or finishes when the last image is removed. finish()
 * always hands the possibly trimmed list back as "selected_images" with RESULT_OK. The pager's
 * lock flag is saved in onSaveInstanceState, read in onCreate, and applied in init once the views
 * are bound.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.imagePicker.utils.ImageLoader;
import com.cyrerex.MeiFu.frame.widget.HackyViewPager;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.photoview.PhotoView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.image_pager_activity)
public class ImagePagerActivity extends Activity {
	private static final String ISLOCKED_ARG = "isLocked";

	private IlikeActionbar ilikeActionbar;

	@ViewById(R.id.view_pager)
	HackyViewPager mViewPager;

	private MenuItem menuLockItem;

	private Intent intent;

	/**
	 * The adapter reads this list live, and deletion changes it in place; the empty default is
	 * replaced in initData.
	 */
	private ArrayList<String> selectedImages = new ArrayList<String>();

	private Object lock = new Object();

	/**
	 * Measured in kilobytes through sizeOf, so the limit is one eighth of the heap maximum.
	 */
	private LruCache<String, Bitmap> cache;

	private SamplePagerAdapter adapter;

	/**
	 * Null means no saved state, as opposed to a saved false.
	 */
	private Boolean restoredLocked;

	/*************
	 *
	 *
	 * 初始化相关
	 * 
	 **************/

	public void initViews() {
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						// position here is the leftmost visible page, so the title follows the
						// scroll as it settles on a page.
						ilikeActionbar.setTitle((position+1) + "/" + selectedImages.size());
					}

					@Override
					public void onPageScrollStateChanged(int position) {
					}
				});

		mViewPager.setCurrentItem(getIntent().getExtras().getInt(
				"current_image"));
	}

	public void initData() {


		intent = new Intent();
		// 设置缓存大小
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Kilobytes, matching the units of cacheSize.
				return bitmap.getByteCount() / 1024;
			}
		};

		selectedImages = getIntent().getExtras().getStringArrayList(
				"selected_images");

	}

	@AfterViews
	void init() {
		// Order matters: setUpActionbar needs selectedImages for its title, and the scroll
		// listener in initViews uses ilikeActionbar.
		initData();

        setUpActionbar();

		initViews();

		// Applied here rather than in onCreate because mViewPager is not injected until the views
		// exist.
		if (restoredLocked != null) {
			((HackyViewPager) mViewPager).setLocked(restoredLocked);
		}
	}


	/*************
	 *
	 *
	 * 生命周期
	 *
	 * **************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			restoredLocked = isLocked;
		}
	}

    private void setUpActionbar()
    {
        ilikeActionbar=new IlikeFancyButtonActionbar(this.getActionBar(),this, R.drawable.image_delete_button,true);
        // Starts at 1 whatever the starting index is; onPageScrolled updates the title afterwards.
        ilikeActionbar.setTitle("1/"+selectedImages.size());
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ImagePagerActivity.this)
                        .setTitle("要删除这张照片吗？")
                        .setItems(new String[] { "删除", "取消" },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        // i is the index of the chosen item, and 0 is 删除.
                                        if (i == 0) {
                                            int index = mViewPager
                                                    .getCurrentItem();
                                            // Removing the only image leaves an empty list, which
                                            // finish() still returns to the caller.
                                            if (selectedImages.size() == 1) {
                                                selectedImages.remove(index);
                                                finish();
                                            } else {
                                                selectedImages.remove(index);
                                                // A fresh adapter makes the pager drop the views
                                                // built for the old list and rebuild them from the
                                                // shortened one.
                                                mViewPager
                                                        .setAdapter(new SamplePagerAdapter());
                                                // Example: with 3 images, deleting index 2 leaves a
                                                // size of 2, so the pager moves to 1; deleting index
                                                // 0 stays at 0, which now shows the former second
                                                // image.
                                                if (index == selectedImages
                                                        .size()) {
                                                    mViewPager
                                                            .setCurrentItem(index - 1);
                                                } else {
                                                    mViewPager
                                                            .setCurrentItem(index);
                                                }
                                            }
                                        }
                                    }
                                }).show();

            }
        });
    }

	private class SamplePagerAdapter extends PagerAdapter {

        @Override
		public int getCount() {
			return selectedImages.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			// 利用图片加载工具类，异步显示图片。
			PhotoView view = new PhotoView(container.getContext());
			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			ImageLoader
					.getInstance().loadImage(
							selectedImages.get(position),
							view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view that instantiateItem returned.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


	}

	@Background
	void loadPic(ImageView imageView, String path) {
		// Decoding runs off the main thread; the bitmap goes into the cache and the UI thread
		// reads it back from there.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		addBitmapToMemoryCache(path, bitmap);
		setBitmap(imageView, path);
	}

	@UiThread
	void setBitmap(ImageView image, String path) {
		image.setImageBitmap(getBitmapFromMemCache(path));
	}

	@Override
	public void finish() {
		// Activity's default back handling also calls finish(), so the caller gets the list on
		// that path too.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("selected_images", selectedImages);
		// Uses the Intent created in initData.
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Skipped when the pager is not bound, in which case onCreate later sees no saved flag.
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG,
					((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Keeps the first bitmap stored under a key, and later puts for that key are ignored.
		if (getBitmapFromMemCache(key) == null) {
			cache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return cache.get(key);

	}

}
