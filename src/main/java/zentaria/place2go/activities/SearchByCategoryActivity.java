/*
 * Lets the user pick a category in two steps and start a category search. Main categories, loaded
 * through a CategoryHelper built for the phone's country, fill a horizontal list. The public
 * methods updateSubCategories, setCategoryId and activateSearchButton let other code show the
 * matching sub-categories, record the chosen id and reveal the search button. Pressing the button
 * forwards the incoming location and radius, plus the chosen id and its name, to
 * SearchResultActivity as search type 2.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.adapters.RecyclerAdapterMainCategories;
import zentaria.place2go.adapters.RecyclerAdapterSubCategories;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.category.CategoryHelper;
import zentaria.place2go.utils.DividerItemDecoration;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.Category;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;

import java.util.List;

public class SearchByCategoryActivity extends AppCompatActivity {

    private static final String TAG = SearchByCategoryActivity.class.getSimpleName();

    private String categoryId;
    /**
     * Guards activateSearchButton so the landing animation plays only once.
     */
    private boolean isButtonActivated = false;

    Button btnSearch;
    RecyclerView recyclerViewGroups, recyclerViewSub;
    RecyclerAdapterSubCategories subCategoriesAdapter;
    CategoryHelper categoryHelper;
    List<Category> mainCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_category);

        trackAnalytics(TAG);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.category));
        }

        recyclerViewGroups = (RecyclerView) findViewById(R.id.recycler_main_cats);
        recyclerViewSub = (RecyclerView) findViewById(R.id.recyclerViewSubCategories);
        btnSearch = (Button) findViewById(R.id.selectCategoryButton);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL);
        recyclerViewSub.addItemDecoration(itemDecoration);

        // Stays hidden until setSubCategories gives it an adapter.
        recyclerViewSub.setVisibility(View.GONE);


        // Adding main categories adapter. The secondary will be added later.
        // Creating helper functions all related to categories:
        categoryHelper = new CategoryHelper(this, Global.getPhoneCountry(this));
        // The activity itself is passed to the adapter, which gives it access to the public
        // methods below.
        mainCategories = categoryHelper.getMainCategories();
        RecyclerAdapterMainCategories groupsAdapter = new RecyclerAdapterMainCategories(mainCategories, this);
        recyclerViewGroups.setAdapter(groupsAdapter);
        recyclerViewGroups.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        // Prepare for button to appear:
        btnSearch.setVisibility(View.GONE);


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen id, a tap only logs. The cast selects the Parcelable overload
                // of putExtra, and the radius falls back to 4000 when the caller sent none.
                if (categoryId != null && !categoryId.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("lat_lng_key",
                            (Parcelable) getIntent().getParcelableExtra("lat_lng_key"));
                    intent.putExtra("search_type_key", 2);
                    intent.putExtra("query_key", categoryId);
                    intent.putExtra("title_key", categoryHelper.getCategoryNameById(categoryId));
                    intent.putExtra("radius_key", getIntent().getIntExtra("radius_key", 4000));

                    intent.setClass(getApplicationContext(),
                            SearchResultActivity.class);

                    startActivity(intent);
                } else {
                    Log.e(TAG, "Looks like categoryId is null");
                }
            }
        });


    }

    /**
     * The button starts out GONE and becomes visible when the animation starts. The flag is set at
     * once, so calls made while the animation runs do not restart it.
     */
    public void activateSearchButton() {
        if (!isButtonActivated) {
            YoYo.with(Techniques.Landing)
                    .duration(600)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            btnSearch.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(btnSearch);

            isButtonActivated = true;
        }
    }

    /**
     * Each call builds a new adapter, replacing the previous sub-category list rather than
     * appending to it.
     */
    public void setSubCategories(List<Category> list) {
        subCategoriesAdapter = new RecyclerAdapterSubCategories(list, this);
        recyclerViewSub.setAdapter(subCategoriesAdapter);
        recyclerViewSub.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSub.setVisibility(View.VISIBLE);
    }

    /**
     * Recreates the helper if it is null, so it works even when the field has not been set.
     */
    public void updateSubCategories(String mainCategoryId) {
        if (categoryHelper == null) {
            categoryHelper = new CategoryHelper(this, Global.getPhoneCountry(this));

        }
        setSubCategories(categoryHelper.getCategoriesByMainId(mainCategoryId));
    }


    public void setCategoryId(String id) {
        categoryId = id;
    }

    /**
     * Writes the query, type "2" and the category's display name under "PLACE2GO_SEARCH_PARAMS";
     * categoryHelper must be set before this runs.
     */
    private void saveCategoryIdToPrefs() {
        Preferences.saveToPrefs(this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_QUERY_KEY", categoryId);
        Preferences.saveToPrefs(this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_TYPE_KEY",
                String.valueOf(2));
        Preferences.saveToPrefs(this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_RESULT_TITLE_KEY",
                categoryHelper.getCategoryNameById(categoryId));
    }

    /**
     * Needs the application to be an Analytics instance; sends a single screen view named after
     * this class.
     */
    private void trackAnalytics(String screenName) {
        // Get tracker.
        Tracker t = ((Analytics) getApplication()).getTracker(
                Analytics.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
