/*
 * Renders a strategy's steps from a Gson JsonArray, one row per step object. For each row, getView
 * parses the JSON object into a StrategyStep for its number, title and text, and reads the
 * object's "product" array directly to build linked product cards. The step's content container is
 * cleared and refilled on every bind. It receives an optional text block and then one card per
 * product, and each card opens ProductWebDetailActivity_ with that product's pid. The top
 * connector line is hidden on the first step and the bottom one on the last, so the step timeline
 * has open ends.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductCard;
import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyStep;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StrategyDetailStepAdapter extends BaseAdapter {

    /**
     * One Gson instance is reused for every step and product parse in this adapter.
     */
    Gson gson = new Gson();
    Context context;
    JsonArray data;

    public StrategyDetailStepAdapter(Context context, JsonArray data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StepViewHolder viewHolder;
        // Parsed again on every getView call; each array element must be a JSON object or getItem
        // throws.
        final StrategyStep strategyStep = gson.fromJson(getItem(position), StrategyStep.class);

        if (view == null) {
            // The context must be an Activity so its layout inflater can be used.
            view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.strategy_list_step_item, viewGroup, false);
            viewHolder = new StepViewHolder();

            viewHolder.stepIndicator = (TextView) view.findViewById(R.id.step_indicator);
            viewHolder.stepSideLineTop = (FrameLayout) view.findViewById(R.id.item_con_line_top);
            viewHolder.stepSideLineBottom = (FrameLayout) view.findViewById(R.id.item_con_line_bottom);
            viewHolder.stepName = (TextView) view.findViewById(R.id.step_name);
            viewHolder.stepContent = (LinearLayout) view.findViewById(R.id.step_content);

            view.setTag(viewHolder);
        }else{
            viewHolder = (StepViewHolder)view.getTag();
        }
        // With no line above the first step and none below the last, the connector does not run
        // past the ends of the timeline.
        if (position == 0) {
            viewHolder.stepSideLineTop.setVisibility(View.INVISIBLE);
        }
        if (position == data.size() - 1) {
            viewHolder.stepSideLineBottom.setVisibility(View.INVISIBLE);
        }

        // A recycled row still holds the text and cards of the step it showed before, so they are
        // removed before this step's views are added.
        viewHolder.stepContent.removeAllViews();
        // 主体内容
        if (strategyStep.getContent() != null && !strategyStep.getContent().equals("")) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.normal_gray_text, null);
            textView.setText(strategyStep.getContent());
            viewHolder.stepContent.addView(textView);
            // The layout params only exist after addView, because inflating with a null root
            // leaves the view without params; the 10 dp top margin spaces this block from the
            // views above it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.topMargin = DensityUtil.dip2px(context, 10);
            textView.setLayoutParams(params);
        }

        // 关联单品
        if (getItem(position).get("product").getAsJsonArray().size() != 0) {
            for (JsonElement jsonElement : getItem(position).get("product").getAsJsonArray()) {
                final ProductCard productCard = gson.fromJson(jsonElement, ProductCard.class);

                View view2 = LayoutInflater.from(context).inflate(R.layout.product_link_card, null);
                TextView productName = (TextView) view2.findViewById(R.id.product_name);
                TextView productFunction = (TextView) view2.findViewById(R.id.product_function);
                ImageView ic = (ImageView) view2.findViewById(R.id.product_preview);
                productName.setText(productCard.getTitle());
                productFunction.setText(productCard.getFunc());
                ImageLoader.getInstance().displayImage(productCard.getPic(), ic);

                // productCard is final so each card's listener keeps its own product.
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The product's pid is passed under the key the product detail reads.
                        bundle.putInt(IlikeActivity.ID, productCard.getPid());
                        Intent intent = new Intent();
                        intent.setClass(context, ProductWebDetailActivity_.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

                // The card is added before its margin is set for the same reason as the text
                // block: the params come from the parent LinearLayout.
                viewHolder.stepContent.addView(view2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view2.getLayoutParams();
                params.topMargin = DensityUtil.dip2px(context, 10);
                view2.setLayoutParams(params);
            }
        }
        viewHolder.stepName.setText(strategyStep.getTitle());
        // The step number is converted to a string so setText does not read it as a resource id.
        viewHolder.stepIndicator.setText(Integer.toString(strategyStep.getStepNo()));
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public JsonObject getItem(int position) {
        // Returns the raw JsonObject so getView can read both the fields of StrategyStep and the
        // "product" array.
        return data.get(position).getAsJsonObject();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Keeps the indicator, the two connector lines, the name and the content container of one
     * inflated step row.
     */
    private class StepViewHolder {
        TextView stepIndicator;
        FrameLayout stepSideLineTop;
        FrameLayout stepSideLineBottom;
        TextView stepName;
        LinearLayout stepContent;
    };
}
