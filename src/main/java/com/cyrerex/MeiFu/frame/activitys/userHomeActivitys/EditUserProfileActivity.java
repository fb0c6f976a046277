/*
 * Lets the signed-in user edit their profile. A list shows birth year, skin type, nickname and
 * gender read from user preferences, with a tappable avatar header above it. Picked values are
 * sent to the server on the background "network" thread, and on success they are saved to
 * preferences and the list is rebuilt through initViews. A new avatar goes from camera or gallery
 * through onActivityResult to a square crop into cropped.jpg in the cache dir, then uploadPics and
 * updateUserAvatar, which stores the new URL and notifies AvatarUpdateObservable. This activity is
 * itself an observer of AvatarUpdateObservable, registered in init and removed in onDestroy, so
 * updateData redraws the header.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.TestSkinTypeActivity_;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector.AvatarObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector.AvatarUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserInfo;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.crop.Crop;
import com.cyrerex.MeiFu.frame.widget.dialogs.MyDatePickerDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.mime.TypedFile;

@EActivity(R.layout.edit_userprofile_activity)
public class EditUserProfileActivity extends IlikeActivity implements
		AvatarObserver {
	@ViewById(R.id.linear_list)
	LinearListView listView;

	/**
	 * Row titles from R.array.user_profile_edit_list; initViews pairs them by position with
	 * subTitles, so their order must stay age, skin, nick, gender and there can be at most four of
	 * them.
	 */
	private List<String> listData;
	private CircleImageView avatarView;
	/**
	 * avatarMineType is the MIME type sent with the uploaded file; avatarUrl is what the header
	 * image is loaded from on each initViews.
	 */
	private String avatarMineType = "image/jpg", avatarUrl;
	/**
	 * Holds at most one path: the file the camera app is told to write. It is cleared before each
	 * capture and read at index 0 when the camera returns.
	 */
	private List<String> tempCameraCapture = new ArrayList<>();

	// 拍照返回
	static final int OPEN_CAMERA = 0;
	// 选择相册返回
	static final int OPEN_GELLARY = 1;
	// 调用测肤仪
	static final int TEST_SKIN = 2;

	private static final int PHOTO_RESOULT = 3;
	/**
	 * Type filter for the gallery picker, so any image type can be chosen.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * initData must run before initViews, because the adapter needs listData and the header needs
	 * avatarUrl.
	 */
	@AfterViews
	void init() {
		AvatarUpdateObservable.getInstance().addObserver(this);
		setUpAcitonbar();
		initData();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here re-reads preferences, so a nickname saved by EditNameActivity_ shows
		// when the user comes back.
		initViews();
	}

	private void setUpAcitonbar() {
		IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(
				getActionBar(), this);
		ilikeActionbar.setTitle(getResources().getString(
				R.string.actionbar_user_info));
	}

	@Override
	@UiThread
	public void initViews() {
		// Each value falls back to an empty string when unset; the array order below must match
		// the row order in listData.
		String birthYear = userPrefer.getStringFromPrefs("age",
				"");
		final String skin = userPrefer.getStringFromPrefs("skin",
				"");
		final String userName = userPrefer.getStringFromPrefs(
				"nick", "");
		final String gender = userPrefer.getStringFromPrefs(
				"gender", "");

		final String subTitles[] = new String[] { birthYear, skin, userName,
				gender };

		View tmp = LayoutInflater.from(this).inflate(
				R.layout.change_avatar_item, null);
		// avatarView is reassigned on every rebuild so that updateData always draws into the
		// header currently shown.
		avatarView = ((CircleImageView) tmp.findViewById(R.id.profile_avatar));
		tmp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(EditUserProfileActivity.this)
						.setTitle(
								getString(R.string.edit_profile_change_avatar))
						.setItems(
								new String[] {
										getString(R.string.take_a_shoot),
										getString(R.string.choose_pic_from_album) },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent intent = new Intent();

										switch (which) {
										// 拍照
										case OPEN_CAMERA:
											intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											// Any old capture is deleted first and the path is
											// recorded before launch, because onActivityResult
											// reads the photo from this path.
											File tmpFile = new File(
													ImageSaveUtil
															.capturedImagePath());
											if (tmpFile.exists()) {
												tmpFile.delete();
											}
											tempCameraCapture.clear();
											tempCameraCapture.add(tmpFile
													.getPath());
											Uri uri = Uri.fromFile(tmpFile);
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT, uri);
											startActivityForResult(intent,
													OPEN_CAMERA);
											break;
										// 打开相册
										case OPEN_GELLARY:
											intent.setAction(Intent.ACTION_GET_CONTENT);
											intent.setType(IMAGE_UNSPECIFIED);
											startActivityForResult(intent,
													OPEN_GELLARY);
											break;
										default:
											break;
										}
									}
								})
						.setNegativeButton(getString(R.string.ilike_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		// convert indexes subTitles with the row position, e.g. row 1 shows listData[1] over the
		// stored skin label.
		final QuickAdapter<String> adapter = new QuickAdapter<String>(this,
				R.layout.setting_list_item, listData) {

			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.item_title, item).setText(
						R.id.item_sub_title, subTitles[helper.getPosition()]);

			}
		};

		listView.setAdapter(adapter);
		// The avatar header is inserted as the first child, above the adapter rows.
		listView.addView(tmp, 0);
		// Shows the stored avatar URL, or the avatar URL that updateData last received.
		ImageLoader.getInstance().displayImage(avatarUrl, avatarView);

		listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// The stored "age" is empty or holds a numeric year; when empty the picker starts
					// at the current year. Only the year is read back from the picker.
					final DatePickerDialog datePickerDialog = new MyDatePickerDialog(
							EditUserProfileActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {

								}
							}, birthYear.isEmpty() ? Calendar.getInstance().get(Calendar.YEAR)
									: Integer.parseInt(birthYear), 1, 1);
					datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							getString(R.string.ilike_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(R.string.ilike_confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the year is sent; the day and month set on the picker
									// are ignored.
									updateUserAge(Integer
											.toString(datePickerDialog
													.getDatePicker().getYear()));
								}
							});
					datePickerDialog.show();
					break;
				case 1:
					// The last entry launches the skin test; the others are skin types.
					final String[] SKIN_TYPE = getResources().getStringArray(
							R.array.skin_type_chooser);
					new AlertDialog.Builder(EditUserProfileActivity.this)
							.setTitle(
									getString(R.string.edit_profile_change_choose_skin_type))
							.setItems(SKIN_TYPE,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// the last entry opens the skin test
											if (which == SKIN_TYPE.length - 1) {
												Intent intent = new Intent();
												intent.setClass(
														EditUserProfileActivity.this,
														TestSkinTypeActivity_.class);
												startActivityForResult(intent,
														TEST_SKIN);
											} else {
												// The server gets the 1-based index as a code, while
												// preferences keep the label, e.g. the second entry
												// sends "2" and stores SKIN_TYPE[1].
												updateUserInfo(
														"skin",
														SKIN_TYPE[which],
														Integer.toString(which + 1));
											}
										}
									})
							.setNegativeButton(getString(R.string.ilike_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
					break;
				case 2:
					// The nickname is edited on its own screen; onResume shows the new value
					// afterwards.
					Intent intent = new Intent();
					intent.setClass(EditUserProfileActivity.this,
							EditNameActivity_.class);
					startActivity(intent);
					break;
				case 3:
					new AlertDialog.Builder(EditUserProfileActivity.this)
							.setTitle(
									getString(R.string.edit_profile_change_choose_gender))
							.setItems(getResources().getStringArray(
									R.array.genders),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Same scheme as skin: the first gender sends "1" and
											// stores its label for display.
											updateUserInfo(
													"gender",
													getResources()
															.getStringArray(
																	R.array.genders)[which],
													Integer.toString(which + 1));
										}
									})
							.setNegativeButton(getString(R.string.ilike_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
					break;
				default:
					break;
				}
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
	public void initData() {
		super.initData();
		// The avatar URL is read once here. Later changes arrive through updateData, which also
		// updates this field.
		avatarUrl = userPrefer
				.getStringFromPrefs("headface", "http://");
		// Arrays.asList gives a fixed-size list that is used only for reading.
		listData = Arrays.asList(getResources().getStringArray(
				R.array.user_profile_edit_list));

	}

	@Background(id = "network")
	void updateUserAge(final String year) {
		try {
			UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter()
					.create(UpdateUserInfo.class);
			NetworkResponse response = updateUserInfo.updateUserInfo(
					currentUserToken, "birthday", year);

			if (response.getError_code() == 0) {
				showToast(response.getMessage());
				getUserInfo();
				initViews();
			} else {
				showToast(response.getMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Background(id = "network")
	void updateUserInfo(final String attr, final String displayed,
			final String code) {
		try {
			UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter()
					.create(UpdateUserInfo.class);
			NetworkResponse response = updateUserInfo.updateUserInfo(
					currentUserToken, attr, code);

			if (response.getError_code() == 0) {
				showToast(response.getMessage());
				userPrefer.saveStringToPrefs(attr, displayed);
				initViews();
			} else {
				showToast(response.getMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Background(id = "network")
	void updateUserAvatar(String picUri) {
		try {
			Gson gson = new Gson();
			UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter()
					.create(UpdateUserInfo.class);
			NetworkResponse response = updateUserInfo.updateUserInfo(
					currentUserToken, "headface", picUri);

			if (response.getError_code() == 0) {
				showToast(response.getMessage());
				User user = gson.fromJson(response.getData(), User.class);
				userPrefer.saveStringToPrefs("headface",
						user.getHeadface());
				updateAvatar(user.getHeadface());
			} else {
				showToast(response.getMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Background(id = "network")
	public void uploadPics(Uri data) {
		try {
		Gson gson = new Gson();

		File file = new File(data.getPath());
		// 2 MiB upload limit
		if (file.length() > 2097152L) {
			showToast(getString(R.string.image_too_large));
		} else {
			UploadPicture uploadPicture = RetrofitFileInstance
					.getRestAdapter().create(UploadPicture.class);
			NetworkResponse response = uploadPicture.upload(GetDeviceUniqueId
					.getId(this), currentUserToken, "user",
					new TypedFile(avatarMineType, file));
			System.out.println(response);
			if (response.getError_code() == 0) {
				System.out.println(response.getData());
				if (!response.getData().getAsJsonObject().get("file")
						.isJsonNull()) {
					FileResponse fileResponse = gson.fromJson(response
							.getData().getAsJsonObject().get("file"),
							FileResponse.class);
					updateUserAvatar(fileResponse.getFilename());
				}

				else {
					showToast(response.getError_code()
							+ response.getMessage());
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void updateAvatar(String avatarUrl) {
		AvatarUpdateObservable.getInstance().notifyObservers(avatarUrl);
	}

	/**
	 * Runs on the caller's thread (here the "network" background thread) and copies only "age"
	 * from the fetched user into preferences.
	 */
	void getUserInfo() {
		try {
			Gson gson = new Gson();
			GetUserInfo getUserInfo = RetrofitInstance.getRestAdapter().create(
					GetUserInfo.class);
			NetworkResponse response = getUserInfo.getUserInfo(currentUserToken);

			if (response.getError_code() == 0) {
				System.out.println(response.getData());
				User user = gson.fromJson(response.getData(), User.class);
				userPrefer
						.saveStringToPrefs("age", user.getAge());

				initViews();
			} else {
				showToast(response.getError_code() + response.getMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every crop writes to the same cached file, so each new crop overwrites the last one.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));

		// Camera and gallery results are sent to the crop screen; only a finished crop is
		// uploaded.
		if (resultCode != RESULT_CANCELED) {
			// 6709: result of the crop screen
			if (requestCode == 6709 && resultCode == RESULT_OK) {
				uploadPics(destination);
			} else {
				switch (requestCode) {
				// 拍照
				case OPEN_CAMERA:
					// The photo is read from the path recorded before launch, not from data,
					// because EXTRA_OUTPUT told the camera where to write.
					Uri uri = Uri.fromFile(new File(tempCameraCapture.get(0)));
					new Crop(uri).output(destination).asSquare().start(this);

					break;
				// 选择相册
				case OPEN_GELLARY:
					// The gallery returns the chosen image's URI in the result intent.
					uri = data.getData();
					new Crop(uri).output(destination).asSquare().start(this);

					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void updateData(String data) {
		avatarUrl = data;
		ImageLoader.getInstance().displayImage(data, avatarView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops avatar broadcasts from reaching a destroyed activity.
		AvatarUpdateObservable.getInstance().deleteObserver(EditUserProfileActivity.this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The capture path survives recreation, so a camera result that arrives after a restart
		// still finds the file at index 0.
		ImageSaveUtil.saveCapturePaths(outState, tempCameraCapture);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ImageSaveUtil.restoreCapturePaths(savedInstanceState, tempCameraCapture);
	}
}
