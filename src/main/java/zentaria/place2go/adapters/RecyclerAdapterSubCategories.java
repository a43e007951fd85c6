/*
 * Shows subcategories as a single-choice list with a check mark, rotating the mark in on the newly
 * tapped row and out on the row selected before it. A tap records the old and new positions in
 * posToAnimateOut and posToAnimateIn, rewrites the selection flags and calls notifyDataSetChanged.
 * The binds that follow consume those positions: each starts its animation once and resets the
 * position to -1. Every other row just has its mark shown or hidden. The tapped category id is
 * passed directly to SearchByCategoryActivity.
 */
package zentaria.place2go.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.R;
import zentaria.place2go.activities.SearchByCategoryActivity;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterSubCategories
    extends RecyclerView.Adapter<RecyclerAdapterSubCategories.ViewHolder>
{
  private static final String TAG = RecyclerAdapterSubCategories.class.getSimpleName();

  private SearchByCategoryActivity context;

  private List<Category> items;
  /**
   * One flag per item at the same index, sized in the constructor. After the first tap, only the
   * tapped index is true.
   */
  private List<Boolean> itemsStatus;

  /**
   * Position chosen by the last tap, or -1 before any tap. It becomes the next tap's
   * posToAnimateOut.
   */
  private int previous = -1;
  private int posToAnimate = -1;
  /**
   * Positions the next binds should animate in or out; -1 means there is none to animate.
   */
  private int posToAnimateIn = -1;
  private int posToAnimateOut = -1;

  public static class ViewHolder
      extends RecyclerView.ViewHolder
  {
    public TextView name;
    public RelativeLayout rl;
    public ImageView selectedIcon;

    public ViewHolder(View itemView)
    {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.sub_category_text);
      rl = (RelativeLayout) itemView.findViewById(R.id.rl_subcategory);
      selectedIcon = (ImageView) itemView.findViewById(R.id.category_check_mark);
    }
  }

  public RecyclerAdapterSubCategories(List<Category> items, SearchByCategoryActivity context)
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
  public RecyclerAdapterSubCategories.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_subcategory, parent, false);

    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerAdapterSubCategories.ViewHolder holder, final int position)
  {
    holder.name.setText(items.get(position).getName());


    if (itemsStatus.get(position))
    {
      // Only the bind right after a tap matches posToAnimateIn. Resetting it to -1 stops later
      // rebinds, such as scrolling, from replaying the rotation, so those rebinds simply make the
      // mark visible.
      if (posToAnimateIn == position)
      {
        animateIn(holder.selectedIcon, position);
        posToAnimateIn = -1;
      }
      else
      {
        holder.selectedIcon.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      // This branch works the same way for the old selection. On the first tap, previous is -1, so
      // posToAnimateOut never matches and nothing animates out.
      if (posToAnimateOut == position)
      {
        animateOut(holder.selectedIcon, position);
        posToAnimateOut = -1;
      }
      else
      {
        holder.selectedIcon.setVisibility(View.INVISIBLE);
      }
    }

    holder.rl.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The order matters: previous is copied into posToAnimateOut before it is overwritten.
        // Tapping row 1 and then row 4 leaves out=1, in=4 and previous=4 after the second tap.
        posToAnimateOut = previous;
        posToAnimateIn = position;
        previous = position;
        context.setCategoryId(items.get(position).getId());
        itemsStatus.set(position, true);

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

  /**
   * Plays rotate_in and makes the icon visible only when the animation starts. When the animation
   * ends, it hides the icon again if the row was deselected while the animation ran.
   */
  private void animateIn(final View view, final int position)
  {
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_in);
    animation.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
        view.setVisibility(View.VISIBLE);
        posToAnimate = -1;
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        if (!itemsStatus.get(position))
        {
          view.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }
    });
    view.startAnimation(animation);
  }

  /**
   * Keeps the icon visible while rotate_out plays. At the end it hides the icon only if the row is
   * still unselected, so a row reselected during the animation keeps its mark.
   */
  private void animateOut(final View view, final int position)
  {
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_out);
    animation.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        if (!itemsStatus.get(position))
        {
          view.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }
    });
    view.startAnimation(animation);
  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }

}
