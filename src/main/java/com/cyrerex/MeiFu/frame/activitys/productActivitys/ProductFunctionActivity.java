package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionListActivty;

import org.androidannotations.annotations.EActivity;

/**
 * Web page of a product's effect and the ingredients behind it (URL and TITLE extras, as for every
 * AbsWebViewActivity). Like the ingredient list page, an ingredient the page reports through the
 * "Android" bridge opens its detail screen.
 */
@EActivity(R.layout.webview_activity)
public class ProductFunctionActivity extends CompositionListActivty {
}
