/*
 * Binds a list of MomentListItem entries into rows of the moment_list_item_lite_with_delete layout
 * for a MyPostFragment. Each row has a delete button that hands the row view and its position to
 * fragment.deleteMoment. On every getView call, the text, avatar, images and listeners are
 * refilled so that reused rows act on the current item. Tapping a row calls fragment.goDetail with
 * the item id. Tapping the avatar or nick opens the user detail screen, and tapping an image opens
 * the gallery with all of the item's image URLs. The context must be an IlikeActivity.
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
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.MyPostFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.MesureTextLength;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.fancybuttons.FancyButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMomentsListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so the count and items follow the caller's list, including any removal
     * done after a delete.
     */
    List<MomentListItem> data;
    Context context;
    /**
     * Receives row taps and delete requests, and supplies fragmentPagerActivity for starting
     * screens.
     */
    MyPostFragment fragment;

    public MyMomentsListAdapter(Context context, List<MomentListItem> data, MyPostFragment fragment){
        this.data=data;
        this.context=context;
        this.fragment=fragment;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final MomentListItem item=getItem(position);
        ViewHolder holder;
        // The holder, including the delete button, is built once per inflated row and read back
        // from the tag on reuse.
        if (convertView==null){
            // Needs the context to be an IlikeActivity; the row is not attached to the parent
            // here.
            convertView=((IlikeActivity)context).getLayoutInflater().inflate(R.layout.moment_list_item_lite_with_delete, viewGroup, false);
            holder=new ViewHolder();
            holder.userName= (TextView) convertView.findViewById(R.id.user_name);
            holder.avatar= (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.userInfo= (TextView) convertView.findViewById(R.id.user_info);
            holder.momentConent= (TextView) convertView.findViewById(R.id.moments_content);
            holder.allConent= (TextView) convertView.findViewById(R.id.all_text);
            holder.imageHolder= (LinearLayout) convertView.findViewById(R.id.image_holder);
            holder.createTime= (TextView) convertView.findViewById(R.id.create_time);
            holder.deleteButton= (FancyButton) convertView.findViewById(R.id.delete_button);

            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // Replaced on every bind so a recycled row reports the id of the item it now shows.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.goDetail(item.getId());
            }
        });

        holder.userName.setText(item.getUser().getNick());

        // Gender, the age converted by BirthYearTransferUtil, and skin, separated by two spaces.
        holder.userInfo.setText(item.getUser().getGender() + "  " + BirthYearTransferUtil.transferToPrivateVersion(context,item.getUser().getAge()) +  "  " +  item.getUser().getSkin());
        holder.createTime.setText(TimeTransferUtil.transferTime(context, item.getCreateTime()));
        ImageLoader.getInstance().displayImage(item.getUser().getHeadface(), holder.avatar);
        // Final copy of the row so the delete listener can pass it on.
        final View finalConvertView = convertView;


        // The fragment gets the row view and the position from this bind; if the list changes
        // without a rebind, that position may no longer match the item.
        holder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deleteMoment(finalConvertView,position);
            }
        });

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
        // getContent must not be null, because equals is called on it directly; empty content
        // hides the text view.
        if (!commentContent.equals("")){
            // A true result from ifFolding means the toggle label is shown with a fold state;
            // false shows the full text with no label.
            if (MesureTextLength.ifFolding(context,holder.momentConent,commentContent)) {
                // Which branch runs depends on the label text already in the view: the layout's
                // initial text for a fresh row, or whatever the last bind or tap left on a reused
                // one.
                if (holder.allConent.getText().equals("\u5168\u6587")){
                    // Folded state: the text is held to four lines.
                    holder.momentConent.setMaxLines(4);
                    holder.momentConent.setText(item.getContent());
                    holder.momentConent.setVisibility(View.VISIBLE);
                    holder.allConent.setVisibility(View.VISIBLE);
                }
                else{
                    // Unfolded state: 1000 lines acts as no practical limit.
                    holder.momentConent.setMaxLines(1000);
                    holder.momentConent.setText(item.getContent());
                    holder.momentConent.setVisibility(View.VISIBLE);
                    holder.allConent.setVisibility(View.VISIBLE);
                }
                final ViewHolder finalHolder = holder;
                final ViewHolder finalHolder1 = holder;
                // Each tap reads the label: on the first string it unfolds to 1000 lines and shows
                // the second string; on the second string it folds to four lines and shows the
                // first.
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

                // Short text: the label is hidden and no line limit is set here.
                holder.momentConent.setText(item.getContent());
                holder.momentConent.setVisibility(View.VISIBLE);
                holder.allConent.setVisibility(View.GONE);

            }
        }else{
            holder.momentConent.setVisibility(View.GONE);
        }

        // IMAGE
        final List<String> picList=item.getImage();
        // Shared by every image in the row; it always sends the full list as "image_urls",
        // whichever image was tapped.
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
        // Zero images only hides the holder; any old children stay inside it.
        if (picList.size()==0){
            holder.imageHolder.setVisibility(View.GONE);
        }else if (picList.size()==1){
            holder.imageHolder.setVisibility(View.VISIBLE);
            // Removes the image views left over from the item this row showed before.
            holder.imageHolder.removeAllViews();
            ImageView image=new ImageView(context);
            image.setOnClickListener(imageOnClickListener);

            image.setBackgroundColor(context.getResources().getColor(R.color.ilike_image_background_gray));
            // Adding first gives the view LinearLayout params, which the next lines cast and
            // resize; reading them before addView would return null.
            holder.imageHolder.addView(image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(picList.get(0),image);
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) image.getLayoutParams();
            // A single image is a square of ImageSizeUtil.getLargeImageWidth on each side.
            params.width= (int) ImageSizeUtil.getLargeImageWidth(context);
            params.height=(int) ImageSizeUtil.getLargeImageWidth(context);
            image.setLayoutParams(params);
        }
        else if (picList.size()>1){
            holder.imageHolder.setVisibility(View.VISIBLE);
            holder.imageHolder.removeAllViews();
            // Rows of three: (n-1)/3+1 rows, so 4 images give j = 0 and 1, with indices 0–2 in row
            // 0 and index 3 in row 1.
            for (int j=0;j<=(picList.size()-1)/3;j++){
                LinearLayout linearLayout=new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams paramsLinear=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.START);
                // Leaves 2dp, converted to pixels, under each row.
                paramsLinear.setMargins(0,0,0, DensityUtil.dip2px(context,(float)2));
                holder.imageHolder.addView(linearLayout,paramsLinear);
                for (int i=0;i<3;i++){
                    // Cells past the last image in the final row are skipped.
                    if (j*3+i<picList.size()){
                        ImageView imageView=new ImageView(context);
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_default_placeholder_m));
                        // Square cells of ImageSizeUtil.getSmallImageWidth with a 2dp right gap.
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)ImageSizeUtil.getSmallImageWidth(context),(int)ImageSizeUtil.getSmallImageWidth(context), Gravity.START);
                        params.setMargins(0,0, DensityUtil.dip2px(context,(float)2),0);
                        linearLayout.addView(imageView,i,params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Cell (j, i) shows image j*3+i, e.g. row 2, column 0 shows index 6.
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
        // The id is just the position, not the item's own id.
        return position;
    }

    @Override
    public MomentListItem getItem(int i) {
        // Throws IndexOutOfBoundsException for positions beyond the list.
        return data.get(i);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Caches the row's child views, including the delete button; stored in the row's tag.
     */
    private class ViewHolder {
        TextView userName;
        CircleImageView avatar;
        TextView userInfo;
        TextView momentConent;
        TextView allConent;
        LinearLayout imageHolder;
        TextView createTime;
        FancyButton deleteButton;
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
     * Puts the user id under "uid" and starts UserDetailActivity_ through the fragment's
     * fragmentPagerActivity.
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
