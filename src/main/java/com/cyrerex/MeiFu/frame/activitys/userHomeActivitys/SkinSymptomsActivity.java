/*
 * Shows a grid of skin symptoms whose on/off states live in `checkStates`, a Boolean list that
 * lines up by index with the `symptoms` string array. The list is restored from a JSON preference,
 * flipped by taps, and redrawn through the adapter. When the screen finishes, `beforeFinish` saves
 * the list back on a background thread and sends one add or cancel request per symptom, queued in
 * index order on the serial "upload" executor.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AddUsedSkinSymptom;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.CancelUsedSkinSymptom;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.skin_symptoms_activity)
public class SkinSymptomsActivity extends IlikeActivity {

    @ViewById(R.id.gridView)
    GridView gridView;
    /**
     * The 12 is only an initial capacity, so the list starts empty. `initData` fills it, or
     * replaces it with the stored one. Index i stands for `symptoms[i]` and for server id i + 1.
     */
    private  List<Boolean>  checkStates = new ArrayList<>(12);
    private QuickAdapter<String> adapter;
    private List<String> symptoms;


    @AfterViews
    void init(){
        initData();
        setUpActionbar();
        initViews();
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle("肌肤症状");
        ilikeActionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(Activity.RESULT_OK);
            }
        });
    }

    @Override
    public void initViews() {
        // `symptoms` and `checkStates` must already be set by `initData`, because `convert` reads
        // both by position.
        adapter = new QuickAdapter<String>(this,R.layout.skin_symptoms_grid_item,symptoms ) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                TextView textView = (TextView) helper.getView().findViewById(R.id.symptoms_name);
                textView.setText(item);
                // Every bind sets both the background and the text color because grid cells are
                // recycled. Without this, a reused cell would keep the previous item's checked
                // look.
                if((Boolean)checkStates.get(helper.getPosition())) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_round_border));
                    textView.setTextColor(getResources().getColor(R.color.ilike_pink));
                }else {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_round));
                    textView.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                }
            }
        };

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap only flips the stored flag. `notifyDataSetChanged` then rebinds the
                // visible cells so `convert` redraws the new state. Nothing is sent until the
                // activity finishes.
                if(checkStates.get(position)){

                    checkStates.set(position,false);
                }else {

                    checkStates.set(position,true);
                }
                adapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        String checkRecord = userPrefer.getStringFromPrefs("skin_symptoms","");
        // An empty default means nothing has been saved yet, so twelve false entries are created.
        // A stored record is used as it is, so its length must cover every symptom position or
        // `convert` fails on the missing index.
        if(checkRecord.equals("")){
            for(int i = 0 ;i<12;i++){
                checkStates.add(false);
            }
        }else {
            Gson gson = new Gson();
            // This parses the same JSON array format that `beforeFinish` writes, for example
            // `[false,true,false,...]`.
            checkStates  = gson.fromJson(checkRecord, new TypeToken<List<Boolean>>() {
            }.getType());
        }
        symptoms = Arrays.asList(getResources().getStringArray(R.array.skin_symptoms));


    }

    @Click(R.id.uploadButton)
    void uploadNewSymptoms(){
        Intent intent = new Intent();
        intent.setClass(this, EditNewSymptom_.class);
        startActivity(intent);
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
    public void finish() {
        super.finish();
        beforeFinish();
    }

    @Background
    void beforeFinish(){
        Gson gson = new Gson();
        String checkRecord = gson.toJsonTree(checkStates,new TypeToken<List<Boolean>>(){}.getType()).toString();
        userPrefer.saveStringToPrefs("skin_symptoms",checkRecord);

        // Every symptom is sent, checked or not. With states [true,false], this calls
        // `checkItem(1)` and `unCheckItem(2)`, because the ids are one-based indexes.
        for(int i = 0 ;i<checkStates.size();i++){
            if(checkStates.get(i)){
                checkItem(i+1);
            }else {
                unCheckItem(i+1);
            }
        }
    }

    /**
     * The shared serial id "upload" makes add and cancel requests run one at a time in the order
     * `beforeFinish` queued them. The response is ignored, and a failure is only printed, without
     * a retry.
     */
    @Background(serial = "upload")
    void checkItem(int id){
        try {
            AddUsedSkinSymptom addUsedSkinSymptom = RetrofitInstance.getRestAdapter().create(AddUsedSkinSymptom.class);
            addUsedSkinSymptom.addUsedSkinSymptom(currentUserToken,id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Background(serial = "upload")
    void unCheckItem(int id){
        try {
            CancelUsedSkinSymptom cancelUsedSkinSymptom = RetrofitInstance.getRestAdapter().create(CancelUsedSkinSymptom.class);
            cancelUsedSkinSymptom.cancelUsedSkinSymptom(currentUserToken,id);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
