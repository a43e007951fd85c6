/*
 * Shows top-level categories in a RecyclerView where at most one is marked as selected, and
 * reports each tap to the hosting SearchByCategoryActivity. A list of flags runs parallel to the
 * items, one per category at the same index. Binding reads a row's flag to choose its ripple
 * radius. A tap tells the activity about the chosen category, rewrites every flag so only the
 * tapped index is true, and then rebinds all rows.
 */
package zentaria.place2go.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.R;
import zentaria.place2go.activities.SearchByCategoryActivity;

import br.com.condesales.models.Category;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterMainCategories
    extends RecyclerView.Adapter<RecyclerAdapterMainCategories.ViewHolder>
{
  private static final String TAG = RecyclerAdapterMainCategories.class.getSimpleName();

  private SearchByCategoryActivity context;

  private List<Category> items;
  /**
   * Selection flags, one per item at the same index. The list is sized once in the constructor, so
   * the items list must keep its length for these lookups to stay in range.
   */
  private List<Boolean> itemsStatus;

  public static class ViewHolder
      extends RecyclerView.ViewHolder
  {
    public TextView name;
    public RelativeLayout rl;
    public MaterialRippleLayout ripple;

    public ViewHolder(View itemView)
    {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.tv_category_name);
      rl = (RelativeLayout) itemView.findViewById(R.id.rl_category_holder);
      ripple = (MaterialRippleLayout) itemView.findViewById(R.id.ripple);
    }
  }

  public RecyclerAdapterMainCategories(List<Category> items, SearchByCategoryActivity context)
  {
    this.items = items;
    this.context = context;

    itemsStatus = new ArrayList<>();
    for (int i = 0; i < items.size(); i++)
    {
      itemsStatus.add(false);
    }
  }

  @Override
  public RecyclerAdapterMainCategories.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_main_category, parent, false);

    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerAdapterMainCategories.ViewHolder holder, final int position)
  {
    holder.name.setText(items.get(position).getName());

    // A selected row gets ripple radius 500 and an unselected one 0. Both branches are needed
    // because a recycled holder would otherwise keep the radius from the row it showed before.
    if (itemsStatus.get(position))
    {
      holder.ripple.setRadius(500);
    }
    else
    {
      holder.ripple.setRadius(0);
    }

    holder.ripple.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The activity enables search, reloads subcategories for the tapped id and stores that id
        // as the current category before the flags change.
        context.activateSearchButton();
        context.updateSubCategories(items.get(position).getId());
        context.setCategoryId(items.get(position).getId());
        itemsStatus.set(position, true);

        // Clears every flag except the tapped one; tapping index 2 of four rows gives [false,
        // false, true, false]. notifyDataSetChanged then rebinds all rows, so the old selection
        // drops to radius 0.
        for (int i = 0; i < itemsStatus.size(); i++)
        {
          if (i == position)
          {
            itemsStatus.set(i, true);
          }
          else
          {
            itemsStatus.set(i, false);
          }
        }
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }

}
