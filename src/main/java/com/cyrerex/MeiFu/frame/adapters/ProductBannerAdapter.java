/*
 * Feeds a ViewPager banner with one ProductBannerFragment_ per BannerItem, built from that item's
 * pid and image. The page count follows the size of the list that was passed in.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.cyrerex.MeiFu.frame.entity.partProduct.BannerItem;
import com.cyrerex.MeiFu.frame.fragments.ProductBannerFragment_;

import java.util.List;

public class ProductBannerAdapter extends FragmentPagerAdapter {

    private List<BannerItem> data;

    public ProductBannerAdapter(FragmentManager fragmentManager, List<BannerItem> data) {
        super(fragmentManager);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each page's pid and image are fixed when it is first created.
        return ProductBannerFragment_.newInstance(data.get(position).getPid(),
                data.get(position).getImage());
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
