/*
 * Lets the user type a product search keyword, showing server suggestions while they type, and
 * hands the chosen keyword back to the screen that opened it. initViews builds the action bar
 * first, because the text field and clear button live inside its content view, then wires the
 * field and creates the suggestion adapter. Each text change calls getPromptList, whose
 * asynchronous callback passes parsed items to searchPromptNotify on the UI thread. Picking a
 * suggestion or pressing the keyboard's search action sets a RESULT_OK Intent carrying
 * SEARCH_KEYWORD and finishes; the cancel button finishes without a result.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.SearchPromptListItem;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.GetProductSearchPrompt;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.SearchActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.search_activity)
public class SearchActivity extends Activity {
    /**
     * Request code that callers pass to startActivityForResult when opening this screen;
     * SearchableProductListActivity checks for it in onActivityResult to read the keyword back.
     */
    public static final int SEARCH = 1001;

    @ViewById(android.R.id.list)
    ListView suggestListView;


    /**
     * Extra key used both for the keyword this screen is opened with and for the keyword it
     * returns in the result Intent.
     */
    public static final String SEARCH_KEYWORD = "keyword";
    private QuickAdapter<SearchPromptListItem> adapter;
    private IlikeActionbar ilikeActionbar;
    /**
     * Set in initViews; onPause uses it to hide the soft keyboard from editText's window.
     */
    private InputMethodManager imm;

    private EditText editText;
    private Button clearButton;

    @AfterViews
    public void initViews() {
        setUpActionbar();
        setActionbarEditor();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initPromtList();
    }


    public void initPromtList() {
        // Each suggestion row shows only the item's content text.
        adapter = new QuickAdapter<SearchPromptListItem>(this, R.layout.search_promt_list_item) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, SearchPromptListItem item) {
                baseAdapterHelper.setText(R.id.type_name, item.getContent());
            }
        };
        suggestListView.setAdapter(adapter);
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the tapped suggestion back from the adapter and returns its content as the
                // keyword with RESULT_OK, then closes so the caller can run the search.
                SearchPromptListItem item = (SearchPromptListItem) adapterView.getAdapter().getItem(position);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(SEARCH_KEYWORD, item.getContent());
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void setActionbarEditor() {
        View contentView = ilikeActionbar.getContentView();
        editText = (EditText) contentView.findViewById(R.id.search_area);
        editText.requestFocus();
        // The incoming keyword is set before the TextWatcher is attached below, so prefilling the
        // field sends no suggestion request and does not touch the clear button or list
        // visibility.
        if (getIntent().getExtras() != null&&getIntent().getExtras().getString(SEARCH_KEYWORD) != null) {
            editText.setText(getIntent().getExtras().getString(SEARCH_KEYWORD));
        }
        clearButton = (Button) contentView.findViewById(R.id.et_clear);

        // Puts a search key on the soft keyboard; the listener below handles it.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Any editor action, whatever its id, returns the current text as the keyword, even when
        // it is empty, and finishes.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(SEARCH_KEYWORD, view.getText().toString());
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged, which hides this button and the list and
                // clears the suggestions.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the list and clear button; empty text hides the button and
                // makes the list INVISIBLE, keeping its layout space, and getPromptList then
                // empties the adapter without a request.
                if (s.length() != 0) {
                    suggestListView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    suggestListView.setVisibility(View.INVISIBLE);
                }
                getPromptList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    ;

    private void setUpActionbar() {
        ilikeActionbar = new com.cyrerex.MeiFu.frame.widget.ilikeActionbar.SearchActionbar(getActionBar(), this);
        ((TextView) (ilikeActionbar.getRightButton())).setText(getResources().getString(R.string.button_cancel));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ;

    void getPromptList(String keyWord) {
        // An empty keyword clears the suggestions locally; otherwise an asynchronous Retrofit call
        // fetches them, and on success Gson parses the list field of the response's data object
        // into suggestion items. On failure the stack trace is printed and the previous
        // suggestions stay shown.
        if (keyWord.equals("")) {
            searchPromptNotify(new ArrayList<SearchPromptListItem>());
        } else {
            final Gson gson = new Gson();
            GetProductSearchPrompt searchPrompt = RetrofitInstance.getRestAdapter().create(GetProductSearchPrompt.class);
            // Each text change starts a fresh search from the first page, so count and last id
            // are both 0.
            searchPrompt.getProductSearchPrompt(keyWord, 0, 0, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    List<SearchPromptListItem> temp = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<SearchPromptListItem>>() {
                    }.getType());
                    searchPromptNotify(temp);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }
            });
        }
    }

    ;


    @UiThread
    void searchPromptNotify(List list) {
        // Replaces all current suggestions rather than appending; @UiThread runs it on the main
        // thread.
        adapter.clear();
        adapter.addAll(list);
    }

    @UiThread
    public void showToast(Object msg) {
        Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
    }

    @UiThread
    public void setListData(List list) {
        // Appends to the current suggestions instead of replacing them.
        adapter.addAll(list);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is left.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels AndroidAnnotations background tasks registered under the id network,
        // interrupting any that are running.
        BackgroundExecutor.cancelAll("network", true);
    }

}
