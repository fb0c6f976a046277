/*
 * Lets the user create a community topic from a title, a description, a category picked from a
 * drop-down list and a picture. After the views are bound, the category list is fetched and fills
 * a QuickAdapter shown in a PopupWindow. Tapping an entry fills the third field and stores its id
 * in gid. A photo from the camera or gallery goes through CropHelper, and the cropped file is
 * uploaded in the background, which sets imagePath to the server filename. Submitting sends title,
 * description, imagePath, gid and the launching intent's type, then opens a screen chosen by the
 * new category's type and closes this one.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import carbon.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DensityUtil;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrilin.imageCroper.CropHelper;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CreateThemeTwoTypeItem;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getCommunityGenreList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getCommunityList;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

@EActivity(R.layout.activity_createtheme2)
public class CreateThemeTwo extends IlikeActivity {

	@ViewById(R.id.create_theme2_bnt) Button button;
	@ViewById(R.id.create_theme2_iv_camera) ImageView create_theme2_iv_camera;
	@ViewById(R.id.create_theme2_et1_iv1) SimpleDraweeView create_theme2_et1_iv1;
	@ViewById(R.id.create_theme2_et1) EditText create_theme2_et1;
	@ViewById(R.id.create_theme2_et2) EditText create_theme2_et2;
	@ViewById(R.id.create_theme2_et3) EditText create_theme2_et3;

	@ViewById(R.id.rl) RelativeLayout create_theme2_et3_rl;
	@ViewById (R.id.imageView)  ImageView imageView;
	@ViewById(R.id.create_theme2_rl)
	carbon.widget.RelativeLayout create_theme2_rl;

	private ListView mContentView;
	private PopupWindow mWindow;
	private QuickAdapter<CreateThemeTwoTypeItem> adapter;
	private List<CreateThemeTwoTypeItem> topicData;
	/**
	 * Id of the chosen category, set only when a popup entry is tapped; it stays 0 until then and
	 * is sent as is.
	 */
	private int gid;

	@ViewById(R.id.root) LinearLayout root;
	private InputMethodManager imm;
	/**
	 * Counts successful returns from the camera, gallery or crop screens; the submit check only
	 * needs it to be non-zero.
	 */
	private int tag;
	@Bean
	UserInfoUtils userInfoutils;
	private CommunityCategory communityCategory;
	private String type;
	static final int OPEN_CAMERA = 0;
	static final int OPEN_GELLARY = 1;
	/*上传图片相关*/
	private String uplodeImageUrl;
	/**
	 * Holds at most one path, the file the camera app is told to write. It is saved and restored
	 * with the instance state so the camera result can still find it after the activity is
	 * recreated.
	 */
	private List<String> tempCameraCapture = new ArrayList<String>();
	/**
	 * Server filename of the uploaded picture. It is null until an upload succeeds, and reset to
	 * null whenever a new crop arrives or the upload throws.
	 */
	private String imagePath;
	private String avatarPath;
	private String avatarMineType = "image/jpg";

	@AfterViews
	void init(){
		initData();
		initViews();
		setUpActionbar();
	}

	@Override
	public void initData() {
		super.initData();
		// getExtras() is used directly, so the launching intent must carry extras;
		// CREATETHEME_TYPE is the type later sent when the topic is created.
		type = getIntent().getExtras().getString("CREATETHEME_TYPE");
		avatarPath = this.getCacheDir().getPath()+"/avatar/";
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void initViews() {
		// The button starts disabled; the three watchers below switch it as the fields fill and
		// empty.
		setButtonDisenabled(button);
		// TYPE_NULL keeps the soft keyboard from opening on the category field, whose text is set
		// only from the popup list.
		create_theme2_et3.setInputType(InputType.TYPE_NULL);
		create_theme2_et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each of the three watchers follows this rule: enable when all three fields are
				// non-empty, and disable as soon as the field being edited becomes empty.
				if(create_theme2_et2.getText().length()>0 && create_theme2_et3.getText().length()>0 && editable.length() > 0 && !button.isEnabled()) {
					setButtonEnable(button);
				}else {
					if ( editable.length() == 0 && button.isEnabled() ) {
						setButtonDisenabled(button);
					}
				}
			}
		});
		create_theme2_et2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(create_theme2_et1.getText().length()>0   && create_theme2_et3.getText().length()>0&& editable.length() > 0 && !button.isEnabled()) {
					setButtonEnable(button);
				}else {
					if ( editable.length() == 0 && button.isEnabled() ) {
						setButtonDisenabled(button);
					}
				}
			}
		});
		create_theme2_et3.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(create_theme2_et1.getText().length()>0 && create_theme2_et2.getText().length()>0 && editable.length() > 0 && !button.isEnabled()) {
					setButtonEnable(button);
				}else {
					if ( editable.length() == 0 && button.isEnabled() ) {
						setButtonDisenabled(button);
					}
				}
			}
		});


		create_theme2_et3_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before showing the list; getCurrentFocus() has to return a
				// focused view here for getWindowToken() to be reached.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// The category field's current pixel width is passed so the list can line up under
				// it.
				int width =create_theme2_et3.getWidth();
				CreateThemeTwo.this.showPopupWindow(width);
			}
		});

		adapter = new QuickAdapter<CreateThemeTwoTypeItem>(this, R.layout.list_item_createtheme) {
			@Override
			protected void convert(BaseAdapterHelper helper, final CreateThemeTwoTypeItem item) {
				helper.setText(R.id.create_theme2_item_tv,item.getName());
				helper.getView().findViewById(R.id.create_theme2_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CreateThemeTwo.this.dismissPopupWindow();
						create_theme2_et3.setText(item.getName());
						create_theme2_et3.setSelection(item.getName().length());
						// gid is what compeleteTheme sends for the category; the name shown in the
						// field is only for the user.
						gid = item.getId();
					}
				});
			}
		};
		// Starts the category fetch once the adapter exists, because the callback fills that
		// adapter.
		getThemeType();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// tag becomes non-zero after any successful picker or crop return, but imagePath
				// is set only when the background upload finishes. Tapping before that shows the
				// pick-a-picture toast.
				if(tag == 0 || imagePath == null){
					showToast("请选择一张图片");
				}else {
					String token = currentUserToken;
					String title = create_theme2_et1.getText().toString();
					String description = create_theme2_et2.getText().toString();
					// currentUserToken comes from IlikeActivity. The category field's text is not
					// sent, only gid.
					compeleteTheme(token, title, description,imagePath, gid, type);
				}
			}
		});

		create_theme2_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				profileSetting();
			}
		});

	}

	/**
	 * 创建话题
	 * @param token
	 * @param title
	 * @param description
	 */
	private void compeleteTheme(String token, String title, String description,String image, int gid,String type) {
		getCommunityList communityListApi = RetrofitInstance.getRestAdapter().create(getCommunityList.class);
		communityListApi.getCommunityList(
				token,
				title,
				description,
				image,
				gid,
				type,
				new Callback<NetworkResponse>() {
					@Override
					public void failure(RetrofitError retrofitError) {

					}
					@Override
					public void success(NetworkResponse networkResponse, Response response) {
						// On error code 0 the data is parsed as the new category, and its type,
						// compared ignoring case, picks the next screen: thread, signin or vote.
						if (networkResponse.getError_code() == 0) {
							Gson gson = new Gson();
							communityCategory = gson.fromJson(networkResponse.getData(), CommunityCategory.class);
							Intent intent = new Intent();
							if ("thread".equalsIgnoreCase(communityCategory.getCategoryType())) {
								intent.setClass(getApplicationContext(), CommunityCategoryPostActivity_.class);
							} else if ("signin".equalsIgnoreCase(communityCategory.getCategoryType())) {
								intent.setClass(getApplicationContext(), OnePunchCardListActivity_.class);
							} else if ("vote".equalsIgnoreCase(communityCategory.getCategoryType())) {
								intent.setClass(getApplicationContext(), VoteListActivity_.class);
							}

							// The extras, including the CEREATE_THEME marker, tell the target
							// screen which category to open; finish() removes this form from the
							// back stack.
							intent.putExtra("cmcid", communityCategory.getId());
							intent.putExtra("categoryName", communityCategory.getCategoryName());
							intent.putExtra("categoryType", communityCategory.getCategoryType());
							intent.putExtra("categoryImage",communityCategory.getImage());
							intent.putExtra("CEREATE_THEME", "CREATETHEME");
							startActivity(intent);
							finish();



						}
						// 47001 shows the topic-already-exists toast; any other non-zero code and
						// any network failure leave the form as it is.
						if(networkResponse.getError_code()== 47001){
							showToast("该话题已经存在");
						}
					}
				}
		);
	}

	public void showPopupWindow(int showWidth){
		// The ListView and the PopupWindow are each built once and reused. Later calls only rebind
		// the adapter and show again, so the width is taken from the first call only.
		if (mContentView == null) {
			mContentView = new ListView(this);
			mContentView.setDivider(null);
			mContentView.setScrollbarFadingEnabled(true);
		}

		mContentView.setAdapter(adapter);
		int width = showWidth;
		int height = DensityUtil.dip2px(this,160);
		if(mWindow == null){
			mWindow = new PopupWindow(mContentView,width,height);
			mWindow.setFocusable(true);
			// Setting a background drawable lets outside touches dismiss the popup on older
			// platform versions; with setFocusable the popup also takes back-key presses.
			mWindow.setBackgroundDrawable(new ColorDrawable());
			mWindow.setOutsideTouchable(true);
		}

		mWindow.showAsDropDown(create_theme2_et3);//在当前的view布局下方显示popupwindow
	}

	public void dismissPopupWindow(){
		if(mWindow !=null){
			mWindow.dismiss();
		}
	}

	//获取话题分类
	public void getThemeType(){
		getCommunityGenreList communityGenreListApi = RetrofitInstance.getRestAdapter().create(getCommunityGenreList.class);
		communityGenreListApi.getCommunityGenreList(new Callback<NetworkResponse>() {
			@Override
			public void failure(RetrofitError retrofitError) {

			}

			@Override
			public void success(NetworkResponse networkResponse, Response response) {
				// On code 0 the JSON array is parsed into the item list, which replaces the
				// adapter's contents; any other code toasts the server message.
				if(networkResponse.getError_code() == 0){
					Gson gson = new Gson();
					topicData = gson.fromJson(
							networkResponse.getData(),
							new TypeToken<List<CreateThemeTwoTypeItem>>(){}.getType()
					);
					adapter.replaceAll(topicData);
				}else{
					showToast(networkResponse.getMessage());
				}
			}
		});
	}



	void setButtonEnable(Button view){
		view.setEnabled(true);
	}

	void setButtonDisenabled(Button view){
		view.setEnabled(false);
	}


	public void setUpActionbar(){
		IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this,true);
		ilikeActionbar.setTitle("创建话题");
		setUpActionBarView(ilikeActionbar.getContentView());
	}

	//选择图片弹出框
	void profileSetting() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.create_theme_choose_pic))
				.setItems(new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						Intent intent = new Intent();
						switch (i) {
							//相机
							case 0:
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// Any existing file at the save path is deleted first. Its path
								// then becomes the only entry of tempCameraCapture, which
								// onActivityResult reads back as get(0).
								File file = new File(ImageSaveUtil.imageSavePath());
								if (file.exists()) {
									file.delete();
								}
								tempCameraCapture.clear();
								tempCameraCapture.add(file.getPath());
								Uri uri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								intent.putExtra("orientation", 0);
								startActivityForResult(intent, OPEN_CAMERA);
								break;
							//相册
							case 1:
								// Gallery picks need no temp file, because the chosen content URI
								// arrives in the result intent.
								intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(intent, OPEN_GELLARY);
								break;
						}
					}
				})
				.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop destination is fetched again on every result and used for both camera and
		// gallery crops.
		String outputPath = ImageSaveUtil.capturedImagePath();
		if (resultCode == Activity.RESULT_OK) {
			tag = tag +1;
			switch (requestCode) {
				case OPEN_CAMERA:
					// Camera result: the file written by the camera app is sent to cropping, and
					// the media scanner is told about that file.
					new CropHelper(Uri.parse("file://" + tempCameraCapture.get(0))).outPut(outputPath).start(this);
					upDateProvider("file://" + tempCameraCapture.get(0));
					break;
				case OPEN_GELLARY:
					DebugLog.e(data.getData().toString());
					new CropHelper(data.getData()).outPut(outputPath)

							.start(this);
					break;
				//裁剪结果
				case 5731:
					outputPath = "file://" + data.getExtras().getString("output_image_path");
					create_theme2_et1_iv1.setImageURI(Uri.parse(outputPath));
					uplodeImageUrl = data.getExtras().getString("output_image_path");
					// imagePath is cleared before the new upload, so a submit cannot send the
					// previous picture's filename while this one is uploading.
					imagePath = null;
					DebugLog.i("outputPath + " + outputPath.substring(7, outputPath.length()));
					uploadPics(readFile(uplodeImageUrl));
					upDateProvider(outputPath);
					break;
				default:
					break;
			}
		} else if (resultCode == 1) {
			switch (requestCode) {
				case 5731:
					showToast("图片不存在");
					break;
			}
		}


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the camera target path; onRestoreInstanceState refills the same list from the
		// bundle.
		ImageSaveUtil.saveCapturePaths(outState, tempCameraCapture);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ImageSaveUtil.restoreCapturePaths(savedInstanceState, tempCameraCapture);
	}
	/**
	 * Runs on a background thread in the "network" group, so the Retrofit call is synchronous and
	 * its result is written straight to imagePath.
	 */
	@Background(id = "network")
	public void uploadPics(File image){

		// Any exception is logged here, and imagePath is left null.
		try {
			if (ConnectionUtil.isNetworkConnecting(this)) {
				Gson gson = new Gson();
				// Files larger than 2 * 1024 * 1024 = 2,097,152 bytes get a toast and are not
				// uploaded. Without a connection nothing is sent and imagePath stays null.
				if( image.length() >  1024 * 1024 * 2  ){
					showToast(getString(R.string.image_too_large));
				}else {
					UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
					// Uploads with the device id, the user token and the "user" argument, sending
					// the file under avatarMineType.
					NetworkResponse networkResponse = uploadPicture.upload(GetDeviceUniqueId.getId(this),currentUserToken,"user",new TypedFile(avatarMineType, image));

					if (networkResponse.getError_code() == 0) {
						System.out.println(networkResponse.getData());
						// Only a non-null file object in the response gives a filename; otherwise
						// the error code and message are toasted.
						if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {

							FileResponse fileResponse = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
							imagePath = fileResponse.getFilename();
						} else {
							showToast(networkResponse.getError_code() + networkResponse.getMessage());
						}

					}
				}
			}
		}catch (Exception e){
			imagePath = null;
			DebugLog.e(String.valueOf(e));
		}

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
	//通知媒体库扫描该文件
	private void upDateProvider(String path){
		// Asks the media scanner to index the file at the given file: URI.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri localUri = Uri.parse(path);
		intent.setData(localUri);
		sendBroadcast(intent);
	}
	//根据路径获取file
	public File readFile(String remoteFile) {
		// Only wraps the path; existence and size are checked by the caller's upload step, not
		// here.
		File file = new File(remoteFile);
		return file;
	}
}
