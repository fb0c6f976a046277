/*
 * Shows the signed-in user's profile page inside the main activity: avatar, background image,
 * name, an age-and-skin line, a completion bar, and a list of entries that open other screens.
 * When its views are injected it registers with the avatar and user-info observables and fills
 * every view from the user preference file, and onDestroy removes both registrations. Changing the
 * avatar or background goes from a picker dialog to the camera or gallery, then to
 * onActivityResult (with a square crop first for the avatar), then to uploadPics and
 * updateUserInfo on a background thread, and ends with a UI-thread image refresh and a preference
 * save. Observer callbacks update single fields and ask the main activity to refresh its content.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MsgActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SettingActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SkinCareCardActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserFriendsPagerActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserPostsPagerActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserProductActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserProductGroupActivity_;
import com.cyrerex.MeiFu.frame.adapters.UserTimeLineAdapter;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.ContentProviderUriUtil;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.UserInfoUpadateDetector.UserInfoObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.UserInfoUpadateDetector.UserInfoUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector.AvatarObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector.AvatarUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.crop.Crop;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.mime.TypedFile;

@EFragment(R.layout.people_profile_fragment)
public class MoreFragment extends MainPageFragment implements AvatarObserver, UserInfoObserver {

    /**
     * Stays null until getActionBarView calls setUpActionBar.
     */
    private IlikeActionbar actionbar;
    /**
     * Shared by the list item clicks and the settings button; each click replaces it with a fresh
     * Intent before use.
     */
    Intent intent;

    @ViewById(R.id.profile_avatar)
    CircleImageView avatar;
    @ViewById(R.id.user_name)
    TextView profileUserName;
    @ViewById(R.id.profile_background)
    ImageView profileBackground;

    @ViewById(R.id.people_info)
    TextView peopleInfo;
    @ViewById(R.id.info_persent)
    TextView infoPersent;
    @ViewById(R.id.info_progressbar_front)
    TextView infoProgressbarFront;
    @ViewById(R.id.linear_list)
    LinearListView listView;
    /**
     * Loaded in initData; initViews passes it to Arrays.asList, which throws if it is still null,
     * so initData must run first.
     */
    private String[] selectableList;

    /**
     * setTimeline appends to this array, so repeated calls add to the existing entries rather than
     * replacing them.
     */
    private JsonArray dateListData = new JsonArray();
    private UserTimeLineAdapter timeLineAdapter;

    // picture select flag
    static final int OPEN_CAMERA_FOR_AVATAR = 0;
    /**
     * These request codes go to startActivityForResult, but onActivityResult switches on the
     * literal values 0, 1, 3 and 4, so changing a constant also means changing the matching case
     * label.
     */
    static final int OPEN_GELLARY_FOR_AVATAR = 1;
    static final int OPEN_CAMERA_FOR_BACKGROUND = 3;
    static final int OPEN_GELLARY_FOR_BACKGROUND = 4;
    static final int CHOOSE_PIC = 10;

    private static final int PHOTO_RESOULT = 3;
    /**
     * MIME type handed to TypedFile for background uploads: case 3 sets a fixed value, and case 4
     * takes the type reported by the content resolver.
     */
    private String picMineType = "image";
    /**
     * Holds at most one path, because each camera launch clears it before adding the capture file.
     */
    private List<String> tempCameraCapture = new ArrayList<>();

    private QuickAdapter<String> listAdapter;

    /**
     * Indexed by row position, so row i pairs the i-th title of user_center_list with icons[i]; a
     * list longer than five entries would make convert throw ArrayIndexOutOfBoundsException.
     */
    private int[] icons = {R.drawable.ic_user_product, R.drawable.ic_user_post, R.drawable.ic_user_friend, R.drawable.ic_user_news, R.drawable.ic_user_discussion};


    /**
     * initData has to come before initViews because initViews reads selectableList. The observer
     * registrations here are removed again in onDestroy.
     */
    @AfterViews
    public void init() {
        AvatarUpdateObservable.getInstance().addObserver(this);
        UserInfoUpdateObservable.getInstance().addObserver(this);
        initData();
        initViews();
    }


    @Override
    @UiThread
    public void initViews() {
        // userPrefer is assigned here and later used by updateUserInfo and updateData(int, User),
        // so those depend on initViews having run at least once.
        userPrefer = SharedPreferencesUtil.openUserFile(getActivity());
        String avatarUrl = userPrefer.getStringFromPrefs("headface", "http://");
        String backgroundImagePath = userPrefer.getStringFromPrefs("backgroundImage", "http://");

        String userName = userPrefer.getStringFromPrefs("nick", "");
        String age = userPrefer.getStringFromPrefs("birthday", "");
        String skinType = userPrefer.getStringFromPrefs("skin", "");
        float completeDegree = userPrefer.getFloatFromPrefs("info_complete_degree", 0);

        ImageLoader.getInstance().displayImage(avatarUrl, avatar);
        ImageLoader.getInstance().displayImage(backgroundImagePath, profileBackground);
        profileUserName.setText(userName);
        // The saved birthday is passed to BirthYearTransferUtil for display, then a space, then
        // the saved skin type with a fixed suffix appended.
        peopleInfo.setText(BirthYearTransferUtil.transferToPrivateVersion(getActivity(), age) + " " + skinType + "皮肤");

        if (!LoginUtil.ifLogin(getActivity())) {
        }

        // Arrays.asList returns a fixed-size list backed by the array, so the adapter's data
        // cannot be resized.
        List<String> data = Arrays.asList(selectableList);

        listAdapter = new QuickAdapter<String>(getActivity(), R.layout.user_fragment_list_item, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                // getPosition supplies the row index that picks the icon, which keeps the titles
                // and the icons in the same order.
                helper.setText(R.id.item_title, item)
                        .setImageResource(R.id.item_icon, icons[helper.getPosition()]);

            }
        };

        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Every row requires a login; without one, the login dialog opens and no screen is
                // started.
                if (LoginUtil.ifLogin(getActivity())) {

                    Bundle bundle = new Bundle();

                    intent = new Intent();

                    // Positions 0 to 2 start their screens through mainPageActivity, and positions
                    // 3 and 4 start through this fragment. Rows 0 and 1 also get the empty bundle
                    // as extras. A position above 4 matches no case and does nothing.
                    switch (position) {
                        case 0:
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), UserProductActivity_.class);
                            mainPageActivity.startActivity(intent);
                            break;
                        case 1:
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), UserPostsPagerActivity_.class);
                            mainPageActivity.startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(getActivity(), UserFriendsPagerActivity_.class);
                            mainPageActivity.startActivity(intent);
                            break;
                        case 3:
                            intent.setClass(getActivity(), MsgActivity_.class);
                            startActivity(intent);
                            break;
                        case 4:
                            intent.setClass(getActivity(), UserProductGroupActivity_.class);
                            startActivity(intent);
                            break;
                    }
                } else {
                    LoginUtil.showLoginDialog(getActivity(), mainPageActivity.umSocialService, TipLoginDialog.TYPE_LOGIN);

                }
            }
        });

        // The int cast truncates the percentage, so a degree of 0.756 becomes 75.6 and is shown as
        // 75.
        infoPersent.setText("资料完成度" + ((int) (completeDegree * 100)) + "%");
        setProgressBarWidth(completeDegree);

    }

    /**
     * Draws the bar by giving the front view a right margin that shrinks as completion grows.
     * Example: a 1080 px wide screen at density 3 reserves 119 dp, which is 357 px, leaving
     * maxWidth 723. A degree of 0.4 then gives a margin of (int)(723 × 0.6) = 433 px. A degree of
     * 1 gives a margin of 0, and a degree of 0 gives the full 723. The cast assumes the view sits
     * inside a RelativeLayout; any other layout params would throw ClassCastException.
     */
    private void setProgressBarWidth(float completeDegree) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float screenWidth = dm.widthPixels;
        // 58 + 61 dp is the horizontal space taken up beside the bar, converted to pixels before
        // it is subtracted from the screen width.
        int maxWidth = (int) screenWidth - DensityUtil.dip2px(getActivity(), 58 + 61);
        int listItemLength = (int) (maxWidth * (1 - completeDegree));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoProgressbarFront.getLayoutParams();
        lp.setMargins(0, 0, listItemLength, 0);

        infoProgressbarFront.setLayoutParams(lp);
    }


    @Override
    public void initData() {
        super.initData();
        // Supplies the row titles for the list; their order has to match the icons array and the
        // item click switch.
        selectableList = getResources().getStringArray(R.array.user_center_list);

    }

    @Override
    public void refreshData() {
        // Rebuilds every view from the stored preferences, so it only shows values that were saved
        // beforehand.
        initViews();
    }

    @Override
    public void networkReconnect() {

    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyData() throws NullPointerException {
        // Same full rebuild as refreshData.
        initViews();
    }

    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        // Must run before getCustomView, because setUpActionBar is what installs the custom view
        // on the activity's ActionBar.
        setUpActionBar();
        return activity.getActionBar().getCustomView();
    }

    public void setUpActionBar() {
        actionbar = new IlikeFancyButtonActionbar(getActivity().getActionBar(), getActivity(), getString(R.string.actionbar_setting), false);
        // The right button opens the settings screen through mainPageActivity; the listener is
        // replaced each time setUpActionBar runs.
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(getActivity(), SettingActivity_.class);
                mainPageActivity.startActivity(intent);
            }
        });
        actionbar.setTitle(getResources().getString(R.string.actionbar_my_homepage));

    }

    @Click(R.id.profile_avatar)
    void clickAvatar() {
        new AlertDialog.Builder(getActivity()).setTitle("更换头像").setItems(
                new String[]{"拍照", "本地相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击事件处理
                        Intent intent = new Intent();

                        // which is the index of the tapped item: 0 is the camera entry, 1 is the
                        // gallery entry.
                        switch (which) {
                            case 0:
                                Intent intentFromCapture = new Intent();
                                intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);
                                File file = new File(ImageSaveUtil.capturedImagePath());
                                // A file left at the shared capture path by an earlier shot is
                                // removed first, because onActivityResult later reads that same
                                // path for the new result.
                                if (file.exists()) {
                                    file.delete();
                                }
                                tempCameraCapture.clear();
                                tempCameraCapture.add(file.getPath());
                                // 指定拍摄照片保存路径
                                Uri intentUri = Uri.fromFile(file);
                                // EXTRA_OUTPUT makes the camera write the full image to this file,
                                // so the camera cases in onActivityResult read the file and never
                                // use the returned Intent's data.
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, intentUri);
                                startActivityForResult(intentFromCapture, OPEN_CAMERA_FOR_AVATAR);
                                break;
                            case 1:
                                intent = new Intent("android.intent.action.GET_CONTENT");
                                intent.setType("image/*");
                                startActivityForResult(intent, OPEN_GELLARY_FOR_AVATAR);
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    @Click(R.id.profile_background)
    void changeBackground() {
        // A background change requires a login; otherwise the login dialog is shown and no picker
        // opens.
        if (LoginUtil.ifLogin(getActivity())) {
            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.change_background_image)).setItems(
                    new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击事件处理
                            Intent intent = new Intent();

                            switch (which) {
                                case 0:
                                    Intent intentFromCapture = new Intent();
                                    intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);
                                    File file = new File(ImageSaveUtil.capturedImagePath());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    tempCameraCapture.clear();
                                    tempCameraCapture.add(file.getPath());
                                    // 指定拍摄照片保存路径
                                    Uri intentUri = Uri.fromFile(file);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, intentUri);
                                    startActivityForResult(intentFromCapture, OPEN_CAMERA_FOR_BACKGROUND);
                                    break;
                                case 1:
                                    intent = new Intent("android.intent.action.GET_CONTENT");
                                    intent.setType("image/*");
                                    startActivityForResult(intent, OPEN_GELLARY_FOR_BACKGROUND);
                                    break;
                            }
                        }
                    }).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            LoginUtil.showLoginDialog(getActivity(), mainPageActivity.umSocialService, TipLoginDialog.TYPE_LOGIN);
        }


    }

    @Click(R.id.button_skin_care_card)
    void skinCareCardButton() {
        // Opens the skin care card screen directly, with no login check.
        Intent intent = new Intent();
        intent.setClass(getActivity(), SkinCareCardActivity_.class);
        startActivity(intent);
    }


    @UiThread
    void setTimeline(JsonArray dataArray) {
        // Runs on the UI thread because it notifies the adapter after appending the new entries.
        dateListData.addAll(dataArray);
        timeLineAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on a background thread under the executor id "network", so the blocking network calls
     * below stay off the UI thread. attra is sent with the upload, and type becomes the attribute
     * name for updateUserInfo.
     */
    @Background(id = "network")
    public void uploadPics(String mineType, String originalPath, final String attra, final String type) {
        try {
            //limit the image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);
            File image = new File(originalPath);

            // Files over 2 × 1024 × 1024 = 2,097,152 bytes are rejected with a toast and never
            // uploaded.
            if (image.length() > 2 * 1024 * 1024) {
                mainPageActivity.showToast(getString(R.string.image_too_large));
            } else {
                Gson gson = new Gson();
                UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                // A synchronous Retrofit call that sends the device id, the token, attra and the
                // file. Network or parse failures throw and end up in the catch below, which shows
                // the upload-failed toast.
                NetworkResponse upResphotoResponse = uploadPicture.upload(GetDeviceUniqueId.getId(getActivity()), mainPageActivity.userToken, attra, new TypedFile(mineType, image));
                System.out.println(upResphotoResponse);
                // error_code 0 means success. The data must be a JSON object that has a "file"
                // key; if the key is absent, get returns null, the isJsonNull call throws, and the
                // catch shows the upload-failed toast.
                if (upResphotoResponse.getError_code() == 0) {
                    if (!upResphotoResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                        FileResponse upResphotoResponseFile = gson.fromJson(upResphotoResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                        // Only the server-side filename is passed on; updateUserInfo then stores
                        // it under the attribute named by type.
                        updateUserInfo(type, upResphotoResponseFile.getFilename());

                    } else {
                        // The toast shows the numeric code joined directly to the message, for
                        // example 0 followed by the message text.
                        mainPageActivity.showToast(upResphotoResponse.getError_code() + upResphotoResponse.getMessage());
                    }
                } else {
                    mainPageActivity.showToast(upResphotoResponse.getError_code() + upResphotoResponse.getMessage());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mainPageActivity.showToast(getString(R.string.image_upload_faild));
        }

    }


    /**
     * Also runs on a background thread under the "network" id. It sends the attribute and value
     * with the user token and refreshes only the headface or backgroundImage parts of the UI.
     */
    @Background(id = "network")
    void updateUserInfo(String attr, String value) {
        Gson gson = new Gson();
        try {
            UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter().create(UpdateUserInfo.class);
            NetworkResponse updateHeadfaceInfoResponse;
            updateHeadfaceInfoResponse = updateUserInfo.updateUserInfo(mainPageActivity.userToken, attr, value);
            System.out.println(updateHeadfaceInfoResponse.getData() + attr);
            if (updateHeadfaceInfoResponse.getError_code() == 0) {
                mainPageActivity.showToast(updateHeadfaceInfoResponse.getMessage());
                // The response data is parsed as a User. Only the two attribute names below update
                // the UI and preferences; any other attr just gets the toast.
                User loginResponseUser = gson.fromJson(updateHeadfaceInfoResponse.getData(), User.class);
                if (attr.equals("headface")) {
                    // updateData(String) is marked @UiThread, so calling it from this background
                    // thread posts the avatar refresh to the main thread.
                    updateData(loginResponseUser.getHeadface());
                    // The preference key is attr itself, and it matches the key initViews reads,
                    // so the next rebuild shows the new image.
                    userPrefer.saveStringToPrefs(attr, loginResponseUser.getHeadface());
                } else if (attr.equals("backgroundImage")) {
                    setBackground(loginResponseUser.getBackgroundImage());
                    userPrefer.saveStringToPrefs(attr, loginResponseUser.getBackgroundImage());
                }
            } else {
                mainPageActivity.showToast(updateHeadfaceInfoResponse.getMessage());
            }
        } catch (Exception exception) {
            // Failures here are only printed; unlike uploadPics, no toast is shown.
            exception.printStackTrace();
        }
    }

    @UiThread
    public void setBackground(String url) {
        // Posted to the UI thread because updateUserInfo calls it from a background thread.
        ImageLoader.getInstance().displayImage(url, profileBackground);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MSG", "MoreFragmentResult: resultcode" + (resultCode == getActivity().RESULT_OK) + "requestCode:" + requestCode);

        // A single fixed cache file serves as the crop output and as the avatar upload source, and
        // each new crop overwrites it.
        Uri destUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped.jpg"));


        if (resultCode == getActivity().RESULT_OK) {
            // result of the avatar crop
            if (requestCode == 6709) {
                // The cropped avatar is uploaded under the attribute name headface.
                uploadPics("image/.jpg", destUri.getPath(), "user", "headface");
            } else
                switch (requestCode) {
                    // Case 0 is the avatar camera shot. It reads the fixed capture path and crops
                    // it to a square before any upload.
                    case 0:
                        // Reads the fixed capture path that the camera was told to write to.
                        new Crop(Uri.fromFile(new File(ImageSaveUtil.capturedImagePath()))).output(destUri).asSquare().start(this);
                        break;
                    // Case 1 is the avatar gallery pick; the returned content Uri is cropped to a
                    // square into destUri.
                    case 1:
                        Uri uri = data.getData();
                        new Crop(uri).output(destUri).asSquare().start(this);
                        break;
                    // Case 3 is the background camera shot; it is uploaded without cropping,
                    // straight from the capture path.
                    case 3:
                        picMineType = "image/.jpg";
                        uploadPics(picMineType, ImageSaveUtil.capturedImagePath(), "user", "backgroundImage");
                        break;
                    case 4:
                        Uri backgroundUri = data.getData();
                        // The MIME type comes from the content resolver. ContentProviderUriUtil
                        // turns the Uri into a file path because uploadPics reads a File.
                        picMineType = getActivity().getContentResolver().getType(data.getData());
                        String originalPath = ContentProviderUriUtil.getPath(getActivity(), backgroundUri);
                        uploadPics(picMineType, originalPath, "user", "backgroundImage");
                        break;
                }
        }

    }

    @Override
    @UiThread
    public void updateData(String url) {
        ImageLoader.getInstance().displayImage(url, avatar);
    }


    @Override
    public void updateData(int action, User userInfo) {
        if (action == 0) {
            profileUserName.setText(userInfo.getNick());
        } else if (action == 1) {
            peopleInfo.setText(BirthYearTransferUtil.transferToPrivateVersion(getActivity(), userInfo.getAge()) + " " + userInfo.getSkin());
        } else if (action == 2) {
            infoPersent.setText("资料完成度" + ((int) (userInfo.getCompleteDegree() * 100)) + "%");
            setProgressBarWidth(userInfo.getCompleteDegree());
            // Saving the degree here keeps the bar correct when initViews next rebuilds from the
            // preferences.
            userPrefer.saveFloatToPrefs("info_complete_degree", userInfo.getCompleteDegree());
        }
        mainPageActivity.notifyContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both observables are singletons, so without these removals they would keep calling a
        // destroyed fragment.
        AvatarUpdateObservable.getInstance().deleteObserver(this);
        UserInfoUpdateObservable.getInstance().deleteObserver(this);
    }
}
