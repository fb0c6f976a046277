/*
 * Binds a list of MomentListItem entries into rows of the moment_list_item_lite layout for a
 * MyCommentedPostFragment. On every getView call, the author line, time, avatar, content text and
 * image area are refilled, and the click listeners are attached again so they act on the current
 * item. Tapping a row calls fragment.goDetail with the item id. Tapping the avatar or nick opens
 * the user detail screen. Tapping an image opens the gallery with every image URL of that item.
 * The context must be an IlikeActivity, and new screens are started through the fragment's
 * fragmentPagerActivity.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.ImageGalleryActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.MyCommentedPostFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.MesureTextLength;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCommentedMomentsListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so getCount and getItem follow any change the caller makes to
     * this list.
     */
    List<MomentListItem> data;
    Context context;
    /**
     * Used both to report row taps through goDetail and to reach fragmentPagerActivity for
     * starting activities.
     */
    MyCommentedPostFragment fragment;

    public MyCommentedMomentsListAdapter(Context context, List<MomentListItem> data, MyCommentedPostFragment fragment){
        this.data=data;
        this.context=context;
        this.fragment=fragment;
    }


    /**
     * Each call rebinds every field and listener, because a recycled convertView still holds the
     * previous item's text, images and callbacks.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final MomentListItem item=getItem(position);
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; the holder is kept in the
        // row's tag and cast back from it on reuse.
        if (convertView==null){
            // The cast needs the context to be an IlikeActivity, or it throws ClassCastException;
            // attachToRoot is false so the list itself adds the row.
            convertView=((IlikeActivity)context).getLayoutInflater().inflate(R.layout.moment_list_item_lite, viewGroup, false);
            holder=new ViewHolder();
            holder.userName= (TextView) convertView.findViewById(R.id.user_name);
            holder.avatar= (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.userInfo= (TextView) convertView.findViewById(R.id.user_info);
            holder.momentConent= (TextView) convertView.findViewById(R.id.moments_content);
            holder.allConent= (TextView) convertView.findViewById(R.id.all_text);
            holder.imageHolder= (LinearLayout) convertView.findViewById(R.id.image_holder);
            holder.createTime= (TextView) convertView.findViewById(R.id.create_time);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // Set on every bind so a reused row reports the id of the item now shown, not the one it
        // showed before.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.goDetail(item.getId());
            }
        });

        holder.userName.setText(item.getUser().getNick());

        // Gender, the age as converted by BirthYearTransferUtil, and skin, joined by two spaces
        // each.
        holder.userInfo.setText(item.getUser().getGender() + "  " + BirthYearTransferUtil.transferToPrivateVersion(context,item.getUser().getAge()) +  "  " +  item.getUser().getSkin());
        holder.createTime.setText(TimeTransferUtil.transferTime(context, item.getCreateTime()));
        ImageLoader.getInstance().displayImage(item.getUser().getHeadface(), holder.avatar);

        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPeoplesDetail(item.getUser().getUid());
            }
        });

        holder.userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPeoplesDetail(item.getUser().getUid());
            }
        });

        //CONTENT
        final String commentContent=item.getContent();
        // getContent must not return null, since equals is called on it; an empty string hides
        // both the text and the toggle label.
        if (!commentContent.equals("")){
            // When ifFolding returns true, the text is shown with a toggle label that switches
            // between four lines and the full text; otherwise the full text is shown with no
            // label.
            if (MesureTextLength.ifFolding(context,holder.momentConent,commentContent)) {
                // Resetting the label on every bind makes each row start folded at four lines,
                // even when the view held an unfolded item before.
                holder.allConent.setText("\u5168\u6587");
                if (holder.allConent.getText().equals("\u5168\u6587")){
                    holder.momentConent.setMaxLines(4);
                    holder.momentConent.setText(item.getContent());
                    holder.momentConent.setVisibility(View.VISIBLE);
                    holder.allConent.setVisibility(View.VISIBLE);
                }
                else{
                    holder.momentConent.setMaxLines(1000);
                    holder.momentConent.setText(item.getContent());
                    holder.momentConent.setVisibility(View.VISIBLE);
                    holder.allConent.setVisibility(View.VISIBLE);
                }
                final ViewHolder finalHolder = holder;
                final ViewHolder finalHolder1 = holder;
                // The fold state lives only in the label's text: a tap on the first string lifts
                // the limit to 1000 lines and shows the second string, and a tap on the second
                // string goes back to four lines and the first string.
                holder.allConent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView button= (TextView) view;

                        if (button.getText().equals("\u5168\u6587")){
                            finalHolder1.momentConent.setMaxLines(1000);
                            finalHolder1.momentConent.setText(commentContent);
                            finalHolder.allConent.setText("\u6536\u8d77");
                        }else if(button.getText().equals("\u6536\u8d77")){
                            finalHolder1.momentConent.setMaxLines(4);
                            finalHolder1.momentConent.setText(commentContent);
                            finalHolder.allConent.setText("\u5168\u6587");

                        }
                    }
                });
            }else{

                // Short text: no max-line limit is set here, and the label is hidden.
                holder.momentConent.setText(item.getContent());
                holder.momentConent.setVisibility(View.VISIBLE);
                holder.allConent.setVisibility(View.GONE);

            }
        }else{
            holder.momentConent.setVisibility(View.GONE);
            holder.allConent.setVisibility(View.GONE);
        }

        // IMAGE
        final List<String> picList=item.getImage();
        // All image views in the row share this one listener, so any tap sends the item's whole
        // URL list as "image_urls", not just the tapped image.
        View.OnClickListener imageOnClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putStringArray("image_urls", picList.toArray(new String[picList.size()]));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, ImageGalleryActivity_.class);
                fragment.fragmentPagerActivity.startActivity(intent);
            }
        };
        // With no images the holder is only hidden; its old children stay until a later bind
        // clears them.
        if (picList.size()==0){
            holder.imageHolder.setVisibility(View.GONE);
        }else if (picList.size()==1){
            holder.imageHolder.setVisibility(View.VISIBLE);
            // Clears the image views left from the previous item when the row is reused.
            holder.imageHolder.removeAllViews();
            ImageView image=new ImageView(context);
            image.setOnClickListener(imageOnClickListener);

            image.setBackgroundColor(context.getResources().getColor(R.color.ilike_image_background_gray));
            // The image must be added before getLayoutParams is read, because adding it gives it
            // the LinearLayout params that the next lines cast and resize; before that the params
            // are null.
            holder.imageHolder.addView(image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(picList.get(0),image);
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) image.getLayoutParams();
            // One image is drawn as a square whose side is ImageSizeUtil.getLargeImageWidth.
            params.width= (int) ImageSizeUtil.getLargeImageWidth(context);
            params.height=(int) ImageSizeUtil.getLargeImageWidth(context);
            image.setLayoutParams(params);
        }
        else if (picList.size()>1){
            holder.imageHolder.setVisibility(View.VISIBLE);
            holder.imageHolder.removeAllViews();
            // Lays images out in rows of three, making (n-1)/3+1 rows: for 5 images j runs 0 and
            // 1, row 0 holds indices 0–2 and row 1 holds 3 and 4.
            for (int j=0;j<=(picList.size()-1)/3;j++){
                LinearLayout linearLayout=new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams paramsLinear=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.START);
                // A 2dp gap, converted to pixels, below each row.
                paramsLinear.setMargins(0,0,0, DensityUtil.dip2px(context,(float)2));
                holder.imageHolder.addView(linearLayout,paramsLinear);
                for (int i=0;i<3;i++){
                    // Skips the cells past the end of the list in the last row, e.g. index 5 when
                    // there are 5 images.
                    if (j*3+i<picList.size()){
                        ImageView imageView=new ImageView(context);
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_default_placeholder_m));
                        // Each cell is a square of ImageSizeUtil.getSmallImageWidth, with a 2dp
                        // gap on its right.
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)ImageSizeUtil.getSmallImageWidth(context),(int)ImageSizeUtil.getSmallImageWidth(context), Gravity.START);
                        params.setMargins(0,0, DensityUtil.dip2px(context,(float)2),0);
                        linearLayout.addView(imageView,i,params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // j*3+i maps a cell to its image, e.g. row 1, column 1 gives index 4.
                        ImageLoader.getInstance().displayImage(picList.get(j*3+i),imageView);
                        imageView.setOnClickListener(imageOnClickListener);
                    }
                }
            }
        }


        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public MomentListItem getItem(int i) {
        // Positions outside the list throw IndexOutOfBoundsException from the List.
        return data.get(i);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Caches the row's child views; one instance is stored in each inflated row's tag.
     */
    private class ViewHolder {
        TextView userName;
        CircleImageView avatar;
        TextView userInfo;
        TextView momentConent;
        TextView allConent;
        LinearLayout imageHolder;
        TextView createTime;
    }



    private SpannableString getClickableText(String string, final int code){
        SpannableString spStr= new SpannableString(string);
        NoLineClickSpan clickSpan=new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.ilike_red));
                ds.setUnderlineText(false);  // 去掉下划线
            }

            @Override
            public void onTextClick(View v, String text, long locationCode) {
                Toast.makeText(context, Long.toString(locationCode), Toast.LENGTH_SHORT).show();
            }
        }, string, code,context);
        spStr.setSpan(clickSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Passes the user id under "uid" and starts UserDetailActivity_ from the fragment's
     * fragmentPagerActivity, not from the context.
     */
    private void goToPeoplesDetail(int uid){
        Bundle bundle=new Bundle();
        bundle.putInt("uid",uid);
        Intent intent=new Intent();
        intent.setClass(context, UserDetailActivity_.class);
        intent.putExtras(bundle);
        fragment.fragmentPagerActivity.startActivity(intent);
    }
}
