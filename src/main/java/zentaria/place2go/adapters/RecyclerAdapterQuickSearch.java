/*
 * Shows categories as quick-search tiles on MainActivity, each labelled with its plural name in
 * upper case. Tapping a tile writes a category search into the PLACE2GO_SEARCH_PARAMS shared
 * preferences and then starts SearchResultActivity. The intent carries no extras, so the search is
 * described only by the values saved first. The saved values are the category id, search type 2,
 * the category's plural name as the result title, and a flag saying no custom location is used.
 */
package zentaria.place2go.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.activities.MainActivity;
import zentaria.place2go.activities.SearchResultActivity;
import zentaria.place2go.category.CategoryHelper;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.Category;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.List;

public class RecyclerAdapterQuickSearch
    extends RecyclerView.Adapter<RecyclerAdapterQuickSearch.ViewHolder>
{
  private static final String TAG = RecyclerAdapterQuickSearch.class.getSimpleName();

  private MainActivity context;

  /**
   * Looks up a category's plural name by id for the saved result title. It is built once per
   * adapter with the country code that Global returns for the context.
   */
  private CategoryHelper categoryHelper;

  private List<Category> items;

  public static class ViewHolder
      extends RecyclerView.ViewHolder
  {
    public TextView name;
    public RelativeLayout rl;
    public ImageView image;
    public MaterialRippleLayout ripple;

    public ViewHolder(View itemView)
    {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.tv_category_name);
      rl = (RelativeLayout) itemView.findViewById(R.id.rl_category_holder);
      ripple = (MaterialRippleLayout) itemView.findViewById(R.id.ripple);
      image = (ImageView) itemView.findViewById(R.id.iv_category_image);
    }
  }

  public RecyclerAdapterQuickSearch(List<Category> items, MainActivity context)
  {
    this.items = items;
    this.context = context;
    this.categoryHelper = new CategoryHelper(context, Global.getCountryCode(context));
  }

  @Override
  public RecyclerAdapterQuickSearch.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_quick_search_category, parent, false);

    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerAdapterQuickSearch.ViewHolder holder, final int position)
  {
    holder.name.setText(items.get(position).getPluralName().toUpperCase());
    holder.image.setImageDrawable(getImageForCategory(items.get(position).getId()));

    holder.ripple.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Both preference writes finish before startActivity, so the saved values describe the
        // tapped tile by the time the result screen is launched.
        saveCategoryIdToPrefs(items.get(position).getId());
        setupSearchLocation();

        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), SearchResultActivity.class);
        // The target class is set through the application context, and the new-task flag is added
        // before the activity is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }

  /**
   * Stores three values in the PLACE2GO_SEARCH_PARAMS group: the category id under
   * SEARCH_QUERY_KEY, the string "2" under SEARCH_TYPE_KEY, and the helper's plural name for that
   * id under SEARCH_RESULT_TITLE_KEY.
   */
  private void saveCategoryIdToPrefs(String categoryId)
  {
    Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS"
        , "SEARCH_QUERY_KEY", categoryId);
    Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS"
        , "SEARCH_TYPE_KEY", String.valueOf(2));
    Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS"
        , "SEARCH_RESULT_TITLE_KEY", categoryHelper.getCategoryPluralName(categoryId));
  }

  /**
   * Stores false under SEARCH_IS_CUSTOM_LOCATION, so the search is saved as not using a custom
   * location.
   */
  private void setupSearchLocation()
  {
    Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS"
        , "SEARCH_IS_CUSTOM_LOCATION", false);
  }

  private Drawable getImageForCategory(String categoryId)
  {
    return null;
  }
}
