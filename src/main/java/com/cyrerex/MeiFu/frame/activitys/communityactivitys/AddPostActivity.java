/*
 * Collects the post's text, pictures and tags in three pieces of state (selectedImages,
 * uploadedNames, chosenTags) and turns them into one addCommunityThread request. Each picture is
 * uploaded as soon as it is chosen, in onActivityResult; the server's file name is recorded, and
 * addPost refuses to send until every chosen picture has one. Tag typing is debounced by a timer
 * into searchTags, which fills the hint list. A hint tap or the done action moves a name into
 * chosenTags, which showTags redraws. On a successful send, postAdded turns the response into the
 * item handed back to the caller.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Tag;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader.ImagePickerActivity;
import com.cyrerex.MeiFu.frame.utils.imagePicker.utils.ImageLoader;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.Search;
import com.cyrerex.MeiFu.frame.widget.MyFlowLayout;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Writes a community post: text, up to four pictures (from the gallery through the app's own
 * ImagePickerActivity, or a camera shot) and tags, into category "cmcid" ("categoryName"; 0 when
 * opened from the community page's "+", a post in no topic). Tags are looked up by name
 * (/community/getCommunityTagByName); a chosen tag is sent by id, a typed name that matches none
 * as a custom tag. With "type" "product" the post belongs to a product's discussion: cmcid is then
 * the product's topic, which the post is tagged with, unless "YYPE_IN" is "notproduct" (the
 * discussion was opened on a category). The new post goes back with result code 1 under "data".
 */
@EActivity(R.layout.activity_add_post)
public class AddPostActivity extends IlikeActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera shot from a gallery selection.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    /**
     * MAX_PICS limits the grid, the camera result and the gallery result alike.
     */
    static final int MAX_PICS = 4;
    /**
     * Marker item put in the grid's list after the paths; convert tells it apart from a path by
     * equals.
     */
    static final String ADD_TILE = "add";

    @ViewById
    EditText et_add_post;

    @ViewById
    GridView gv_add_pic;

    @ViewById
    EditText et_add_tag;

    @ViewById
    TextView tv_add_tag;

    @ViewById
    MyFlowLayout fl_tags;

    @ViewById
    ListView lv_tag_hint;

    /**
     * Kept as a field because the post text watcher enables and recolours its send button.
     */
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private QuickAdapter<String> picAdapter;
    private QuickAdapter<Tag> tagHintAdapter;

    /**
     * These four fields are filled from the intent extras in initData; categoryName also sets the
     * title and the returned item's category.
     */
    private String categoryName;
    private int cmcid;
    private String type;
    private String inType;

    /**
     * Full paths of the chosen pictures, in the order they were chosen.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Server file names of the pictures uploaded so far, by local path.
     */
    private Map<String, String> uploadedNames = new HashMap<>();
    /**
     * Only the camera intent is given this path, so onActivityResult reads the shot's location
     * from here and not from the result intent.
     */
    private String cameraCapturePath;

    /**
     * Chosen tags: existing ones by name with their id, typed ones (custom) with id 0.
     */
    private Map<String, Integer> chosenTags = new LinkedHashMap<>();
    /**
     * Created in initViews and restarted on every edit of the tag field.
     */
    private CountDownTimer tagSearchTimer;

    /**
     * initData must run first because the action bar title reads categoryName. The action bar must
     * exist before initViews, whose text watcher touches its send button.
     */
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
        // 0 when the extra is missing; this value is sent as the post's category and, for product
        // discussions, as a tag id.
        cmcid = getIntent().getIntExtra("cmcid", 0);
        type = getIntent().getStringExtra("type");
        inType = getIntent().getStringExtra("YYPE_IN");
    }

    private void setUpActionBar() {
        // The send button stays grey and disabled until there is some text.
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "发送", true);
        // With no category name, the title falls back to the generic post title.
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
                // Whitespace-only text counts as empty, the same trim addPost applies, so the
                // button is never enabled for text that addPost would drop.
                boolean hasContent = s.toString().trim().length() != 0;
                ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(
                        hasContent ? R.color.ilike_theme : R.color.ilike_text_lighter_gray));
                ilikeMaterialActionbar.setRightButtonEnable(hasContent);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Items are local picture paths followed, when there is room, by ADD_TILE; showPictures
        // builds that list.
        picAdapter = new QuickAdapter<String>(this, R.layout.layout_add_pic) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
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
                    // Local files are loaded through the image picker's own loader, not Fresco,
                    // because the item is a file path.
                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item, imageView);
                    // Tapping a picture takes it out of the post.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The uploadedNames entry is left behind; addPost only reads names for
                            // paths still in selectedImages, so it is ignored.
                            selectedImages.remove(item);
                            showPictures();
                        }
                    });
                }
            }
        };
        gv_add_pic.setAdapter(picAdapter);
        // The first call shows only the add tile, since no picture is chosen yet.
        showPictures();

        tagHintAdapter = new QuickAdapter<Tag>(this, R.layout.list_item_add_post_tag) {
            @Override
            protected void convert(BaseAdapterHelper helper, Tag item) {
                helper.setText(R.id.tv_tag_name, "#" + item.getName());
            }
        };
        lv_tag_hint.setAdapter(tagHintAdapter);
        lv_tag_hint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tag tag = tagHintAdapter.getItem(position);
                // A hint carries the server's tag id, so the tag is stored as an existing tag
                // rather than a custom one.
                addTag(tag.getName(), tag.getTag_id());
            }
        });

        // The names are looked up once typing pauses.
        tagSearchTimer = new CountDownTimer(400, 400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // The field is read when the 400 ms end, so the search uses the latest text, not the
            // text that started the timer.
            @Override
            public void onFinish() {
                searchTags(et_add_tag.getText().toString().trim());
            }
        };
        et_add_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling first makes each keystroke restart the 400 ms wait. Clearing the
                // field also stops any pending search and empties the hints.
                tagSearchTimer.cancel();
                if (s.toString().trim().length() == 0) {
                    tagHintAdapter.clear();
                } else {
                    tagSearchTimer.start();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_add_tag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action adds the tag; other editor actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addTypedTag();
                    return true;
                }
                return false;
            }
        });
        tv_add_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTypedTag();
            }
        });
    }

    /**
     * The grid: the chosen pictures, then the add tile while there is room.
     */
    private void showPictures() {
        // A copy is made so the add tile never enters selectedImages. For example, 3 pictures give
        // 4 tiles including add, and 4 pictures give exactly 4 tiles with no add tile.
        List<String> tiles = new ArrayList<>(selectedImages);
        if (tiles.size() < MAX_PICS) {
            tiles.add(ADD_TILE);
        }
        picAdapter.replaceAll(tiles);
    }

    private void choosePhotos() {
        // Item 0 of the dialog opens the gallery picker and item 1 the camera.
        String[] strings = getResources().getStringArray(R.array.choose_photos);
        PopListDialog popListDialog = new PopListDialog(this, strings, new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(int i) {
                switch (i) {
                    case 0:
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The current selection goes to the picker; its returned list then
                        // replaces selectedImages wholesale in onActivityResult.
                        bundle.putStringArrayList(ImagePickerActivity.SELECTED_IMAGES, selectedImages);
                        intent.putExtras(bundle);
                        intent.setClass(AddPostActivity.this, ImagePickerActivity.class);
                        startActivityForResult(intent, OPEN_GELLARY);
                        break;
                    case 1:
                        // Any existing file at the save path is deleted first, so a leftover file
                        // is not taken for the new shot.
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
        // A cancelled or failed pick leaves the pictures and uploads unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case OPEN_CAMERA:
                // The shot is skipped when the grid is already full or the same path is already
                // chosen.
                if (selectedImages.size() < MAX_PICS && !selectedImages.contains(cameraCapturePath)) {
                    selectedImages.add(cameraCapturePath);
                }
                break;
            case OPEN_GELLARY:
                // The picker's list replaces the selection in its own order and is cut at
                // MAX_PICS. For example, 6 returned paths keep the first 4 and show the limit
                // toast once.
                List<String> chosen = data.getExtras().getStringArrayList(ImagePickerActivity.SELECTED_IMAGES);
                selectedImages = new ArrayList<>();
                for (String path : chosen) {
                    if (selectedImages.size() == MAX_PICS) {
                        showToast("最多只能添加" + MAX_PICS + "张图片");
                        break;
                    }
                    selectedImages.add(path);
                }
                break;
            default:
                return;
        }
        showPictures();
        // Paths already uploaded or still uploading have a key in uploadedNames and are skipped,
        // so picking again does not upload again. The loop walks a copy because uploadPic can
        // remove a too-large path from selectedImages at once, which would break iteration over
        // the live list.
        for (String path : new ArrayList<>(selectedImages)) {
            if (!uploadedNames.containsKey(path)) {
                uploadPic(path);
            }
        }
    }

    /**
     * Uploads one chosen picture; its server name is sent with the post. A picture that can't be
     * uploaded leaves the post.
     */
    private void uploadPic(final String path) {
        File file = new File(path);
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes; a larger picture is dropped without any
        // request.
        if (file.length() > 5 * 1024 * 1024) {
            showToast(getString(R.string.image_too_large_5m));
            selectedImages.remove(path);
            showPictures();
            return;
        }
        // The null value marks an upload in progress: containsKey stops a second upload, while
        // addPost sees null and waits.
        uploadedNames.put(path, null);
        showBlockingDialog();
        UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
        // The file goes up as a multipart part, with the device id, the user token and the kind
        // "post".
        uploadPicture.upload(GetDeviceUniqueId.getId(this), currentUserToken, "post", new TypedFile("image/png", file), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                dismissBlockingDialog();
                // Only error code 0 with a non-null "file" member counts as success; every other
                // reply takes the same path as a network failure.
                if (networkResponse.getError_code() == 0
                        && !networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                    FileResponse fileResponse = new Gson().fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                    uploadedNames.put(path, fileResponse.getFilename());
                } else {
                    uploadFailed(path);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
                uploadFailed(path);
            }
        });
    }

    /**
     * Both entries are removed, so the post can still be sent without this picture, and choosing
     * it again triggers a new upload.
     */
    private void uploadFailed(String path) {
        uploadedNames.remove(path);
        selectedImages.remove(path);
        showPictures();
        showToast(getString(R.string.image_upload_faild));
    }

    private void searchTags(String name) {
        // The timer's onFinish can pass an empty string after trimming; no request is made then.
        if (name.length() == 0) {
            return;
        }
        Search search = RetrofitInstance.getRestAdapter().create(Search.class);
        search.getCommunityTagByName(name, 0, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    List<Tag> tags = new Gson().fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                            new TypeToken<List<Tag>>() {
                            }.getType());
                    // The hint list shows exactly the server's "list" for the latest finished
                    // lookup.
                    tagHintAdapter.replaceAll(tags);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * The typed name: an existing tag when a suggestion has exactly that name, otherwise a custom
     * one.
     */
    private void addTypedTag() {
        String name = et_add_tag.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        // The match is exact and case-sensitive against the hints on screen. Typing "oil" while a
        // hint "oil" is shown uses that hint's id; "Oil" becomes a custom tag.
        for (int i = 0; i < tagHintAdapter.getCount(); i++) {
            if (name.equals(tagHintAdapter.getItem(i).getName())) {
                addTag(name, tagHintAdapter.getItem(i).getTag_id());
                return;
            }
        }
        addTag(name, 0);
    }

    private void addTag(String name, int tagId) {
        // Keyed by name: adding a name again only replaces its id and keeps its first position in
        // the LinkedHashMap.
        chosenTags.put(name, tagId);
        // Clearing the field also fires the tag watcher, which cancels the timer; the hints are
        // cleared here as well.
        et_add_tag.setText("");
        tagHintAdapter.clear();
        showTags();
    }

    /**
     * The chosen tags; tapping one takes it off.
     */
    private void showTags() {
        fl_tags.removeAllViews();
        // Tags use 5 dp vertical padding, 10 dp horizontal padding and margins, and a fixed 25 dp
        // height.
        int padding = DensityUtil.dip2px(this, 5);
        int padding2 = DensityUtil.dip2px(this, 10);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 25));
        lp.rightMargin = padding2;
        lp.bottomMargin = padding2;
        // Iteration follows insertion order, so tags appear in the order they were added.
        for (final String name : chosenTags.keySet()) {
            TextView tagView = new TextView(this);
            tagView.setSingleLine();
            tagView.setText(name);
            tagView.setTextSize(12);
            tagView.setTextColor(getResources().getColor(R.color.crop__button_text));
            tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
            tagView.setPadding(padding2, padding, padding2, padding);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is removed by name and the whole layout is rebuilt from chosenTags.
                    chosenTags.remove(name);
                    showTags();
                }
            });
            fl_tags.addView(tagView, lp);
        }
    }

    private void addPost() {
        String content = et_add_post.getText().toString().trim();
        // This repeats the send button's rule, because the button state alone does not stop a call
        // here.
        if (content.length() == 0) {
            return;
        }
        List<String> images = new ArrayList<>();
        for (String path : selectedImages) {
            String name = uploadedNames.get(path);
            // Every selected path either has a server name or is still uploading, because failed
            // uploads are removed from selectedImages. A null therefore means an upload is
            // unfinished, and the send waits.
            if (name == null) {
                showToast("图片上传中，请稍候");
                return;
            }
            // Server names are sent in the order the pictures were chosen.
            images.add(name);
        }
        // Existing tags go by id, typed ones by name; a product discussion also tags its product.
        List<String> tagIds = new ArrayList<>();
        List<String> customTags = new ArrayList<>();
        for (Map.Entry<String, Integer> tag : chosenTags.entrySet()) {
            // An id above 0 is a server tag and 0 a typed one. For example, chosenTags {"a"=12,
            // "b"=0} sends tag ids "12" and custom tags "b".
            if (tag.getValue() > 0) {
                tagIds.add(String.valueOf(tag.getValue()));
            } else {
                customTags.add(tag.getKey());
            }
        }
        // The product's topic id is put first. With cmcid 7 and tag 12, the tag ids become "7,12".
        // A null type never matches, so a plain post gets no extra tag.
        if ("product".equalsIgnoreCase(type) && !"notproduct".equalsIgnoreCase(inType)) {
            tagIds.add(0, String.valueOf(cmcid));
        }
        // The button is disabled to block a second send while this one runs; both callbacks enable
        // it again.
        ilikeMaterialActionbar.setRightButtonEnable(false);
        showBlockingDialog();
        CommunityInterfaces communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        communityInterfaces.addCommunityThread(currentUserToken, cmcid, StringUtil.listToString(images), content, type,
                TextUtils.join(",", tagIds), TextUtils.join(",", customTags), new Callback<NetworkResponse>() {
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
                });
    }

    private void postAdded(NetworkResponse networkResponse) {
        Gson gson = new Gson();
        // The whole data object is parsed as the new item. When a category name is known, it and
        // cmcid then replace the item's own category fields.
        CommunityTypeItem communityTypeItem = gson.fromJson(networkResponse.getData(), CommunityTypeItem.class);
        if (!TextUtils.isEmpty(categoryName)) {
            communityTypeItem.setCategoryName(categoryName);
            communityTypeItem.setCmcid(cmcid);
        }
        JsonObject data = networkResponse.getData().getAsJsonObject();
        // A missing or JSON-null "credit" counts as 0, which gives the plain success message.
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
        // The caller receives result code 1 with the new item serialized under "data".
        finish(1, intent);
    }

    /**
     * The screen holds no loaded list, so network changes need no handling.
     */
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
