/*
 * Connects a SearchTopBar and a SearchSuggestView to a page's CallBack. The keyboard's search
 * action or a tapped suggestion runs a search. Focusing the field reports onShow, emptying it
 * reports onClear, and cancel empties it and reports onCancel. Searches update an in-memory
 * history, which saveHistory and loadHistory store as a JSON array string under the page's key.
 */
package com.bralefen.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.search.view.SearchSuggestView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a search bar to its suggestions: searching a keyword, clearing, cancelling, and the
 * keywords searched before (kept under a key the page names, the latest first, at most 10).
 */
public class SearchHolder {
    private static final int MAX_HISTORY = 10;

    /**
     * Set by the page. Every use checks it for null, so events that happen before it is set are
     * dropped.
     */
    public CallBack callBack;
    private final SearchTopBar topBar;
    private final SearchSuggestView suggestView;
    private final List<String> history = new ArrayList<>();
    private boolean showHistory = true;

    public SearchHolder(SearchTopBar topBar, SearchSuggestView suggestView) {
        this.topBar = topBar;
        this.suggestView = suggestView;
        topBar.editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        topBar.editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus is reported.
            if (hasFocus && callBack != null) {
                callBack.onShow();
            }
        });
        topBar.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text becomes empty, whether by typing or by setText, and that
                // includes the cancel button below.
                if (s.length() == 0 && callBack != null) {
                    callBack.onClear();
                }
            }
        });
        topBar.cancelButton.setOnClickListener(v -> {
            // Emptying the field runs the watcher above first, so the page sees onClear before
            // onCancel.
            topBar.editText.setText("");
            if (callBack != null) {
                callBack.onCancel();
            }
        });
        suggestView.setOnKeywordClickListener(keyword -> {
            // The field shows the tapped keyword, which is then searched and moved to the front of
            // the history.
            topBar.editText.setText(keyword);
            search(keyword);
        });
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    /** An empty keyword is not searched. */
    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing first keeps each keyword only once: with history [a, b, c], searching b gives
        // [b, a, c]. Past 10 entries, the oldest ones at the end are dropped.
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        if (callBack != null) {
            callBack.onSearch(keyword);
        }
    }

    public void saveHistory(String key) {
        PreferenceManagerLite.putString(key, new JSONArray(history).toString());
    }

    public void loadHistory(String key) {
        history.clear();
        try {
            // A missing or empty preference reads as an empty array.
            JSONArray array = new JSONArray(TextUtils.isEmpty(PreferenceManagerLite.getString(key)) ? "[]" : PreferenceManagerLite.getString(key));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (Exception e) {
            // Malformed stored text leaves the history empty rather than half-read.
            history.clear();
        }
        // With showHistory false, the history is still loaded, just not shown.
        if (showHistory) {
            suggestView.setKeywords(history);
        }
    }
}
