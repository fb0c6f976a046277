/*
 * Builds, once per process, a lookup from a concatenated skin-quiz answer string to the list of
 * option keys it stands for. getInstance hands out one lazily created instance. getMap reads
 * questions.json from the app files directory or parses a given JSON string, and it fills the
 * shared map only on the first successful call. Parsing appends a placeholder option to each
 * question category, and recycle then stores every choice of one option per category.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.CategoryData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.OptionItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*注意 Map 在 getMap() 时才初始化，若 json 文件不存在则 Map 仍为 null
 */
public class SkinTypeMap {

    private static SkinTypeMap instance;
    private Map<String, List<String>> skinTypeMap;

    private SkinTypeMap() {
    }


    public static SkinTypeMap getInstance() {
        if (instance == null)
            instance = new SkinTypeMap();
        return instance;
    }

    /**
     * Leaves skinTypeMap null when the file check fails, so a later getMap call tries again.
     */
    private void initMap(Context context){
        String questionFilePath = context.getFilesDir() + "/questions.json";
        if(!FileUtil.exists(questionFilePath)){
            return;
        }
        String data = FileUtil.loadFileData(questionFilePath);
        initMap(data);
    }

    private void initMap(String data){
        skinTypeMap =new HashMap<>();
        Gson gson =new Gson();
        NetworkResponse networkResponse =gson.fromJson(data,NetworkResponse.class);
        QuestData data1= gson.fromJson(networkResponse.getData(),QuestData.class);
        List<CategoryData> dataList = data1.getList();
        // One shared placeholder, with an empty key and the value "-", is appended to every
        // category so that a combination can leave a category unanswered.
        OptionItem nullOptionItem =new OptionItem();
        nullOptionItem.setKey("");
        nullOptionItem.setValue("-");
        for (CategoryData categoryData : dataList){
            categoryData.getOption().add(nullOptionItem);
        }

        recycle(dataList, 0,new int[]{0, 0, 0, 0});
    }

    /**
     *
     * @param dataList  问卷调查数据
     * @param depth              递归深度，初始为0，决定循环位置和方式
     * @param keyPosition        K,V-Map Key的各项选项的位置
     */
    private void recycle(List<CategoryData> dataList,int depth,int[] keyPosition){
        // Records the combination now held in keyPosition, then sets each option index of category
        // depth in turn and recurses one level deeper. keyPosition is a single shared array, so
        // deeper calls start from whatever the last loop left there, and a repeated combination
        // overwrites the same key. For example, values A, B, -, C give the key "AB-C", mapped to
        // those four options' keys. The list must hold exactly four categories, because keys use
        // four slots and the loop writes keyPosition[depth].
        String[] keySequence = new String[4];
        List<String> types=new ArrayList<>();
        for(int i=0;i<keyPosition.length;i++){
            //将option的Value拼接为map的key
            keySequence[i] = dataList.get(i).getOption().get(keyPosition[i]).getValue();
            //基本分型的Key值放入map的value中
            types.add(dataList.get(i).getOption().get(keyPosition[i]).getKey());
        }
        StringBuffer key =new StringBuffer();
        for(String part : keySequence){
            key.append(part);
        }
        skinTypeMap.put(key.toString(), types);

        for(int position=0;depth<dataList.size()&& //深度不越界
                position<dataList.get(depth).getOption().size(); //位置不越界
                position++){
            keyPosition[depth]=position;
            recycle(dataList,depth+1,keyPosition);
        }
    }




    public Map<String, List<String>> getMap(Context context) {
        if(skinTypeMap==null)
            initMap(context);
        return skinTypeMap;
    }

    /**
     * Once the map exists, data is ignored and the cached map is returned.
     */
    public Map<String, List<String>> getMap(String data) {
        if(skinTypeMap==null)
            initMap(data);
        return skinTypeMap;
    }




}
