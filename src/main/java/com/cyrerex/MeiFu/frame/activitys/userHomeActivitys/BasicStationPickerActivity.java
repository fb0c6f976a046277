/*
 * Shows the user's basic profile (nickname, birthday, gender, location and avatar) as a list and
 * lets each entry be edited. initData copies the stored values from userInfoUtils into the values
 * list, which the adapter renders under the matching titles; the pickers, the location screen and
 * the local broadcast write back into that list and refresh the adapter. The avatar goes from a
 * choice dialog to the camera or gallery, then a square crop, then a downscaled JPEG in the cache,
 * and is uploaded in the background. On finish the four text values are saved locally and
 * uploaded.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrilin.commonUtils.utils.frescoUtils.FrescoUtils;
import com.cyrilin.commonUtils.utils.frescoUtils.RequestBitmapListener;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.LocationChooseActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.DataCleanManager;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.widget.crop.Crop;
import com.cyrerex.MeiFu.frame.widget.dialogs.NumberPickerDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.mime.TypedFile;

@EActivity(R.layout.basic_station_activity)
public class BasicStationPickerActivity extends IlikeActivity implements LocalMessageReceiver {

    /**
     * These request codes double as the item indexes of the avatar dialog, so a click with which
     * == OPEN_CAMERA is the first item and which == OPEN_GELLARY is the second.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    static final int TEST_SKIN = 2;

    @ViewById(android.R.id.list)
    ListView listView;
    /**
     * Titles come from R.array.basic_info. Row i is paired with values.get(i), and the click
     * switch assumes 0 is name, 1 birthday, 2 gender and 3 location.
     */
    private List<String> titleList;
    private QuickAdapter<String> adapter;
    /**
     * Holds the four displayed strings in row order. beforeFinish reads them back by the same
     * indexes, and an empty string shows the no_fill_out placeholder.
     */
    private List<String> values = new ArrayList<String>(4);
    /**
     * Holds the last picked value per row at the same indexes as values: the 1-based gender index
     * as text, the formatted birthday and the location string.
     */
    private List<String> indexs = new ArrayList<String>(4);
    private AlertDialog.Builder genderPicker;
    private DatePickerDialog agePicker;
    private NumberPickerDialog weightPicker;
    private NumberPickerDialog heightPicker;
    private AlertDialog.Builder skinTypePicker;

    private SimpleDraweeView avatar;

    private String nickname;
    private String birthday;
    private String gender;
    private String location;
    private String avatarUrl;

    private String avatarMineType = "image/jpg";


    /**
     * Holds the one pending camera output path. It is written to and read from the saved-instance
     * Bundle so it survives recreation of the activity while the camera is open.
     */
    private List<String> tempCameraCapture = new ArrayList<>();
    /**
     * Cache directory that keeps the local avatar copy. It is emptied before every new avatar is
     * written, so setUserAvatar can take the first file it lists.
     */
    private String avatarPath;

    @Bean
    UserInfoUtils userInfoUtils;


    /**
     * initData must run first because initViews parses birthday and the adapter reads values. The
     * receiver is registered last because onReceive uses the adapter.
     */
    @AfterViews
    public void init() {
        initData();
        setUpActionbar();
        initViews();
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.on_user_info_change", this);
    }



    @Override
    public void initData() {
        super.initData();
        titleList = Arrays.asList(getResources().getStringArray(R.array.basic_info));

        nickname = userInfoUtils.getNick();
        birthday = userInfoUtils.getBirthday();
        gender = userInfoUtils.getGender();
        location = userInfoUtils.getLocation();
        avatarUrl = userInfoUtils.getHeadface();
        DebugLog.e("----" + avatarUrl);
        // The order of these adds sets the row mapping used by convert, the pickers and
        // beforeFinish.
        values.add(nickname);
        values.add(birthday);
        values.add(gender);
        values.add(location);

        // add an empty string to indexes to let the alert dialogs can set a value when they are alter with it
        for (int i = 0; i < 4; i++) {
            indexs.add("");
        }

        // Ends with a slash because file names are appended directly to this string.
        avatarPath = getCacheDir().getPath() + "/avatar/";

    }

    @Override
    public void initViews() {


        initGenderPicker();
        initAgePicker();
        // The header is added to the ListView, not to the adapter, so adapter positions 0 to 3
        // still line up with titleList and values.
        adapter = new QuickAdapter<String>(BasicStationPickerActivity.this, R.layout.setting_list_item, titleList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, String item) {
                helper.setText(R.id.item_title, item).setVisible(R.id.item_sub_title, true);
                String subTitle = values.get(helper.getPosition());
                if (subTitle.equals("")) {
                    helper.setText(R.id.item_sub_title, getResources().getString(R.string.no_fill_out));
                } else {
                    helper.setText(R.id.item_sub_title, subTitle);
                }

                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                // Only location is started for a result, with request code 5,
                                // which onActivityResult checks. The nickname row is refreshed
                                // only when onReceive handles the broadcast.
                                switch (helper.getPosition()) {
                                    case 0:
                                        intent.setClass(BasicStationPickerActivity.this, EditNameActivity_.class);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        agePicker.show();
                                        break;
                                    case 2:
                                        genderPicker.show();
                                        break;
                                    case 3:
                                        intent.setClass(BasicStationPickerActivity.this, LocationChooseActivity_.class);
                                        startActivityForResult(intent, 5);
                                        break;

                                }
                            }
                        }, 200);


                    }
                });
            }
        };
        View profileHeader = getLayoutInflater().inflate(R.layout.profile_setting_list_header, null);
        avatar = (SimpleDraweeView) profileHeader.findViewById(R.id.profile_avatar);
        profileHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        profileSetting();
                    }
                }, 200);

            }
        });

        // Runs after avatar is looked up from the header, since setUserAvatar writes into that
        // view.
        setUserAvatar(avatarUrl);


        listView.addHeaderView(profileHeader);
        listView.setAdapter(adapter);
    }

    private void setUpActionbar() {

        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.preson_detail));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /**
     * Shows the two avatar sources. The chosen intent's result comes back to onActivityResult with
     * the matching request code.
     */
    void profileSetting() {
        new AlertDialog.Builder(BasicStationPickerActivity.this)
                .setTitle(getString(R.string.edit_profile_change_avatar))
                .setItems(new String[] {
                                getString(R.string.take_a_shoot),
                                getString(R.string.choose_pic_from_album)
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                switch (which) {
                                    case OPEN_CAMERA:
                                        intent = new Intent();
                                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                                        intent.addCategory("android.intent.category.DEFAULT");

                                        // Any earlier capture at the shared path is removed before
                                        // the camera is asked to write there. The path is then
                                        // kept in tempCameraCapture for the crop step.
                                        File file = new File(ImageSaveUtil.capturedImagePath());
                                        if (file.exists()) {
                                            file.delete();
                                        }

                                        tempCameraCapture.clear();
                                        tempCameraCapture.add(file.getPath());

                                        Uri uri = Uri.fromFile(file);

                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        startActivityForResult(intent, OPEN_CAMERA);
                                        break;

                                    case OPEN_GELLARY:
                                        // ACTION_GET_CONTENT returns the picked image as a Uri in
                                        // the result intent, which onActivityResult reads with
                                        // data.getData().
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, OPEN_GELLARY);

                                        break;

                                    default:

                                        break;
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.ilike_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void initGenderPicker() {
        genderPicker = new AlertDialog.Builder(BasicStationPickerActivity.this)
                .setTitle(getString(R.string.edit_profile_change_choose_gender))
                .setItems(getResources().getStringArray(R.array.genders),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is 0-based while the stored index is 1-based: picking the
                                // second gender stores "2", and the row shows that item's label.
                                indexs.set(2, Integer.toString(which + 1));
                                values.set(2, getResources().getStringArray(R.array.genders)[which]);
                                adapter.notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(getString(R.string.ilike_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
    }

    private void initAgePicker() {
        DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            }
        };
        // With no stored birthday the picker opens on 1990-01-01. DatePickerDialog months are
        // 0-based, so month 0 is January.
        int year = 1990;
        int month = 0;
        int day = 1;
        if (!birthday.equals("")) {
            year = Integer.parseInt(SingleDayUtil.getYear(birthday, 0));
            // Stored months are 1-based, since the confirm button writes getMonth() + 1, so one is
            // subtracted here. A stored month of 07 opens the picker at index 6.
            month = Integer.parseInt(SingleDayUtil.getMonth(birthday, 0)) - 1;
            day = Integer.parseInt(SingleDayUtil.getDay(birthday, 0));
        }
        // setup DatePicker
        agePicker = new DatePickerDialog(this, mdateListener,
                year, month, day);
        agePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The confirm handler reads the picker directly instead of the date listener. It builds
        // yyyy-MM-dd with zero padding: year 2001, getMonth() 2 and day 9 become "2001-03-09".
        agePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String month = Integer.toString(((DatePickerDialog) dialog).getDatePicker().getMonth() + 1);
                String day = Integer.toString(((DatePickerDialog) dialog).getDatePicker().getDayOfMonth());
                StringBuilder birthday = new StringBuilder();
                birthday.append(((DatePickerDialog) dialog).getDatePicker().getYear());
                birthday.append("-");
                if (month.length() == 1) {
                    birthday.append(0).append(month);
                } else {
                    birthday.append(month);
                }

                birthday.append("-");
                if (day.length() == 1) {
                    birthday.append(0).append(day);
                } else {
                    birthday.append(day);
                }
                indexs.set(1, birthday.toString());
                values.set(1, birthday.toString());
                adapter.notifyDataSetChanged();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request 5 is the location screen; every other code
        // belongs to the avatar flow.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                String provinceName = data.getExtras().getString("province");
                String cityName = data.getExtras().getString("city");
                Log.d("SysMsg", provinceName + " " + cityName);
                // Without a province the city alone is used. Otherwise the two are joined with one
                // space, as in "ProvinceA CityB".
                String location = provinceName == null ? cityName : provinceName + " " + cityName;
                indexs.set(3, location);
                values.set(3, location);
                adapter.notifyDataSetChanged();
            } else {
                // Camera and gallery crops both write to this one cropped.jpg in the cache, which
                // each crop overwrites.
                final Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
                if (resultCode != RESULT_CANCELED) {
                    // 6709: request code of the crop screen
                    if (requestCode == 6709 && resultCode == RESULT_OK) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The yyyyMMddHHmmss pattern gives a 14-digit name, so each saved avatar
                        // gets a new file name after the directory is emptied.
                        String format = simpleDateFormat.format(System.currentTimeMillis());
                        DataCleanManager.cleanCustomCache(avatarPath);
                        File choosedAvatar = ratio(outputUri.getPath(), avatarPath + format + ".jpg", 720, 720);
                        // When offline, the downscaled file stays in avatarPath but is neither
                        // shown nor uploaded.
                        if (ConnectionUtil.isNetworkConnecting(this) == false) {
                            showToast(getString(R.string.lost_connect_warning));
                        } else {
                            avatar.setImageURI(Uri.parse("file://" + choosedAvatar.getAbsolutePath()));
                            uploadPics(choosedAvatar);
                        }
                    } else {
                        switch (requestCode) {
                            case OPEN_CAMERA:
                                // Relies on the path stored in profileSetting, or restored in
                                // onRestoreInstanceState, being at index 0.
                                new Crop(Uri.fromFile(new File(tempCameraCapture.get(0)))).output(outputUri).asSquare().start(this);
                                break;

                            case OPEN_GELLARY:
                                Uri inputUri = data.getData();
                                new Crop(inputUri).output(outputUri).asSquare().start(this);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * AndroidAnnotations runs this off the UI thread in the serial group "network".
     */
    @Background(id = "network")
    public void uploadPics(File image) {
        try {
            if (ConnectionUtil.isNetworkConnecting(this)) {
                Gson gson = new Gson();

                NetworkResponse networkResponse;
                // Files over 2097152 bytes are refused with a toast and never sent.
                if (image.length() > 2097152) {
                    showToast(getString(R.string.image_too_large));
                } else {
                    UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                    // Sends the device id, the current token, the category "user" and the file
                    // with avatarMineType as its MIME type.
                    networkResponse = uploadPicture.upload(GetDeviceUniqueId.getId(this), currentUserToken, "user", new TypedFile(avatarMineType, image));
                    // Only error_code 0 goes on to read data.file. A JSON-null file shows the code
                    // joined to the message as a toast.
                    if (networkResponse.getError_code() == 0) {
                        System.out.println(networkResponse.getData());
                        if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                            FileResponse fileResponse = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                            // The returned URL goes both to userInfoUtils and to the "URL"
                            // preferences under key "url". commit writes synchronously, which is
                            // fine on this background thread.
                            userInfoUtils.updateHeadFace(fileResponse.getFilename(), fileResponse.getUrl());
                            DebugLog.e(fileResponse.getUrl());
                            SharedPreferences spf = getApplication().getSharedPreferences("URL", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spf.edit();
                            editor.putString("url", fileResponse.getUrl());
                            editor.commit();


                        } else {
                            showToast(networkResponse.getError_code() + networkResponse.getMessage());
                        }

                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Downscales the crop into outPath using only pixelH for the sample size. A crop 2160 pixels
     * high gives be = 3, so it decodes at about a third of each side; anything under 720 high
     * gives 0, which is raised to 1.
     */
    public File ratio(String imgPath, String outPath, float pixelW, float pixelH) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating a bitmap; the flag
        // is cleared before the real decode.
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = pixelH;
        int be = (int) (newOpts.outHeight / hh);
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        File avatarFile = new File(outPath);
        try {
            // The file is written only when it does not exist yet. The caller empties the
            // directory and uses a fresh timestamp name, so this is normally the case; JPEG
            // quality 100 keeps full quality after the resize.
            if (!avatarFile.exists()) { //avatar needed, else jumps to next line creates it the first time.
                avatarFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(avatarFile);
                BitmapFactory.decodeFile(imgPath, newOpts)
                        .compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {e.printStackTrace();
        }
        // The File is returned even if writing failed, since the IOException is only printed.
        return avatarFile;
    }

    /**
     * Prefers the local copy in avatarPath. Otherwise it loads the URL into the view and, once the
     * image is set, fetches the bitmap again and stores it there for next time.
     */
    private void setUserAvatar(String url) {
        File path = new File(avatarPath);
        if (FileUtil.exists(avatarPath) && path.listFiles().length != 0) {
            avatar.setImageURI(Uri.parse("file://" + path.listFiles()[0].getAbsolutePath()));
        } else {
            // Drops everything from the first "@" on, so "a.jpg@100w" becomes "a.jpg". A null url
            // skips this step.
            if (url != null && url.contains("@")) {
                url = url.substring(0, url.indexOf("@"));
            }

            RequestBitmapListener requestBitmapListener = new RequestBitmapListener() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String format = simpleDateFormat.format(System.currentTimeMillis());

                    // Emptying the directory first keeps a single file, which the listFiles()[0]
                    // lookup above depends on.
                    DataCleanManager.cleanCustomCache(avatarPath);
                    File avatarFile = new File(avatarPath + format + ".jpg");
                    try {
                        if (!avatarFile.exists() && bitmap != null) { //avatar needed, else jumps to next line creates it the first time.
                            avatarFile.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(avatarFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                            fOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // url is reassigned above, so this unchanging copy is what the anonymous listener
            // captures.
            String finalUrl = url;
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // The bitmap is fetched and saved only after a successful final image, which
                    // is the only case with non-null imageInfo.
                    if (imageInfo != null) {
                        FrescoUtils.getRequestBitmap(Uri.parse(finalUrl), requestBitmapListener);
                    }
                }
            };
            // setOldController lets Fresco reuse the view's existing controller instead of
            // building its state again.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(avatar.getController())
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(url))
                    .build();

            avatar.setController(controller);

        }
    }
    /**
     * Saving happens on every finish, including back navigation, and the caller always gets
     * RESULT_OK.
     */
    @Override
    public void finish() {
        beforeFinish();

        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Each of nick, birthday and gender is saved locally and then sent with uploadData. Location
     * goes through updateLocation. The avatar is not handled here because uploadPics already sent
     * it.
     */
    void beforeFinish() {
        userInfoUtils.saveUserData("nick", values.get(0));
        userInfoUtils.saveUserData("birthday", values.get(1));
        userInfoUtils.saveUserData("gender", values.get(2));
        userInfoUtils.uploadData("nick",values.get(0));
        userInfoUtils.uploadData("birthday",values.get(1));
        userInfoUtils.uploadData("gender",values.get(2));

        userInfoUtils.updateLocation(values.get(3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerAction done in init.
        localReceiverHelper.unRegisterAction();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across recreation; the restore below fills the same list
        // back.
        ImageSaveUtil.saveCapturePaths(outState, tempCameraCapture);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImageSaveUtil.restoreCapturePaths(savedInstanceState, tempCameraCapture);
    }

    /**
     * Handles on_user_info_change: only the nickname row and the avatar are reloaded from
     * userInfoUtils, so unsaved picks in the other rows are kept.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        indexs.set(0, userInfoUtils.getNick());
        values.set(0, userInfoUtils.getNick());
        adapter.notifyDataSetChanged();
        setUserAvatar(userInfoUtils.getHeadface());
    }
}
