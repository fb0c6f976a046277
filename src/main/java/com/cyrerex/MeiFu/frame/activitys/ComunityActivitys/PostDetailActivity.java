/*
 * Shows one forum thread: the opening post, its follow-up posts (floors) and the top-level
 * comments on the opening post. A logged-in user can like, follow the author, delete, reply and
 * attach one picture. Loading is a chain: getMainPost fills the header and starts getMainPostList,
 * whose last page starts getMainPostComment; scrolling pages further through loadMore. Network
 * work runs in AndroidAnnotations @Background methods, which hand results to @UiThread methods
 * that change the two lists and notify their adapters. The comment box's tag holds the current
 * reply target, and a shared Boolean flag with a run counter makes sending wait for picture
 * uploads.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.MainPostAdapter;
import com.cyrerex.MeiFu.frame.adapters.MainPostCommentAdapter;
import com.cyrerex.MeiFu.frame.entity.AttentionResult;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPost;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPostComment;
import com.cyrerex.MeiFu.frame.entity.partPosts.PartPost;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.entity.partPosts.Reply;
import com.cyrerex.MeiFu.frame.entity.partUser.Relation;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.ContentProviderUriUtil;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.ImageUrlPatternUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector.FriendsDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector.FriendsUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentCommentCountUpdateDetector.MainCommentCommentCountObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentCommentCountUpdateDetector.MainCommentCommentCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentLikeCountUpdateDetector.MainCommentLikeCountObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentLikeCountUpdateDetector.MainCommentLikeCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostCommentCountUpdateDetector.PartPostCommentCountObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostCommentCountUpdateDetector.PartPostCommentCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostLikeCountUpdateDetector.PartPostLikeCountObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostLikeCountUpdateDetector.PartPostLikeCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.DoAttention;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.AddPartPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.AddPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.AddPostCommentLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.CancelPostCommentLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.DelPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.DelPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.DoLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetMainPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetMainPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetPartPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetRelation;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.dialogs.LoadingBlockDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.SocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.mime.TypedFile;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EActivity(R.layout.post_detail_activity)
public class PostDetailActivity extends IlikeActivity implements AbsListView.OnScrollListener, FriendsDataObserver
        , PartPostLikeCountObserver, PartPostCommentCountObserver, MainCommentCommentCountObserver, MainCommentLikeCountObserver {
    //OPTION STATIC
    public static String TAG_NEWFLOOR = "TAG_NEWFLOOR";
    public static String TAG_MAINCOMMENT = "TAG_MAINCOMMENT";


    //----------------------------RETRY SECTION------------------------------------//
    //ILIKE NETWORK PROTECT WORKER
    private static final int RetryTimes = 3;
    /**
     * Each counter counts failures of one loader, and its reRequest method loads again only while
     * the counter is below RetryTimes. With 3 that gives the first call plus up to three retries.
     */
    private int retryMainPostComment = 0;
    private int retryMainPost = 0;
    private int retryMainPostContent = 0;


    //-------------------------DATA SECTION-----------------------------------------//
    //POST ALL CATEGORY
    private int id;
    /**
     * Floors of the thread in server order. postAdapter draws them inside the header, and the
     * list's size and last id are the offset and cursor for the next getMainPostList page.
     */
    private ArrayList<PartPost> mainPostArrayList = new ArrayList<PartPost>();
    /**
     * Top-level comments on the opening post, shown as the ListView rows. Pages are appended at
     * the end, while a comment the user just sent is inserted at index 0.
     */
    private ArrayList<MainPostComment> mainPostCommentArrayList = new ArrayList<MainPostComment>();
    private IlikeActionbar ilikeActionbar;
    /**
     * Taken from the loaded post and used as the action bar title, replacing the generic title set
     * in setUpActionbar.
     */
    private String categoryName;
    /**
     * Holds the size of the list being paged (floors, then comments) when the last load-more
     * fired. loadMore fires again only after that list has grown past it, so one scroll burst
     * sends one request.
     */
    private int lastLoadDataSize = 0;
    /**
     * Per-screen cache folder for the compressed upload copies. It is created once in initData,
     * and dealPics writes its JPEG files here.
     */
    private String imageFolderPath;
    private String imageFolderName;
    /**
     * Total floor count reported by the server; getMainPostList compares it with the size of each
     * returned page.
     */
    private int partPostCount = 0;
    /**
     * Turns true once getMainPostList sees the final floor page. From then on loadMore and
     * setMainPostList page comments instead of floors.
     */
    private boolean partPostComplete = false;
    /**
     * Null until the first successful getMainPost. setUpMainPost, which wires most click handlers,
     * runs only after it is set.
     */
    public MainPost mainPost;


    //-----------------------WRITE COMMENT ---------------------------//
    private Relation relationWithAuthor;
    /**
     * Local file paths of the picture chosen for the next post. onActivityResult replaces it, and
     * dealPics and the image pager read it.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<String>();
    /**
     * Set when a new picture is chosen while an upload run is in progress, so dealPics stops
     * before its next image.
     */
    private boolean picsReChoosed = false;
    /**
     * A one-element array, so the same object is both the in-progress flag and the monitor that
     * sentButton waits on and dealPics notifies.
     */
    private Boolean[] ifPicUploading = new Boolean[]{false};
    /**
     * Runs of dealPics queued and not yet finished; guarded by ifPicUploading.
     */
    private int pendingPicRuns = 0;
    /**
     * Cache file names, one per selected path, built from each File's hash code plus .jpg.
     */
    private ArrayList<String> selectedImageHashNames = new ArrayList<>();
    /**
     * Server file name returned by the last successful upload. sentButton attaches its first entry
     * when the thumbnail tag is set.
     */
    private ArrayList<String> choosedImage = new ArrayList<>();
    /**
     * Unsent text per reply target, keyed by the target user id. Switching targets or hiding the
     * keyboard brings back the text typed for that person.
     */
    private HashMap<Integer, String> commentsDrafts = new HashMap<>();
    /**
     * Cache file name of the image the current dealPics run is handling.
     */
    private String lastUploadingPicName;



    //----------------------OPEN CAMERA,GALLARY, IMAGE_PAGER----------------------//
    static final int OPEN_CAMERA = 0, OPEN_GELLARY = 1, OPEN_IMAGEPAGER = 2;
    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + "/CaiMi/pictures/";
    /**
     * Built once in initViews. Calling show() on the builder creates and shows a new dialog on
     * each tap.
     */
    private AlertDialog.Builder imageChooserDialogBuilder;
    /**
     * Image URLs of the whole thread, opening post first and then each floor's, which the gallery
     * pages through.
     */
    private List<String> postImageList = new ArrayList<>();

    //KEYBOARD STATE LISTENER
    private SoftkeyboardListener softkeyboardListener;


    //------------------------------UI SECTION-----------------------------------------------//
    //LIKE CARD
    private LinearLayout likeButton;
    private LinearLayout commnetButton;
    private TextView likeCount;
    private ImageView likeIcon;
    private TextView commentCount;

    //UI
    private CircleImageView authorAvatar;
    private LinearLayout authorCard;
    /**
     * Shared listener for logged-out users: each guarded button opens the login prompt instead of
     * acting.
     */
    private View.OnClickListener actionTipLogin;
    private TextView authorName;
    private TextView authorInfo;
    private TextView attentionButton;
    private TextView mainPostTitle;
    private TextView commentTag;
    private TextView createTime;
    private TextView commentConent;
    private LinearListView mainPostList;
    private LinearLayout imageHolder;

    /**
     * Made visible only when the current user wrote the opening post.
     */
    private TextView deleteWholePost;
    /**
     * Header view holding the opening post and the floor list. It sits above the comment rows and
     * is added to listView before the adapter.
     */
    private View mainContent;
    /**
     * Placeholder swapped into the pull-to-refresh layout when nothing could be loaded. The
     * layout's tag records whether this view or listView is the current child.
     */
    private View lostConnectWarning;

    //UI WIDGET
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    /**
     * The rows of this list are the top-level comments; everything above them is the mainContent
     * header.
     */
    @ViewById(android.R.id.list)
    ListView listView;
    /**
     * SoftkeyboardListener compares this layout's height with the window root's height to tell
     * whether the soft keyboard is up.
     */
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;
    /**
     * The tag of this EditText carries the CommentContent that says where the next send goes.
     */
    @ViewById(R.id.comment_area)
    EditText commentArea;
    @ViewById(R.id.sent_button)
    TextView sentButton;
    @ViewById(R.id.choose_pic_button)
    TextView choosePicButton;
    /**
     * Its tag is the file URI of the attached picture, or null. sentButton and setUpCommentTarget
     * treat a non-null tag as an attached picture.
     */
    @ViewById(R.id.choose_pic_button_square)
    ImageView choosePicButtonSquare;
    /**
     * Picture panel toggled by choosePicButton. It is hidden when the keyboard appears, when the
     * list starts scrolling and after a post succeeds.
     */
    @ViewById(R.id.choose_pic_area)
    LinearLayout choosePicArea;

    //ADAPTER
    private MainPostAdapter postAdapter;
    private MainPostCommentAdapter postCommentAdapter;

    //UTIL
    private InputMethodManager imm;

    //DIALOG
    private LoadingBlockDialog blockingDialog;


    /**
     * Filled in setUpMainPost with the title, at most 100 characters of body, a link built from
     * the post id and the first image.
     */
    private SocialShareDialog shareDialog;

    //--------------------------CHOOSE IMAGE-----------------------------------//
    //TEMP CAMERA CAPTURE IMAGE STORED
    private List<String> tempCameraCapture = new ArrayList<>();
    //IMAGE CLICK LISTENER
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the pager on the chosen local pictures, starting at the tapped one. The pager
            // returns the list the user kept, which onActivityResult handles under
            // OPEN_IMAGEPAGER.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selected_images", mSelectedImage);
            bundle.putInt("current_image", mSelectedImage.indexOf(v.getTag()));
            intent.putExtras(bundle);
            intent.setClass(PostDetailActivity.this, ImagePagerActivity_.class);
            startActivityForResult(intent, OPEN_IMAGEPAGER);
        }
    };


    /**
     * Registers this screen with five shared observables before any loading starts; onDestroy
     * removes the same five.
     */
    @AfterViews
    void init() {
        FriendsUpdateObservable.getInstance().addObserver(this);
        PartPostLikeCountUpdateObservable.getInstance().addObserver(this);
        PartPostCommentCountUpdateObservable.getInstance().addObserver(this);
        MainCommentCommentCountUpdateObservable.getInstance().addObserver(this);
        MainCommentLikeCountUpdateObservable.getInstance().addObserver(this);

        // initData must come before initViews, because it creates softkeyboardListener and imm,
        // which initViews registers and the handlers use.
        initData();
        // The action bar exists before any load finishes, so setUpMainPost can retitle it with the
        // category.
        setUpActionbar();
        initViews();
    }

    /**
     * Prepares state that needs no network: the cache folder, the thread id, the keyboard tools
     * and the login-prompt listener.
     */
    @Override
    public void initData() {
        super.initData();

        //IMAGE FOLDER TO SAVE
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The folder name is the opening time as 14 digits from year to second. Each opening of
        // the screen therefore gets its own folder, unless two openings fall in the same second.
        imageFolderName = format.format(System.currentTimeMillis());
        imageFolderPath = getCacheDir().getPath() + "/" + imageFolderName + "/";
        FileUtil.createPath(imageFolderPath);


        //GET THREAD ID
        id = this.getIntent().getExtras().getInt("id");


        //UTIL
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootLayout is already injected here because init runs after the views, and the listener
        // needs it for its height checks.
        softkeyboardListener = new SoftkeyboardListener(this, rootLayout);

        actionTipLogin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.showLoginDialog(PostDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
            }
        };
    }

    /***************************************
     * --------------REFRESH SECTION-------------------------
     ****************************************/
    public void refreshData() {
        // Called by pull-to-refresh and after a reconnect. When offline it only shows a toast and
        // ends the spinner after the delay. When online it empties both lists and the paging
        // guard, then reloads from the opening post, whose handler chains on to floors and
        // comments.
        try {
            if (!ConnectionUtil.isNetworkConnecting(this)) {
                showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
                progressDelay();
            } else {

                // Reset so that loadMore can fire again for the refilled lists.
                lastLoadDataSize = 0;

                mainPostCommentArrayList.clear();
                mainPostArrayList.clear();


                //GET MAIN POST INFOMATION
                getMainPost();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reloads and restores the list only when the warning view is the current child, so a
     * reconnect during normal browsing does not reload. The second check unblocks paging: if a
     * load-more stopped at the current comment count, say 40 comments with lastLoadDataSize 40,
     * resetting to 0 lets the next scroll ask again.
     */
    @Override
    public void networkReconnect() {
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // listView goes back in place of the warning at full size, and the tag is updated so
            // the next reconnect leaves it alone.
            mPullToRefreshLayout.addView(listView, params);
            mPullToRefreshLayout.setTag(listView);
        }

        if (lastLoadDataSize == mainPostCommentArrayList.size()) {
            lastLoadDataSize = 0;
        }
    }


    /**
     * The warning replaces the list only when nothing is shown yet; with any content on screen,
     * the user keeps what is loaded.
     */
    @Override
    public void networkDisconnect() {
        if (mainPostCommentArrayList.size() == 0 && mainPost == null) {
            showDisconnectWarn();
        }
    }

    @Override
    public void notifyContent() {

    }

    /**
     * Runs on the UI thread because getMainPost and getMainPostComment call it from background
     * threads. networkReconnect compares the tag set here by identity.
     */
    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(this.lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }


    /**
     * Wires views in a fixed order: pull-to-refresh, the keyboard listener, the dialogs, the
     * header view, the adapters and finally the first getMainPost call. The header is added before
     * setAdapter on the ListView.
     */
    @Override
    public void initViews() {
        //SETUP PULLTOREFRESH
        ActionBarPullToRefresh.from(this).allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);

        // Inflated without a parent so that showDisconnectWarn can later add it to the
        // pull-to-refresh layout.
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);

        // A global layout listener runs on every layout pass of the window, which is how showing
        // and hiding the keyboard is noticed.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);


        //SETUP SHARE DIALOG
        shareDialog = new SocialShareDialog(this, R.style.Dialog);

        //SETUP BLOCKINGG DIALOG
        blockingDialog = new LoadingBlockDialog(this, R.style.Loading_Block_Dialog, getString(R.string.write_post_dialog_tip));

        // Focusing the input while logged out opens the login prompt and drops focus, so typing
        // never starts without an account.
        commentArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !LoginUtil.ifLogin(PostDetailActivity.this)) {
                    LoginUtil.showLoginDialog(PostDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                    commentArea.clearFocus();
                }
            }
        });


        //SETUP IMAGE CHOOSER DIALOG
        imageChooserDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.write_post_choos_pic))
                .setItems(new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 starts the camera writing into a new file, and item 1
                                // opens an image picker. Both come back through onActivityResult
                                // with their request code.
                                Intent intent = new Intent();
                                switch (which) {
                                    //open camera
                                    case 0:
                                        intent = new Intent();
                                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        File capturePath = new File(ImageSaveUtil.capturedImagePath());
                                        // The capture name gets the current milliseconds as a
                                        // prefix, so each capture gets its own file beside the
                                        // configured capture path.
                                        File file = new File(capturePath.getParentFile(), System.currentTimeMillis() + "_" + capturePath.getName());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        // tempCameraCapture is reset to hold only this path;
                                        // onActivityResult copies it into mSelectedImage when the
                                        // camera reports success.
                                        tempCameraCapture.clear();
                                        tempCameraCapture.add(file.getPath());
                                        Uri uri = Uri.fromFile(file);
                                        // EXTRA_OUTPUT makes the camera app write the full image
                                        // to this file rather than return a thumbnail.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        startActivityForResult(intent, OPEN_CAMERA);
                                        break;
                                    case 1:
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, OPEN_GELLARY);
                                        break;
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        //DEFINE POST MAIN POST COMPONENT

        mainContent = LayoutInflater.from(this).inflate(R.layout.post_main_content_holder, null);
        mainPostTitle = (TextView) mainContent.findViewById(R.id.main_post_title);
        mainPostList = (LinearListView) mainContent.findViewById(R.id.linear_list);
        authorAvatar = (CircleImageView) mainContent.findViewById(R.id.avatar);
        authorName = (TextView) mainContent.findViewById(R.id.user_name);
        authorInfo = (TextView) mainContent.findViewById(R.id.user_info);
        attentionButton = (TextView) mainContent.findViewById(R.id.attention);
        commentTag = (TextView) mainContent.findViewById(R.id.comment_tag);
        commentConent = (TextView) mainContent.findViewById(R.id.moments_content);
        authorCard = (LinearLayout) mainContent.findViewById(R.id.author_card);
        imageHolder = (LinearLayout) mainContent.findViewById(R.id.image_holder);
        createTime = (TextView) mainContent.findViewById(R.id.create_time);
        likeButton = (LinearLayout) mainContent.findViewById(R.id.like_button);
        commnetButton = (LinearLayout) mainContent.findViewById(R.id.comment_button);
        likeCount = (TextView) mainContent.findViewById(R.id.like_text_view);
        commentCount = (TextView) mainContent.findViewById(R.id.comment_text_view);
        likeIcon = (ImageView) mainContent.findViewById(R.id.like_image_view);
        deleteWholePost = (TextView) mainContent.findViewById(R.id.delete_post);
        listView.addHeaderView(mainContent);

        //SET UP ADAPTER
        postCommentAdapter = new MainPostCommentAdapter(this, mainPostCommentArrayList);
        postAdapter = new MainPostAdapter(this, mainPostArrayList);
        mainPostList.setAdapter(postAdapter);
        listView.setAdapter(postCommentAdapter);
        listView.setOnScrollListener(this);
        // First load. getMainPost starts the spinner itself and chains on to floors and comments.
        getMainPost();

    }


    /**
     * The right-hand button opens the share dialog, which setUpMainPost fills only once the post
     * has loaded.
     */
    private void setUpActionbar() {
        ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getString(R.string.actionbar_share), true);
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
        ilikeActionbar.setTitle(getString(R.string.actionbar_post_detail));
    }


    /***************************************************
     * -------------CONTENT MANIPULATE SECTION-----------------------------------
     ****************************************************/

    /**********
     * POST
     ***********/
    /**
     * delete whole thread
     */
    public AlertDialog.Builder getDeleteWholePostDialog(final int id) {
        // Confirm runs deleteFloor with the opening post's id. progressDeleteFloor recognises that
        // id and closes the screen instead of removing a floor.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.post_dialog_if_delete_whole_post))
                .setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFloor(id);
                    }
                }).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * delete floor
     */
    public AlertDialog.Builder getDeleteFloorDialog(final int id) {
        // Uses the same deleteFloor as the whole-post dialog. Only the id differs: a floor id
        // keeps the screen open and removes just that floor.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.post_dialog_if_delete_floor))
                .setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFloor(id);
                    }
                }).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * uperCommentId names the parent: -1 for a top-level comment, otherwise a top-level comment id
     * or a floor id. progressDeleteComment tries them in that order.
     */
    public AlertDialog.Builder getDeleteCommentDialog(final int id, final int uperCommentId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.post_dialog_if_delete_comment))
                .setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(id, uperCommentId);
                    }
                }).setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * Runs on the UI thread after getMainPost has parsed the post. It starts the floor load, fills
     * the header, then wires buttons by login state and authorship. It also builds the picture
     * grid and fills the share dialog.
     */
    @UiThread
    void setUpMainPost() {

        partPostCount = mainPost.getPartPostSum();
        // The floor request starts before the header is filled. It runs in the background while
        // the UI work below finishes on this thread.
        getMainPostList();

        categoryName = mainPost.getCategoryName();
        ilikeActionbar.setTitle(categoryName);

        //set contents
        ImageLoader.getInstance().displayImage(mainPost.getUser().getHeadface(), authorAvatar);
        authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(mainPost.getUser().getUid());
            }
        });
        authorName.setText(mainPost.getUser().getNick());
        authorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(mainPost.getUser().getUid());
            }
        });
        authorInfo.setText(BirthYearTransferUtil.transferToPrivateVersion(this, mainPost.getUser().getAge()) + "  " + mainPost.getUser().getSkin());

        mainPostTitle.setText(mainPost.getTitle());
        String commentContent = mainPost.getContent();
        // An empty body hides the text view, so no blank line is left.
        if (!commentContent.equals("")) {
            commentConent.setVisibility(View.VISIBLE);
            commentConent.setText(commentContent);
        } else {
            commentConent.setVisibility(View.GONE);
        }
        createTime.setText(TimeTransferUtil.transferTime(this, mainPost.getCreateTime()));

        //set delete post listener
        deleteWholePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeleteWholePostDialog(mainPost.getId()).show();
            }
        });
        // When logged in, the default reply target depends on authorship. The author defaults to a
        // new floor (target user -1); anyone else comments on the topic with the author's id as
        // target. sentButton routes on exactly these two shapes.
        if (LoginUtil.ifLogin(this)) {
            if (mainPost.getUser().getUid() == this.currentUserId) {
                deleteWholePost.setVisibility(View.VISIBLE);
                commentArea.setHint(getString(R.string.comment_area_hint_one_more_floor));
                makeCommentContent(mainPost.getId(), -1, -1);
            } else {
                deleteWholePost.setVisibility(View.GONE);
                commentArea.setHint(getString(R.string.comment_area_hint_comment_topic));
                makeCommentContent(mainPost.getId(), -1, mainPost.getUser().getUid());
            }
            // Fetches whether the current user follows the author. followPeople reads the stored
            // result, so it must arrive before the follow button is used.
            getRelation(mainPost.getUser().getUid());

            if (mainPost.getIsLiked()) {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
            } else {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            }

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add or del follows the current liked state, and setUpMainPostLikeIcon flips
                    // that state after the server confirms. Position -1 marks the opening post
                    // rather than a floor.
                    if (mainPost.getIsLiked()) {
                        doMainPostLike(v, mainPost.getId(), "del",-1);
                    } else {
                        doMainPostLike(v, mainPost.getId(), "add",-1);
                    }
                }
            });

            // No one is offered to follow themselves; the button is made visible only for other
            // authors.
            if (mainPost.getUser().getUid() != this.currentUserId) {
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followPeople();
                    }
                });
            }
            commnetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment button re-targets the box to the topic. The author gets the
                    // new-floor target (-1), others the author's id.
                    if (mainPost.getUser().getUid() == currentUserId) {
                        setUpCommentTarget(mainPost.getId(), -1, mainPost.getUser().getNick(), -1);
                    } else {
                        setUpCommentTarget(mainPost.getId(), -1, mainPost.getUser().getNick(), mainPost.getUser().getUid());
                    }
                }
            });
            choosePicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Showing the picture panel hides the keyboard first, because the keyboard
                    // listener hides the panel whenever the keyboard is up.
                    if (choosePicArea.getVisibility() != View.VISIBLE) {
                        if (softkeyboardListener.isSoftkeyboardShowing) {
                            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
                        }
                        choosePicArea.setVisibility(View.VISIBLE);
                    } else {
                        choosePicArea.setVisibility(View.GONE);
                    }
                }
            });
            choosePicButtonSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageChooserDialogBuilder.show();
                }
            });
            // Sending runs on a background thread because sentButton may block until an upload
            // finishes.
            sentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sentButton();
                }
            });
        } else {
            // When logged out, every action button opens the login prompt, and the follow button
            // gets its not-followed style.
            attentionButton.setOnClickListener(actionTipLogin);
            likeButton.setOnClickListener(actionTipLogin);
            commnetButton.setOnClickListener(actionTipLogin);
            choosePicButton.setOnClickListener(actionTipLogin);
            sentButton.setOnClickListener(actionTipLogin);
            attentionButton.setText(getString(R.string.ilike_attention));
            attentionButton.setTextColor(getResources().getColor(R.color.big_button_text_color));
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_o_button));
        }


        // A count above zero shows the number; zero shows the plain label instead.
        if (((MainPost) mainPost).getLikeCount() > 0) {
            likeCount.setText(Integer.toString(mainPost.getLikeCount()));
        } else {
            likeCount.setText(getString(R.string.post_like));
        }

        if (((MainPost) mainPost).getCommentCount() > 0) {
            commentCount.setText(Integer.toString(mainPost.getCommentCount()));
        } else {
            commentCount.setText(getString(R.string.post_comment));
        }

        // This seeds the gallery list; getOnImageClickListener rebuilds it with the floor images
        // on each call.
        List<String> picList = mainPost.getImageArr();

        postImageList.addAll(picList);

        if (picList.size() == 0) {
            imageHolder.setVisibility(View.GONE);
        } else {
            // A single image is shown full width, with a height from ImageSizeUtil based on the
            // width and height parsed from its URL. If nothing can be parsed, no view is built for
            // it.
            if (picList.size() == 1) {
                String imageUrl = mainPost.getImageArr().get(0);
                List<Integer> wh = ImageUrlPatternUtil.getImageWH(imageUrl);
                if(wh.size()!=0){
                    // getImageWH returns the width first, then the height.
                    int imageHeight = wh.get(1);
                    int imageWidth = wh.get(0);

                    imageHolder.setVisibility(View.VISIBLE);
                    imageHolder.removeAllViews();

                    ImageView imageView = new ImageView(this);
                    imageView.setTag(picList.get(0));
                    imageView.setBackgroundColor(getResources().getColor(R.color.ilike_image_background_gray));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ImageSizeUtil.getPostFullViewImageHeight(this,imageWidth,imageHeight), Gravity.START);
                    imageHolder.addView(imageView, params);

                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImage(picList.get(0), imageView);

                    imageView.setOnClickListener(getOnImageClickListener());
                }
            } else {
                // Several images are laid out in rows of three, (n - 1) / 3 + 1 rows in all. With
                // 5 images the loop runs for i = 0 and 1, and the second row holds indices 3 and
                // 4. Three or more images use small squares; exactly two use the larger middle
                // size.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START);

                imageHolder.setVisibility(View.VISIBLE);
                imageHolder.removeAllViews();
                for (int i = 0; i <= (picList.size() - 1) / 3; i++) {
                    LinearLayout childImageHolder = new LinearLayout(this);
                    childImageHolder.setOrientation(LinearLayout.HORIZONTAL);
                    // One params object is shared by all rows, and each row gets a 5 dp gap below
                    // it.
                    params.setMargins(0, 0, 0, DensityUtil.dip2px(this, 5));
                    imageHolder.addView(childImageHolder, params);
                    for (int ii = 0; ii < 3; ii++) {
                        // Guards the last row, which may hold fewer than three images.
                        if (i * 3 + ii < picList.size()) {
                            ImageView imageView = new ImageView(this);
                            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_default_placeholder_m));
                            LinearLayout.LayoutParams imageParams;
                            if (picList.size()>2) {
                                 imageParams = new LinearLayout.LayoutParams((int) ImageSizeUtil.getSmallPostImageWidth(this), (int) ImageSizeUtil.getSmallPostImageWidth(this), Gravity.START);
                            } else {
                                imageParams = new LinearLayout.LayoutParams((int) ImageSizeUtil.getMiddlePostImageWidth(this), (int) ImageSizeUtil.getMiddlePostImageWidth(this), Gravity.START);
                            }
                            imageParams.setMargins(0, 0, DensityUtil.dip2px(this, 5), 0);
                            // The tag is the image URL, which the gallery listener looks up to
                            // choose its start position.
                            imageView.setTag(picList.get(i * 3 + ii));
                            childImageHolder.addView(imageView, ii, imageParams);

                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ImageLoader.getInstance().displayImage(picList.get(i * 3 + ii), imageView);

                            imageView.setOnClickListener(getOnImageClickListener());
                        }
                    }
                }
            }
        }

        shareDialog.setTitle(mainPost.getTitle());

        // The share text is the whole body if it is under 100 characters, otherwise the first 100:
        // a 250-character body shares characters 0 to 99.
        if (mainPost.getContent().length() < 100) {
            shareDialog.setContent(mainPost.getContent());
        } else {
            shareDialog.setContent(mainPost.getContent().substring(0, 100));
        }
        shareDialog.setTargetUrl("http://www.share.example/Share_102/threadDetails.php?id=" + mainPost.getId());

        // The first image, if there is one, becomes the share image; otherwise an empty string is
        // set.
        if (mainPost.getImageArr().size() > 0) {
            shareDialog.setImageUrl(mainPost.getImageArr().get(0));
        } else {
            shareDialog.setImageUrl("");
        }
    }

    /**
     * Runs on a background thread. It shows the blocking dialog, then waits while a picture upload
     * is running so the server file name is ready. It then routes by the input's CommentContent:
     * target user -1 on the opening post adds a floor, the author as target with no comment id
     * adds a top-level comment, and anything else sends a reply without an image. The network
     * method that runs closes the dialog.
     */
    @Background
    void sentButton() {
        showLoadingDialog();

        // dealPics clears the flag and calls notify in its finally block once no run is pending,
        // which wakes this wait.
        synchronized (ifPicUploading) {
            try {
                if (ifPicUploading[0])
                    ifPicUploading.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        CommentContent content = (CommentContent) commentArea.getTag();
        if (content.getTargetFloor() == mainPost.getId() && content.getTargetUserId() == -1) {
            // An image name is sent only when the thumbnail tag is set and an upload has produced
            // a server name; otherwise an empty string is sent.
            if (choosePicButtonSquare.getTag() != null && !choosedImage.isEmpty()) {
                addPartPost(content.getTargetFloor(), commentArea.getText().toString(), choosedImage.get(0), content.getTargetUserId());
            } else {
                addPartPost(content.getTargetFloor(), commentArea.getText().toString(), "", content.getTargetUserId());
            }
        } else if (content.getTargetFloor() == mainPost.getId() && content.getTargetCommentId() == -1 && content.getTargetUserId() == mainPost.getUser().getUid()) {
            if (choosePicButtonSquare.getTag() != null && !choosedImage.isEmpty()) {
                addPostComment(content.getTargetFloor(), commentArea.getText().toString(), choosedImage.get(0), content.getTargetUserId());
            } else {
                addPostComment(content.getTargetFloor(), commentArea.getText().toString(), "", content.getTargetUserId());
            }
        } else {
            addPostComment(content.getTargetFloor(), content.getTargetCommentId(), commentArea.getText().toString(), content.getTargetUserId());
        }
    }

    /**
     * Rebuilds postImageList on each call: the opening post's images, then each floor's in list
     * order. It returns a listener that opens the gallery at the tapped image. With 2 post images
     * and a floor holding 1, tapping the floor image opens at position 2. indexOf finds the first
     * equal URL, so a URL that appears twice opens at its first place.
     */
    public View.OnClickListener getOnImageClickListener() {
        postImageList.clear();
        postImageList.addAll(mainPost.getImageArr());
        for (PartPost partPost : mainPostArrayList) {
            postImageList.addAll(partPost.getImageArr());
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putStringArray("image_urls", postImageList.toArray(new String[postImageList.size()]));
                bundle.putInt("position", postImageList.indexOf(view.getTag().toString()));

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(PostDetailActivity.this, ImageGalleryActivity_.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Called from the comment button and from the adapters when the user taps a floor or comment
     * to reply. It saves the current text under the old target's user id, then picks the new
     * target and restores the text saved for it.
     */
    public void setUpCommentTarget(int id, int cid, String targetUser, int targetUid) {

        //SAVE LAST CONTENT

        CommentContent lastContent = (CommentContent) commentArea.getTag();
        // The tag set by makeCommentContent gives the previous target, whose user id keys the
        // draft.
        commentsDrafts.put(lastContent.getTargetUserId(), commentArea.getText().toString());
        if (LoginUtil.ifLogin(this)) {
            // Topic target: the author with targetUid -1 gets the new-floor mode, and everyone
            // else comments on the topic aimed at the author. Both restore the draft kept under
            // the author's uid. The picture button is enabled because these posts may carry an
            // image.
            if (id == mainPost.getId() && cid == -1) {
                if (mainPost.getUser().getUid() == currentUserId && targetUid == -1) {
                    commentArea.setHint(getString(R.string.comment_area_hint_one_more_floor));
                    makeCommentContent(mainPost.getId(), -1, -1);
                } else {
                    commentArea.setHint(getString(R.string.comment_area_hint_comment_topic));
                    makeCommentContent(mainPost.getId(), -1, mainPost.getUser().getUid());
                }
                commentArea.setText(commentsDrafts.get(mainPost.getUser().getUid()));

                if (choosePicButtonSquare.getTag() != null) {
                    choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_with_pic_button));
                }
                choosePicButton.setEnabled(true);

            } else {
                // Reply target: an empty name falls back to the author, otherwise the given user
                // is used. Replies carry no picture, so the picture button is disabled and reset
                // to its plain look.
                if (targetUser.equals("")) {
                    commentArea.setHint(getString(R.string.comment_area_hint_comment) + mainPost.getUser().getNick() + ":");
                    commentArea.setText(commentsDrafts.get(mainPost.getUser().getUid()));
                    makeCommentContent(id, cid, mainPost.getUser().getUid());
                } else {
                    commentArea.setHint(getString(R.string.comment_area_hint_comment) + targetUser + ":");
                    commentArea.setText(commentsDrafts.get(targetUid));
                    makeCommentContent(id, cid, targetUid);
                }
                choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_button));
                choosePicButton.setEnabled(false);
            }
            commentArea.requestFocus();
        }
        // toggleSoftInput runs only when the listener reports the keyboard hidden, so a second tap
        // does not close it.
        if (!softkeyboardListener.isSoftkeyboardShowing) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores the reply target as the input's tag, the one place sentButton and the keyboard
     * listener read it from. cid -1 means no parent comment; targetUid -1 means a new floor by the
     * author.
     */
    public void makeCommentContent(int id, int cid, int targetUid) {
        CommentContent commentContent = new CommentContent();
        commentContent.setTargetFloor(id);
        commentContent.setTargetCommentId(cid);
        commentContent.setTargetUserId(targetUid);
        commentArea.setTag(commentContent);
    }

    /**
     * Both dialog helpers run on the UI thread because the network methods call them from
     * background threads.
     */
    @UiThread
    void dismissLoadingDialog() {
        blockingDialog.dismiss();
    }

    @UiThread
    void showLoadingDialog() {
        blockingDialog.show();
    }

    /**
     * Called from getRelation's background thread with the fetched relation. The followed and
     * not-followed styles match the ones updateData uses.
     */
    @UiThread
    void setUpAttentionButton(Relation relation) {
        if (relation.getIsAttention()) {
            attentionButton.setText(getString(R.string.ilike_attentioned));
            attentionButton.setTextColor(getResources().getColor(R.color.ilike_button_disabled_gray));
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_big_button_disable_o));

        } else {
            attentionButton.setText(getString(R.string.ilike_attention));
            attentionButton.setTextColor(getResources().getColor(R.color.big_button_text_color));
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_o_button));
        }
    }


    /**
     * Opens the user page, passing the uid as the int extra uid.
     */
    private void goToPeoplesDetail(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        Intent intent = new Intent();
        intent.setClass(this, UserDetailActivity_.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Appends one page of comments, and ends the spinner after the one-second delay if it is still
     * showing.
     */
    @UiThread
    void setMainCommentList(List list) {
        mainPostCommentArrayList.addAll(list);
        postCommentAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }

    /**
     * Appends one page of floors. Once getMainPostList has marked the floors complete, paging
     * switches to comments: lastLoadDataSize goes back to 0 because it now counts comments, and
     * the first comment page is requested. The comment heading shows only when the post reports at
     * least one comment.
     */
    @UiThread
    void setMainPostList(List list) {

        mainPostArrayList.addAll(list);
        postAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }


        if (partPostComplete) {
            lastLoadDataSize = 0;
            getMainPostComment();

            if (mainPost.getCommentCount() > 0) {
                commentTag.setVisibility(View.VISIBLE);
            } else {
                commentTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The delay of 1000 runs this one second later off the UI thread, and completeRefresh then
     * moves back to the UI thread. The spinner therefore stays visible briefly even after a fast
     * reply.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }


    /**
     * Skips setRefreshing when the spinner is already running, since several loaders in the chain
     * call this.
     */
    @UiThread
    void startRefreshing() {
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }


    /**
     * Offline check for the send paths. It shows a toast, ends the spinner after the delay, closes
     * the blocking dialog opened by sentButton and returns false so the caller does nothing.
     */
    private boolean checkConnect() {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
            dismissLoadingDialog();
            return false;
        } else {
            return true;
        }
    }


    /************************************************
     * -------------------NETWORK------------------------
     ************************************************/
    @Background(id = "network")
    void addPartPost(int id, String content, String image, int targetUserId) {
        // Adds a new floor. On success the returned floor is marked not liked and appended. The
        // author's draft is dropped when the target was the author or a new floor. The finally
        // block closes the blocking dialog on success, server error and exception alike.
        if (checkConnect()) {
            try {
                Gson gson = new Gson();
                AddPartPost addPartPost = RetrofitInstance.getRestAdapter().create(AddPartPost.class);
                NetworkResponse networkResponse = addPartPost.addPartPost(currentUserToken, id, content, image);
                if (networkResponse.getError_code() == 0) {
                    PartPost partPost = gson.fromJson(networkResponse.getData(), PartPost.class);
                    partPost.setIsLiked(false);
                    setNewPartPost(partPost);
                    if (targetUserId == -1 || targetUserId == mainPost.getUser().getUid()) {
                        removeDraft(mainPost.getUser().getUid());
                    }
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Appends the new floor at the end, clears and unfocuses the input, and sends observers code 5
     * with this thread's id. It then resets the picture button and thumbnail to their empty state
     * and clears both selection lists.
     */
    @UiThread
    void setNewPartPost(PartPost partPost) {
        Log.e("Msg", "XXXXXXX");
        mainPostArrayList.add(partPost);
        postAdapter.notifyDataSetChanged();
        commentArea.setText("");
        commentArea.clearFocus();
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);


        PostListItem postListItem = new PostListItem();
        postListItem.setId(mainPost.getId());
        // Code 5 is also sent by setMainComment and setNewComment after a new comment.
        PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 5);


        choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_button));
        choosePicButtonSquare.setImageDrawable(getResources().getDrawable(R.drawable.bg_add_pic_button));
        choosePicButtonSquare.setTag(null);
        // The thumbnail's click goes back to opening the chooser, replacing the pager listener set
        // by setUpChoosedImage.
        choosePicButtonSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChooserDialogBuilder.show();
            }
        });

        mSelectedImage.clear();
        selectedImageHashNames.clear();
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        if (choosePicArea.getVisibility() == View.VISIBLE) {
            choosePicArea.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a top-level comment on the thread, with an uploaded image name or an empty one, and
     * hands the server's Reply to setMainComment. On success, drafts aimed at the author are
     * dropped. The finally block closes the blocking dialog in every outcome of the request.
     */
    @Background(id = "network")
    void addPostComment(int id, String content, String image, int targetUserId) {
        if (checkConnect()) {
            try {
                Gson gson = new Gson();
                AddPostComment addPostComment = RetrofitInstance.getRestAdapter().create(AddPostComment.class);
                NetworkResponse networkResponse = addPostComment.addPostComment(id, currentUserToken, content, image);
                if (networkResponse.getError_code() == 0) {
                    Reply reply = gson.fromJson(networkResponse.getData(), Reply.class);

                    setMainComment(reply);
                    if (targetUserId == -1 || targetUserId == mainPost.getUser().getUid()) {
                        removeDraft(mainPost.getUser().getUid());
                    }
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Builds the shown comment locally. The server Reply gives the id, time, image and text, and
     * the user fields come from this user's stored preferences. The comment goes in at index 0,
     * the post's comment count rises by one, and observers get code 5.
     */
    @UiThread
    void setMainComment(Reply reply) {

        if (commentTag.getVisibility() == View.INVISIBLE) {
            commentTag.setVisibility(View.VISIBLE);
        }

        MainPostComment mainPostComment = new MainPostComment();
        User user = new User();
        user.setUid(currentUserId);
        user.setNick(this.userPrefer.getStringFromPrefs("nick", ""));
        user.setHeadface(this.userPrefer.getStringFromPrefs("headface", ""));
        user.setAge(this.userPrefer.getStringFromPrefs("birthday", ""));
        user.setSkin(this.userPrefer.getStringFromPrefs("skin", ""));
        mainPostComment.setUser(user);
        mainPostComment.setId(reply.getId());
        mainPostComment.setPid(mainPost.getId());
        mainPostComment.setCreateTime(reply.getCreateTime());
        mainPostComment.setImage(reply.getImage());
        mainPostComment.setContent(reply.getContent());
        mainPostComment.setLikeCount(0);
        mainPostComment.setReplyCount(0);
        mainPostComment.setReply(new ArrayList<Reply>());
        mainPostComment.setIsLiked(false);

        // Index 0 puts the new comment on top, ahead of older pages. getCommentLastId reads the
        // last element, so the paging cursor is unchanged unless the list was empty.
        mainPostCommentArrayList.add(0, mainPostComment);
        postCommentAdapter.notifyDataSetChanged();

        //POST INFO CHANGE
        mainPost.setCommentCount(mainPost.getCommentCount() + 1);
        commentCount.setText(Integer.toString(mainPost.getCommentCount()));
        commentArea.setText("");
        commentArea.clearFocus();
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);


        PostListItem postListItem = new PostListItem();
        postListItem.setId(mainPost.getId());
        PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 5);

        choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_button));
        choosePicButtonSquare.setImageDrawable(getResources().getDrawable(R.drawable.bg_add_pic_button));
        choosePicButtonSquare.setTag(null);
        choosePicButtonSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChooserDialogBuilder.show();
            }
        });

        mSelectedImage.clear();
        selectedImageHashNames.clear();
        // choosedImage is cleared too, so a later comment does not reuse this upload's server
        // name.
        choosedImage.clear();
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);

        // getOuid may be null; when it is present, its value is removed from the drafts map as a
        // key.
        if (reply.getOuid() != null) {
            commentsDrafts.remove(reply.getOuid());
        }

        if (choosePicArea.getVisibility() == View.VISIBLE) {
            choosePicArea.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a reply. cid -1 uses the call without a parent comment; any other cid aims the reply
     * at that comment. On success setNewComment places the Reply and the draft for targetUserId is
     * removed. The finally block closes the blocking dialog.
     */
    @Background(id = "network")
    void addPostComment(int id, int cid, String content, int targetUserId) {
        if (checkConnect()) {
            try {
                Gson gson = new Gson();
                AddPostComment addPostComment = RetrofitInstance.getRestAdapter().create(AddPostComment.class);
                NetworkResponse networkResponse;
                if (cid == -1) {
                    networkResponse = addPostComment.addPostComment(id, currentUserToken, content);
                } else {
                    networkResponse = addPostComment.addPostComment(id, cid, currentUserToken, content);
                }
                if (networkResponse.getError_code() == 0) {
                    Reply reply = gson.fromJson(networkResponse.getData(), Reply.class);
                    setNewComment(reply, id, cid);
                    removeDraft(targetUserId);
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Places a sent reply in memory. If id matches a floor, the reply goes to the head of that
     * floor's comments, its count rises and observers get code 5. If id is the opening post, the
     * top-level comment whose id is cid, or which holds a reply with id cid, gets the reply at its
     * head and one more in its count.
     */
    @UiThread
    void setNewComment(Reply reply, int id, int cid) {

        commentArea.setText("");
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        commentArea.clearFocus();
        if (reply.getOuid() != null) {
            commentsDrafts.remove(reply.getOuid());
        }

        //reply to a floor: update that floor's comment list

        for (int i = 0; i < mainPostArrayList.size(); i++) {
            if (mainPostArrayList.get(i).getId() == id) {
                mainPostArrayList.get(i).getComment().add(0, reply);
                mainPostArrayList.get(i).setCommentCount(mainPostArrayList.get(i).getCommentCount() + 1);
                postAdapter.notifyDataSetChanged();

                PostListItem postListItem=new PostListItem();
                postListItem.setId(mainPost.getId());
                PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 5);
                break;
            }
        }
        // Replying to a nested reply still files the new reply under its top-level comment,
        // because a MainPostComment keeps replies in one flat list.
        if (id == mainPost.getId()) {

            for (int i = 0; i < mainPostCommentArrayList.size(); i++) {
                if (mainPostCommentArrayList.get(i).getId() == cid) {
                    mainPostCommentArrayList.get(i).getReply().add(0, reply);
                    mainPostCommentArrayList.get(i).setReplyCount(mainPostCommentArrayList.get(i).getReplyCount() + 1);
                    postCommentAdapter.notifyDataSetChanged();
                    break;
                } else {
                    for (int ii = 0; ii < mainPostCommentArrayList.get(i).getReply().size(); ii++) {
                        if (mainPostCommentArrayList.get(i).getReply().get(ii).getId() == cid) {
                            mainPostCommentArrayList.get(i).getReply().add(0, reply);
                            mainPostCommentArrayList.get(i).setReplyCount(mainPostCommentArrayList.get(i).getReplyCount() + 1);
                            postCommentAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

        }


        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
    }


    /**
     * delete floor
     */
    @Background(id = "network")
    public void deleteFloor(int id) {
        // Deletes a floor or, given the opening post's id, the whole post. On success the server's
        // message is shown and progressDeleteFloor updates the screen; failures only show a toast
        // or print the stack trace.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                DelPost delPost = RetrofitInstance.getRestAdapter().create(DelPost.class);
                NetworkResponse networkResponse = delPost.delPost(id, currentUserToken);
                if (networkResponse.getError_code() == 0) {
                    showToast(networkResponse.getMessage());
                    progressDeleteFloor(id);
                } else {
                    showToast(networkResponse.getMessage());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The opening post's id sends observers code 0 with that id and closes the screen. Any other
     * id removes the matching floors and sends code 6 with the thread id.
     */
    @UiThread
    void progressDeleteFloor(int id) {
        if (id == mainPost.getId()) {
            PostListItem postListItem = new PostListItem();
            postListItem.setId(id);
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 0);
            finish();
        } else {
            PostListItem postListItem=new PostListItem();
            postListItem.setId(mainPost.getId());
            // Matches are collected first and removed after the loop, because removing from the
            // list inside its own for-each would throw ConcurrentModificationException.
            List<PartPost> removeList = new ArrayList<PartPost>();
            for (PartPost partPost : mainPostArrayList) {
                if (partPost.getId() == id) {
                    postListItem.setCommentSum(partPost.getCommentCount());
                    postListItem.setCommentSum(partPost.getLikeCount());
                    removeList.add(partPost);
                }
            }
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 6);
            mainPostArrayList.removeAll(removeList);
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like deleteFloor for comments and replies; uperCommentId is passed through unchanged
     * to progressDeleteComment.
     */
    @Background(id = "network")
    public void deleteComment(int id, int uperCommentId) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                DelPostComment delPostComment = RetrofitInstance.getRestAdapter().create(DelPostComment.class);
                NetworkResponse networkResponse = delPostComment.delPostComment(id, currentUserToken);
                if (networkResponse.getError_code() == 0) {
                    showToast(networkResponse.getMessage());
                    progressDeleteComment(id, uperCommentId);
                } else {
                    showToast(networkResponse.getMessage());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With uperCommentId -1, the top-level comment is removed, the post's comment count drops by
     * one and observers get code 4. Otherwise the parent is looked up among the top-level comments
     * first, then among the floors. The reply with the given id leaves that parent's list, and the
     * parent's count drops by one.
     */
    @UiThread
    void progressDeleteComment(int id, int uperCommentId) {
        Log.e("Msg", id + " :" + uperCommentId);
        if (uperCommentId == -1) {
            List<MainPostComment> removeList = new ArrayList<MainPostComment>();
            for (MainPostComment mainPostComment : mainPostCommentArrayList) {
                if (mainPostComment.getId() == id) {
                    removeList.add(mainPostComment);
                    break;
                }
            }
            mainPostCommentArrayList.removeAll(removeList);


            mainPost.setCommentCount(mainPost.getCommentCount() - 1);
            commentCount.setText(Integer.toString(mainPost.getCommentCount()));

            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainPost.getId());
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 4);

        } else {
            List<MainPostComment> removeListUperComment = new ArrayList<MainPostComment>();
            for (MainPostComment mainPostComment : mainPostCommentArrayList) {
                if (mainPostComment.getId() == uperCommentId) {
                    removeListUperComment.add(mainPostComment);
                    break;
                }
            }

            // No top-level comment matched, so uperCommentId is taken as a floor id.
            if (removeListUperComment.size() == 0) {
                List<PartPost> removeListUperFloor = new ArrayList<PartPost>();
                for (PartPost partPost : mainPostArrayList) {
                    if (partPost.getId() == uperCommentId) {
                        removeListUperFloor.add(partPost);
                        break;
                    }
                }

                for (PartPost partPost : removeListUperFloor) {
                    List<Reply> removeList = new ArrayList<Reply>();
                    for (Reply reply : partPost.getComment()) {
                        if (reply.getId() == id) {
                            removeList.add(reply);
                            break;
                        }
                    }
                    partPost.getComment().removeAll(removeList);
                    partPost.setCommentCount(partPost.getCommentCount() - 1);

                    PostListItem postListItem = new PostListItem();
                    postListItem.setId(mainPost.getId());
                    PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 4);
                }
            } else {
                for (MainPostComment mainPostComment : removeListUperComment) {
                    List<Reply> removeList = new ArrayList<Reply>();
                    for (Reply reply : mainPostComment.getReply()) {
                        if (reply.getId() == id) {
                            removeList.add(reply);
                            break;
                        }
                    }
                    mainPostComment.getReply().removeAll(removeList);
                    mainPostComment.setReplyCount(mainPostComment.getReplyCount() - 1);
                }
            }
        }
        // Both adapters are notified because the removed item may have been in either list.
        postAdapter.notifyDataSetChanged();
        postCommentAdapter.notifyDataSetChanged();
    }

    /**
     * ------------FOLLOW PEOPLE----------------------
     */

    /**
     * follow people
     */
    @Background(id = "network")
    void followPeople() {
        // Toggles following the author: the request is del when relationWithAuthor says followed,
        // add otherwise. The server reports which action it did, and that report, not the request,
        // decides the toast, the stored relation and the observer event sent.
        Gson gson = new Gson();
        try {
            DoAttention doAttention = RetrofitInstance.getRestAdapter().create(DoAttention.class);
            NetworkResponse networkResponse;
            if (relationWithAuthor.getIsAttention()) {
                networkResponse = doAttention.doAttention(mainPost.getUser().getUid(), currentUserToken, "del");
            } else {
                networkResponse = doAttention.doAttention(mainPost.getUser().getUid(), currentUserToken, "add");
            }
            if (networkResponse.getError_code() == 0) {
                // A JSON null data body leaves the follow state unchanged.
                if (!networkResponse.getData().isJsonNull()) {
                    AttentionResult attentionResult = gson.fromJson(networkResponse.getData(),
                            AttentionResult.class);
                    if (attentionResult.getDoAttention().equals("add")) {
                        showToast(getString(R.string.timeline_attention_success));
                        relationWithAuthor.setIsAttention(true);

                        followPeopleSuccess();
                    } else {
                        showToast(getString(R.string.timeline_attention_cancel_success));
                        relationWithAuthor.setIsAttention(false);

                        unFollowPeopleSuccess();
                    }
                }
            } else {
                showToast(networkResponse.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Broadcasts action 0 with the author's uid. This screen observes it too, so updateData
     * restyles the follow button here as on other screens.
     */
    @UiThread
    void followPeopleSuccess() {
        User user = new User();
        user.setUid(mainPost.getUser().getUid());
        FriendsUpdateObservable.getInstance().notifyObservers(0, user);
    }

    /**
     * Action 1 is the unfollow event that updateData handles.
     */
    @UiThread
    void unFollowPeopleSuccess() {
        User user = new User();
        user.setUid(mainPost.getUser().getUid());
        FriendsUpdateObservable.getInstance().notifyObservers(1, user);
    }


    /**
     * GET PEOPLE ATTENTION RELATION
     */

    @Background(id = "network")
    void getRelation(int uid) {
        // Loads the follow relation with the author into relationWithAuthor, which followPeople
        // and updateData read, then styles the follow button on the UI thread.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                GetRelation getRelation = RetrofitInstance.getRestAdapter().create(GetRelation.class);
                NetworkResponse networkResponse = getRelation.getRelation(uid, currentUserToken);
                if (networkResponse.getError_code() == 0) {
                    relationWithAuthor = gson.fromJson(networkResponse.getData(), Relation.class);
                    setUpAttentionButton(relationWithAuthor);
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * ----------------'THREAD LIKE/CANCEL LIKE-----------------
     **/
    @Background(id = "network")
    public void doMainPostLike(View button, int id, String type, int position) {
        // Likes or unlikes the opening post (position -1) or the floor at position. The local
        // count and icon change only after the server returns error code 0, through
        // setUpMainPostLikeIcon.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            try {
                DoLike doLike = RetrofitInstance.getRestAdapter().create(DoLike.class);
                NetworkResponse networkResponse = doLike.doLike(id, currentUserToken, type);
                if (networkResponse.getError_code() == 0) {
                    setUpMainPostLikeIcon(button, type, position);
                    showToast(networkResponse.getMessage());
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Finds the icon and label inside the tapped button view, so one method serves the header and
     * any floor row. For del the count drops by one; for add it rises and the number is always
     * shown. Observers get code 2 for unlike and 3 for like, with the thread id.
     */
    @UiThread
    void setUpMainPostLikeIcon(View button, String type, int position) {
        ImageView icon = (ImageView) button.findViewById(R.id.like_image_view);
        TextView text = (TextView) button.findViewById(R.id.like_text_view);
        if (type.equals("del")) {
            //CANCEL
            if (position == -1) {
                ((MainPost) mainPost).setIsLiked(false);
                // A post with 1 like that is unliked reaches 0, so the label text replaces the
                // number.
                int likeCount = mainPost.getLikeCount() - 1;
                mainPost.setLikeCount(likeCount);
                if (likeCount == 0) {
                    text.setText(getString(R.string.post_like));
                } else {
                    text.setText(Integer.toString((mainPost).getLikeCount()));
                }
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            } else {
                (mainPostArrayList.get(position)).setIsLiked(false);
                int likeCount = (mainPostArrayList.get(position)).getLikeCount() - 1;

                (mainPostArrayList.get(position)).setLikeCount(likeCount);
                if (likeCount == 0) {
                    text.setText(getString(R.string.post_like));
                } else {
                    text.setText(Integer.toString((mainPostArrayList.get(position)).getLikeCount()));
                }
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            }
            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainPost.getId());
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 2);

        } else if (type.equals("add")) {
            //ADD
            if (position == -1) {
                ((MainPost) mainPost).setIsLiked(true);
                int likeCount = mainPost.getLikeCount() + 1;
                mainPost.setLikeCount(likeCount);
                text.setText(Integer.toString((mainPost).getLikeCount()));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));

            } else {
                (mainPostArrayList.get(position)).setIsLiked(true);
                int likeCount = (mainPostArrayList.get(position)).getLikeCount() + 1;
                (mainPostArrayList.get(position)).setLikeCount(likeCount);
                text.setText(Integer.toString((mainPostArrayList.get(position)).getLikeCount()));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
            }
            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainPost.getId());
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 3);


        }

    }

    /**
     * Likes the top-level comment at position in mainPostCommentArrayList, so position must be an
     * index into that list.
     */
    @Background(id = "network")
    public void doPostCommentLike(View button, int id, int position) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                AddPostCommentLike addPostCommentLike = RetrofitInstance.getRestAdapter().create(AddPostCommentLike.class);
                NetworkResponse networkResponse = addPostCommentLike.addPostCommentLike(currentUserToken, id);
                if (networkResponse.getError_code() == 0) {
                    setUpPostCommentLikeIcon(button, "add", position);
                    showToast(networkResponse.getMessage());
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * The unlike version, using the cancel call; on success the same icon method runs with del.
     */
    @Background(id = "network")
    public void undoPostCommentLike(View button, int id, int position) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                CancelPostCommentLike cancelPostCommentLike = RetrofitInstance.getRestAdapter().create(CancelPostCommentLike.class);
                NetworkResponse networkResponse = cancelPostCommentLike.cancelPostCommentLike(currentUserToken, id);
                if (networkResponse.getError_code() == 0) {
                    setUpPostCommentLikeIcon(button, "del", position);
                    showToast(networkResponse.getMessage());
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Applies the same count and label rule as the post like icon to the top-level comment at
     * position. No observer event is sent.
     */
    @UiThread
    void setUpPostCommentLikeIcon(View button, String type, int position) {
        ImageView icon = (ImageView) button.findViewById(R.id.like_image_view);
        TextView text = (TextView) button.findViewById(R.id.like_text_view);
        if (type.equals("del")) {
            //CANCEL
            (mainPostCommentArrayList.get(position)).setIsLiked(false);
            int likeCount = (mainPostCommentArrayList.get(position)).getLikeCount() - 1;

            (mainPostCommentArrayList.get(position)).setLikeCount(likeCount);
            if (likeCount == 0) {
                text.setText(getString(R.string.post_like));
            } else {
                text.setText(Integer.toString((mainPostCommentArrayList.get(position)).getLikeCount()));
            }
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else if (type.equals("add")) {
            //ADD
            (mainPostCommentArrayList.get(position)).setIsLiked(true);
            int likeCount = (mainPostCommentArrayList.get(position)).getLikeCount() + 1;

            (mainPostCommentArrayList.get(position)).setLikeCount(likeCount);
            text.setText(Integer.toString((mainPostCommentArrayList.get(position)).getLikeCount()));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
        }
    }


    /*************************************
     * ------------------GET CONTENT------------------------------------
     *************************************/
    @Background(id = "network")
    void getMainPost() {
        // Starts the spinner, then loads the opening post, with the token when logged in. Success
        // stores mainPost and hands off to setUpMainPost. An exception goes through the retry
        // counter, and finally stops the spinner.
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            // Offline here means nothing is on screen yet, so the warning view replaces the list.
            showDisconnectWarn();
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                GetMainPost getMainPost = RetrofitInstance.getRestAdapter().create(GetMainPost.class);
                NetworkResponse networkResponse;
                if (LoginUtil.ifLogin(this)) {
                    networkResponse = getMainPost.getMainPost(currentUserToken,
                            id);

                } else {
                    networkResponse = getMainPost.getMainPost(id);
                }
                if (networkResponse.getError_code() == 0) {
                    mainPost = gson.fromJson(networkResponse.getData(), MainPost.class);
                    setUpMainPost();
                } else {
                    showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Calling the annotated method again queues a new background task rather than
                // running inline.
                reRequestMainPostContent();
            } finally {
                completeRefresh();
            }
        }
    }


    /**
     * Loads the next page of floors, with the floor count as offset and the last floor's id as
     * cursor. A page under 20 items, or one whose size equals the reported total, marks the floors
     * complete before setMainPostList runs, so that method moves on to comments. For example, 45
     * floors arrive as 20, 20 and 5, and the page of 5 ends floor paging.
     */
    @Background(id = "network")
    void getMainPostList() {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
            progressDelay();
        } else {
            startRefreshing();
            try {
                Gson gson = new Gson();
                GetPartPost getPartPost = RetrofitInstance.getRestAdapter().create(GetPartPost.class);
                NetworkResponse networkResponse;
                if (LoginUtil.ifLogin(this)) {
                    networkResponse = getPartPost.getPartPost(currentUserToken,
                            id, mainPostArrayList.size(), getPostLastId());
                } else {
                    networkResponse = getPartPost.getPartPost(id, mainPostArrayList.size(), getPostLastId());
                }
                if (networkResponse.getError_code() == 0) {
                    // The floors are read from the list member of the data object.
                    List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PartPost>>() {
                    }.getType());
                    if (data.size() < 20 || data.size() == partPostCount) {
                        partPostComplete = true;
                    }
                    setMainPostList(data);
                    // A success resets the retry count, so later pages get three fresh retries.
                    retryMainPost = 0;
                } else {
                    showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                reRequestMainPost();
            } finally {
                completeRefresh();
            }
        }
    }


    /**
     * Loads the next page of top-level comments by offset and last id, like getMainPostList. With
     * no comments yet and no network it shows the warning view; with comments already shown it
     * only shows a toast.
     */
    @Background(id = "network")
    void getMainPostComment() {
        System.out.println("getDataList");
        if (mainPostCommentArrayList.size() == 0 && !ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
        } else {
            if (!ConnectionUtil.isNetworkConnecting(this)) {
                showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e");
                progressDelay();
            } else {
                startRefreshing();
                try {
                    Gson gson = new Gson();
                    GetMainPostComment getMainPostComment = RetrofitInstance.getRestAdapter().create(GetMainPostComment.class);
                    NetworkResponse networkResponse;
                    if (LoginUtil.ifLogin(this)) {
                        networkResponse = getMainPostComment.getMainPostComment(currentUserToken,
                                id, mainPostCommentArrayList.size(), getCommentLastId());
                    } else {
                        networkResponse = getMainPostComment.getMainPostComment(id, mainPostCommentArrayList.size(), getCommentLastId());
                    }
                    if (networkResponse.getError_code() == 0) {
                        List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<MainPostComment>>() {
                        }.getType());
                        setMainCommentList(data);
                        retryMainPostComment = 0;
                    } else {
                        showToast(networkResponse.getMessage());
                        if (mPullToRefreshLayout.isRefreshing()) {
                            progressDelay();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reRequestMainPostComment();
                } finally {
                    completeRefresh();
                }
            }
        }
    }

    /**
     * Loads again only while the counter is below RetryTimes. Because the count goes up after the
     * check, failures 1 to 3 retry and the fourth stops.
     */
    private void reRequestMainPostContent() {
        if (retryMainPostContent < RetryTimes) {
            getMainPost();
        }
        retryMainPostContent++;
    }

    /**
     * The same rule for comments; getMainPostComment resets this counter on success.
     */
    private void reRequestMainPostComment() {
        if (retryMainPostComment < RetryTimes) {
            getMainPostComment();
        }
        retryMainPostComment++;
    }

    /**
     * The same rule for floors; getMainPostList resets this counter on success.
     */
    private void reRequestMainPost() {
        if (retryMainPost < RetryTimes) {
            getMainPostList();
        }
        retryMainPost++;
    }


    /**
     * Cursor for the next comment page: 0 when the list is empty, otherwise the id of the last
     * comment. Ids 31, 30 and 29 give 29.
     */
    private int getCommentLastId() {
        return mainPostCommentArrayList.size() == 0 ? 0 : mainPostCommentArrayList.get(mainPostCommentArrayList.size() - 1).getId();
    }

    /**
     * Floor cursor, following the same rule as getCommentLastId.
     */
    private int getPostLastId() {
        return mainPostArrayList.size() == 0 ? 0 : mainPostArrayList.get(mainPostArrayList.size() - 1).getId();
    }


    //SET UP SELECTED IMAGE
    @UiThread
    public void setUpChoosedImage(List<String> picList) {
        if (picList.size() != 0) {
            String originalPath = (String) picList.get(0);
            //load selected image to choose button

            ImageLoader.getInstance().displayImage("file://" + originalPath, choosePicButtonSquare);
            choosePicButtonSquare.setOnClickListener(imageClickListener);
            choosePicButtonSquare.setTag("file://" + originalPath);

            //change selector choose pic button
            choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_with_pic_button));
        } else {
            choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_button));
            choosePicButtonSquare.setImageDrawable(getResources().getDrawable(R.drawable.bg_add_pic_button));
            choosePicButtonSquare.setTag(null);
            choosePicButtonSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageChooserDialogBuilder.show();
                }
            });
        }

    }


    /*************************************
     * ------------------PULL MORE------------------------------------
     *************************************/
    private void loadMore() {
        // Called on every onScroll event. The guards limit it to one request per growth of the
        // list being paged, and none while a refresh runs.
        if (!mPullToRefreshLayout.isRefreshing()) {
            // Floors are paged first; scrolling asks for comments only after the last floor page.
            // The comment branch needs at least one comment, because the first comment page comes
            // from setMainPostList, not from scrolling.
            if (partPostComplete) {
                if (mainPostCommentArrayList.size() != 0 && mainPostCommentArrayList.size() > lastLoadDataSize) {
                    lastLoadDataSize = mainPostCommentArrayList.size();
                    getMainPostComment();
                }
            } else if (mainPostArrayList.size() > lastLoadDataSize) {
                // With 20 floors loaded and lastLoadDataSize 0, the value becomes 20 and more are
                // requested. Further scrolls do nothing until the list grows past 20.
                lastLoadDataSize = mainPostArrayList.size();
                getMainPostList();
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle (0) hides the keyboard and the picture panel, so starting a
        // scroll clears the input area.
        if (scrollState != 0) {
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
            if (choosePicArea.getVisibility() == View.VISIBLE) {
                choosePicArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // onScroll fires many times during one gesture, so loadMore's size guard does the
        // throttling.
        loadMore();
    }

    /**
     * Friends observer callback: action 0 marks the author followed and 1 unfollowed, restyling
     * the button. Users other than the author are ignored.
     */
    @Override
    public void updateData(int action, User user) {
        if (mainPost.getUser().getUid() == user.getUid()) {
            if (action == 0) {
                relationWithAuthor.setIsAttention(true);
                attentionButton.setText(getString(R.string.ilike_attentioned));
                attentionButton.setTextColor(getResources().getColor(R.color.ilike_button_disabled_gray));
                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_big_button_disable_o));
            } else if (action == 1) {
                relationWithAuthor.setIsAttention(false);
                attentionButton.setText(getString(R.string.ilike_attention));
                attentionButton.setTextColor(getResources().getColor(R.color.big_button_text_color));
                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_o_button));
            }
        }
    }

    /**
     * Removes the five observer registrations made in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FriendsUpdateObservable.getInstance().deleteObserver(this);
        PartPostLikeCountUpdateObservable.getInstance().deleteObserver(this);
        PartPostCommentCountUpdateObservable.getInstance().deleteObserver(this);
        MainCommentCommentCountUpdateObservable.getInstance().deleteObserver(this);
        MainCommentLikeCountUpdateObservable.getInstance().deleteObserver(this);
    }

    /**
     * Callback shared by the four count observables. The id is looked up among floors and among
     * top-level comments, and the action picks which counter moves and whether the liked flag
     * changes. Action 3 with a floor id raises that floor's like count by one and marks it liked.
     * An id found in neither list changes nothing, but both adapters are refreshed.
     */
    @Override
    public void updateData(int partPostId, int action) {
        Log.e("updateDetailData",partPostId+" ; "+action);
        // Matches are gathered into small lists first, so each action branch below works on zero
        // or one element.
        List<PartPost> updatedPartPost = new ArrayList<PartPost>();
        for (PartPost partPost : mainPostArrayList) {
            if (partPost.getId() == partPostId) {
                updatedPartPost.add(partPost);
                break;
            }
        }
        List<MainPostComment> updatedMainComment = new ArrayList<MainPostComment>();
        for (MainPostComment mainPostComment : mainPostCommentArrayList) {
            if (mainPostComment.getId() == partPostId) {
                updatedMainComment.add(mainPostComment);
                break;
            }
        }
        // 0-3: floor comment/like changes, 4-7: main comment reply/like changes
        if (action == 0) {
            for (PartPost partPost : updatedPartPost) {
                int commentSum = partPost.getCommentCount();
                partPost.setCommentCount(commentSum - 1);
                break;
            }
        } else if (action == 1) {
            for (PartPost partPost : updatedPartPost) {
                int commentSum = partPost.getCommentCount();
                partPost.setCommentCount(commentSum + 1);
                break;
            }
        } else if (action == 2) {
            for (PartPost partPost : updatedPartPost) {
                int likedSum = partPost.getLikeCount();
                partPost.setLikeCount(likedSum - 1);
                partPost.setIsLiked(false);
                break;
            }
        } else if (action == 3) {
            for (PartPost partPost : updatedPartPost) {
                int likedSum = partPost.getLikeCount();
                partPost.setLikeCount(likedSum + 1);
                partPost.setIsLiked(true);
            }
        } else if (action == 4) {
            for (MainPostComment mainPostComment : updatedMainComment) {
                int commentSum = mainPostComment.getReplyCount();
                mainPostComment.setReplyCount(commentSum - 1);
                break;
            }
        } else if (action == 5) {
            for (MainPostComment mainPostComment : updatedMainComment) {
                int commentSum = mainPostComment.getReplyCount();
                mainPostComment.setReplyCount(commentSum + 1);
                break;
            }
        }else if(action == 6){
            for (MainPostComment mainPostComment : updatedMainComment) {
                int likedSum = mainPostComment.getLikeCount();
                mainPostComment.setLikeCount(likedSum - 1);
                mainPostComment.setIsLiked(false);
                break;
            }
        }else if (action == 7) {
            for (MainPostComment mainPostComment : updatedMainComment) {
                int likedSum = mainPostComment.getLikeCount();
                mainPostComment.setLikeCount(likedSum + 1);
                mainPostComment.setIsLiked(true);
                break;
            }
        }

        postAdapter.notifyDataSetChanged();
        postCommentAdapter.notifyDataSetChanged();


    }

    /**
     * Detects the soft keyboard from layout changes: when the window shortens rootLayout by more
     * than the status bar plus a 50 dp action bar, the keyboard counts as showing. When it hides,
     * the draft is saved and the default reply target comes back, so a reply to someone ends when
     * the keyboard closes.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private Context context;
        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;
        private int lastheightDiff = -1;

        public SoftkeyboardListener(Context context, View rootView) {
            this.context = context;
            this.rootView = rootView;
            // The status bar height comes from app preferences under statusbar_height, or 0 if it
            // is missing.
            statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            actionbarHeight = DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {
            // With a 75 px status bar and 50 dp at density 3 (150 px), the threshold is 225 px. A
            // difference of 900 px means showing, with softkeyboardHeight 675.
            int heightDiff = this.rootView.getRootView().getHeight() - this.rootView.getHeight();
            // Layout passes without a height change are ignored, so the work below runs once per
            // show or hide.
            if (heightDiff != lastheightDiff) {
                lastheightDiff = heightDiff;
                if (heightDiff > this.statusbarHeight + this.actionbarHeight) { // more than status bar plus action bar: keyboard is showing
                    isSoftkeyboardShowing = true;
                    softkeyboardHeight = heightDiff - this.statusbarHeight - this.actionbarHeight;
                    if (choosePicArea.getVisibility() == View.VISIBLE) {
                        choosePicArea.setVisibility(View.GONE);
                    }
                } else {
                    isSoftkeyboardShowing = false;
                    // With the picture panel open the hide is expected, since choosePicButton
                    // hides the keyboard to show the panel, so the reply target is kept.
                    if (LoginUtil.ifLogin(PostDetailActivity.this) && choosePicArea.getVisibility() != View.VISIBLE) {
                        CommentContent lastContent = (CommentContent) commentArea.getTag();
                        if (lastContent != null) {
                            commentsDrafts.put(lastContent.getTargetUserId(), commentArea.getText().toString());
                            Log.e("Msg","put"+lastContent.getTargetUserId()+" ;"+commentArea.getText().toString());
                            // Leaving a reply to someone else brings back the author's draft,
                            // since the target returns to the topic.
                            if (lastContent.getTargetUserId() != mainPost.getUser().getUid()) {
                                commentArea.setText(commentsDrafts.get(mainPost.getUser().getUid()));
                                Log.e("Msg","set"+mainPost.getId()+" ;"+commentsDrafts.get(mainPost.getId()));
                            }
                        }
                        // mainPost may still be null if the keyboard closes before the post loads;
                        // then the target stays as it was.
                        if (mainPost != null && mainPost.getUser().getUid() == currentUserId) {
                            commentArea.setHint(getString(R.string.comment_area_hint_one_more_floor));
                            makeCommentContent(mainPost.getId(), -1, -1);
                        } else if (mainPost != null && mainPost.getUser().getUid() != currentUserId) {
                            commentArea.setHint(getString(R.string.comment_area_hint_comment_topic));
                            makeCommentContent(mainPost.getId(), -1, mainPost.getUser().getUid());
                        }

                        // The picture button comes back, styled as holding a picture if one is
                        // attached.
                        if (choosePicButtonSquare.getTag() != null) {
                            choosePicButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reply_choose_pic_with_pic_button));
                        }
                        choosePicButton.setEnabled(true);

                    }
                }
            }
        }
    }

    /**
     * Drops the saved text for one target after a successful send.
     */
    private void removeDraft(int targetUserId) {
        if (commentsDrafts.containsKey(targetUserId)) {
            commentsDrafts.remove(targetUserId);
        }
    }


    /***********************************************************************
     * -------------------------------CHOOSE PIC SECTION--------------------------------------
     ***********************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //SETUP SELECTED IMAGE VALUE FROM IMAGE CHOOSER
        if (resultCode == RESULT_OK) {
            // A rechoice is flagged only when pictures were already chosen and an upload run is
            // active. dealPics checks the flag before each image and ends that run.
            if (mSelectedImage.size() != 0)

                if (ifPicUploading[0]) {
                    picsReChoosed = true;
                }

            // Each case puts a new list into mSelectedImage rather than clearing the old one, so a
            // running dealPics keeps iterating the list it started with.
            switch (requestCode) {
                case OPEN_CAMERA:
                    mSelectedImage = new ArrayList<String>();
                    mSelectedImage.addAll(tempCameraCapture);
                    break;
                case OPEN_GELLARY:
                    mSelectedImage = new ArrayList<String>();
                    // The gallery returns a content Uri, which ContentProviderUriUtil converts to
                    // a file path.
                    mSelectedImage.add(ContentProviderUriUtil.getPath(this, data.getData()));
                    break;
                case OPEN_IMAGEPAGER:
                    // The pager sends back the list of pictures the user kept.
                    mSelectedImage = data.getExtras().getStringArrayList("selected_images");
                    break;
            }
            setUpChoosedImage(mSelectedImage);
            // The pending count rises before dealPics is queued, so a send that starts in between
            // already waits.
            synchronized (ifPicUploading) {
                pendingPicRuns++;
                ifPicUploading[0] = true;
            }
            dealPics();
        }
    }


    @Background(id = "upload_pics")
    void dealPics() {
        // Compresses each selected picture into the screen's cache folder and uploads it. Holding
        // the activity's monitor keeps two runs from working at the same time. A copy that already
        // exists under its hash-code name is neither encoded nor uploaded again.
        synchronized (this) {
            ifPicUploading[0] = true;
            selectedImageHashNames = new ArrayList<>();
            for (String path : mSelectedImage) {
                File image = new File(path);
                selectedImageHashNames.add(image.hashCode() + ".jpg");
            }
            System.out.println("THREAD ID" + Thread.currentThread().getId());
            try {

                for (String path : mSelectedImage) {
                    // A newer choice ends this run between images, and the flag is cleared so the
                    // next run starts clean.
                    if (picsReChoosed) {
                        picsReChoosed = false;
                        return;
                    }


                    File original = new File(path);
                    lastUploadingPicName = original.hashCode() + ".jpg";
                    File f = new File(imageFolderPath + lastUploadingPicName);

                    if (!f.exists()) {


                        f.createNewFile();
                        // The copy is decoded as RGB_565 and written as JPEG at quality 40. The
                        // stream is closed in finally even if decoding throws.
                        FileOutputStream fOut = new FileOutputStream(f);
                        Bitmap bitmap = null;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            bitmap = BitmapFactory.decodeFile(path, options);
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
                                fOut.flush();
                            }
                        } finally {
                            fOut.close();
                        }
                        // A source that cannot be decoded leaves an empty file, which is deleted
                        // so a later run tries again, and the loop moves on.
                        if (bitmap == null) {
                            f.delete();
                            continue;
                        }

                        // The upload runs on this same thread, so it finishes before the finally
                        // block releases a waiting send.
                        uploadPicture(f);
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The flag is cleared and a waiting sentButton is woken in finally once no other run
                // is pending. This also covers the early return for a re-chosen image and any
                // exception, so a sender never waits forever on a finished upload.
                synchronized (ifPicUploading) {
                    pendingPicRuns--;
                    if (pendingPicRuns == 0) {
                        ifPicUploading[0] = false;
                        ifPicUploading.notify();
                    }
                }
                picsReChoosed = false;
            }
        }
    }

    /**
     * Uploads one compressed file. Files over 2 * 1024 * 1024 = 2,097,152 bytes only show a toast.
     * On success the returned file name replaces the contents of choosedImage, so after several
     * images only the last name remains. On an exception the cached file is deleted so that a
     * later run creates and sends it again.
     */
    void uploadPicture(File image) {


        if (image.length() > 1024 * 1024 * 2) {
            showToast(getString(R.string.image_too_large));
        } else {
            try {
                Gson gson = new Gson();
                UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
                NetworkResponse networkResponse = uploadPicture.upload(currentUserToken, "post", new TypedFile("image/.jpg", image));
                if (networkResponse.getError_code() == 0) {
                    if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {

                        String name = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file").getAsJsonObject().get("filename")
                                , String.class);

                        choosedImage.clear();
                        choosedImage.add(name);

                    } else {
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                image.delete();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // imm is null until initData runs, hence the check.
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        }
    }

    /**
     * Reply target held in the input's tag: the post or floor id, the comment id (-1 for none) and
     * the target user id (-1 for a new floor by the author).
     */
    private class CommentContent {
        int targetFloor;
        int targetCommentId;
        int targetUserId;

        public int getTargetFloor() {
            return targetFloor;
        }

        public void setTargetFloor(int targetFloor) {
            this.targetFloor = targetFloor;
        }

        public int getTargetCommentId() {
            return targetCommentId;
        }

        public void setTargetCommentId(int targetCommentId) {
            this.targetCommentId = targetCommentId;
        }

        public int getTargetUserId() {
            return targetUserId;
        }

        public void setTargetUserId(int targetUserId) {
            this.targetUserId = targetUserId;
        }
    }
}
