/*
 * Wraps one Android SharedPreferences file so callers can read and write typed values under the
 * key constants declared here. A caller first picks a file with openUserFile or openAppFile, which
 * each build a new wrapper over the user or the app preferences file. The caller then uses the
 * typed save and get methods on that wrapper. Every save opens an editor, writes one change and
 * calls apply, so later reads see the value at once while the disk write runs in the background.
 * Every getter returns the given default when the key is absent or the read throws.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * 处理所有sharepreference的存取
 */
public class SharedPreferencesUtil {

	
	/**
	 * Names of the two preference files; a value written through a wrapper on one file is never
	 * seen through a wrapper on the other.
	 */
	private static final String APP_PREFER = "app_prefer";
	private static final String USER_PREFER = "user_prefer";
	//========== 用户 =============
	public static final String UID = "uid";
	public static final String LOGINTYPE = "login_type";
	public static final String ALL_CYCLE = "all_cycle";
	public static final String BACKGROUND_IMAGE = "backgroundImage";

	
	//========== 肤质测试答案的存取 =============
	public static final String SKIN_QUEST_ANWSER_O_D = "skin_quest_answer_o_d";
	public static final String SKIN_QUEST_ANWSER_S_R = "skin_quest_answer_s_r";
	public static final String SKIN_QUEST_ANWSER_P_N = "skin_quest_answer_p_n";
	public static final String SKIN_QUEST_ANWSER_T_W = "skin_quest_answer_t_w";
	public static final String IS_FIRST_TEST_FINISH = "is_first_test_finish";
	
	//====推送======
	public static final String DEVICE_TOKEN = "device_token";
	
	
	//========== 社区 =============
	//关注 粉丝
	public static final String ATTENTION = "attention";
	public static final String FANS = "fans";
	public static final String USER_TOKEN = "userToken";
	public static final String ISHAVENEWMESSAGE_ME = "isHaveNewMessage_ME";
	//地址
	public static final String LAST_CHOOSED_LOCATION = "last_choose_location";

	//第一次进入我的社区
	public static final String FIRST_CLICK_COMNUNITY = "first_click_community";
	//社区 关注信息缓存
	public static final String COMMUNITY_ATTENTION_DATA = "community_attention_data";
	//分享
	public static final String SHARE_PRODUCT_IMAGE = "share_product_image";
	public static final String SHARE_PRODUCT_TITLE = "share_product_title";
	public static final String SHARE_PRODUCT_CONTENT = "share_product_content";
	public static final String SHARE_PRODUCT_ID = "share_product_id";
	public static final String SHARE_USER_MOBILE = "share_user_mobile";
	public static final String UN_SEND_CONTENT = "un_send_content";
	public static final String ISHAVENEWMESSAGE_COMMUNITY = "isHaveNewMessage_community";

	
	//==== 消息通知 ========
	public static final String USER_MESSAGE_SETTING = "user_message_setting";

	
	//==== 经期 ======	
	public static final String PERIOD_DURATION = "period_duration";
	public static final String CYCLE_DURATION = "cycle_duration";
	//经期的开始日期
	public static final String CYCLE_BEGIN_DATE = "cycle_begin_date";
	
	//========== 微信 =============
	public static final String BIND_WEIXIN = "bind_weixin";

	//========== 微博 =============
	public static final String BIND_WEIBO = "bind_weibo";
	public static final String HAVE_RESET_SKIN_DATA_191 = "reset_skin_data_190";

	//=========app==============
	public static final String DATA_VERSION = "data_version";
	
	private SharedPreferences prefs;
	/**
	 * Opens the named file in MODE_PRIVATE, so only this app can read it; the parameter receives
	 * whichever file name the factory passes, not only the user file.
	 */
	private SharedPreferencesUtil(Context context, String user_prefer) {
		prefs = context.getSharedPreferences(user_prefer,
				   Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns a fresh wrapper on each call, but the system hands back the same SharedPreferences
	 * object for the same file name, so several wrappers on the user file share one set of data.
	 */
	public static SharedPreferencesUtil openUserFile(Context context){
		return new SharedPreferencesUtil(context, USER_PREFER);
	}
	
	public static SharedPreferencesUtil openAppFile(Context context){
		return new SharedPreferencesUtil(context, APP_PREFER);
	}
	
	
	/**
	 * apply returns no status, so the caller learns nothing about whether the disk write
	 * succeeded.
	 */
	public void saveStringToPrefs(String key, String value){
		Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.apply();
	}
	
	/**
	 * @param key
	 * @param value
	 */
	public void saveStringSetToPrefs(String key, Set<String> value){
		Editor edit = prefs.edit();
		edit.putStringSet(key, value);
		edit.apply();
	}
	
	
	
	public void saveBooleanToPrefs(String key, boolean value) {
		Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.apply();
	}
	
	public void saveIntToPrefs(String key, int value) {
		Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.apply();
		
	}
	 

	/**
	 * Returns defaultValue when the key is missing or the read throws, for example the
	 * ClassCastException raised when the key was stored by saveIntToPrefs; the stack trace is
	 * printed and the default is kept.
	 */
	public String getStringFromPrefs(String key, String defaultValue){
		try {
			String value = prefs.getString(key, defaultValue);
			defaultValue = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	

	/**
	 * Unlike the other getters, this assigns the read straight into defaultValue, with the same
	 * fallback; a null default gives null for a missing key.
	 */
	public Set<String> getStringSetFromPrefs(String key, Set<String> defaultValue){
		try {
			defaultValue = prefs.getStringSet(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	public boolean getBooleanFromPrefs(String key, boolean defaultValue){
		try {
			boolean value = prefs.getBoolean(key, defaultValue);
			defaultValue = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	/**
	 * A float or long stored under the key is not converted: the read throws and defaultValue
	 * comes back.
	 */
	public int getIntFromPrefs(String key, int defaultValue){
		try {
			int value = prefs.getInt(key, defaultValue);
			defaultValue = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}


	public void saveFloatToPrefs(String key, float value){
		Editor edit = prefs.edit();
		edit.putFloat(key, value);
		edit.apply();
	}


	public float getFloatFromPrefs(String key, float defaultValue){
		try {
			float value = prefs.getFloat(key, defaultValue);
			defaultValue = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	/**
	 * Deletes only this key from the current file, so later getters on it return their defaults.
	 */
	public void removeFromPrefs(String key){
		Editor edit = prefs.edit();
		edit.remove(key);
		edit.apply();
	}
	
	/**
	 * Removes every key in the file this wrapper opened and leaves the other file untouched.
	 */
	public void clearFile(){
		Editor edit = prefs.edit();
		edit.clear();
		edit.apply();
	}
	



    public void saveLongToPrefs(String key, long value) {
        Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * The returned Long is never null, because defaultInt is boxed first and replaced only by a
     * successful read; for example, an unsaved key with defaultInt 0 yields 0L.
     */
    public Long getLongFromPrefs(String key, long defaultInt) {
        Long i = defaultInt;
        try {
            i = prefs.getLong(key, defaultInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
