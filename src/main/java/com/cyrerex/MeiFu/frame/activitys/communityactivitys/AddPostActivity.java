package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrilin.imageCroper.CropHelper;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Writes a community post: text and up to four pictures, into category "cmcid" ("categoryName";
 * 0 for none). With "type" "product" the post belongs to a product's discussion: cmcid is then the
 * product, which the post is tagged with, unless "YYPE_IN" is "notproduct" (the discussion was
 * opened on a category). The new post goes back with result code 1 under "data".
 */
@EActivity(R.layout.activity_add_post)
public class AddPostActivity extends IlikeActivity {

    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    /**
     * Request code the crop screen answers with.
     */
    static final int CROP_IMAGE = 5731;
    static final int MAX_PICS = 4;
    static final String ADD_TILE = "add";

    @ViewById
    EditText et_add_post;

    @ViewById
    GridView gv_add_pic;

    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private QuickAdapter<String> picAdapter;

    private String categoryName;
    private int cmcid;
    private String type;
    private String inType;

    /**
     * Local pictures shown in the grid, followed by the "add" tile while there is room.
     */
    private List<String> pics = new ArrayList<>();
    /**
     * Server file names of the uploaded pictures, sent with the post.
     */
    private List<String> sendImageNames = new ArrayList<>();
    private String cameraCapturePath;

    @AfterViews
    void init() {
        initData();
        setUpActionBar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        categoryName = getIntent().getStringExtra("categoryName");
        cmcid = getIntent().getIntExtra("cmcid", 0);
        type = getIntent().getStringExtra("type");
        inType = getIntent().getStringExtra("YYPE_IN");
    }

    private void setUpActionBar() {
        // The send button stays grey and disabled until there is some text.
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "发送", true);
        ilikeMaterialActionbar.setTitle(TextUtils.isEmpty(categoryName) ? "发帖" : categoryName);
        ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        ilikeMaterialActionbar.setRightButtonEnable(false);
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPost();
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initViews() {
        et_add_post.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasContent = s.toString().trim().length() != 0;
                ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(
                        hasContent ? R.color.ilike_theme : R.color.ilike_text_lighter_gray));
                ilikeMaterialActionbar.setRightButtonEnable(hasContent);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        picAdapter = new QuickAdapter<String>(this, R.layout.layout_add_pic) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                ImageView imageView = helper.getView(R.id.iv_add_pic);
                if (ADD_TILE.equals(item)) {
                    imageView.setImageResource(R.drawable.bg_add_vote);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choosePhotos();
                        }
                    });
                } else {
                    imageView.setImageURI(Uri.parse(item));
                    imageView.setOnClickListener(null);
                }
            }
        };
        pics.add(ADD_TILE);
        picAdapter.addAll(pics);
        gv_add_pic.setAdapter(picAdapter);
    }

    private void choosePhotos() {
        String[] strings = getResources().getStringArray(R.array.choose_photos);
        PopListDialog popListDialog = new PopListDialog(this, strings, new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(int i) {
                switch (i) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, OPEN_GELLARY);
                        break;
                    case 1:
                        File file = new File(ImageSaveUtil.imageSavePath());
                        if (file.exists()) {
                            file.delete();
                        }
                        cameraCapturePath = file.getPath();
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.addCategory(Intent.CATEGORY_DEFAULT);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(camera, OPEN_CAMERA);
                        break;
                }
            }
        }, strings.length - 1);
        popListDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String outputPath = ImageSaveUtil.capturedImagePath();
        switch (requestCode) {
            case OPEN_CAMERA:
                new CropHelper(Uri.parse("file://" + cameraCapturePath)).outPut(outputPath).start(this);
                break;
            case OPEN_GELLARY:
                new CropHelper(data.getData()).outPut(outputPath).start(this);
                break;
            case CROP_IMAGE:
                uploadPic(data.getExtras().getString("output_image_path"));
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one cropped picture; once the server has it, it joins the grid and the post.
     */
    private void uploadPic(final String path) {
        File file = new File(path);
        if (file.length() > 5 * 1024 * 1024) {
            showToast(getString(R.string.image_too_large_5m));
            return;
        }
        showBlockingDialog();
        UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
        uploadPicture.upload(GetDeviceUniqueId.getId(this), currentUserToken, "post", new TypedFile("image/png", file), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                dismissBlockingDialog();
                if (networkResponse.getError_code() == 0
                        && !networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                    FileResponse fileResponse = new Gson().fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                    sendImageNames.add(fileResponse.getFilename());
                    // The new picture goes before the add tile; the tile goes once there are four.
                    pics.add(pics.size() - 1, "file://" + path);
                    if (sendImageNames.size() >= MAX_PICS) {
                        pics.remove(ADD_TILE);
                    }
                    picAdapter.replaceAll(pics);
                } else {
                    showToast(getString(R.string.image_upload_faild));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
                showToast(getString(R.string.image_upload_faild));
            }
        });
    }

    private void addPost() {
        String content = et_add_post.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        ilikeMaterialActionbar.setRightButtonEnable(false);
        showBlockingDialog();
        String images = StringUtil.listToString(sendImageNames);
        Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                dismissBlockingDialog();
                ilikeMaterialActionbar.setRightButtonEnable(true);
                if (networkResponse.getError_code() == 0) {
                    postAdded(networkResponse);
                } else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
                ilikeMaterialActionbar.setRightButtonEnable(true);
                showToast(getString(R.string.write_post_sent_faild));
            }
        };
        CommunityInterfaces communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        if (TextUtils.isEmpty(type)) {
            communityInterfaces.addCommunityThread(currentUserToken, cmcid, images, content, callback);
        } else {
            String tagIds = "notproduct".equalsIgnoreCase(inType) ? "" : String.valueOf(cmcid);
            communityInterfaces.addCommunityThread(currentUserToken, cmcid, images, content, type, tagIds, "", callback);
        }
    }

    private void postAdded(NetworkResponse networkResponse) {
        Gson gson = new Gson();
        CommunityTypeItem communityTypeItem = gson.fromJson(networkResponse.getData(), CommunityTypeItem.class);
        if (!TextUtils.isEmpty(categoryName)) {
            communityTypeItem.setCategoryName(categoryName);
            communityTypeItem.setCmcid(cmcid);
        }
        JsonObject data = networkResponse.getData().getAsJsonObject();
        int credit = data.has("credit") && !data.get("credit").isJsonNull() ? data.get("credit").getAsInt() : 0;
        if (credit != 0) {
            showToast("发布成功+" + credit + getString(R.string.add_fund_message_right));
        } else {
            showToast(getString(R.string.write_post_sent_success));
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", communityTypeItem);
        intent.putExtras(bundle);
        finish(1, intent);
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
}
