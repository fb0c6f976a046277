/*
 * Shows either the product types or the product functions of ProductFilterActivity as a
 * single-choice filter list, depending on the type given to newInstance. onCreate reads that type
 * from the arguments before the views are injected, so initProductTypeList can pick the list: 4
 * selects the activity's funcList, any other value its typeList. Each branch toggles the chosen id
 * in the activity, with 0 meaning none, and re-checks the row whose id matches the saved choice
 * when the page is built.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductFilterActivity;
import com.cyrerex.MeiFu.frame.entity.ProductTypeListItem;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductFunctionListItem;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @description: Set product type fragment.
 */
@EFragment(R.layout.common_list)
public class ProductTypeCheckerFragment extends FragmentPagerFragment {

    /**
     * R.id
     */
    @ViewById(android.R.id.list)
    ListView productTyoeList;

    private QuickAdapter<ProductTypeListItem> typeAdapter;
    private QuickAdapter<ProductFunctionListItem> funcAdapter;
    private int typeId = 0;

    /**
     * Creates the fragment for the given list type; type 4 lists product functions.
     */
    public static ProductTypeCheckerFragment newInstance(int type) {
        // The underscore class is the subclass AndroidAnnotations generates for EFragment, and it
        // is the one that injects the ViewById field and calls the AfterViews method.
        ProductTypeCheckerFragment_ productTypeCheckerFragment = new ProductTypeCheckerFragment_();
        Bundle bundle = new Bundle();
        // onCreate reads this same "typeId" key back, so the fragment needs these arguments and
        // should be created through newInstance.
        bundle.putInt("typeId", type);
        productTypeCheckerFragment.setArguments(bundle);
        return productTypeCheckerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the AfterViews method, so typeId is already set when initProductTypeList
        // chooses a branch.
        typeId = getArguments().getInt("typeId");
    }

    @AfterViews
    public void init() {
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void initViews() {
        initProductTypeList();
    }

    public void initProductTypeList() {
        productTyoeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        /**
         * Product functions
         */
        if (typeId == 4) {
            // Taken when typeId is 4; rows show each function's text from the activity's funcList.
            funcAdapter = new QuickAdapter<ProductFunctionListItem>(getActivity(), R.layout.ilike_checkable_list_item,
                    ((ProductFilterActivity) getActivity()).funcList) {
                @Override
                protected void convert(BaseAdapterHelper helper, ProductFunctionListItem item) {
                    helper.setText(android.R.id.text1, item.getFunc());
                }
            };
            productTyoeList.setAdapter(funcAdapter);

            productTyoeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item comes from the list's own adapter at the clicked position, so its
                    // id is the function shown in that row.
                    ProductFunctionListItem productFunctionListItem =
                            (ProductFunctionListItem) adapterView.getAdapter().getItem(position);
                    int checkedEffect = ((ProductFilterActivity) getActivity()).getCheckedFunc();
                    // Clicking the function already chosen clears it: the row checked by single
                    // choice mode is unchecked by hand, the function reset to 0 and the tab marked
                    // unchecked; any other row replaces the choice with its id.
                    if (productFunctionListItem.getId() == checkedEffect) {
                        productTyoeList.setItemChecked(position, false);
                        ((ProductFilterActivity) getActivity()).setCheckedFunc(0);
                        ((ProductFilterActivity) getActivity()).setCurrentTabUnChecked();
                    } else {
                        ((ProductFilterActivity) getActivity()).setCheckedFunc(productFunctionListItem.getId());
                        ((ProductFilterActivity) getActivity()).setCurrentTabChecked();
                    }
                }
            });

            // Restores the check by scanning funcList for the first item whose id equals the saved
            // one; with nothing chosen (0) no row is checked unless an item has id 0.
            int checkedEffect = ((ProductFilterActivity) getActivity()).getCheckedFunc();
            for (int i =0; i < ((ProductFilterActivity) getActivity()).funcList.size(); i ++) {
                if (((ProductFilterActivity) getActivity()).funcList.get(i).getId() == checkedEffect) {
                    productTyoeList.setItemChecked(i, true);
                    break;
                }
            }
        }
        /**
         * 商品類型
         */
        else {
            // Any typeId other than 4, including the default 0, shows product types by name from
            // the activity's typeList.
            typeAdapter = new QuickAdapter<ProductTypeListItem>(getActivity(), R.layout.ilike_checkable_list_item,
                    ((ProductFilterActivity) getActivity()).typeList) {
                @Override
                protected void convert(BaseAdapterHelper helper, ProductTypeListItem item) {
                    helper.setText(android.R.id.text1, item.getName());
                }
            };
            productTyoeList.setAdapter(typeAdapter);

            productTyoeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ProductTypeListItem productTypeListItem = (ProductTypeListItem) adapterView.getAdapter().getItem(position);
                    int checkedType = ((ProductFilterActivity) getActivity()).getCheckedType();
                    // Same toggle as for functions, working on the activity's checked type
                    // instead.
                    if (checkedType == productTypeListItem.getId()) {
                        productTyoeList.setItemChecked(position, false);
                        ((ProductFilterActivity) getActivity()).setCheckedType(0);
                        ((ProductFilterActivity) getActivity()).setCurrentTabUnChecked();
                    } else {
                        ((ProductFilterActivity) getActivity()).setCheckedType(productTypeListItem.getId());
                        ((ProductFilterActivity) getActivity()).setCurrentTabChecked();
                    }
                }
            });

            // Restores the saved type the same way, checking the first row whose id matches, or no
            // row if none matches.
            int checkedType = ((ProductFilterActivity) getActivity()).getCheckedType();
            for (int i =0; i < ((ProductFilterActivity) getActivity()).typeList.size(); i ++) {
                if (((ProductFilterActivity) getActivity()).typeList.get(i).getId() == checkedType) {
                    productTyoeList.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
}
