/*
 * Lets the user choose product filters as tabs backed by a pager, then hands the chosen ids back
 * to the caller. initData reads the brand, type, function, price and strategy ids from the
 * launching intent. It then builds matching lists of tab titles and checker fragments, from search
 * mode or from typeId, and starts getFilterData. The network callback fills brandIdList, typeList
 * and funcList and only then calls initViews, so the tabs and pager are built after the data
 * arrives. The public lists and the setters let other code read and change the shared filter
 * state. The done button returns all five ids with RESULT_OK.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.ProductTypeListItem;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductFunctionListItem;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.ProductBrandCheckerFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.ProductPriceCheckerFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.ProductTypeCheckerFragment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductRelationAttrInfo;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductSearchKeyAttrInfo;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.product_filter_activity)
public class ProductFilterActivity extends IlikeActivity implements
		ActionBar.TabListener {

	@ViewById(android.R.id.tabhost)
	TabHost tabHost;

	@ViewById(R.id.fragment_pager)
	ViewPager fragmentPager;

	/**
	 * Created in initViews; its pages are exactly the fragments list, so fragments must be
	 * complete before initViews runs.
	 */
	private FilterPagerAdapter fragmentPagerAdapter;

	// list that store the brandlist data
	public List<Integer> brandIdList = new ArrayList<Integer>();

	// list that store the product type to show
	public List<ProductTypeListItem> typeList = new ArrayList<ProductTypeListItem>();

	// list that store the function list to show
	public List<ProductFunctionListItem> funcList = new ArrayList<ProductFunctionListItem>();

	// the request radio code from which search it depend
	private int typeId;

	/**
	 * Search keyword, set only in search mode and sent to the keyword attribute request in
	 * getFilterData.
	 */
	private String key;

	/**
	 * Parallel to tabTitles: entry i of each describes the same page, and initViews reads
	 * tabTitles.get(i) for every adapter position.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	/**
	 * In search mode this is replaced by a fixed-size list over the whole resource array, so
	 * nothing may be added to it on that path.
	 */
	private List<String> tabTitles = new ArrayList<>();

	/**
	 * For every checked id, 0 means nothing chosen; getIndicatorView shows a tab's checked sign
	 * only for a non-zero id.
	 */
	private int checkedPrice = 0;

	private int checkedBrand = 0;

	private int checkedType = 0;

	private int checkedFunc = 0;

	private int checkedStrategy = 0;

	/**
	 * Intent extra key; when true the activity builds the four-tab search layout and queries by
	 * keyword instead of by typeId.
	 */
	public final static String IS_SEARCH = "isSearch";
	Intent intent;

	@AfterViews
	void init() {
		// initData queues the network request; initViews is left to the response callback, so only
		// the action bar is set up here.
		initData();
		setUpActionbar();
	}

	@UiThread
	@Override
	public void initData() {
		super.initData();
		// 1. get the giving filter data
		checkedPrice = getIntent().getExtras().getInt("pid");
		checkedBrand = getIntent().getExtras().getInt("bid");
		checkedType = getIntent().getExtras().getInt("cid");
		checkedFunc = getIntent().getExtras().getInt("fid");
		checkedStrategy = getIntent().getExtras().getInt("rid");

		// 2. get tab titles from resourse array
		String[] tabTitleArray = getResources().getStringArray(
				R.array.product_filter_cards_title);

		// 3. use typeID to specify which tabs to add
		if (getIntent().getExtras().getBoolean(IS_SEARCH)) {
			// get the keywode from the intent
			key = getIntent().getExtras().getString("keyword");

			// Search mode uses every title in the array, in order, matched by position to the four
			// fragments added below.
			tabTitles = Arrays.asList(tabTitleArray);

			// Fragment order must follow the title order: brand, the type checker built with 2,
			// the type checker built with 4, then price.
			fragments.add(new ProductBrandCheckerFragment_());

			fragments.add(ProductTypeCheckerFragment
					.newInstance(2));

			fragments.add(ProductTypeCheckerFragment
					.newInstance(4));

			fragments.add(new ProductPriceCheckerFragment_());

		} else {
			// get the giving typeid
			typeId = getIntent().getExtras().getInt("typeId");

			// Picks the middle tabs from typeId. For example, typeId 4 gives titles [0] and [1]
			// with the brand and type(2) fragments, and price is added after the switch, so there
			// are three pages. Any unlisted typeId, including 0 when the extra is missing, takes
			// the default brand and type(4) pair.
			switch (typeId) {
            case 3:
                tabTitles.add(tabTitleArray[1]);
                tabTitles.add(tabTitleArray[2]);

                fragments.add(ProductTypeCheckerFragment
                        .newInstance(2));
                fragments.add(ProductTypeCheckerFragment
                        .newInstance(4));
                break;
            case 4:
                tabTitles.add(tabTitleArray[0]);
                tabTitles.add(tabTitleArray[1]);

                fragments.add(new ProductBrandCheckerFragment_());

                fragments.add(ProductTypeCheckerFragment
                        .newInstance(2));
                break;
            case 5:
                tabTitles.add(tabTitleArray[0]);

                fragments.add(new ProductBrandCheckerFragment_());

                break;
            default:
                tabTitles.add(tabTitleArray[0]);
                tabTitles.add(tabTitleArray[2]);

                fragments.add(new ProductBrandCheckerFragment_());

                fragments.add(ProductTypeCheckerFragment
                        .newInstance(4));
		            }

			// always add a price section to the bottom

			// always need to add it to the bottom, set the price fragment
			tabTitles.add(tabTitleArray[tabTitleArray.length - 1]);

			fragments.add(new ProductPriceCheckerFragment_());

		}

		// Runs only after fragments and tabTitles are final, because the callback builds the views
		// from them.
		getFilterData();

	}

	@Override
	public void networkReconnect() {

	}

	@Override
	public void networkDisconnect() {

	}

	@Override
	public void notifyContent() {
	}

	@Override
	public void initViews() {

		// A TabHost found by id must be set up before any tab is added.
		tabHost.setup();

		fragmentPagerAdapter = new FilterPagerAdapter(getFragmentManager());

		// There are at most four pages, so a limit of four keeps every checker fragment alive
		// while the user switches tabs.
		fragmentPager.setOffscreenPageLimit(4);

		fragmentPager.setAdapter(fragmentPagerAdapter);

		// Pager swipes move the selected tab; the tab listener below moves the pager, keeping both
		// on the same index.
		fragmentPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						tabHost.setCurrentTab(position);
					}
				});

		// Counts pages from the adapter, so tabTitles must hold at least as many entries as
		// fragments.
		for (int i = 0; i < fragmentPagerAdapter.getCount(); i++) {
			// The title doubles as the tab tag; the content is the empty tabcontent placeholder,
			// because the pager shows the pages.
			tabHost.addTab(tabHost.newTabSpec(tabTitles.get(i))
					.setIndicator(getIndicatorView(tabTitles.get(i)))
					.setContent(android.R.id.tabcontent));
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				fragmentPager.setCurrentItem(tabHost.getCurrentTab());
			}
		});
	}

	/**
	 * get inditor view for the tabhost
	 * 
	 * @param name
	 * @return
	 */
	private View getIndicatorView(String name) {
		// Finds which filter a tab is for by comparing its title with array positions 0 to 3
		// (brand, type, function, price); the array therefore needs at least four entries.
		String[] tabTitleArray = getResources().getStringArray(
				R.array.product_filter_cards_title);

		View indicatorView = getLayoutInflater().inflate(
				R.layout.product_filter_tab_indicator, null);

		TextView indicatorTitle = (TextView) indicatorView
				.findViewById(R.id.tabText);

		indicatorTitle.setText(name);

		View checkedSign = indicatorView.findViewById(R.id.checked_sign);

		// set waht to show on it
		if (name.equals(tabTitleArray[0]) && checkedBrand != 0) {
			checkedSign.setVisibility(View.VISIBLE);
		} else if (name.equals(tabTitleArray[1]) && checkedType != 0) {
			checkedSign.setVisibility(View.VISIBLE);
		} else if (name.equals(tabTitleArray[2]) && checkedFunc != 0) {
			checkedSign.setVisibility(View.VISIBLE);
		} else if (name.equals(tabTitleArray[3]) && checkedPrice != 0) {
			checkedSign.setVisibility(View.VISIBLE);
		} else {
			checkedSign.setVisibility(View.INVISIBLE);
		}
		return indicatorView;
	}

	/**
	 * use actionbar to set up the title and the button
	 */
	private void setUpActionbar() {
		// The right-hand button is labelled done; clicking it ends the screen with the current
		// selection.
		IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(
				getActionBar(), this, getString(R.string.button_done), true);
		ilikeActionbar.setTitle(getString(R.string.actionbar_filter));

		ilikeActionbar.getRightButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// intent to the result activity, with brand id as id

						Intent intent = new Intent();
						Bundle bundle = new Bundle();

						// Uses the same keys the intent was read with, so the caller can pass the
						// result straight back in when it reopens this screen.
						bundle.putInt("fid", checkedFunc);

						bundle.putInt("cid", checkedType);

						bundle.putInt("pid", checkedPrice);

						bundle.putInt("bid", checkedBrand);

						bundle.putInt("rid", checkedStrategy);

						intent.putExtras(bundle);

						// The result must be set before finish so the calling activity receives it
						// in onActivityResult.
						setResult(RESULT_OK, intent);

						finish();
					}
				});
	}

	/**
	 * get child's view at current index
	 */
	public void setCurrentTabChecked() {
		// Toggles only the sign on the indicator at the current tab; valid only after initViews
		// has added the tabs. The checked ids are not changed here.
		tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab())
				.findViewById(R.id.checked_sign)
				.setVisibility(View.VISIBLE);
	}

	public void setCurrentTabUnChecked() {
		tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab())
				.findViewById(R.id.checked_sign).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// Part of ActionBar.TabListener: selecting an action bar tab moves the pager to the same
		// position.
		fragmentPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	/**
	 * Serves the prebuilt fragments by index instead of creating new ones; its page titles are
	 * plain numbers, since the tabs carry their own indicator views.
	 */
	private class FilterPagerAdapter extends FragmentPagerAdapter {

		public FilterPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Section " + (position + 1);
		}

	}

	/**
	 * Search mode sends one keyword request and parses brand, category and function. Otherwise a
	 * relation request is keyed by typeId. On error_code 0 the views are built; any other code
	 * shows the server message, and a transport failure shows a generic toast. In both cases the
	 * tabs are never created.
	 */
	private void getFilterData() {
		if (getIntent().getExtras().getBoolean(IS_SEARCH)) {
			GetProductSearchKeyAttrInfo getProductSearchKeyAttrInfo = RetrofitInstance
					.getRestAdapter().create(
							GetProductSearchKeyAttrInfo.class);
			getProductSearchKeyAttrInfo.getProductSearchKeyAttrInfo(key,
					new Callback<NetworkResponse>() {
						@Override
						public void success(NetworkResponse networkResponse,
								Response response) {
							if (networkResponse.getError_code() == 0) {
								initBrandData(networkResponse);
								initCategoryData(networkResponse);
								initFunctionData(networkResponse);
								initViews();
							} else {
								showToast(networkResponse.getMessage());
							}
						}

						@Override
						public void failure(RetrofitError error) {
							showToast(getString(R.string.http_failure));
						}
					});
		} else {
			Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
				@Override
				public void success(NetworkResponse networkResponse,
						Response response) {
					if (networkResponse.getError_code() == 0) {
						// Parses only the data for the tabs built in initData; typeId 5 has no
						// case here, so it parses brand and function data.
						switch (typeId) {
                            case 3:
                                initCategoryData(networkResponse);
                                initFunctionData(networkResponse);
                                break;
                            case 4:
                                initBrandData(networkResponse);
                                initCategoryData(networkResponse);
                                break;
                            default:
                                initBrandData(networkResponse);
                                initFunctionData(networkResponse);
                                break;
                        }
						initViews();
					} else {
						showToast(networkResponse.getMessage());
					}
				}

				@Override
				public void failure(RetrofitError error) {
					showToast(getString(R.string.http_failure));
				}
			};

			GetProductRelationAttrInfo getProductRelationAttrInfo = RetrofitInstance
					.getRestAdapter().create(GetProductRelationAttrInfo.class);
			// Example: typeId 4 asks for "func" with checkedFunc, and the callback then parses
			// brand and category for tabs 0 and 1.
			switch (typeId) {
                case 3:
                    getProductRelationAttrInfo.getProductRelationAttrInfo("brand",
                            checkedBrand, callback);
                    break;
                case 4:
                    getProductRelationAttrInfo.getProductRelationAttrInfo("func",
                            checkedFunc, callback);
                    break;
                case 5:
                    getProductRelationAttrInfo.getProductRelationAttrInfo("strategy",
                            checkedStrategy, callback);
                    break;
                default:
                    getProductRelationAttrInfo.getProductRelationAttrInfo("category",
                            checkedType, callback);
                    break;

            }
		}

	}

	/**
	 * Reads "brandObject" from the response data, an object whose values are lists of integer ids,
	 * and appends all ids into brandIdList. For example, {"a":[1,2],"b":[3]} adds 1, 2 and 3,
	 * ordered by key iteration. The keys are collected first and then read. On a JSONException the
	 * ids added so far are kept.
	 */
	private void initBrandData(NetworkResponse networkResponse) {
		Gson gson = new Gson();
		try {
			List<String> keys = new ArrayList<>();

			JSONObject jsonObject = new JSONObject(networkResponse.getData()
					.toString());
			JSONObject brands = jsonObject.getJSONObject("brandObject");
			Iterator iterator = brands.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				keys.add(key);
			}
			for (String key : keys) {
				List<Integer> list = gson.fromJson(brands.get(key).toString(),
						new TypeToken<List<Integer>>() {
						}.getType());
				// Appends without clearing, so a second parse would add the ids again.
				brandIdList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initFunctionData(NetworkResponse networkResponse) {
		Gson gson = new Gson();
		// Replaces funcList with a new list parsed from the "func" array instead of adding to it.
		funcList = gson.fromJson(networkResponse.getData().getAsJsonObject()
						.get("func"),
				new TypeToken<List<ProductFunctionListItem>>() {
				}.getType());
	}

	private void initCategoryData(NetworkResponse networkResponse) {
		Gson gson = new Gson();
		// Replaces typeList with the "category" array, in the same way as funcList.
		typeList = gson.fromJson(networkResponse.getData().getAsJsonObject()
						.get("category"),
				new TypeToken<List<ProductTypeListItem>>() {
				}.getType());
	}

	/**
	 * These accessors change only the stored ids; the tab's checked sign is updated separately
	 * through setCurrentTabChecked and setCurrentTabUnChecked.
	 */
	public int getCheckedPrice() {
		return checkedPrice;
	}

	public void setCheckedPrice(int checkedPrice) {
		this.checkedPrice = checkedPrice;
	}

	public int getCheckedBrand() {
		return checkedBrand;
	}

	public void setCheckedBrand(int checkedBrand) {
		this.checkedBrand = checkedBrand;
	}

	public int getCheckedType() {
		return checkedType;
	}

	public void setCheckedType(int checkedType) {
		this.checkedType = checkedType;
	}

	public int getCheckedFunc() {
		return checkedFunc;
	}

	public void setCheckedFunc(int checkedFunc) {
		this.checkedFunc = checkedFunc;
	}

}
