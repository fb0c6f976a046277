/*
 * Drives the skin page of the main screen. It loads skin-type descriptions from skin_data.json in
 * the app's files directory on a background thread. Then, on the UI thread, it swaps the
 * transition root between a test-invitation scene and a result scene. Which scene and which
 * action-bar variant appear depends on login state, the saved skinType preference and the
 * skin_test_finished flag. Test answers arrive through updateData, are turned into a letter code
 * via questions.json, merged with any saved code, stored and sent to the server. init registers
 * the fragment with SkinInfoUpdateObservable, and onDestroy removes it.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionsActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinCarePlanActivtiy_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinProblemsActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinTestActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.NursingPlan;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.TestedUserCount;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.CategoryData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.OptionItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.TextColorUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.skinInfoUpdateDetector.SkinInfoObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.skinInfoUpdateDetector.SkinInfoUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetCompleteExamUser;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.dialogs.SocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.skin_fragment)
public class SkinFragment extends MainPageFragment implements SkinInfoObserver {
    /**
     * Only the unused setUpPullToRefresh helper could fill this layout; nothing in this class
     * assigns it.
     */
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Tag put on the action-bar title when the result variant is built, so other code can tell
     * which variant is showing.
     */
    private String ACIONBAR_DONE = "test_done";
    /**
     * Tag put on the title when the test variant with the help button is built.
     */
    private String ACIONBAR_TEST = "test";
    @ViewById(R.id.transition_root)
    ViewGroup root;
    /**
     * Both scenes stay null until initViewAfterData runs, which happens only after the background
     * JSON load finishes.
     */
    private Scene skinTestScene;
    private Scene listViewScene;
    /**
     * The "data" object of skin_data.json, read by setUpSkinViews with the skin-type code as its
     * key.
     */
    private JsonObject skinData;
    /**
     * Entry for the user's code, set by setUpSkinViews and read by every click handler of the
     * result scene.
     */
    private SkinDataItem currentSkinData;
    /**
     * Letter code from preferences or from the latest test; checkSkinType treats exactly four
     * letters as a complete code.
     */
    private String userSkinType;
    /**
     * Alias of currentSkinData, passed as the "skinType" extra when the test is retaken.
     */
    private String skinType;

    /**
     * Read from preferences; while it is false, initData sends the saved code to the server on
     * each start, and a successful four-letter upload sets it true.
     */
    private boolean isFirstRun_112;

    private SocialShareDialog shareDialog;
    private String skinShortDescription;
    private int uid;
    /**
     * Request code used for both ways of starting SkinTestActivity_.
     */
    private final int REQUEST_SKIN_TEST = 1006;


    @AfterViews
    public void init() {
        // The matching deleteObserver call is in onDestroy, so the observable keeps no reference
        // after the fragment is gone.
        SkinInfoUpdateObservable.getInstance().addObserver(this);
        initData();
        setUpActionBar(getActivity());
        // Records one analytics event, choosing the tested or untested event from the flag as it
        // stands before any later update.
        if (userPrefer.getBooleanFromPrefs("skin_test_finished",false)) {
            MobclickAgent.onEventValue(getActivity(),
                    getString(R.string.point_skin_fragment_tested),
                    UmengUtils.getUmengMap(), 1);
        } else {
            MobclickAgent.onEventValue(getActivity(),
                    getString(R.string.point_skin_fragment_untest),
                    UmengUtils.getUmengMap(), 1);
        }
    }

    @Override
    public void initViews() {

    }

    @UiThread
    void initViewAfterData() {
        // Scenes are built only after skinData exists, because entering the result scene
        // immediately calls setUpSkinViews, which reads skinData.
        listViewScene = Scene.getSceneForLayout(root, R.layout.scene_list_view, getActivity());
        skinTestScene = Scene.getSceneForLayout(root, R.layout.scene_test_skin, getActivity());
        chooseSkinPanel();
        // Runs again after the data load because the data may have changed the finished flag in
        // preferences.
        setUpActionBar(getActivity());
    }


    @Override
    public void initData() {
        super.initData();
        userSkinType = userPrefer.getStringFromPrefs("skinType", "");
        // The default of false means a missing flag triggers the upload below.
        isFirstRun_112 = userPrefer.getBooleanFromPrefs("isFirstRun_112",false);
        DebugLog.i("isFirstRun_112 : "+isFirstRun_112);
        if(!isFirstRun_112)
        {
            DebugLog.i("isFirstRun_112-----------------");
            // Sends the saved code even when it is empty. Only a successful reply for a
            // four-letter code stops this from repeating on later starts.
            updataUserSkin(userSkinType);
            // A saved four-letter code counts as a finished test, so the flag is set locally
            // without waiting for the server reply.
            if(userSkinType != null && !userSkinType.equals("") && userSkinType.length() == 4)
            {
                userPrefer.saveBooleanToPrefs("skin_test_finished", true);
            }
        }
        // Runs in the background; the UI work continues in initViewAfterData once the file is
        // parsed.
        initSkinJsonData();
    }

    /**
     * Shows the "done" title when the user is logged in, has a saved skin type and the finished
     * flag is set. In every other case it shows the "test" title with a help button. Any exception
     * here, such as a context that is not an Activity, is only printed.
     */
    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        setUpActionBar(activity);
        return activity.getActionBar().getCustomView();
    }

    /**
     * Casts the given context to Activity inside the try. Both the title tag and the right button
     * depend on which branch runs.
     */
    public void setUpActionBar(Context context) {
        try {
            Activity activity = (Activity) context;
            DebugLog.e(Boolean.toString(activity == null));
            DebugLog.e(Boolean.toString(LoginUtil.ifLogin(activity)));
            DebugLog.e(Boolean.toString(userPrefer == null));

            // Same three conditions that chooseSkinPanel checks, so the bar and the visible scene
            // agree. Here they are read through SharedPreferencesUtil with the given activity
            // rather than through userPrefer.
            if (LoginUtil.ifLogin(activity) && !SharedPreferencesUtil
                    .openUserFile(activity)
                    .getStringFromPrefs("skinType","")
                    .equals("") && SharedPreferencesUtil
                    .openUserFile(activity)
                    .getBooleanFromPrefs("skin_test_finished",false)) {
                IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(
                        activity.getActionBar(), activity, false);
                ilikeMaterialActionbar.setTitle(activity.getString(R.string.skin_bar_title));
                ilikeMaterialActionbar.getTitle().setTag(ACIONBAR_DONE);
            } else {
                IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(activity.getActionBar(),
                        activity,
                        activity.getString(R.string.test_help),
                        false);
                ilikeMaterialActionbar.setTitle(activity.getString(R.string.skin_bar_title));
                ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delayClick is given a 200 ms delay, as every button handler in this
                        // class does, before the action runs.
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebViewActivity_.class);
                                Bundle bundle = new Bundle();
                                // Help page address: the webPageEndPoint string resource followed
                                // by "sy16_c/".
                                bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "sy16_c/");
                                bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.test_title));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }, 200);

                    }
                });
                ilikeMaterialActionbar.getTitle().setTag(ACIONBAR_TEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refreshData() {
        // Re-reads the code from preferences because another screen may have changed it. The same
        // two steps appear in notifyData.
        userSkinType = userPrefer.getStringFromPrefs("skinType", "");
        chooseSkinPanel();
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyData() throws NullPointerException {
        userSkinType = userPrefer.getStringFromPrefs("skinType", "");
        chooseSkinPanel();
    }

    /**
     * The parameter shadows the skinType field; the callback checks the uploaded code, not the
     * alias.
     */
    private void updataUserSkin(final String skinType) {
        UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter()
                .create(UpdateUserInfo.class);
        String token = userPrefer.getStringFromPrefs("userToken", "");

        updateUserInfo.updateUserInfo(token, "skinType", skinType, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // The run-once flag is set only when the server reports error code 0 and the code
                // has four letters, so an empty or partial code is uploaded again next start.
                if(networkResponse.getError_code() == 0 && skinType.length() == 4)
                {
                    userPrefer.saveBooleanToPrefs("isFirstRun_112", true);
                }
                // Calls notifyContent on every successful HTTP reply, whatever error code it
                // carries. A failed request does nothing.
                mainPageActivity.notifyContent();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void chooseSkinPanel() {
        // The invitation scene wins if any one condition fails: not logged in, no saved code, or
        // the finished flag unset.
        if (!LoginUtil.ifLogin(getActivity())
                || userSkinType.equals("")
                || !userPrefer.getBooleanFromPrefs("skin_test_finished",false)) {
            transitionToSkinPanel();
        } else {
            transitionToSkinResult();
        }
    }

    private void transitionToSkinPanel() {
        TransitionManager.go(skinTestScene);
        // Entering a scene puts its layout into root, so lookups must follow the go call.
        // Listeners are attached again each time the scene is entered.
        final View startTest = root.findViewById(R.id.start_test);
        startTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        if (!LoginUtil.ifLogin(getActivity())) {
                            mainPageActivity.showLoginDialog();
                        } else {
                            Intent intent = new Intent();
                            // Marks that no previous code exists, unlike the retake button, which
                            // sends false together with the current alias.
                            intent.putExtra("isSkinTypeNull", true);
                            intent.setClass(getActivity(), SkinTestActivity_.class);
                            startActivityForResult(intent, REQUEST_SKIN_TEST);
                            MobclickAgent.onEventValue(getActivity(),
                                    getString(R.string.point_skin_test),
                                    UmengUtils.getUmengMap(), 1);
                        }
                    }
                }, 200);

            }
        });
        final View skinTestTip = root.findViewById(R.id.tested_count);

        // The count arrives asynchronously and is written into the tip view only if the request
        // succeeds.
        getTestedUserCount(skinTestTip);
    }

    private void getTestedUserCount(final View v) {
        final GetCompleteExamUser getCompleteExamUser = RetrofitInstance.getRestAdapter()
                .create(GetCompleteExamUser.class);

        getCompleteExamUser.getCompleteExamUser(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                // The response's data element is parsed again into TestedUserCount, which holds
                // the count as a string.
                TestedUserCount testedUserCount = gson.fromJson(networkResponse.getData(), TestedUserCount.class);
                setTestedUserCount(v,testedUserCount.getCompleteExamUser());
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    @UiThread
    void setTestedUserCount(View v, String testedCount) {
        // The string resource is split after its second character, with the coloured count placed
        // between the halves. For example, "AB xyz" with count 500 gives "AB" + coloured "500" + "
        // xyz". The resource therefore needs at least two characters.
        String reString = getResources().getString(R.string.skin_test_count);
        ((TextView) v).append(reString.substring(0, 2));
        ((TextView) v).append(TextColorUtil.getColoredText(getActivity(), testedCount));
        ((TextView) v).append(reString.substring(2, reString.length()));
    }

    private void setUpSkinViews() {
        TextView skinResultAbb = (TextView) root.findViewById(R.id.skin_type_abb);
        TextView skinResult = (TextView) root.findViewById(R.id.skin_type);
        View resultCircle = root.findViewById(R.id.result_circle);

        Gson gson = new Gson();
        DebugLog.e("userSkinType" + userSkinType);
        // userSkinType must be a key of skinData; the alias and short description below are read
        // from the entry found there.
        currentSkinData = gson.fromJson(skinData.get(userSkinType), SkinDataItem.class);
        skinType = currentSkinData.getAlias();

        skinShortDescription = currentSkinData.getSkinShortDescription();

        // Shows the raw letter code beside its readable alias.
        skinResultAbb.setText(userSkinType);
        skinResult.setText(skinType);

        View carePlan = root.findViewById(R.id.skin_care_plan);
        View harmComposition = root.findViewById(R.id.harm_composition);
        View skinTest = root.findViewById(R.id.skin_test);
        View skinCharacter = root.findViewById(R.id.skin_character);
        View skinProblems = root.findViewById(R.id.skin_problems);
        View skinShare = root.findViewById(R.id.skin_share);
        resultCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webpageEndpoint = getString(R.string.webPageEndPoint);
                int skinDataId = currentSkinData.getId();
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity_.class);
                Bundle bundle = new Bundle();
                // Address form: endpoint + "syjfsmb_c/" + skin id + ".html"; for id 12 that ends
                // in "syjfsmb_c/12.html".
                bundle.putString(AbsWebViewActivity.URL, webpageEndpoint + "syjfsmb_c/" + skinDataId + ".html");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        carePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // Three cases: no plans does nothing, exactly one plan opens its web page
                        // directly, and several plans open the plan list screen.
                        if (currentSkinData.getNursingPlan().size() != 0) {
                            if (currentSkinData.getNursingPlan().size() == 1) {
                                NursingPlan nursingPlan = currentSkinData.getNursingPlan().get(0);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(getString(R.string.webPageEndPoint));
                                stringBuilder.append("syhljha_c/");
                                // Plan id, a literal "p", then skin id; plan 3 for skin 12 gives
                                // endpoint + "syhljha_c/3p12.html".
                                stringBuilder.append(nursingPlan.getId());
                                stringBuilder.append("p");
                                stringBuilder.append(currentSkinData.getId());
                                stringBuilder.append(".html");

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebViewActivity_.class);
                                Bundle bundle = new Bundle();
                                DebugLog.e(stringBuilder.toString());
                                bundle.putString(AbsWebViewActivity.URL, stringBuilder.toString());
                                bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.title_activity_skin_care_plan_activtiy));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                MobclickAgent.onEventValue(getActivity(),
                                        getString(R.string.point_protect_plan),
                                        UmengUtils.getUmengMap(), 1);
                            } else {
                                Gson gson = new Gson();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), SkinCarePlanActivtiy_.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt(MainPageActivity.ID, currentSkinData.getId());
                                // The plan list is sent as a JSON string, with a TypeToken so Gson
                                // serializes it as a list of NursingPlan.
                                bundle.putString("data", gson.toJsonTree(currentSkinData.getNursingPlan(),
                                        new TypeToken<List<NursingPlan>>() {
                                        }.getType()).toString());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }


                    }
                }, 200);

            }
        });
        skinTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SkinTestActivity_.class);
                        // Sends the alias, not the letter code, with the retake request.
                        intent.putExtra("skinType", skinType);
                        intent.putExtra("isSkinTypeNull", false);
                        startActivityForResult(intent, REQUEST_SKIN_TEST);
                        MobclickAgent.onEventValue(getActivity(),
                                getString(R.string.point_skin_test),
                                UmengUtils.getUmengMap(), 1);
                    }
                }, 200);

            }
        });
        harmComposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CompositionsActivity_.class);
                        Bundle bundle = new Bundle();
                        // Only the skin id is passed; CompositionsActivity_ gets nothing else from
                        // this screen.
                        bundle.putInt(MainPageActivity.ID, currentSkinData.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MobclickAgent.onEventValue(getActivity(),
                                getString(R.string.point_compositions),
                                UmengUtils.getUmengMap(), 1);
                    }
                }, 200);
            }
        });
        skinCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getString(R.string.webPageEndPoint));
                        // Address form: endpoint + "syjftda_c/" + skin id + ".html".
                        stringBuilder.append("syjftda_c/");
                        stringBuilder.append(currentSkinData.getId());
                        stringBuilder.append(".html");

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity_.class);
                        Bundle bundle = new Bundle();
                        DebugLog.e(stringBuilder.toString());
                        bundle.putString(AbsWebViewActivity.URL, stringBuilder.toString());
                        bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.skin_type_scrip));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MobclickAgent.onEventValue(getActivity(),
                                getString(R.string.point_skin_character),
                                UmengUtils.getUmengMap(), 1);
                    }
                }, 200);
            }
        });
        skinProblems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SkinProblemsActivity_.class);
                        Bundle b = new Bundle();
                        // The whole data item travels as a Serializable extra, so SkinDataItem
                        // must implement Serializable for this call to compile.
                        b.putSerializable("currentSkinData", currentSkinData);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }, 200);
            }
        });
        skinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        String webPageEndpoint = getString(R.string.webPageEndPoint);
                        // With skin id 12 and uid 42, the share address is endpoint +
                        // "syfxa/?id=12&key=" + md5(md5("42")). A missing uid defaults to 0 and is
                        // hashed the same way.
                        String id = currentSkinData.getId() + "&key=";
                        uid = userPrefer.getIntFromPrefs("uid", 0);
                        String uidMd5 = Md5Utils.md5(Md5Utils.md5(uid + ""));

                        // This is a new local dialog built with type 2; the shareDialog field is
                        // left untouched.
                        SocialShareDialog shareDialog = new SocialShareDialog(getActivity(),
                                R.style.Dialog,
                                2);
                        shareDialog.setTitle(getString(R.string.share_skin_title));
                        shareDialog.setTargetUrl(webPageEndpoint + "syfxa/?id=" + id + uidMd5);
                        shareDialog.setContent(skinShortDescription);
                        shareDialog.show();
                    }
                }, 200);

            }
        });
    }

    private void transitionToSkinResult() {
        // The scene must be entered before setUpSkinViews looks up its views in root.
        TransitionManager.go(listViewScene);
        setUpSkinViews();
    }

    /**
     * Every child of the layout is made pullable, and a listener is attached only when one is
     * given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }

        setupWizard.setup(mPullToRefreshLayout);
    }

    private String skinTestTranslate(List<String> result) {
        // questions.json holds a NetworkResponse whose data element is the QuestData with one
        // category per question.
        String fileName = getActivity().getFilesDir() + "/questions.json";
        String jsonString = FileUtil.loadFileData(fileName);
        Gson gson = new Gson();
        NetworkResponse networkResponse = gson.fromJson(jsonString, NetworkResponse.class);
        QuestData questData = gson.fromJson(networkResponse.getData(), QuestData.class);
        List<CategoryData> categoryDatas = questData.getList();

        StringBuilder resultCode = new StringBuilder();
        // Answer i is matched only against the options of category i, so there must be at least as
        // many categories as answers. Each option whose key equals the answer adds its value. An
        // empty answer matches only an option with an empty key, so the code can come out shorter
        // than four letters.
        for (int i = 0; i < result.size(); i++) {
            String key = result.get(i);
            List<OptionItem> chooses = categoryDatas.get(i).getOption();
            for (OptionItem option : chooses) {
                if (key.equals(option.getKey())) {
                    resultCode.append(option.getValue());
                }
            }
        }
        return resultCode.toString();


    }

    @Background
    void initSkinJsonData() {
        // Runs off the UI thread and reads the whole file before parsing; the result must contain
        // a "data" object.
        String fileName = getActivity().getFilesDir() + "/skin_data.json";
        String jsonString = FileUtil.loadFileData(fileName);
        Gson gson = new Gson();
        skinData = gson.fromJson(jsonString, JsonObject.class).get("data").getAsJsonObject();
        // initViewAfterData is a @UiThread method, so this call hands the view work back to the
        // main thread.
        initViewAfterData();
    }

    @Override
    public void updateData(List<String> testResult) {
        boolean isFinished = true;
        // Only the first four answers are checked, and the list needs at least four entries. An
        // empty answer ends the check early and marks the test as unfinished.
        for (int i = 0; i < 4; i++) {
            DebugLog.e(i + "--" + testResult.get(i));
            if (testResult.get(i).equals("")) {
                DebugLog.e(i + "--null");
                isFinished = false;
                break;
            }
        }
        userSkinType = skinTestTranslate(testResult);
        // checkSkinType reads the previously saved code, so it has to run before the save on the
        // next line replaces it.
        userSkinType = checkSkinType(userSkinType);
        // The merged code is saved even for an unfinished test; the scene and the bar change only
        // when all four answers are present.
        userPrefer.saveStringToPrefs("skinType", userSkinType);
        if (isFinished) {
            DebugLog.e(isFinished + "--");
            userPrefer.saveBooleanToPrefs("skin_test_finished", isFinished);
            chooseSkinPanel();
            setUpActionBar(getActivity());
        }
        // Runs in both cases, sending the merged code to the server.
        updataUserSkin(this.userSkinType);

    }

    /**
     * Builds the field dialog with type 1. Its URL is endpoint + "syjffxb/?id=" + skin id +
     * "&source=share", and the text includes the alias. It needs currentSkinData to be set.
     */
    private void setUpShareDialog() {
        shareDialog = new SocialShareDialog(getActivity(),
                R.style.Dialog,
                1);
        shareDialog.setTitle("美肤家肤质测试");
        shareDialog.setContent("经测试我是" + currentSkinData.getAlias() + "，大家赶快来测一下吧");
        String shareUrl = getResources().getString(R.string.webPageEndPoint) +
                "syjffxb/?id=" + currentSkinData.getId() + "&source=share";
        shareDialog.setTargetUrl(shareUrl);
    }

    /**
     * Merges a partial new code into a complete saved one; in every other case the new code is
     * returned unchanged.
     */
    private String checkSkinType(String strF) {
        String str1 = userPrefer.getStringFromPrefs("skinType", "");
        String strM = "";
        if ((str1.length() == 4) && (strF.length() != 4)) {
            // Letters are read in pairs by index: O/D for position 0, S/R for 1, P/N for 2 and T/W
            // for 3.
            String[] DSTP = {"O", "D", "S", "R", "P", "N", "T", "W"};
            List oriList = Arrays.asList(DSTP);
            String strLetter = "";
            for (int i = 0; i < strF.length(); i++) {
                strLetter = strF.substring(i, i + 1);
                //每两个字母对应已保存肤质中的一位，用新字母替换该位
                int pos = oriList.indexOf(strLetter);

                // For example, saved "ORNT" with new letter "D": D is at index 1, 1 / 2 is 0, so
                // "O" is replaced, giving "DRNT". A letter outside the table gives index -1, and
                // -1 / 2 is 0 in Java, so it also targets position 0.
                int sspos = pos / 2;

                String ss = str1.substring(sspos, sspos + 1);
                // String.replace changes every occurrence of that character, so only one position
                // changes when the saved code contains the character once.
                strM = str1.replace(ss, strLetter);
                str1 = strM;
            }
            strF = str1;
        }

        return strF;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in init.
        SkinInfoUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same "SkinFragment" name, so
        // each visit is counted as one page view.
        MobclickAgent.onPageStart("SkinFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkinFragment");
        MobclickAgent.onPause(getActivity());
    }
}
