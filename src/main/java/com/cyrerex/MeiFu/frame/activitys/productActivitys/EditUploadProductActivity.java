/*
 * Provides a screen where the user writes text, picks up to nine pictures by camera or album, and
 * submits them as product material. Each change to the picture selection queues a background
 * dealPics pass. The pass compresses each picture into a per-session cache folder as JPEG and
 * uploads it, then records the returned server filename in imageList under the cached file name.
 * The send button runs postPost in the background. postPost blocks on ifPicUploading until no pass
 * is pending, then joins the collected ids and sends them together with the text. uploadLocker
 * makes passes run one at a time, and picsReChoosed lets a newer selection cut short a pass that
 * is still running.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.ImagePagerActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader.ImagePickerActivity;
import com.cyrerex.MeiFu.frame.utils.imagePicker.utils.ImageLoader;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.AddProductMaterial;
import com.cyrerex.MeiFu.frame.widget.dialogs.LoadingBlockDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import retrofit.mime.TypedFile;

@EActivity(R.layout.edit_product_activity)
public class EditUploadProductActivity extends IlikeActivity {
    @ViewById(R.id.scroll_root)
    FrameLayout scrollRoot;
    @ViewById(R.id.post_content)
    EditText postContent;
    @ViewById(R.id.image_holder)
    LinearLayout imageHolder;
    @ViewById(R.id.child_image_holder)
    LinearLayout childImageHolder;
    @ViewById(R.id.choosepic_button)
    ImageButton choosePic;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Set when the selection changes while a pass is running. The running dealPics loop checks it
     * before each picture and stops early, so the remaining work falls to the pass queued right
     * after. It is reset in dealPics' finally block.
     */
    private boolean picsReChoosed = false;

    /**
     * Cache file name of the picture currently being processed: the File hash code of its path
     * plus ".jpg".
     */
    private String lastUploadingPicName;
    /**
     * Maps a cache file name to the server filename returned by a successful upload; failed,
     * oversized or undecodable pictures never get an entry. It is created in initViews and read by
     * postPost.
     */
    private HashMap<String, String> imageList;
    ContentResolver contentResolver;
    InputMethodManager imm;

    /**
     * Cache file names parallel to mSelectedImage, rebuilt at the start of every pass. Their order
     * sets the order of ids in the submitted post.
     */
    private ArrayList<String> selectedImageHashNames = new ArrayList<String>();

    /**
     * Local paths of the chosen pictures in display order. onActivityResult replaces the reference
     * rather than editing the list, but setImages briefly appends and removes an "add_button"
     * marker on it.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<String>();

    private AlertDialog.Builder imageChooserDialogBuilder;
    private LoadingBlockDialog blockingDialog;

    /**
     * Request codes that onActivityResult switches on to decide how the returned selection is
     * merged.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    static final int OPEN_IMAGEPAGER = 2;

    private String  title;
    private int cid;
    /**
     * Extra key for the initial selection. initViews reads it with no null check, so the launching
     * intent must carry a string list under this key.
     */
    public static final String SELECTED_PICS = "selected_pics";
    @AfterViews
    public void init() {
        initData();
        setUpActionbar();
        initViews();
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // Each screen instance gets a fresh cache folder named by the current time to the second,
        // so compressed files from an earlier session are not reused.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        imageFolderName = sDateFormat.format(System.currentTimeMillis());
        imageFolderPath = getCacheDir().getPath() + "/" + imageFolderName + "/";
        FileUtil.createPath(imageFolderPath);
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
        imageList = new HashMap<>();
        imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(postContent, InputMethodManager.SHOW_FORCED);

        contentResolver = getContentResolver();

        setUpActionbar();
        // Tapping blank space around the editor moves focus back to the text field and reopens the
        // keyboard.
        scrollRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postContent.requestFocus();
                imm.showSoftInput(postContent, InputMethodManager.SHOW_FORCED);
            }
        });
        // The pick button is made square, with its side taken from the same width as the
        // thumbnails drawn in setImages.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choosePic.getLayoutParams();
        params.height = (int) ImageSizeUtil.getWritePostImageWidth(this);
        params.width = (int) ImageSizeUtil.getWritePostImageWidth(this);
        choosePic.setLayoutParams(params);
        // Item 0 of the chooser opens the camera and item 1 opens the album picker; both results
        // arrive in onActivityResult.
        imageChooserDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.write_post_choos_pic)).setItems(new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                switch (which) {
                    case 0:
                        intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The camera writes to a fixed capture path, so any old file there is
                        // removed first. tempCameraCapture then holds only this path, which is
                        // appended to the selection on an OK result.
                        File path = new File(ImageSaveUtil.capturedImagePath());
                        if (path.exists())
                            path.delete();
                        tempCameraCapture.clear();
                        tempCameraCapture.add(path.getPath());
                        Uri uri = Uri.fromFile(path);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, OPEN_CAMERA);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        // The picker is handed the current selection and returns a full
                        // replacement list under the same "selected_images" key.
                        bundle.putStringArrayList("selected_images", mSelectedImage);
                        intent.putExtras(bundle);
                        intent.setClass(EditUploadProductActivity.this, ImagePickerActivity.class);
                        startActivityForResult(intent, OPEN_GELLARY);
                        break;
                }
            }
        }).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        blockingDialog = new LoadingBlockDialog(this, R.style.Loading_Block_Dialog, getString(R.string.write_post_dialog_tip));

        // The extras and the list under SELECTED_PICS must both be non-null. The initial selection
        // is drawn and its first upload pass starts at once.
        mSelectedImage = getIntent().getExtras().getStringArrayList(SELECTED_PICS);
        setImages(mSelectedImage);
        queueDealPics();
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getString(R.string.actionbar_edit_comment_sent), true);
        ilikeActionbar.setTitle(getString(R.string.actionbar_upload_product_image));
        ColorStateList colors = getResources().getColorStateList(R.color.bg_text_button);
        ((TextView) ilikeActionbar.getRightButton()).setTextColor(colors);
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when there are no pictures and the text is empty.
                if (mSelectedImage.size() == 0 && postContent.getText().toString().equals(""))
                    showToast(getString(R.string.write_post_content_null_warning));
                else {

                    imm.hideSoftInputFromWindow(postContent.getWindowToken(), 0);
                    // The loading dialog stays up while postPost, on a background thread, waits
                    // for pending passes and sends the post.
                    showLoadingDialog();

                    postPost();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // imm is still null if the screen pauses before initViews has run.
        if (imm != null)
            imm.hideSoftInputFromWindow(postContent.getWindowToken(), 0);
    }

    @Click(R.id.choosepic_button)
    void choosePic() {
        imageChooserDialogBuilder.show();
    }

    private List<String> tempCameraCapture = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A running pass over a non-empty selection is told to stop early, because the pass
            // queued below supersedes it.
            if (mSelectedImage.size() != 0 && ifPicUploading[0]) {
                picsReChoosed = true;
            }
            switch (requestCode) {
                case OPEN_CAMERA:
                    // A copy is made so the old list object, which a running pass may still be
                    // iterating, is left untouched when the capture is appended.
                    mSelectedImage = new ArrayList<String>(mSelectedImage);
                    mSelectedImage.addAll(tempCameraCapture);
                    break;
                case OPEN_GELLARY:
                    // Both the picker and the pager return the complete new selection, which
                    // replaces the old one outright.
                    mSelectedImage = data.getExtras().getStringArrayList("selected_images");
                    break;
                case OPEN_IMAGEPAGER:
                    mSelectedImage = data.getExtras().getStringArrayList("selected_images");
                    break;
            }
            // Redraws the grid and queues a pass for the new selection; that pass waits on
            // uploadLocker until the current one ends.
            setImages(mSelectedImage);
            queueDealPics();
        }
    }

    @UiThread
    void showLoadingDialog() {
        blockingDialog.show();
    }

    @UiThread
    void dismissLoadingDialog() {
        blockingDialog.dismiss();
    }
    @Background
    public void postPost() {
        // Blocks until ifPicUploading is false; dealPics clears it and calls notifyAll once no
        // pass is pending. An interrupt ends the wait early, and posting goes ahead with whatever
        // ids exist.
        synchronized (ifPicUploading) {
            try {
                while (ifPicUploading[0])
                    ifPicUploading.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            StringBuilder imageFid = new StringBuilder();
            // Ids are joined in selection order, and pictures without an id are skipped. For
            // example, names [a, b, c] where only b failed give "idA,idC"; with no ids at all, an
            // empty string is sent.
            for (int i = 0; i < selectedImageHashNames.size(); i++) {
                String fid = imageList.get(selectedImageHashNames.get(i));
                if (fid == null)
                    continue;
                if (imageFid.length() > 0)
                    imageFid.append(",");
                imageFid.append(fid);
            }
            Gson gson = new Gson();
            AddProductMaterial addProductMaterial = RetrofitInstance.getRestAdapter().create(AddProductMaterial.class);
            NetworkResponse networkResponse = addProductMaterial.sentProductMaterial(currentUserToken, postContent.getText().toString(), imageFid.toString());
            // An error code of 0 means success; any other code shows the server message after the
            // failure text.
            if (networkResponse.getError_code() == 0) {
                sentPostSuccess();
            } else {
                showToast(getString(R.string.write_post_sent_faild) + "\n" + networkResponse.getMessage());
            }
        } catch (Exception e) {
            showToast(getString(R.string.write_post_sent_faild));
        } finally {
            // Runs on every outcome, including exceptions, so the blocking dialog never stays up
            // after an attempt.
            dismissLoadingDialog();
        }
    }
    @UiThread
    public void sentPostSuccess() {
        dismissLoadingDialog();
        new AlertDialog.Builder(this)
                .setTitle(R.string.upload_image_success_title)
                .setMessage(R.string.upload_image_success_msg)
                .setPositiveButton(R.string.button_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Calls the superclass finish directly, skipping this class's abandon
                        // confirmation after a successful send.
                        EditUploadProductActivity.super.finish();
                    }
                }
                ).show();
    }




    private String imageFolderName;
    private String imageFolderPath;
    /**
     * Monitor held for the whole of each dealPics pass, so passes run one after another.
     */
    private Object uploadLocker = new Object();
    /**
     * A one-element Boolean array that serves both as the "uploading" flag and as the monitor used
     * for wait and notifyAll.
     */
    private Boolean[] ifPicUploading = {false};
    /**
     * Number of passes queued but not yet finished. It is guarded by ifPicUploading and decides
     * when the flag may clear.
     */
    private int pendingPicPasses = 0;

    private void queueDealPics() {
        // The flag is raised on the calling thread before the background pass starts, so a send
        // tapped right after a selection change already waits.
        synchronized (ifPicUploading) {
            pendingPicPasses++;
            ifPicUploading[0] = true;
        }
        dealPics();
    }

    private void setImages(List<String> picList) {
        // The "add_button" marker is appended only below nine pictures, so the grid never offers a
        // tenth.
        if (picList.size() < 9)
            picList.add("add_button");
        imageHolder.removeAllViews();
        // The grid has four cells per row, with ((size - 1) / 4) + 1 rows. For example, 5 pictures
        // plus the marker make 6 entries and (6 - 1) / 4 = 1, so rows 0 and 1 are built.
        for (int i = 0; i <= (picList.size() - 1) / 4; i++) {
            LinearLayout childImageHolder = new LinearLayout(this);
            childImageHolder.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.START);
            imageHolder.addView(childImageHolder, params);
            for (int j = 0; j < 4; j++) {
                if (i * 4 + j < picList.size()) {
                    if (picList.get(i * 4 + j).equals("add_button")) {
                        TextView imageButton = new TextView(this);
                        imageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_pic_button));
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) ImageSizeUtil.getWritePostImageWidth(this), (int) ImageSizeUtil.getWritePostImageWidth(this), Gravity.START);
                        imageParams.setMargins(0, 0, DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
                        childImageHolder.addView(imageButton, j, imageParams);
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageChooserDialogBuilder.show();
                            }
                        });
                        // The marker is always the last entry, so removing it and breaking ends
                        // the drawing and leaves the list holding only paths again.
                        picList.remove("add_button");
                        break;
                    } else {
                        ImageView imageView = new ImageView(this);
                        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_default_placeholder_m));
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) ImageSizeUtil.getWritePostImageWidth(this), (int) ImageSizeUtil.getWritePostImageWidth(this), Gravity.START);
                        imageParams.setMargins(0, 0, DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
                        childImageHolder.addView(imageView, j, imageParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(picList.get(i * 4 + j), imageView);
                        // the click listener looks the path up in mSelectedImage
                        imageView.setTag(picList.get(i * 4 + j));
                        imageView.setOnClickListener(imageClickListener);
                    }
                }
            }
        }
    }


    /**
     * 任务1 根据各个照片的路径，在缓存文件夹中保存压缩处理过的照片。
     * 任务2 上传图片。
     * 任务3 生成本地图片名数组与返回图片id数组的对应map 以便后面添加图片
     */
    @Background(id = "upload_pics")
    void dealPics() {
        synchronized (uploadLocker) {
            ifPicUploading[0] = true;
            selectedImageHashNames = new ArrayList<>();
            // Names for the whole selection are built before any uploading, so postPost can look
            // up ids even for pictures a cut-short pass never reached.
            for (String picPath : mSelectedImage) {
                File imageFile = new File(picPath);
                selectedImageHashNames.add(imageFile.hashCode() + ".jpg");
            }
            System.out.println("THREAD ID" + Thread.currentThread().getId());
            try {
                for (String picPath : mSelectedImage) {
                    if (picsReChoosed) {
                        picsReChoosed = false;
                        break;
                    }
                    File imageFile = new File(picPath);
                    // File.hashCode depends on the path, so the same picture maps to the same
                    // cache name in every pass. This lets the check below recognise work already
                    // done.
                    lastUploadingPicName = imageFile.hashCode() + ".jpg";
                    File file = new File(imageFolderPath + lastUploadingPicName);
                    // A cached file with an id means the picture was already compressed and
                    // uploaded this session, so both steps are skipped.
                    if (!file.exists() || !imageList.containsKey(lastUploadingPicName)) {
                        file.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(file);
                        try {
                            // The picture is decoded at full size in RGB_565 and written as JPEG
                            // at quality 40 into the cache folder.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            Bitmap image = BitmapFactory.decodeFile(picPath, options);
                            if (image == null)
                                continue;
                            image.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
                            fOut.flush();
                        } finally {
                            fOut.close();
                        }
                        uploadPicture(file);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The flag is cleared once no pass is left and postPost is woken even after an IO
                // error, so posting never waits forever on a finished pass.
                synchronized (ifPicUploading) {
                    pendingPicPasses--;
                    ifPicUploading[0] = pendingPicPasses > 0;
                    ifPicUploading.notifyAll();
                }
                picsReChoosed = false;
            }
        }
    }

    void uploadPicture(File file) {
        // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. Larger files only show a toast and get
        // no id.
        if (file.length() > 2 * 1024 * 1024)
            showToast(getString(R.string.image_too_large));
        else {
            try {
                Gson gson = new Gson();
                UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                // The id is read from data.file.filename and stored under file.getName(), which
                // equals the cache name that postPost looks up.
                NetworkResponse networkResponse = uploadPicture.upload(currentUserToken, "post", new TypedFile("image/.jpg", file));
                if (networkResponse.getError_code() == 0) {
                    if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                        String pictureId = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file").getAsJsonObject().get("filename"), String.class);
                        imageList.put(file.getName(), pictureId);
                    } else {
                        // A success code with a null "file" still shows the code and message as a
                        // toast, and no id is recorded.
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // With no pictures and no text, the screen closes at once. Otherwise the user must confirm
        // abandoning. Both paths cancel "upload_pics" tasks with interruption.
        if (mSelectedImage.size() == 0 && postContent.getText().toString().equals("")) {
            BackgroundExecutor.cancelAll("upload_pics", true);
            super.finish();
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.write_post_abandon_title)).setMessage(getString(R.string.write_post_abandon_tip)).setPositiveButton(getString(R.string.write_post_abandon_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BackgroundExecutor.cancelAll("upload_pics", true);
                    EditUploadProductActivity.super.finish();
                }
            }).setNegativeButton(getString(R.string.write_post_abandon_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }


    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pager opens at the index of the tapped path, stored in the view tag by
            // setImages. indexOf matches by string equality and gives -1 if the path is no longer
            // selected.
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selected_images", mSelectedImage);
            bundle.putInt("current_image", mSelectedImage.indexOf(view.getTag()));
            intent.putExtras(bundle);
            intent.setClass(EditUploadProductActivity.this, ImagePagerActivity_.class);
            startActivityForResult(intent, OPEN_IMAGEPAGER);
        }
    };
    Intent intent;


}
