/*
 * Lets the user compose a post with a title, text and pictures, uploading the pictures in the
 * background while writing continues, then sends the post and opens its detail page. Pictures from
 * the camera, the picker or the pager return in onActivityResult, which replaces mSelectedImage,
 * redraws the grid with setImages and queues dealPics. dealPics compresses each picture into a
 * cache folder for this screen and uploads it, storing the returned server name in imageList. The
 * send button validates the input, then postPost waits until pendingPicRuns drops to zero, joins
 * the server names and submits. pendingPicRuns and ifPicUploading[0] are changed only while
 * holding the ifPicUploading monitor.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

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
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPost;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader.ImagePickerActivity;
import com.cyrerex.MeiFu.frame.utils.imagePicker.utils.ImageLoader;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.AddMainPost;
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

@EActivity(R.layout.write_post_activity)
public class WritePostsActivity extends IlikeActivity {

    /**
     * Request codes telling onActivityResult which screen returned: camera, picture picker or
     * picture pager.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    static final int OPEN_IMAGEPAGER = 2;
    ContentResolver contentResolver;
    Intent intent;
    InputMethodManager imm;
    @ViewById(R.id.post_title)
    EditText postTitle;
    @ViewById(R.id.post_content)
    EditText postContent;
    @ViewById(R.id.image_holder)
    LinearLayout imageHolder;
    @ViewById(R.id.choosepic_button)
    ImageButton choosePic;
    @ViewById(R.id.child_image_holder)
    LinearLayout childImageHolder;
    /**
     * Set when a new selection arrives while an upload run is active; the running dealPics checks
     * it before each picture and returns early, and its finally block clears it.
     */
    private boolean picsReChoosed = false;

    /**
     * 图片选取
     */
    private ArrayList<String> selectedImageHashNames = new ArrayList<String>();
    /**
     * Local paths of the chosen pictures in display order; each result replaces the list, and the
     * picker and pager receive it so they start from the current selection.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<String>();
    private AlertDialog.Builder imageChooserDialogBuilder;
    private String imageFolderPath;
    private String imageFolderName;
    /**
     * Maps a cache file name (path hash plus ".jpg") to the file name the server returned;
     * pictures whose upload failed or was skipped have no entry.
     */
    private HashMap<String, String> imageList;
    @ViewById(R.id.scroll_root)
    FrameLayout scrollRoot;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    private String title;
    private int cid;
    private String lastUploadingPicName;
    /**
     * A one-element array used both as the "uploads pending" flag and as the lock that postPost
     * waits on and dealPics notifies.
     */
    private Boolean[] ifPicUploading = new Boolean[]{false};
    /**
     * Runs of dealPics queued and not yet finished; guarded by ifPicUploading.
     */
    private int pendingPicRuns = 0;
    /**
     * Held for the whole of dealPics so only one run compresses and uploads at a time.
     */
    private Object uploadLocker = new Object();
    /**
     * Holds the output path given to the camera; on OPEN_CAMERA it is appended to mSelectedImage.
     */
    private List<String> tempCameraCapture = new ArrayList<String>();
    private LoadingBlockDialog blockingDialog;


    @AfterViews
    public void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // A timestamp to the second names the folder, so each opening of this screen gets its own
        // cache folder under getCacheDir(); two openings within one second would share it.
        imageFolderName = formatter.format(System.currentTimeMillis());
        imageFolderPath = getCacheDir().getPath() + "/" + imageFolderName + "/";
        FileUtil.createPath(imageFolderPath);
        // Both extras must be supplied; cid goes to the server with the post and title becomes the
        // action bar title.
        cid = getIntent().getExtras().getInt("cid");
        title = getIntent().getExtras().getString("title");
    }

    @Override
    public void initViews() {
        //设置键盘事件
        imageList = new HashMap<String, String>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.SHOW_FORCED.
        imm.showSoftInput(postContent, 2);
        contentResolver = getContentResolver();
        //布局设置
        setUpActionbar();
        // Tapping empty space in the scroll area focuses the content field and brings up the
        // keyboard.
        scrollRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postContent.requestFocus();
                imm.showSoftInput(postContent, 2);
            }
        });
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choosePic.getLayoutParams();
        // The add button is made square with the same side as the picture cells drawn by
        // setImages.
        params.height = (int) ImageSizeUtil.getWritePostImageWidth(this);
        params.width = (int) ImageSizeUtil.getWritePostImageWidth(this);
        choosePic.setLayoutParams(params);
        // Item 0 opens the camera and item 1 the picker, matching the switch cases below.
        imageChooserDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.write_post_choos_pic)).setItems(
                new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        switch (i) {
                            case 0:
                                intent = new Intent();
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Each capture gets its own file beside the fixed capture path, so
                                // earlier captures are kept. tempCameraCapture then holds only this
                                // path for onActivityResult.
                                File capturePath = new File(ImageSaveUtil.capturedImagePath());
                                File file = new File(capturePath.getParentFile(), System.currentTimeMillis() + "_" + capturePath.getName());
                                if (file.exists()) {
                                    file.delete();
                                }
                                //缓存
                                tempCameraCapture.clear();
                                tempCameraCapture.add(file.getPath());
                                Uri uri = Uri.fromFile(file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, OPEN_CAMERA);
                                break;
                            case 1:
                                Bundle bundle = new Bundle();
                                // The picker receives the current selection, and its result
                                // replaces mSelectedImage as a whole.
                                bundle.putStringArrayList("selected_images", mSelectedImage);
                                intent.putExtras(bundle);
                                intent.setClass(WritePostsActivity.this, ImagePickerActivity.class);
                                startActivityForResult(intent, OPEN_GELLARY);
                                break;
                        }
                    }
                }
        ).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        blockingDialog = new LoadingBlockDialog(this, R.style.Loading_Block_Dialog, getString(R.string.write_post_dialog_tip));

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


    /**
     * 初始化actionbar
     */
    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar;
        ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getString(R.string.actionbar_edit_comment_sent), true);
        ilikeActionbar.setTitle(title);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_text_button);
        ((TextView) ilikeActionbar.getRightButton()).setTextColor(colorStateList);
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty title, title under 5 characters, then neither picture
                // nor text. For example, a 3-character title only gets the short-title warning.
                if (postTitle.getText().length() == 0) {
                    showToast(getString(R.string.write_post_title_null_warning));
                } else if (postTitle.getText().length() < 5) {
                    showToast(getString(R.string.write_post_title_short_warning));
                } else if (mSelectedImage.size() == 0 && postContent.getText().toString().equals("")) {
                    showToast(getString(R.string.write_post_content_null_warning));
                } else {
                    imm.hideSoftInputFromWindow(postContent.getWindowToken(),
                            0);
                    // The dialog stays up until postPost dismisses it in its finally block.
                    showLoadingDialog();
                    postPost();
                }

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // imm is null when the activity pauses before initViews has run.
        if (imm != null) {
            imm.hideSoftInputFromWindow(postContent.getWindowToken(),
                    0);
        }
    }

    /**
     * 选取图片
     */
    @Click(R.id.choosepic_button)
    void choosePic() {
        imageChooserDialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the selection and uploads unchanged.
        if (resultCode == RESULT_OK) {
            // Only a selection replacing an earlier one during an active upload run stops that
            // run.
            if (mSelectedImage.size() != 0 && ifPicUploading[0]) {
                picsReChoosed = true;
            }
            switch (requestCode) {
                case OPEN_CAMERA:
                    // A new list is built and the camera path appended, keeping earlier pictures.
                    mSelectedImage = new ArrayList<String>(mSelectedImage);
                    mSelectedImage.addAll(tempCameraCapture);
                    break;
                case OPEN_GELLARY:
                    // The picker's result becomes the complete selection; data must carry
                    // "selected_images".
                    mSelectedImage = data.getExtras().getStringArrayList("selected_images");
                    break;
                case OPEN_IMAGEPAGER:
                    mSelectedImage = data.getExtras().getStringArrayList("selected_images");
                    break;
            }
            // A copy is passed because setImages temporarily appends an "add_button" entry.
            setImages(new ArrayList<String>(mSelectedImage));
            //启动上传线程
            synchronized (ifPicUploading) {
                // The count is raised before the run is queued, so a send pressed now waits for
                // this run as well.
                pendingPicRuns++;
                ifPicUploading[0] = true;
            }
            // dealPics runs on a background thread, so this call returns at once.
            dealPics();

        }
    }

    /*
 * 显示进度条
 */
    @UiThread
    void showLoadingDialog() {
        blockingDialog.show();
    }

    @UiThread
    void dismissLoadingDialog() {
        blockingDialog.dismiss();
    }


    /**
     * 发送Post
     */
    @Background
    public void postPost() {

        // Blocks until dealPics's finally block notifies after the last pending run; with no run
        // pending it goes straight on.
        synchronized (ifPicUploading) {
            try {
                if (ifPicUploading[0]) {
                    ifPicUploading.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            // Joins server names in selection order, skipping pictures without one. For example,
            // cache names a, b and c where only b failed give "fa,fc".
            StringBuilder imageFid = new StringBuilder();
            for (int i = 0; i < selectedImageHashNames.size(); i++) {
                String fid = imageList.get(selectedImageHashNames.get(i));
                if (fid == null) {
                    continue;
                }
                if (imageFid.length() > 0) {
                    imageFid.append(",");
                }
                imageFid.append(fid);
            }
            Gson gson = new Gson();
            AddMainPost addMainPost = RetrofitInstance.getRestAdapter().create(AddMainPost.class);
            // Sends the user token, title, category id, text and the comma-separated picture
            // names.
            NetworkResponse networkResponse = addMainPost.sentMainPost(currentUserToken, postTitle.getText().toString(), cid, postContent.getText().toString(), imageFid.toString());
            if (networkResponse.getError_code() != 0) {
                showToast(getString(R.string.write_post_sent_faild) + "\n" + networkResponse.getMessage());
            } else {
                // On success the response data parses as a MainPost, whose id opens the detail
                // page.
                MainPost mainPost = gson.fromJson(networkResponse.getData(), MainPost.class);
                sentPostSuccess(mainPost.getId());
                showToast(getString(R.string.write_post_sent_success));
            }
        } catch (Exception e) {
            showToast(getString(R.string.write_post_sent_faild));
        } finally {
            // Runs on every outcome, so the blocking dialog never stays up after a send attempt.
            dismissLoadingDialog();
        }
    }

    @UiThread
    public void sentPostSuccess(int id) {
        File file = new File(imageFolderPath);
        if (file.exists()) {
            file.delete();
        }
        dismissLoadingDialog();
        // Tells registered post-data observers that the post list has changed.
        PostDataChangeUpdateObservable.getInstance().notifyObservers(null, 1);

        Intent intent = new Intent();
        intent.setClass(WritePostsActivity.this, PostDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        intent.putExtras(bundle);
        startActivity(intent);
        // Calls the superclass finish directly to skip this class's abandon-draft confirmation.
        super.finish();
    }

    /**
     * 设置展示图片
     */
    private void setImages(List<String> picList) {

        // picList is a copy of mSelectedImage. Below 9 pictures an "add_button" entry is appended so
        // the add cell is drawn last. It is removed again once drawn, leaving the list as it was.
        // At 9 pictures no add cell is shown.
        if (picList.size() < 9) {
            picList.add("add_button");
        }
        imageHolder.removeAllViews();
        // One row per four entries: (size - 1) / 4 + 1 rows. For 5 pictures plus the add entry, 6
        // entries give rows 0 and 1, the second holding picture 5 and the add cell; 9 pictures
        // without it give 3 rows.
        for (int i = 0; i <= (picList.size() - 1) / 4; i++) {
            LinearLayout childImageHolder = new LinearLayout(this);
            childImageHolder.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.START
            );
            imageHolder.addView(childImageHolder, params);
/*
* 添加每行的每个图片
* */
            for (int imageIndex = 0; imageIndex < 4; imageIndex++) {
                if (i * 4 + imageIndex < picList.size()) {
                    if (picList.get(i * 4 + imageIndex).equals("add_button")) {
                        TextView imageButton = new TextView(this);
                        imageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_pic_button));
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                (int) ImageSizeUtil.getWritePostImageWidth(this),
                                (int) ImageSizeUtil.getWritePostImageWidth(this), Gravity.START
                        );
                        imageParams.setMargins(0, 0, DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
                        childImageHolder.addView(imageButton, imageIndex, imageParams);
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                imageChooserDialogBuilder.show();
                            }
                        });
                        // The add entry is always last, so removing it leaves no further index in
                        // range and drawing ends.
                        picList.remove("add_button");
                    } else {
                        ImageView imageView = new ImageView(this);
                        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_default_placeholder_m));
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                (int) ImageSizeUtil.getWritePostImageWidth(this),
                                (int) ImageSizeUtil.getWritePostImageWidth(this), Gravity.START
                        );
                        imageParams.setMargins(0, 0, DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
                        childImageHolder.addView(imageView, imageIndex, imageParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Thumbnails load asynchronously into the placeholder-backed view.
                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).
                                loadImage(picList.get(i * 4 + imageIndex), imageView);
                        imageView.setOnClickListener(imageClickListener);
                    }
                }

            }
        }
    }



    /**
     * Opens the pager on the current selection; its result comes back as OPEN_IMAGEPAGER and
     * replaces the selection.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            intent = new Intent();
            //设置bundle缓存选中的图片，以及当前看到的图片
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selected_images", mSelectedImage);
            bundle.putInt("current_image", mSelectedImage.indexOf(view.getTag()));
            intent.putExtras(bundle);
            intent.setClass(WritePostsActivity.this, ImagePagerActivity_.class);
            startActivityForResult(intent, OPEN_IMAGEPAGER);
        }
    };

    /**
     * The id lets finish cancel queued or running uploads through BackgroundExecutor.cancelAll.
     */
    @Background(id = "upload_pics")
    void dealPics() {
        // A second queued run waits here until the first finishes.
        synchronized (uploadLocker) {
            //正在上传
            ifPicUploading[0] = true;
            //清空
            selectedImageHashNames = new ArrayList<String>();
            //收集名字
            for (String path : mSelectedImage) {
                File image = new File(path);
                // Names are collected for every picture before uploading, so postPost keeps the
                // selection order even for pictures uploaded by an earlier run. File.hashCode()
                // depends on the path, so one path always maps to one cache name.
                selectedImageHashNames.add(image.hashCode() + ".jpg");
            }

            //压缩上传
            System.out.println("THREAD ID" + Thread.currentThread().getId());
            try {
                for (String path : mSelectedImage) {
                    // A newer selection has been queued; this run stops and that run handles the
                    // new list.
                    if (picsReChoosed == true) {
                        picsReChoosed = false;
                        return;
                    }
                    File original = new File(path);
                    lastUploadingPicName = original.hashCode() + ".jpg";
                    File f = new File(imageFolderPath + lastUploadingPicName);
                    // An existing cache file means the picture was handled by an earlier run, so
                    // it is not uploaded again; uploadPicture deletes the file on failure so a
                    // later run retries.
                    if (!f.exists()) {
                        f.createNewFile();
                        //压缩图片
                        FileOutputStream fOut = new FileOutputStream(f);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving the
                        // decoded bitmap's memory.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;
                        Bitmap bitmapOrg = BitmapFactory.decodeFile(path, options);
                        // An undecodable file leaves an empty cache file, which is deleted; the
                        // picture gets no server name and is left out of the post.
                        if (bitmapOrg == null) {
                            fOut.close();
                            f.delete();
                            continue;
                        }
                        // Recompresses as JPEG at quality 40 to shrink the upload.
                        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
                        fOut.flush();
                        fOut.close();
                        //上传文件
                        uploadPicture(f);

                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs however the loop ends, including return or exception, so a waiting postPost
                // is released once no other run is pending.
                synchronized (ifPicUploading) {
                    pendingPicRuns--;
                    // Only the last pending run clears the flag and wakes postPost. For example,
                    // two results in a row raise the count to 2; the first run ending brings it to
                    // 1, and postPost keeps waiting.
                    if (pendingPicRuns == 0) {
                        ifPicUploading[0] = false;
                        ifPicUploading.notify();
                    }
                }
                picsReChoosed = false;
            }

        }
    }

    void uploadPicture(File image) {
        // Files over 2 MiB (2,097,152 bytes) after compression are not uploaded, so they get no
        // server name and are left out of the post.
        if (image.length() > 1024 * 1024 * 2) {
            showToast(getString(R.string.image_too_large));
        } else {
            try {
                Gson gson = new Gson();
                UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                NetworkResponse networkResponse = uploadPicture.upload(currentUserToken, "post", new TypedFile("image/.jpg", image));
                if (networkResponse.getError_code() == 0) {
                    // The server name is read from data.file.filename and stored under the cache
                    // file's name, which postPost looks up.
                    if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                        String name = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file").getAsJsonObject().get("filename"), String.class);
                        imageList.put(image.getName(), name);
                    } else {
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The cache file is removed so a later run uploads it again.
                image.delete();
            }
        }

    }


    @Override
    public void finish() {
        // An empty draft closes at once after cancelling uploads; otherwise the user must confirm
        // abandoning it.
        if (mSelectedImage.size() == 0 && postContent.getText().toString().equals("")) {
            BackgroundExecutor.cancelAll("upload_pics", true);
            super.finish();
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.write_post_abandon_title)).setMessage(getString(R.string.write_post_abandon_tip))
                    .setPositiveButton(getString(R.string.write_post_abandon_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Passing true also interrupts an upload run that is already
                            // executing.
                            BackgroundExecutor.cancelAll("upload_pics", true);
                            WritePostsActivity.super.finish();
                        }
                    }).setNegativeButton(getString(R.string.write_post_abandon_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }
}
