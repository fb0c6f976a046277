/*
 * Lets the user edit their nickname. The field is filled from the stored "nick" preference, a
 * clear button is visible only while the field holds text, and the action-bar save button sends
 * the trimmed text through UserInfoUtils and closes the screen. The soft keyboard is hidden
 * whenever the activity pauses.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.edit_name_activity)
public class EditNameActivity extends IlikeActivity {
    @Bean
    UserInfoUtils userInfoUtils;
    @ViewById(R.id.username_editor)
    EditText usernameEditor;
    @ViewById(R.id.et_clear)
    Button button;
    /**
     * Set at the end of init and used in onPause to hide the keyboard.
     */
    private InputMethodManager imm;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        setActionbarEditor();
        // The text watcher is already attached by setActionbarEditor, so this prefill fires
        // onTextChanged and shows the clear button when a nickname is stored.
        usernameEditor.setText(SharedPreferencesUtil.openUserFile(this).getStringFromPrefs("nick", ""));
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.ilike_save), true);
        ilikeActionbar.setTitle(getString(R.string.edit_nickname));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        // The text is trimmed before both the check and the save. "  " becomes
                        // empty and only shows a toast, while " Ann " is saved as "Ann" and the
                        // screen closes.
                        if (!usernameEditor.getText().toString().trim().equals("")) {
                            userInfoUtils.updateNick(usernameEditor.getText().toString().trim());
                            finish();
                        } else {
                            showToast("昵称至少要有一个字！");
                        }
                    }
                }, 200);
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /**
     * Emptying the field fires onTextChanged with length 0, which hides this same button.
     */
    @Click(R.id.et_clear)
    void clearText(){
        usernameEditor.setText("");
    }

    private void setActionbarEditor() {
        usernameEditor.requestFocus();
        usernameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This checks the raw length, not the trimmed text, so a field with only spaces
                // still shows the clear button even though saving it is refused.
                if (0 != s.length()) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initViews() {

    }


    @Override
    public void initData() {
        super.initData();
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
    public void onPause() {
        super.onPause();
        // Uses the field's window token to hide the keyboard that requestFocus in
        // setActionbarEditor may have raised.
        imm.hideSoftInputFromWindow(usernameEditor.getWindowToken(), 0);
    }
}
