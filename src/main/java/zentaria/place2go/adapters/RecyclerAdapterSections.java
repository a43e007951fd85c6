/*
 * Lists every constant of the Section enum, in declaration order, as tiles that reuse the
 * quick-search item layout. Each row's label is resolved from the string resource id that its
 * section supplies. The adapter attaches no click handling to the rows.
 */
package zentaria.place2go.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.R;
import zentaria.place2go.models.Section;
import zentaria.place2go.utils.Preferences;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerAdapterSections
    extends RecyclerView.Adapter<RecyclerAdapterSections.ViewHolder>
{
  private static final String TAG = RecyclerAdapterSections.class.getSimpleName();

  /**
   * The field is static, so all instances share one context, and each new adapter replaces the
   * context stored by the one before.
   */
  private static Context context;

  private List<Section> sections;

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

  public RecyclerAdapterSections(Context context)
  {
    this.context = context;
    // Copies the enum values into an ArrayList, so the row count equals the number of Section
    // constants and does not change afterwards.
    sections = new ArrayList<>(Arrays.asList(Section.values()));
  }

  @Override
  public RecyclerAdapterSections.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_quick_search_category, parent, false);

    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerAdapterSections.ViewHolder holder, final int position)
  {
    // getString resolves the section's name resource at bind time through the shared static
    // context.
    holder.name.setText(context.getString(sections.get(position).getNameResourceId()));
    holder.image.setImageDrawable(getImageForCategory(sections.get(position)));
  }

  @Override
  public int getItemCount()
  {
    return sections.size();
  }

  private void setupSearchLocation()
  {
    Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS"
        , "SEARCH_IS_CUSTOM_LOCATION", false);
  }

  private Drawable getImageForCategory(Section section)
  {
    return null;
  }
}
