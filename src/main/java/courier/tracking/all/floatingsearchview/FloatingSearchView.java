/*
 * Builds a search bar entirely in code, as one horizontal row inside this frame: a menu button, a
 * single-line query field, a small spinner and a clear button. Each edit reports the text before
 * and after it to the query listener. The keyboard's search key sends the field's text to the
 * search listener, and the clear button empties the field and then calls the clear listener. The
 * three listeners are fields that can be set or replaced at any time, and a null one just skips
 * its callback. The menu button has no action until attachNavigationDrawerToMenuButton is called.
 */
package courier.tracking.all.floatingsearchview;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import courier.tracking.all.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A search bar: a menu button that opens the drawer, the query field, a progress spinner and a
 * clear button. The bar itself takes the screen's first focus, so the query field is focused only
 * when the user picks it.
 */
public class FloatingSearchView extends FrameLayout {

    /**
     * oldQuery is the field's text just before the edit and newQuery the text after it; an empty
     * field gives empty strings, not null.
     */
    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        /**
         * Receives the field's text at the moment the keyboard's search key is pressed, which may
         * be empty.
         */
        void onSearchAction(String currentQuery);
    }

    public interface OnClearSearchActionListener {
        /**
         * Runs after the field has already been emptied, so the query listener has seen the change
         * to empty text first.
         */
        void onClearSearchClicked();
    }

    private final EditText queryInput;
    private final ImageButton menuButton;
    private final ImageButton clearButton;
    private final ProgressBar progress;
    private OnQueryChangeListener queryChangeListener;
    private OnSearchListener searchListener;
    private OnClearSearchActionListener clearSearchActionListener;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both focus flags are needed: in touch mode a view takes focus only if it is focusable in
        // touch mode, and FOCUS_BEFORE_DESCENDANTS lets the frame claim focus ahead of its
        // children.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        menuButton.setContentDescription("Menu");
        queryInput = new EditText(context);
        queryInput.setHint("Search courier");
        queryInput.setSingleLine(true);
        queryInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setContentDescription("Clear");
        clearButton.setVisibility(GONE);
        bar.addView(menuButton);
        // A zero width with weight 1 gives the query field all the width that the buttons and
        // spinner leave over.
        bar.addView(queryInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(progress);
        bar.addView(clearButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        queryInput.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest beforeTextChanged; typing b after a reports old a and
            // new ab.
            private String oldQuery = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldQuery = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ties the clear button to the current text, so programmatic setText calls also
                // show or hide it.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (queryChangeListener != null) {
                    queryChangeListener.onSearchTextChanged(oldQuery, s.toString());
                }
            }
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other action, or a search key with no listener set, returns false so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                    searchListener.onSearchAction(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher: the query listener gets the old text and
                // an empty one, and the clear button hides, before the clear listener is told.
                queryInput.setText("");
                if (clearSearchActionListener != null) {
                    clearSearchActionListener.onClearSearchClicked();
                }
            }
        });
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
        clearSearchActionListener = listener;
    }

    /**
     * The menu button opens drawer from the start side.
     */
    public void attachNavigationDrawerToMenuButton(final DrawerLayout drawer) {
        // Replaces any earlier click listener on the menu button, so the drawer passed last is the
        // one that opens.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Shows the progress spinner.
     */
    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    /**
     * Hides the progress spinner.
     */
    public void hideProgress() {
        progress.setVisibility(GONE);
    }

    /**
     * Clears the suggestions. This bar lists none, so there is nothing to clear.
     */
    public void clearSuggestions() {
    }

    /**
     * Focuses or unfocuses the query field. Returns true only when its focus changed.
     */
    public boolean setSearchFocused(boolean focus) {
        // Asking for the state the field already has changes nothing and returns false.
        if (queryInput.hasFocus() == focus) {
            return false;
        }
        if (focus) {
            queryInput.requestFocus();
        } else {
            queryInput.clearFocus();
        }
        return true;
    }
}
