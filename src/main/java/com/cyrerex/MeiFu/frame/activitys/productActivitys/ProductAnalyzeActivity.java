/*
 * Lets the user choose product photos, by camera or by the in-app gallery picker, and passes the
 * chosen paths to EditUploadProductActivity_. Tapping the input button clears earlier choices and
 * offers both sources in a dialog. Each source starts with its own request code, so
 * onActivityResult can tell the results apart. The camera path is held in tempCameraCapture until
 * its result arrives, while the gallery picker returns its whole selection under
 * "selected_images". The action bar's right button opens a help page at the endpoint's
 * "cfbz/index.html".
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader.ImagePickerActivity;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.product_analyze_activity)
public class ProductAnalyzeActivity extends IlikeActivity {

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;

    /**
     * Paths forwarded as "selected_pics"; also handed to the gallery picker as its starting
     * selection.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<>();
    /**
     * Keeps the camera output path between launching the camera and its result, because the result
     * intent is not read for a path.
     */
    private List<String> tempCameraCapture = new ArrayList<>();

    /**
     * Runs after the annotated views are bound, so the setup steps can touch views.
     */
    @AfterViews
    public void init() {
        initData();
        initViews();
        setUpActionBar();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        super.initData();
    }

    void setUpActionBar() {
        IlikeActionbar actionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getString(R.string.menu_help), true);
        actionbar.setTitle(getString(R.string.actionbar_product_analyze));
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ProductAnalyzeActivity.this, WebViewActivity_.class);
                Bundle bundle = new Bundle();
                String webPageEndPoint = getString(R.string.webPageEndPoint);
                String url = webPageEndPoint + "cfbz/" + "index.html";
                bundle.putString(WebViewActivity.URL, url);
                bundle.putString(WebViewActivity.TITLE, getString(R.string.menu_help));
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    @Override
    public void networkReconnect() throws NullPointerException {
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    @Override
    public void notifyContent() {
    }

    @Click(R.id.btn_productAnylize_input)
    void uploadPic() {
        // Both lists are emptied so each round starts with no images carried over, which also
        // means the gallery picker always opens with an empty selection.
        mSelectedImage.clear();
        tempCameraCapture.clear();
        new AlertDialog.Builder(this).setTitle(getString(R.string.write_post_choos_pic)).setItems(
                new String[]{getString(R.string.take_a_shoot),
                        getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        switch (which) {
                            case 0:
                                intent = new Intent();
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Any earlier capture at the fixed path is deleted so the camera
                                // writes a fresh file there.
                                final File file = new File(ImageSaveUtil.capturedImagePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                                tempCameraCapture.clear();
                                tempCameraCapture.add(file.getPath());

                                Uri tempCaptureUri = Uri.fromFile(file);
                                // EXTRA_OUTPUT tells the camera to save the full image to this
                                // file, whose path was recorded just above.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCaptureUri);
                                startActivityForResult(intent, OPEN_CAMERA);
                                break;
                            case 1:
                                Bundle bundle = new Bundle();
                                // The picker gets the current selection under the same key it uses
                                // for its returned list.
                                bundle.putStringArrayList("selected_images", mSelectedImage);
                                intent.putExtras(bundle);
                                intent.setClass(ProductAnalyzeActivity.this, ImagePickerActivity.class);
                                startActivityForResult(intent, OPEN_GELLARY);
                                break;
                            default:
                                break;
                        }
                    }

                }

        ).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results do nothing, so the upload screen never opens for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPEN_CAMERA:
                    // A camera result appends the recorded path, giving a one-element list after
                    // the clear in uploadPic.
                    mSelectedImage.addAll(tempCameraCapture);
                    break;
                case OPEN_GELLARY:
                    // A gallery result replaces the whole list with the picker's returned
                    // selection.
                    mSelectedImage = data.getExtras().getStringArrayList("selected_images");
                    break;
                default:
                    break;
            }
            // Runs for every successful result, including unmatched request codes, forwarding
            // whatever mSelectedImage holds then.
            Intent intent = new Intent();
            intent.setClass(ProductAnalyzeActivity.this, EditUploadProductActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selected_pics", mSelectedImage);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
