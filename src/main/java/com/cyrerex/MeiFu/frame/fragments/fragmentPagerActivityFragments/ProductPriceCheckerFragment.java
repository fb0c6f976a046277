/*
 * Lists the price ranges from the product_filter_price_list string array as a single-choice list
 * in ProductFilterActivity. The chosen range is stored in the activity as a 1-based index, with 0
 * meaning none; clicks toggle that value, and initProductTypeList re-checks the saved row when the
 * page is built.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductFilterActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @description: page show in ProductFilterActivity
 */
@EFragment(R.layout.common_list)
public class ProductPriceCheckerFragment extends FragmentPagerFragment {

    /**
     * R.id
     */
    @ViewById(android.R.id.list)
    ListView priceListView;

    private QuickAdapter<String> adapter;
    private List<String> priceList = new ArrayList<>();

    @AfterViews
    public void init() {
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Loaded in initData, which init calls before initViews, so the adapter is built on the
        // resource strings rather than the empty initial list.
        priceList = Arrays.asList(getResources().getStringArray(R.array.product_filter_price_list));
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {
        initProductTypeList();
    }

    public void initProductTypeList() {
        priceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new QuickAdapter<String>(getActivity(), R.layout.ilike_checkable_list_item, priceList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        priceListView.setAdapter(adapter);

        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The stored value is 1-based, so subtracting 1 gives the row; e.g. a stored 3
                // means row 2, and a stored 0 gives -1, which matches no row, so the click
                // selects.
                int checkedId = ((ProductFilterActivity) getActivity()).getCheckedPrice() - 1;
                // Clicking the chosen row clears it: single choice mode has just checked it, so it
                // is unchecked by hand and the price reset to 0; any other row stores position +
                // 1.
                if (position == checkedId) {
                    priceListView.setItemChecked(position, false);
                    ((ProductFilterActivity) getActivity()).setCheckedPrice(0);
                    ((ProductFilterActivity) getActivity()).setCurrentTabUnChecked();
                } else {
                    ((ProductFilterActivity) getActivity()).setCheckedPrice(position + 1);
                    ((ProductFilterActivity) getActivity()).setCurrentTabChecked();
                }
            }
        });

        int currentCheckedItem = ((ProductFilterActivity) getActivity()).getCheckedPrice() - 1;
        // The range check skips the restore when nothing is chosen (a stored 0 gives -1) or the
        // saved index lies past the end of the list.
        if (currentCheckedItem >= 0 && currentCheckedItem < adapter.getCount()) {
            priceListView.setItemChecked(currentCheckedItem, true);
        }
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
}
