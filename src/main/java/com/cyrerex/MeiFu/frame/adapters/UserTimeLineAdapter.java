/*
 * Shows a user's activity timeline as one row per date, where each element of the given JsonArray
 * is itself an array of events. getView decodes the row's array into TimeLineEvent objects with
 * Gson, labels the row with the first event's time, draws the connecting lines, and inflates one
 * event view per event into the row. generateDescribe writes each event's sentence from its model
 * and action, appending a tappable nickname from getClickableText, and calls setCard to show a
 * preview card that opens the related product, post or strategy. The context must be an Activity
 * for inflation and a UserDetailActivity for nickname taps.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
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
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StrategyDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity;
import com.cyrerex.MeiFu.frame.entity.partUser.timeLine.TimeLineEvent;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.DateTransferUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserTimeLineAdapter extends BaseAdapter {
    JsonArray data;
    Context context;
    /**
     * One Gson instance is reused for every row decode.
     */
    Gson gson = new Gson();

    public UserTimeLineAdapter(Context context, JsonArray data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        System.out.println(data.get(i));
        // The row is decoded again on every getView call, including for recycled views. The
        // anonymous TypeToken subclass carries the generic List<TimeLineEvent> type that Gson
        // needs.
        List<TimeLineEvent> timeLineEvents = gson.fromJson(data.get(i).toString(), new TypeToken<List<TimeLineEvent>>() {
        }.getType());
        StepViewHolder holder;
        // The holder caches the row's child lookups, so recycled rows skip findViewById.
        if (view == null) {
            view = ((Activity) context)
                    .getLayoutInflater().inflate(R.layout.timeline_date_item, viewGroup, false);
            holder = new StepViewHolder();
            holder.dateIndicator = (TextView) view
                    .findViewById(R.id.timeline_indicator);
            holder.dateSideLineTop = (FrameLayout) view
                    .findViewById(R.id.item_con_line_top);
            holder.dateSideLineBottom = (FrameLayout) view
                    .findViewById(R.id.item_con_line_bottom);
            holder.stepDate = (TextView) view.findViewById(R.id.time);
            holder.dateContent = (LinearLayout) view
                    .findViewById(R.id.date_content);
            view.setTag(holder);
        } else {
            holder = (StepViewHolder) view.getTag();
        }
        // The date comes from the first event only, so an inner array with no events makes get(0)
        // throw.
        holder.stepDate.setText(DateTransferUtil.transferDate(context, timeLineEvents.get(0).getCreateTime()));
        // Both lines are reset to visible first because a recycled view may carry a hidden line
        // from another row. The first row then hides its top line and the last row hides its
        // bottom line, and a single-row list hides both.
        holder.dateSideLineTop.setVisibility(View.VISIBLE);
        holder.dateSideLineBottom.setVisibility(View.VISIBLE);
        if (i == 0) {
            holder.dateSideLineTop.setVisibility(View.INVISIBLE);
        }
        if (i == data.size() - 1) {
            holder.dateSideLineBottom.setVisibility(View.INVISIBLE);
        }
        // Event views from the previous binding are removed before this row's events are added;
        // otherwise recycled rows would accumulate events.
        holder.dateContent.removeAllViews();
        for (TimeLineEvent item : timeLineEvents) {
            // Each event gets a freshly inflated layout, so its card and text start from the
            // layout's defaults and nothing carries over between events.
            View eventItem = LayoutInflater.from(context).inflate(R.layout.timeline_event_item, null);
            View linkCard = eventItem.findViewById(R.id.link_card);
            TextView title = (TextView) eventItem.findViewById(R.id.action_describe);
            generateDescribe(title, linkCard, item);
            holder.dateContent.addView(eventItem);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public JsonArray getItem(int i) {
        // Returns the row's inner array of events as raw JSON, not the decoded list.
        return data.get(i).getAsJsonArray();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    private class StepViewHolder {

        TextView dateIndicator;
        FrameLayout dateSideLineTop;
        FrameLayout dateSideLineBottom;
        TextView stepDate;
        LinearLayout dateContent;
    }

    /**
     * Picks the sentence by model, then by action. For example, a forum "addPostComment" becomes
     * the commented text, the owner's clickable nickname, the someone's-post text and the comment
     * in quotes, followed by a post card. Combinations not listed leave the text and card as
     * inflated. Comment replies ("addPostCommentComment") and follows ("doAttention") get no card.
     */
    private void generateDescribe(TextView textView, View linkCard, TimeLineEvent timeLineEvent) {
        if (timeLineEvent.getModel().equals("forum")) {
            if (timeLineEvent.getAction().equals("addPost")) {
                textView.setText(context.getString(R.string.actionbar_post));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());
            } else if (timeLineEvent.getAction().equals("addPostComment")) {
                textView.setText(context.getString(R.string.timeline_commented));
                textView.append(getClickableText(timeLineEvent.getObject().getNick(), timeLineEvent.getObject().getUid().intValue()));
                textView.append(context.getString(R.string.timeline_someones_post));
                textView.append(context.getString(R.string.timeline_quotes_left) + timeLineEvent.getObject().getCommentContent() + context.getString(R.string.timeline_quotes_right));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());
            } else if (timeLineEvent.getAction().equals("addPostCommentComment")) {
                textView.setText(context.getString(R.string.timeline_commented_something));
                textView.append(getClickableText(timeLineEvent.getObject().getNick(), timeLineEvent.getObject().getUid().intValue()));
                textView.append(context.getString(R.string.timeline_quotes_left) + timeLineEvent.getObject().getCommentContent() + context.getString(R.string.timeline_quotes_right));
            } else if (timeLineEvent.getAction().equals("doLike")) {
                textView.setText(context.getString(R.string.timeline_liked));
                textView.append(getClickableText(timeLineEvent.getObject().getNick(), timeLineEvent.getObject().getUid().intValue()));
                textView.append(context.getString(R.string.timeline_someones_post));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());
            }
        } else if (timeLineEvent.getModel().equals("strategy")) {
            if (timeLineEvent.getAction().equals("useStrategy")) {
                textView.setText(context.getString(R.string.timeline_collected_some_strategy));
                textView.append(getClickableText(timeLineEvent.getObject().getNick(), timeLineEvent.getObject().getUid().intValue()));
                textView.append(context.getString(R.string.timeline_someones_strategy));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());
            } else if (timeLineEvent.getAction().equals("addStrategyComment")) {
                textView.setText(context.getString(R.string.timeline_commented));
                textView.append(getClickableText(timeLineEvent.getObject().getNick(), timeLineEvent.getObject().getUid().intValue()));
                textView.append(context.getString(R.string.timeline_someones_strategy));
                textView.append(context.getString(R.string.timeline_quotes_left) + timeLineEvent.getObject().getCommentContent() + context.getString(R.string.timeline_quotes_right));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());

            }
        } else if (timeLineEvent.getModel().equals("user")) {
            if (timeLineEvent.getAction().equals("doAttention")) {
                textView.setText(context.getString(R.string.timeline_attention_someone));
                textView.append(getClickableText(timeLineEvent.getObject().getNick(), timeLineEvent.getObject().getUid().intValue()));
            }
        } else if (timeLineEvent.getModel().equals("product")) {
            if (timeLineEvent.getAction().equals("doCollect")) {
                textView.setText(context.getString(R.string.timeline_collected_something));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());
            } else if (timeLineEvent.getAction().equals("addProductComment")) {
                textView.setText(context.getString(R.string.actionbar_edit_comment) + context.getString(R.string.timeline_quotes_left) + timeLineEvent.getObject().getCommentContent() + context.getString(R.string.timeline_quotes_right));
                setCard(linkCard, timeLineEvent, timeLineEvent.getModel());
            }
        }
        // LinkMovementMethod routes taps on the appended ClickableSpans to their onClick; without
        // it the nicknames would be drawn in color but would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The mode string selects the target screen and the extra key: "pid" for products, "id" for
     * posts and "strategyId" for strategies. The intent and bundle are filled here, but the bundle
     * is only attached to the intent when the card is tapped.
     */
    private void setCard(View linkCard, TimeLineEvent timeLineEvent, String mode) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        linkCard.setVisibility(View.VISIBLE);
        TextView title = (TextView) linkCard.findViewById(R.id.product_name);
        TextView func = (TextView) linkCard.findViewById(R.id.product_function);
        ImageView imageView = (ImageView) linkCard.findViewById(R.id.product_preview);
        if (mode.equals("product")) {
            func.setText(timeLineEvent.getObject().getFunc());
            intent.setClass(context, ProductWebDetailActivity_.class);
            bundle.putInt("pid", timeLineEvent.getObject().getId());
        } else if (mode.equals("forum")) {
            // Posts and strategies hide the function line and give the title two lines instead.
            func.setVisibility(View.GONE);
            title.setSingleLine(false);
            title.setLines(2);
            intent.setClass(context, PostDetailActivity_.class);
            bundle.putInt("id", timeLineEvent.getObject().getId());
        } else if (mode.equals("strategy")) {
            func.setVisibility(View.GONE);
            intent.setClass(context,StrategyDetailActivity_.class);
            title.setSingleLine(false);
            title.setLines(2);
            bundle.putInt("strategyId", timeLineEvent.getObject().getId());


        }
        title.setText(timeLineEvent.getObject().getTitle());
        // A null or empty image path falls back to the bundled placeholder drawable instead of
        // calling the image loader.
        if (timeLineEvent.getObject().getImage() != null && !timeLineEvent.getObject().getImage().equals("")) {
            String imagePath = timeLineEvent.getObject().getImage();
            ImageLoader.getInstance().displayImage(imagePath, imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_post_default_place_holder);
        }
        linkCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are put at tap time, so every tap reuses the same intent and bundle
                // captured for this card.
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The span covers the whole nickname, from 0 to its length, so a tap anywhere on the name
     * fires it. The uid is passed as the owner code.
     */
    private SpannableString getClickableText(String string, int code) {
        SpannableString spStr = new SpannableString(string);

        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {

                // Names are drawn in the app's blue without an underline.
                ds.setColor(context.getResources().getColor(R.color.clickable_name_blue));
                ds.setUnderlineText(false);
            }

            // Tapping a name reloads the current UserDetailActivity with that user's id instead of
            // starting a new screen. Any other host context throws a ClassCastException here.
            @Override
            public void onTextClick(View widget, String text, long ownerCode) {
                ((UserDetailActivity) context).reloadData((int) ownerCode);
            }
        }, string, code, context);
        spStr.setSpan(clickSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }
}
