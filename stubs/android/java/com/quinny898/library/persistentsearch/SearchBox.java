// Stand-in for the persistent-search library's SearchBox (that library is not served here): a
// menu button, a logo shown while idle, a text field for the search term and a results list
// (id R.id.results) of the searchables that match the term.
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchBox extends LinearLayout {

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onResultClick(SearchResult result);
    }

    public interface SearchFilter {
        boolean onFilter(SearchResult searchResult, String searchTerm);
    }

    private final ArrayList<SearchResult> searchables = new ArrayList<>();
    private final ArrayList<SearchResult> results = new ArrayList<>();
    private final ArrayAdapter<SearchResult> adapter;
    private final TextView logo;
    private final EditText search;
    private final ListView resultsList;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private SearchFilter searchFilter;
    private boolean searchOpen;
    private String term = "";

    public SearchBox(Context context) {
        this(context, null);
    }

    /**
     * The bar is built in code from plain platform widgets. Unlike the library's SearchBox, it has
     * no microphone button for voice search.
     */
    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageButton menu = new ImageButton(context);
        menu.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        menu.setContentDescription("Menu");
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        bar.addView(menu);

        logo = new TextView(context);
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        bar.addView(logo, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        search = new EditText(context);
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setVisibility(GONE);
        search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openSearch();
                } else {
                    closeSearch();
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String previous = term;
                term = s.toString();
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(term);
                }
                updateResults();
                if (term.isEmpty() && !previous.isEmpty() && searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enterKey) {
                    return false;
                }
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && searchListener != null) {
                    searchListener.onSearch(search.getText().toString());
                }
                return true;
            }
        });
        bar.addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        resultsList = new ListView(context);
        resultsList.setId(R.id.results);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, results);
        resultsList.setAdapter(adapter);
        resultsList.setVisibility(GONE);
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchListener != null) {
                    searchListener.onResultClick(results.get(position));
                }
            }
        });
        addView(resultsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Runs on a tap on the logo or when the text field gains focus: shows the text field and the
     * results in place of the logo.
     */
    private void openSearch() {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        logo.setVisibility(GONE);
        search.setVisibility(VISIBLE);
        resultsList.setVisibility(VISIBLE);
        search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(search, 0);
        }
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    /**
     * Runs when the text field loses focus: hides it and the results and shows the logo again;
     * the typed text is kept.
     */
    private void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
        search.clearFocus();
        search.setVisibility(GONE);
        resultsList.setVisibility(GONE);
        logo.setVisibility(VISIBLE);
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSearchFilter(SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setLogoText(String text) {
        logo.setText(text);
    }

    public void setLogoTextColor(int color) {
        logo.setTextColor(color);
    }

    public void setHint(String hint) {
        search.setHint(hint);
    }

    public ArrayList<SearchResult> getSearchables() {
        return searchables;
    }

    public void addSearchable(SearchResult searchable) {
        searchables.add(searchable);
    }

    public void clearSearchable() {
        searchables.clear();
    }

    /**
     * Refills the results with the searchables that pass the filter for the current term, in
     * searchables order. Without a filter a title matches when it contains the term, ignoring case.
     */
    private void updateResults() {
        results.clear();
        for (SearchResult searchable : searchables) {
            boolean match = searchFilter != null
                    ? searchFilter.onFilter(searchable, term)
                    : searchable.title.toLowerCase().contains(term.toLowerCase());
            if (match) {
                results.add(searchable);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
