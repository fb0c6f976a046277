/*
 * Shows an eight-row list of lifestyle questions, lets the user answer each one through a dialog,
 * and on leaving saves the answers locally and sends them to the server. initData fills three
 * parallel structures keyed by row position 0–7: titles from a string array, display texts
 * restored from userPrefer, and answer numbers that all start at 0. Each row click opens a picker
 * that writes both the text and the number for its position and then redraws the list. finish
 * hands off to beforeFinish, which stores every text under its preference key and then queues one
 * upload per row whose number is non-zero, so only rows answered during this visit reach the
 * server.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserLifeHabitsInfo;
import com.cyrerex.MeiFu.frame.widget.dialogs.NumberPickerDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.basic_station_activity)
public class LifeHabbitsPickerActivity extends IlikeActivity{

    //listView标题
    private List<String> titleList;
    //listView副标题，没有选择时显示“未填写”，选择后显示对应value
    private List<String> values = new ArrayList<String>(8);
    //保存当前title所选条目的序号（从1开始），0表示没有选择
    private List<Integer> indexs = new ArrayList<Integer>(8);

    @ViewById(R.id.linear_list)
    LinearListView listView;
    private QuickAdapter<String> adapter;

    /**
     * Option labels for the seven list-style questions, read from string arrays in initData; the
     * position a user taps in a dialog indexes straight into its array. Row 1, sleep duration,
     * uses a number picker instead.
     */
    private String[] sleepTimeSheet;
    private String[] eatSpicySheet;
    private String[] makeUpSheet;
    private String[] constipationSheet;
    private String[] sportSheet;
    private String[] skinCareSheet;
    private String[] faceComputerSheet;


    /**
     * Saved answer texts, read from preferences under the same keys that beforeFinish writes, so
     * answers from a previous visit reappear as subtitles.
     */
    private String sleepTime;
    private String sleepDuration;
    private String eatChilli;
    private String makeup;
    private String constipation;
    private String sports;
    private String habits;
    private String computer;





    /**
     * initData must run before initViews, since the adapter is built from titleList and reads
     * values by position.
     */
    @AfterViews
    public void init(){
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Arrays.asList gives a fixed-size list backed by the array; its order defines the row
        // positions that every picker, values slot and indexs slot refer to.
        titleList = Arrays.asList(getResources().getStringArray(R.array.habbit_info));
        sleepTimeSheet = getResources().getStringArray(R.array.habbit_sleep_time);
        eatSpicySheet = getResources().getStringArray(R.array.habbit_eat_spicy);
        makeUpSheet = getResources().getStringArray(R.array.habbit_makeup);
        constipationSheet  = getResources().getStringArray(R.array.habbit_constipation);
        sportSheet  = getResources().getStringArray(R.array.habbit_sports);
        skinCareSheet  = getResources().getStringArray(R.array.habbit_skin_care);
        faceComputerSheet  = getResources().getStringArray(R.array.habbit_computer_user);
        sleepTime=userPrefer.getStringFromPrefs("sleepTime","");
        sleepDuration=userPrefer.getStringFromPrefs("sleepDuration","");
        eatChilli=userPrefer.getStringFromPrefs("eatChilli","");
        makeup=userPrefer.getStringFromPrefs("makeup","");
        constipation=userPrefer.getStringFromPrefs("constipation","");
        sports=userPrefer.getStringFromPrefs("sports","");
        habits=userPrefer.getStringFromPrefs("habits","");
        computer=userPrefer.getStringFromPrefs("computer","");
        // Add order must match titleList order: slot 0 is sleep time and slot 7 is computer use,
        // and the pickers and beforeFinish use the same fixed slot numbers.
        values.add(sleepTime);
        values.add(sleepDuration);
        values.add(eatChilli);
        values.add(makeup);
        values.add(constipation);
        values.add(sports);
        values.add(habits);
        values.add(computer);
        // Answer numbers start at 0 ("not chosen") even for rows whose text was restored, so
        // restored answers are shown but are not uploaded again unless picked in this visit.
        for(int i=0;i<8;i++){
            indexs.add(0);
        }
    }

    @Override
    public void initViews() {
        // titleList sets the row count; convert pairs each title with the values entry at the same
        // position.
        adapter = new QuickAdapter<String>(this, R.layout.setting_list_item, titleList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.item_title, item);
                // helper.getPosition() is the row index, so values must hold at least as many
                // entries as titleList has titles.
                String subTitle = values.get(helper.getPosition());
                // An unanswered row holds "" here, for example on first use, and gets the
                // placeholder text instead of a blank subtitle.
                if(subTitle.equals("")){
                    helper.setText(R.id.item_sub_title,"未填写");
                }else{
                    helper.setText(R.id.item_sub_title,subTitle);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                //所有的选择都在本页面完成，退出时存储到本地并上传服务器
                switch (position){
                    // Cases 0–7 match the slot numbers each picker writes; a position with no case
                    // does nothing.
                    case 0:
                        initSleepTimePicker();
                        break;
                    case 1:
                        initTimeLastPicker();
                        break;
                    case 2:
                        initEatSpicyPicker();
                        break;
                    case 3:
                        initMakeUpPicker();
                        break;
                    case 4:
                        initConstipationTimePicker();
                        break;
                    case 5:
                        initSportTimePicker();
                        break;
                    case 6:
                        initSkinCareTimePicker();
                        break;
                    case 7:
                        initFaceComputerTimePicker();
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
    /**
     * 初始化actionbar
     */
    private void setUpActionbar() {
        new IlikeFancyButtonActionbar(getActionBar(),this).setTitle("生活习惯");
    }


    //睡觉时间
    private void initSleepTimePicker(){
        // The six list pickers below follow the same pattern, each bound to its own slot and
        // option array.
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("睡觉时间");
        gradeDialog.setItems(sleepTimeSheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is 0-based; adding 1 keeps 0 free for "not chosen". For example, tapping
                // the third option stores 3 and shows sleepTimeSheet[2], and notifyDataSetChanged
                // then redraws the subtitle.
                indexs.set(0,(which+1));
                values.set(0,sleepTimeSheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        // Cancel only closes the dialog; the slot keeps its previous text and number.
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }


    //睡眠时长:小时
    private void initTimeLastPicker(){
        // Reopening starts the picker at the hour chosen earlier in this visit; otherwise it
        // starts at 5.
        int defaultValue;
        if(indexs.get(1) != 0){
            defaultValue = indexs.get(1);
        }else{
            defaultValue = 5;
        }
        final NumberPickerDialog timeLastPicker = new NumberPickerDialog(this,12,1,defaultValue,"睡眠时长","小时");

        timeLastPicker.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        timeLastPicker.setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the list pickers, the number stored is the picked hour itself, not an
                // option position plus 1: picking 7 stores 7 and shows "7小时".
                indexs.set(1,timeLastPicker.getSelectedNum());
                values.set(1,timeLastPicker.getSelectedNum()+"小时");
                adapter.notifyDataSetChanged();
            }
        });
        timeLastPicker.show();
    }

    //是否吃辣
    private void initEatSpicyPicker(){
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("是否吃辣");
        gradeDialog.setItems(eatSpicySheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                indexs.set(2,(which+1));
                values.set(2,eatSpicySheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }

    //是否化妆
    private void initMakeUpPicker(){
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("是否化妆");
        gradeDialog.setItems(makeUpSheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                indexs.set(3,(which+1));
                values.set(3,makeUpSheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }

    //是否便秘
    private void initConstipationTimePicker(){
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("是否便秘");
        gradeDialog.setItems(constipationSheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                indexs.set(4,(which+1));
                values.set(4,constipationSheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }


    //是否运动
    private void initSportTimePicker(){
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("是否运动");
        gradeDialog.setItems(sportSheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                indexs.set(5,(which+1));
                values.set(5,sportSheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface
                .OnClickListener
                () {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }

    //日常护肤习惯
    private void initSkinCareTimePicker(){
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("日常护肤习惯");
        gradeDialog.setItems(skinCareSheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Skin-care answers live in slot 6, which beforeFinish saves and uploads under the
                // key "habits".
                indexs.set(6,(which+1));
                values.set(6,skinCareSheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }

    //是否长时间面对电脑
    private void initFaceComputerTimePicker(){
        AlertDialog.Builder gradeDialog = new AlertDialog.Builder(this);
        gradeDialog.setTitle("是否长时间面对电脑");
        gradeDialog.setItems(faceComputerSheet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                indexs.set(7, (which + 1));
                values.set(7, faceComputerSheet[which]);
                adapter.notifyDataSetChanged();
            }
        });
        gradeDialog.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        gradeDialog.show();
    }

    /**
     * beforeFinish runs in the background, so super.finish() does not wait for saving or
     * uploading; the result is RESULT_OK whether or not anything changed.
     */
    @Override
    public void finish() {
        beforeFinish();
        setResult(RESULT_OK);
        super.finish();
    }
    @Background
    void beforeFinish(){
        // Texts are saved for all eight rows, including empty ones.
        userPrefer.saveStringToPrefs("sleepTime",values.get(0));
        userPrefer.saveStringToPrefs("sleepDuration",values.get(1));
        userPrefer.saveStringToPrefs("eatChilli",values.get(2));
        userPrefer.saveStringToPrefs("makeup",values.get(3));
        userPrefer.saveStringToPrefs("constipation",values.get(4));
        userPrefer.saveStringToPrefs("sports",values.get(5));
        userPrefer.saveStringToPrefs("habits",values.get(6));
        userPrefer.saveStringToPrefs("computer",values.get(7));
        // Each call is queued as its own task; rows whose number is 0 are dropped inside
        // uploadData.
        uploadData("sleepTime", indexs.get(0));
        uploadData("sleepDuration", indexs.get(1));
        uploadData("eatChilli", indexs.get(2));
        uploadData("makeup", indexs.get(3));
        uploadData("constipation", indexs.get(4));
        uploadData("sports", indexs.get(5));
        uploadData("habits", indexs.get(6));
        uploadData("computer", indexs.get(7));
    }
    /**
     * serial = "upload" makes these tasks run one after another rather than in parallel, so the
     * requests go out in the order they were issued.
     */
    @Background(serial = "upload")

    void uploadData(String attr,int value){
        // 0 means the row was not answered in this visit, so nothing is sent for it.
        if(value!=0) {
            try{
                // A failed request is only printed, with no retry; the local save in beforeFinish
                // has already happened by then.
                UpdateUserLifeHabitsInfo updateUserLifeHabitsInfo=RetrofitInstance.getRestAdapter().create(UpdateUserLifeHabitsInfo.class);
                updateUserLifeHabitsInfo.updateUserLifeHabitsInfo(currentUserToken, attr, value);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

}
