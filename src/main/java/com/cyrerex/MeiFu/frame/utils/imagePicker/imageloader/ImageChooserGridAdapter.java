/*
 * Binds each grid cell of an image picker to one file in a directory and lets the user toggle its
 * selection. Selection is not held here: it lives in the host ImagePickerActivity's
 * mSelectedImage, keyed by the full path dirPath + "/" + fileName. Every bind reads that shared
 * collection to restore the checked, dimmed look.
 */
package com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.imagePicker.utils.CommonAdapter;
import com.cyrerex.MeiFu.frame.utils.imagePicker.utils.ViewHolder;

import java.util.List;

public class ImageChooserGridAdapter extends CommonAdapter<String> {

    private String mDirPath;
    private Context context;
    private ImagePickerActivity imagePickerActivity;
    public ImageChooserGridAdapter(Context context, List<String> mDatas, int itemLayoutId,String dirPath)
    {
        super(context, mDatas, itemLayoutId);
        this.context=context;
        this.mDirPath =dirPath;
        // The context must be an ImagePickerActivity; any other Context makes this cast throw
        // ClassCastException when the adapter is built.
        imagePickerActivity =(ImagePickerActivity)context;
    }

    @Override
    public void convert(ViewHolder helper, final String item)
    {
        System.out.println("imageChooser:"+mDirPath +'/'+ item);
        //设置默认图片
        helper.setImageResource(R.id.id_item_image,R.drawable.ic_default_placeholder_s);
        helper.setImageResource(R.id.id_item_select,
                R.drawable.ic_image_chooser);

        helper.setImageByUrl(R.id.id_item_image, mDirPath +'/'+ item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect= helper.getView(R.id.id_item_select);
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();

        // Width and height both come from getChooserImageWidth, so every cell is square.
        params.height = (int)ImageSizeUtil.getChooserImageWidth(context);
        params.width = (int)ImageSizeUtil.getChooserImageWidth(context);
        mImageView.setLayoutParams(params);
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // 已经选择过该图片
                if (imagePickerActivity.mSelectedImage.contains(mDirPath + "/" + item))
                {
                    // The key must be built exactly as when it was added; '/' and "/" concatenate
                    // to the same string.
                    imagePickerActivity.mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.ic_image_chooser);
                    mImageView.setColorFilter(null);
                } else
                {   // 未选择该图片
                    // Caps the selection at nine: with nine paths already chosen, tapping a tenth
                    // only shows the toast and leaves the collection unchanged.
                    if (imagePickerActivity.mSelectedImage.size()< 9) {
                        imagePickerActivity.mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.ic_image_chooser_checked);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    } else {
                        Toast.makeText(context,"最多只能选择9张图片",Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (imagePickerActivity.mSelectedImage.contains(mDirPath
                + "/" + item))
        {
            // Uses the same dim filter and checked icon as the click handler, so restored and
            // freshly tapped selections look alike.
            mSelect.setImageResource(R.drawable.ic_image_chooser_checked);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }
}
