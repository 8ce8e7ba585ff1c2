// Stand-in for FloatingSearchView (com.github.arimorty:floatingsearchview 2.x, which needs the old
// com.android.support libraries): a search box with a clear button that reports query changes,
// search actions, clearing and focus to the listeners the app sets.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class FloatingSearchView extends FrameLayout {

    /**
     * This stub shows no suggestion list, so onSuggestionClicked is never called here, unlike
     * FloatingSearchView, which calls it when a suggestion row is tapped.
     */
    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnClearSearchActionListener {
        void onClearSearchClicked();
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    private final EditText input;
    private String query = "";
    private OnQueryChangeListener queryChangeListener;
    private OnSearchListener searchListener;
    private OnClearSearchActionListener clearListener;
    private OnFocusChangeListener focusListener;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    /**
     * The library's own XML attributes, such as its search hint, are not read here: attrs only
     * reaches FrameLayout, and the hint and colours are fixed below.
     */
    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFFFFFFF);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("Search...");
        input.setTextColor(0xFF212121);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setContentDescription("Clear");
        bar.addView(clear, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String old = query;
                query = s.toString();
                if (queryChangeListener != null && !old.equals(query)) queryChangeListener.onSearchTextChanged(old, query);
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchListener != null) searchListener.onSearchAction(getQuery());
                return true;
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener == null) return;
                if (hasFocus) focusListener.onFocus();
                else focusListener.onFocusCleared();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
                if (clearListener != null) clearListener.onClearSearchClicked();
            }
        });
    }

    public String getQuery() {
        return query;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        this.queryChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
        this.clearListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusListener = listener;
    }
}
