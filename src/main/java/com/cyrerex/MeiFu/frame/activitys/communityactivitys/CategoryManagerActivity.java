/*
 * Lets a manager change a community category's image and follow or unfollow the category from the
 * action bar. It also opens screens for editing the description and for the category's reported
 * posts. Category values arrive as intent extras in initData. A new image passes from the picker
 * dialog through the camera or the gallery, then the Crop screen, then ratio for downscaling, then
 * uploadPics on a background thread, and finally saveCategoryInfo, which sets the result code
 * reported back on destroy. Follow taps are gathered by a one-second CountDownTimer before
 * doAttention calls the server, and successful changes are copied into the
 * community_attention_data preference.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;

import carbon.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.CategoryInfo;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver.AttentionUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CategoryManger;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.widget.crop.Crop;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

@EActivity(R.layout.activity_category_manager)
public class CategoryManagerActivity extends IlikeActivity {

    public static final String REPORT_TITLE = "被举报的帖子";
    /**
     * The two request codes also serve as the item indices of the picker dialog in profileSetting,
     * so its items must stay in the order camera first, gallery second.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    private int cmcid;
    private String categoryImage;
    private String description;
    private String categoryType;
    private String avatarMineType = "image/jpg";
    private String categoryPath;
    private String imageName;
    /**
     * Holds at most the one path the camera was told to write to: it is cleared before each
     * capture, read at index 0 when the capture returns, and kept across recreation through the
     * saved-instance hooks.
     */
    private List<String> tempCameraCapture = new ArrayList<>();
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private boolean isAttention;
    /**
     * Non-null only while a follow change is waiting to be sent; onFinish sets it back to null so
     * the next tap builds a fresh timer.
     */
    private CountDownTimer attentionTimer;
    private CategoryInfo categoryInfo;
    /**
     * Result code passed to setResult; it stays 0 until saveCategoryInfo succeeds.
     */
    private int categoryAlterType;
    /**
     * Value stored against this category's key in the attention preference by saveClickCategory.
     */
    private int firstId;
    @ViewById
    LinearLayout lin_category_image;
    @ViewById
    SimpleDraweeView iv_category_image;
    @ViewById
    LinearLayout lin_category_description;
    @ViewById
    LinearLayout lin_category_reprot;

    @AfterViews
    void init ()
    {
        // initData must run first because setUpActionBar draws the follow button from isAttention
        // and initViews loads categoryImage, and both come from the intent extras.
        initData();
        setUpActionBar();
        initViews();
    }

    private void setUpActionBar() {
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "", true);
        ilikeMaterialActionbar.setTitle(getString(R.string.category_manager_title));
        setAttention(isAttention);
        // Each tap flips the local state and redraws at once, then restarts a one-second
        // countdown, so the server is called only after a full second passes with no tap. For one
        // tap from not-following, isAttention becomes true and onFinish passes false, so
        // doAttention sends add.
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the state is left alone and a login dialog is shown instead.
                if (!LoginUtil.ifLogin(com.cyrerex.MeiFu.frame.activitys.communityactivitys.CategoryManagerActivity.this)) {

                    showLoginDialog();
                } else {
                    isAttention = !isAttention;
                    setAttention(isAttention);
                    if (attentionTimer == null) {
                        attentionTimer = new CountDownTimer(1000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                doAttention(!isAttention);
                                // Clearing the field lets a later tap create a new timer instead
                                // of restarting a finished one.
                                attentionTimer = null;
                            }
                        };
                        attentionTimer.cancel();
                        attentionTimer.start();
                    } else {

                            // A tap inside the window restarts the countdown, which pushes the
                            // request a further second out.
                            attentionTimer.cancel();
                            attentionTimer.start();
                    }
                }
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // The intent must carry extras; a missing key falls back to the Bundle default: 0 for the
        // ints, false for isAttention and null for the strings.
        cmcid = this.getIntent().getExtras().getInt("cmcid");
        categoryImage = this.getIntent().getExtras().getString("categoryImage");
        description = this.getIntent().getExtras().getString("description");
        categoryType = this.getIntent().getExtras().getString("categoryType");
        isAttention = this.getIntent().getExtras().getBoolean("isAttention");
        firstId = this.getIntent().getExtras().getInt("firstId");
        // Downscaled images are written under this cache folder, and ratio creates it when it is
        // missing.
        categoryPath = getCacheDir().getPath() + "/avatar/";
    }

    @Override
    public void initViews() {
        // Shows the current category image from the URI string passed in by the caller.
        iv_category_image.setImageURI(Uri.parse(categoryImage));
        // Tapping the image row opens the take-a-photo or choose-from-album dialog.
        lin_category_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                         profileSetting();
                    }
                },200);
            }
        });
        lin_category_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(com.cyrerex.MeiFu.frame.activitys.communityactivitys.CategoryManagerActivity.this, EditCategoryDescriptionActivity_.class);
                        intent.putExtra("description",description);
                        intent.putExtra("cmcid",cmcid);
                        // The editor's reply is recognised in onActivityResult by result code 10,
                        // which carries the new description as an extra.
                        startActivityForResult(intent,1);
                    }
                },200);
            }
        });

        lin_category_reprot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(com.cyrerex.MeiFu.frame.activitys.communityactivitys.CategoryManagerActivity.this, HotCommunityActivity_.class);
                        intent.putExtra("cmcid",cmcid);
                        // The reported-posts list reuses the category feed screen and passes
                        // REPORT_TITLE as its categoryName.
                        intent.putExtra("categoryName",REPORT_TITLE);
                        intent.putExtra("categoryType",categoryType);
                        startActivity(intent);
                    }
                },200);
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

    void profileSetting() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.edit_profile_change_avatar)).setItems(new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item: 0 is the camera entry and 1 the album
                // entry, matching OPEN_CAMERA and OPEN_GELLARY.
                switch (which) {
                    case CategoryManagerActivity.OPEN_CAMERA:
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Deleting any earlier file at the capture path first keeps an old image
                        // from being taken for the new one.
                        File avatarFile = new File(ImageSaveUtil.capturedImagePath());
                        if (avatarFile.exists()){
                            avatarFile.delete();
                        }
                        tempCameraCapture.clear();
                        // The path is remembered because the camera writes to EXTRA_OUTPUT and
                        // returns no URI for it; onActivityResult reads it back from index 0.
                        tempCameraCapture.add(avatarFile.getPath());
                        Uri uri = Uri.fromFile(avatarFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, OPEN_CAMERA);
                        break;
                    case CategoryManagerActivity.OPEN_GELLARY:
                        Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        pictureIntent.setType("image/*");
                        // Uses request code 1, the value of OPEN_GELLARY, so the result goes to
                        // the gallery branch.
                        startActivityForResult(pictureIntent, 1);
                        break;
                }
            }
        }).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK skips the image steps; only the result-code-10 check
        // below still runs.
        if (resultCode == Activity.RESULT_OK) {

            // The camera and gallery branches both crop into this one cache file, and the crop
            // result branch reads it back.
            Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
            if (resultCode != Activity.RESULT_CANCELED) {
                // 6709: result of the crop screen
                if (requestCode == 6709 && resultCode == Activity.RESULT_OK) {
                    // Names the downscaled copy with a 14-digit timestamp, so each saved image
                    // gets its own file down to the second; ratio writes nothing if that file
                    // already exists.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    String date = formatter.format(System.currentTimeMillis());
                    // Scales toward a 720 pixel height before upload; see ratio for how the sample
                    // size is chosen.
                    File choosedAvatar = ratio(outputUri.getPath(), categoryPath + date + ".jpg", 720F, 720F);

                    // Without a connection the preview stays unchanged and nothing is uploaded.
                    if (!ConnectionUtil.isNetworkConnecting(this)) {
                        showToast(getString(R.string.lost_connect_warning));
                        return;
                    }
                    // The preview switches to the local file before the upload finishes.
                    iv_category_image.setImageURI(Uri.parse("file://" + choosedAvatar.getAbsolutePath()));
                    uploadPics(choosedAvatar);

                    // Returning here keeps the crop result from reaching the switch below.
                    return;
                }

                switch (requestCode) {

                    case OPEN_GELLARY:
                        Uri imageUri = data.getData();
                        // The gallery returns a content URI in data; it is cropped square into
                        // outputUri and comes back as request 6709.
                        new Crop(imageUri).output(outputUri).asSquare().start(this);
                        break;
                    case OPEN_CAMERA:
                        // The camera returns no data URI, so the source is rebuilt from the
                        // remembered capture path.
                        new Crop(Uri.fromFile(new File(tempCameraCapture.get(0)))).output(outputUri).asSquare().start(this);

                        break;
                }

            }
        }
        // Result code 10 is the description editor's reply; it updates only the field, which the
        // next edit passes along as its starting text.
        if (resultCode == 10) {
            description = data.getExtras().getString("description");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across recreation, since the list lives only in memory.
        ImageSaveUtil.saveCapturePaths(outState, tempCameraCapture);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImageSaveUtil.restoreCapturePaths(savedInstanceState, tempCameraCapture);
    }


    /**
     * Runs on a background thread through AndroidAnnotations, so the blocking Retrofit upload call
     * stays off the UI thread.
     */
    @Background(id = "network")
    public void uploadPics(File image) {
        try {
            if (ConnectionUtil.isNetworkConnecting(this)) {
                Gson gson = new Gson();
                // Files over 2 * 1024 * 1024 = 2,097,152 bytes are refused with a toast before any
                // request is made.
                if (image.length() > 2 * 1024 * 1024) {
                    showToast(getString(R.string.image_too_large));
                    return;
                } else {
                    UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                    // The upload call returns its NetworkResponse directly, and the file part is
                    // sent with the avatarMineType type, image/jpg.
                    NetworkResponse networkResponse = uploadPicture.upload(GetDeviceUniqueId.getId(this), currentUserToken, "user", new TypedFile(avatarMineType, image));

                    // Only error code 0 goes on; any other code ends the method here with no
                    // toast.
                    if (networkResponse.getError_code() == 0) {
                        System.out.println(networkResponse.getData());
                        // data must be a JSON object with a file member; a JSON null there shows
                        // the code and message instead.
                        if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                            FileResponse fileResponse = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                            imageName = fileResponse.getFilename();
                            // saveCategoryInfo sends the file name the server returned, not the
                            // local path.
                            saveCategoryInfo();
                        } else {
                            showToast(networkResponse.getError_code() + networkResponse.getMessage());
                        }


                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the upload or from reading its reply ends in the same
            // connection-failure toast.
            e.printStackTrace();
            showToast("请求失败，请检查网络连接");
        }
    }

    private void saveCategoryInfo() {
        showBlockingDialog();
        CategoryManger categoryManger = RetrofitInstance.getRestAdapter().create(CategoryManger.class);
        // Sends an empty string in the third argument along with imageName; the blocking dialog
        // shown first is dismissed on both success and failure.
        categoryManger.saveCommunityCategoryBaseInfo(currentUserToken, cmcid, "", imageName, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    showToast("修改成功");
                    // 2 is the result code this screen reports to its caller; it stays 0 when no
                    // image was saved.
                    categoryAlterType = 2;
                    setResult(categoryAlterType);
                }
                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
            }
        });
    }

    /**
     * Only redraws the button text and color; the parameter shadows the field, so callers must
     * update isAttention themselves.
     */
    private void setAttention(boolean isAttention) {
        if (isAttention) {
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.cancelAttention));
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        } else {
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.addAttention));
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        }

    }

    /**
     * The argument is the state before the user's taps: true sends sub and false sends add. The
     * button stays disabled until a reply arrives.
     */
    private void doAttention(final boolean isAttention) {
        ilikeMaterialActionbar.getRightButton().setEnabled(false);
        String type;
        if (isAttention) {
            type = "sub";
        } else {
            type = "add";
        }
        CommunityInterfaces communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        communityInterfaces.doAttention(cmcid, currentUserToken, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

                if (networkResponse.getError_code() == 0) {
                    // On success the field becomes the opposite of the old state, and
                    // saveClickCategory then reads it.
                    CategoryManagerActivity.this.isAttention = !isAttention;
                    setAttention(CategoryManagerActivity.this.isAttention);
                    saveClickCategory();
                    if (CategoryManagerActivity.this.isAttention) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注");
                    }
                    // Tells attention observers elsewhere to refresh their follow data.
                    AttentionUpdateObservable.getInstance().notifyObservers();
                } else {

                    // Restores the field to the state before the taps and redraws the button from it.
                    CategoryManagerActivity.this.isAttention = isAttention;
                    setAttention(CategoryManagerActivity.this.isAttention);
                    showToast(networkResponse.getMessage());
                }
                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {

                // A failed request restores the old state and redraws, undoing the change shown on
                // tap.
                CategoryManagerActivity.this.isAttention = isAttention;
                setAttention(CategoryManagerActivity.this.isAttention);
                showToast("请求失败，请检查网络连接");
                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }
        });
    }

    private void saveClickCategory() {
        // The preference holds a JSON object keyed by cmcid as a string, with firstId as the
        // value; an empty string means nothing is stored yet.
        String category_ids = userPrefer.getStringFromPrefs("community_attention_data", "");
        JSONObject jsonObject = null;
        try {
            if ("".equalsIgnoreCase(category_ids)) {
                jsonObject = new JSONObject();

            } else {
                jsonObject = new JSONObject(category_ids);
            }

            // Following adds or overwrites the cmcid entry; unfollowing removes it, and removing a
            // key that is not there does nothing.
            if (isAttention) {
                jsonObject.put("" + cmcid, firstId);
            } else {
                jsonObject.remove("" + cmcid);
            }
            DebugLog.i("jsonObjcet++ " + jsonObject.toString());
            userPrefer.saveStringToPrefs("community_attention_data", jsonObject.toString());

        } catch (JSONException e) {
            // A malformed stored string leaves the preference as it was.
            e.printStackTrace();
        }
    }

    /**
     * Decodes imgPath with a whole-number sample size worked out from its height and writes a
     * quality-100 JPEG to outPath, returning the File for outPath whether or not anything was
     * written.
     */
    public File ratio(String imgPath, String outPath, float pixelW, float pixelH) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
// 获取这个图片的宽和高，注意此处的bitmap为null
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
// 想要缩放的目标尺寸
        float hh = pixelH;
        // The sample size is the height divided by pixelH, truncated: 2000 pixels gives 2, 1500
        // gives 2, and 600 gives 0, which becomes 1 so the image keeps its full size.
        int be = (int) (newOpts.outHeight / hh);// 计算缩放比例
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例,这个数字越大,图片大小越小.
// 重新读入图片，再次decodeFile（）返回的bitmap就不为空了
        File file = new File(outPath);
        try {
            // A file already at outPath is returned as it is, without re-encoding; otherwise the
            // parent folders are created first.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath, newOpts);
                // At quality 100 the size reduction comes only from the sample size.
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();


            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public void onDestroy(){
        super.onDestroy();
        // Sets the stored result code again, so the caller gets 2 after a saved image and 0
        // otherwise.
        setResult(categoryAlterType);
    }


}
