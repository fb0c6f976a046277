/*
 * Lets the user write a community vote post with a text body, two to four option fields and up to
 * four cropped pictures, then submits it and returns the created item to the caller. Each picture
 * comes from a gallery pick or a camera shot and goes through the crop helper. It is then shown in
 * the grid and uploaded at once, and the server's file name is kept in sendImageNames at the same
 * index as its thumbnail in pics. Typed text flows through setSendTextColor into map, which
 * decides whether the send button is enabled and later feeds addVote. The picker, the crop result,
 * the upload callbacks and the delete dialog all share pics, sendImageNames, uploadImageUrls and
 * the counter currentPic, so these lists must stay aligned by index.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrilin.imageCroper.CropHelper;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.VoteItem;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.WidgetHeightUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.VoteInterfaces;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

@EActivity(R.layout.activity_add_vote)
public class AddVoteActivity extends IlikeActivity {

    @ViewById
    LinearListView ls_add_vote;

    @ViewById
    TextView tv_add_vote;

    @ViewById
    EditText et_add_vote;

    @ViewById
    GridView gv_add_pic;

    /**
     * Thumbnail grid adapter; its items are image URI strings plus a trailing "add" entry that
     * opens the photo source chooser.
     */
    private QuickAdapter<String> gv_adapter;

    private QuickAdapter<VoteItem> voteItemQuickAdapter;

    private IlikeMaterialActionbar ilikeMaterialActionbar;

    private PopListDialog popListDialog;

    private String categoryName;

    /**
     * True when the trimmed vote text is non-empty; it changes only through setSendTextColor with
     * pos 99.
     */
    private boolean isHaveContent;

    private String categoryImage;

    /**
     * Category id from the launching intent; it is sent with the vote and copied onto the returned
     * item.
     */
    private int cmcid;

    private String content;

    private String voteItems;

    /**
     * Request codes for the camera and gallery activities, matched in onActivityResult.
     */
    static final int OPEN_CAMERA = 0;

    static final int OPEN_GELLARY = 1;

    private CommunityTypeItem communityTypeItem;

    /**
     * Backing list for the grid: picture URIs in order, followed by the "add" placeholder while
     * fewer than four pictures are present.
     */
    private List<String> pics = new ArrayList<>();

    /**
     * Option text keyed by option position 0 to 3 and filled by the option fields' watchers; it
     * keeps typed text across row rebinding and is the source for both the send-button check and
     * the submitted options.
     */
    private Map<Integer, String> map = new HashMap<>();

    /**
     * Holds only the path of the pending camera shot, at index 0; it is cleared before each
     * capture and saved with instance state so the path survives recreation of the activity.
     */
    private List<String> tempCameraCapture = new ArrayList<>();

    /**
     * Server file names from uploads, aligned with pics by index; an empty string marks an upload
     * that failed, was too large or had no network.
     */
    private List<String> sendImageNames = new ArrayList<>();
    /**
     * Local paths of cropped images, aligned with pics by index and read again when an upload is
     * retried.
     */
    private List<String> uploadImageUrls = new ArrayList<>();


    /**
     * Number of pictures added so far, and the index at which the next one is inserted; upload
     * callbacks move it to current + 1 and the delete dialog lowers it by one.
     */
    private int currentPic;

    private String uplodeImageUrl;
    /**
     * Grid position of the thumbnail last tapped, used by the delete dialog.
     */
    private int deletePosition;

    private String image;
    private String sendImageName;

    @AfterViews
    void init() {
        // initData must run before anything reads the category extras, and the action bar must
        // exist before initViews wires the text watchers, because those watchers restyle its right
        // button.
        initData();
        setUpActionBar();

        initViews();
    }

    private void setUpActionBar() {
        // The right button is the send button; it starts gray and only setSendTextColor changes
        // its color and enabled state.
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "发送", true);
        ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        ilikeMaterialActionbar.setTitle("发起投票");
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVote();
            }
        });

        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // These keys must match exactly what the launching screen puts in its extras; a missing
        // bundle throws here.
        categoryName = getIntent().getExtras().getString("categoryName");
        categoryImage = getIntent().getExtras().getString("categoryImage");
        cmcid = getIntent().getExtras().getInt("cmcid");
    }

    @Override
    public void initViews() {
        gv_adapter = new QuickAdapter<String>(this, R.layout.layout_add_pic) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
                final ImageView imageView = helper.getView(R.id.iv_add_pic);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Five tiles share the window width minus 70dp. For example, a 1080px window at
                // density 3 gives (1080 - 210) / 5 = 174px, and the height is set equal so the
                // tiles are square.
                layoutParams.width = (WidgetHeightUtil.getWindowWidth(AddVoteActivity.this) - DensityUtil.dip2px(AddVoteActivity.this, 70)) / 5;
                layoutParams.height = layoutParams.width;
                imageView.setLayoutParams(layoutParams);
                // The "add" placeholder opens the source chooser; any other item is a picture URI,
                // and tapping it records its position and offers deletion.
                if (item != null && item.equalsIgnoreCase("add")) {
                    imageView.setImageResource(R.drawable.bg_add_vote);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choosePhotos();
                        }
                    });
                } else {
                    imageView.setImageURI(Uri.parse(item));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePosition = helper.getPosition();
                            popListDialog.show();
                        }
                    });
                }
            }
        };

        // The delete dialog is built once here so that thumbnail taps can show it.
        showUpPopDialog();

        et_add_vote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 99 marks the vote content rather than an option
                setSendTextColor(99, s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        voteItemQuickAdapter = new QuickAdapter<VoteItem>(this, R.layout.list_item_add_vote) {
            @Override
            protected void convert(BaseAdapterHelper helper, VoteItem item) {
                EditText et_add_vote_item = helper.getView(R.id.et_add_vote_item);
                // Hints label the four option slots; text is restored from map so a rebound row
                // keeps what the user typed.
                if (helper.getPosition() == 0) {
                    et_add_vote_item.setHint("选项一 (20个字以内)");
                    if (map.get(0) != null && map.get(0).length() != 0)
                        et_add_vote_item.setText(map.get(0));
                } else if (helper.getPosition() == 1) {
                    et_add_vote_item.setHint("选项二");
                    if (map.get(1) != null && map.get(1).length() != 0)
                        et_add_vote_item.setText(map.get(1));
                } else if (helper.getPosition() == 2) {
                    et_add_vote_item.setHint("选项三");
                    if (map.get(2) != null && map.get(2).length() != 0)
                        et_add_vote_item.setText(map.get(2));
                } else if (helper.getPosition() == 3) {
                    et_add_vote_item.setHint("选项四");
                    if (map.get(3) != null && map.get(3).length() != 0)
                        et_add_vote_item.setText(map.get(3));
                }
                et_add_vote_item.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        DebugLog.i(helper.getPosition() + " " + s.toString().trim() + s.toString().trim().length());
                        // Each edit stores the trimmed text under this row's position and checks
                        // again whether sending is allowed.
                        setSendTextColor(helper.getPosition(), s.toString().trim());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        };

        tv_add_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItems();
            }
        });


        // A vote starts with two empty options, the minimum number setSendTextColor requires
        // before sending.
        VoteItem voteItem = new VoteItem();
        VoteItem voteItem2 = new VoteItem();

        voteItemQuickAdapter.add(voteItem);
        voteItemQuickAdapter.add(voteItem2);
        ls_add_vote.setAdapter(voteItemQuickAdapter);

        // The grid starts with only the "add" tile.
        pics.add("add");
        gv_adapter.addAll(pics);
        gv_add_pic.setAdapter(gv_adapter);

    }

    /**
     * Dialog item 0 deletes the tapped picture and item 1 only closes the dialog.
     */
    public void showUpPopDialog() {
        String[] items = getResources().getStringArray(R.array.pics_alert_dialog);
        popListDialog = new PopListDialog(this, items, new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(int i) {
                if (i == 0) {
                    // The same index is removed from all three lists to keep them aligned, and
                    // currentPic drops by one so the next picture goes to the new end.
                    pics.remove(deletePosition);
                    sendImageNames.remove(deletePosition);
                    uploadImageUrls.remove(deletePosition);
                    --currentPic;
                    // If the grid was full with four pictures and no placeholder, deleting one
                    // frees a slot, so the "add" tile is appended again; otherwise it is already
                    // last.
                    if (pics.get(pics.size() - 1).equalsIgnoreCase("add")) {
                        gv_adapter.replaceAll(pics);
                    } else {
                        pics.add("add");
                        gv_adapter.replaceAll(pics);
                    }
                    popListDialog.dismiss();
                } else if (i == 1) {
                    popListDialog.dismiss();
                }
            }
        }, items.length - 1);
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

    /**
     * Positions 0 to 3 store an option's text in map, and only pos 99 sets the content flag.
     * Sending is enabled when the content is non-empty and at least two of the current option rows
     * hold non-blank text. For example, content "Lunch?" with options "A", "" and "B" counts 2 and
     * enables the button, while "A" and "  " count 1 and disable it.
     */
    private void setSendTextColor(int pos, String item) {
        int stringNum = 0;
        if (pos == 99) {
            isHaveContent = item.length() != 0;
        } else {
            map.put(pos, item);
        }

        // Only positions below the current option count are checked.
        for (int i = 0; i < voteItemQuickAdapter.getCount(); i++) {
            if (map.get(i) != null && map.get(i).trim().length() != 0)
                ++stringNum;
        }
        if (isHaveContent && stringNum >= 2) {
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_theme));
            ilikeMaterialActionbar.setRightButtonEnable(true);
        } else {
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
            ilikeMaterialActionbar.setRightButtonEnable(false);
        }

    }

    private void clearData() {
        map.clear();
    }

    /**
     * Shows the blocking dialog, then sends the user token, the category id, the joined upload
     * names, the content and a JSON array of options.
     */
    private void addVote() {
        showBlockingDialog();
        content = et_add_vote.getText().toString().trim();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        // Each option position that has an entry in map becomes {"title": trimmed text}, in row
        // order; for example, "A" and "B" give [{"title":"A"},{"title":"B"}].
        for (int i = 0; i < voteItemQuickAdapter.getCount(); i++) {
            if (map.get(i) != null) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", map.get(i).toString().trim());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        voteItems = jsonArray.toString();

        VoteInterfaces voteInterfaces = RetrofitInstance.getRestAdapter().create(VoteInterfaces.class);
        String images = StringUtil.listToString(sendImageNames);
        DebugLog.i("images--- " + images);
        voteInterfaces.addVote(currentUserToken, cmcid, images, content, voteItems, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // On error code 0 the response data is parsed as the new community item, given
                // this screen's category fields and handed back; a nonzero code leaves the screen
                // open with the form intact.
                if (networkResponse.getError_code() == 0) {

                    Gson gson = new Gson();
                    communityTypeItem = gson.fromJson(networkResponse.getData(), CommunityTypeItem.class);
                    communityTypeItem.setCategoryImage(categoryImage);
                    communityTypeItem.setCategoryName(categoryName);
                    communityTypeItem.setCmcid(cmcid);
                    DebugLog.i("category " + communityTypeItem.toString());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", communityTypeItem);
                    intent.putExtras(bundle);

                    // Result code 1 with the item under "data" is what the launching screen
                    // receives.
                    setResult(1, intent);

                    clearData();
                    // The response data also carries a credit count, and a toast reports it only
                    // when it is nonzero.
                    int credit = gson.fromJson(networkResponse.getData().getAsJsonObject().get("credit"), int.class);
                    if (credit != 0) {
                        showToast("发布成功+" + credit + getString(R.string.add_fund_message_right));
                    }

                    finish();
                }
                // The dialog is dismissed whatever the error code; the failure callback dismisses
                // it separately.
                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showToast("发起投票失败，请检查网络~");
                dismissBlockingDialog();
            }
        });
    }

    /**
     * Adds an empty option row only while there are fewer than four, and hides the add-option
     * control once the fourth exists, so the count never passes 4.
     */
    private void addItems() {
        int len = voteItemQuickAdapter.getCount();

        if (len < 4) {
            VoteItem voteItem = new VoteItem();
            voteItemQuickAdapter.add(voteItem);
            if (voteItemQuickAdapter.getCount() == 4) {
                tv_add_vote.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择照片的方式
     */
    private void choosePhotos() {
        // Choosing pictures requires a login; without one the login dialog is shown instead.
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
        } else {
            String[] strings = getResources().getStringArray(R.array.choose_photos);
            PopListDialog popListDialog = new PopListDialog(this, strings, new PopListDialog.OnItemClickListener() {
                @Override
                public void onItemClickListener(int i) {
                    switch (i) {
                        case 0:
                            // Choice 0 opens a content picker for any image type, answered under
                            // OPEN_GELLARY.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, OPEN_GELLARY);
                            break;
                        case 1:
                            Intent intent2 = new Intent();
                            intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);
                            // Choice 1 has the camera write to a fresh file: any old file at that
                            // path is deleted first, and the path becomes the only entry of
                            // tempCameraCapture, which onActivityResult reads back at index 0.
                            File file = new File(ImageSaveUtil.imageSavePath());
                            if (file.exists()) {
                                file.delete();
                            }
                            tempCameraCapture.clear();
                            tempCameraCapture.add(file.getPath());
                            final Uri uri = Uri.fromFile(file);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent2.putExtra("orientation", 0);

                            startActivityForResult(intent2, OPEN_CAMERA);
                            break;
                    }
                }
            }, strings.length - 1);

            popListDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results are both passed to the crop helper with this output path; the
        // 5731 case handles a result that carries output_image_path.
        String outputPath = ImageSaveUtil.capturedImagePath();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPEN_CAMERA:
                    // The camera wrote to the saved temp path, so cropping starts from that file
                    // and the media scanner is told about the new photo.
                    new CropHelper(Uri.parse("file://" + tempCameraCapture.get(0)))
                            .outPut(outputPath)
                            .start(this);
                    upDateProvider("file://" + tempCameraCapture.get(0));
                    break;

                case OPEN_GELLARY:
                    DebugLog.e(data.getData().toString());
                    // A gallery result carries the picked image's URI directly in data.
                    new CropHelper(data.getData())
                            .outPut(outputPath)
                            .start(this);
                    break;
                case 5731:
                    /**
                     * 裁剪图片
                     */
                    outputPath = "file://" + data.getExtras().getString("output_image_path");
                    showImageThumbnailBar(outputPath);
                    uplodeImageUrl = data.getExtras().getString("output_image_path");
                    uploadImageUrls.add(currentPic, uplodeImageUrl);

                    DebugLog.i("outputPath + " + outputPath.substring(7, outputPath.length()));
                    // The upload starts at once with the dialog shown, as attempt 0 for slot
                    // currentPic.
                    uploadPics(readFile(uplodeImageUrl), true, currentPic, 0);
                    upDateProvider(outputPath);
                    break;

                default:
                    break;
            }

        } else if (resultCode == 1) {
            // A result code of 1 for the crop request is reported as a missing image.
            switch (requestCode) {
                case 5731:
                    showToast("图片不存在");
                    break;
            }
        }
    }

    /**
     * Saves the pending camera path so a recreated activity can still find the shot when the
     * camera result arrives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImageSaveUtil.saveCapturePaths(outState, tempCameraCapture);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImageSaveUtil.restoreCapturePaths(savedInstanceState, tempCameraCapture);
    }

    /**
     * Uploads one cropped picture for slot current. Cycle 0 is the first try: it inserts a name
     * into sendImageNames at currentPic and moves currentPic to current + 1. Later cycles
     * overwrite the entry at current instead. An oversized file or a missing network on the first
     * try still inserts an empty string so the indexes stay aligned. Each failure retries until
     * cycle 2, so there are at most three attempts.
     */
    public void uploadPics(File file, final boolean isShowDialog, final int current, final int cycle) {

        if (ConnectionUtil.isNetworkConnecting(this)) {

            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a larger file is reported and an
            // empty name holds its slot in sendImageNames, as it does with no network.
            if (file.length() > 5 * 1024 * 1024) {
                showToast(getString(R.string.image_too_large_5m));
                sendImageNames.add(currentPic, "");
                currentPic = current+1;
            } else {

                if (isShowDialog) {
                    showBlockingDialog();
                }
                UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                // The device id, user token, the "post" tag and the file typed as image/png are
                // sent to the file server.
                uploadPicture.upload(GetDeviceUniqueId.getId(AddVoteActivity.this), currentUserToken, "post", new TypedFile("image/png", file), new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        // Stays null unless the error code is 0 and the response holds a non-null
                        // file, and that null is then recorded for the slot.
                        String sendImageName = null;

                        if (networkResponse.getError_code() == 0) {
                            if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                                final Gson gson = new Gson();
                                final FileResponse fileResponse = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                                sendImageName = fileResponse.getFilename();

                            } else {
                                showToast(networkResponse.getMessage());

                            }
                        }

                        if (isShowDialog) {
                            dismissBlockingDialog();
                        }
                        DebugLog.i("image--" + sendImageName);

                        // The first attempt inserts and advances; a retry replaces the empty
                        // string inserted when the first attempt failed.
                        if (cycle == 0) {
                            sendImageNames.add(currentPic, sendImageName);
                            currentPic = current+1;
                        } else {
                            sendImageNames.set(current, sendImageName);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (isShowDialog) {
                            dismissBlockingDialog();
                        }
                        // The empty placeholder is inserted only once, on the first failure.
                        if (cycle == 0) {
                            sendImageNames.add(currentPic, "");
                            currentPic = current+1;
                        }
                        // retry up to two more times without the dialog
                        if (cycle < 2)
                            uploadPics(readFile(uploadImageUrls.get(current)), false, current, cycle+1);

                    }
                });
            }
        } else if (cycle == 0) {
            // With no network the first attempt records an empty name and moves currentPic on
            // without retrying.
            sendImageNames.add(currentPic, "");
            currentPic = current+1;
        }
    }

    /**
     * 显示缩略图
     */
    private void showImageThumbnailBar(String outPutPath) {
        // Each picture goes just before the trailing "add" tile.
        pics.add(pics.size() - 1, outPutPath);
        // A fifth entry means four pictures plus the placeholder, so the placeholder at index 4 is
        // removed, which caps the grid at four pictures.
        if (pics.size() == 5) {
            pics.remove(4);
        }
        gv_adapter.replaceAll(pics);
    }

    /**
     * Wraps a local path in a File; nothing is read or checked here.
     */
    public File readFile(String remoteFile) {
        File file = new File(remoteFile);

        return file;
    }

    /**
     * 更新图库
     */
    private void upDateProvider(String path) {
        // Asks the media scanner to index the file so it shows up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse(path);
        intent.setData(uri);
        sendBroadcast(intent);
    }
}
