/*
 * Lists tips with their text, the author's name and the author's avatar, loading avatars through
 * Universal Image Loader's shared ImageLoader. Each bind first resets the avatar and author, then
 * fills them from the tip's user inside a try block. A tip with no usable user data therefore
 * still shows its text with the default avatar. A Gson helper stores a photo as JSON in
 * preferences, and a photo helper builds a sized URL and loads it with this adapter's options.
 */
package zentaria.place2go.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zentaria.place2go.R;
import zentaria.place2go.utils.ConverterDipToPx;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.PhotoItem;
import br.com.condesales.models.Tip;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class RecyclerAdapterTips
    extends RecyclerView.Adapter<RecyclerAdapterTips.ViewHolder>
{
  Context context;

  ImageLoader imageLoader;

  DisplayImageOptions options;

  private static final String TAG = RecyclerAdapterTips.class.getSimpleName();

  private ArrayList<Tip> items;

  public static class ViewHolder
      extends RecyclerView.ViewHolder
  {
    public TextView author;
    public TextView text;
    public ImageView avatar;

    public ViewHolder(View itemView)
    {
      super(itemView);

      author = (TextView) itemView.findViewById(R.id.tip_author);
      text = (TextView) itemView.findViewById(R.id.tip_text);
      avatar = (ImageView) itemView.findViewById(R.id.special_image);
    }
  }

  public RecyclerAdapterTips(ArrayList<Tip> items, Context context)
  {
    this.items = items;
    this.context = context;

    // getInstance returns the library's process-wide loader, which is then initialised with a
    // default configuration for this context.
    this.imageLoader = ImageLoader.getInstance();
    this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    // These options cache on disk but not in memory, apply EXIF orientation and display bitmaps
    // without animation. setPhoto passes them; the avatar load in onBindViewHolder uses the
    // loader's defaults instead.
    options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();
  }

  @Override
  public RecyclerAdapterTips.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_tip, parent, false);

    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerAdapterTips.ViewHolder holder, final int position)
  {
    final Tip tip = items.get(position);
    holder.text.setText(tip.getText());
    // The default avatar and an empty author are set first, so a recycled row does not keep the
    // previous user's photo or name when user data is missing.
    holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.user_avatart_icon));
    holder.author.setText("");

    try
    {
      // The name is the first name, followed by a comma, a space and the last name when one
      // exists. For example, first name A and last name B give "A, B".
      String name = tip.getUser().getFirstName();
      if (tip.getUser().getLastName() != null)
      {
        name = name.concat(", " + tip.getUser().getLastName());
      }
      holder.author.setText(name);

      // Loads the URL returned by getPhotoUrl(50) into the avatar view. If any earlier user call
      // throws, this line is skipped and the default avatar stays.
      imageLoader.displayImage(tip.getUser().getPhotoUrl(50), holder.avatar);
    }
    catch (Exception e)
    {
      // Missing user data leaves the default avatar in place
    }
  }

  /**
   * Serialises the photo with Gson and stores the JSON under VENUE_PHOTO_TRANSFER_KEY in the
   * PLACE2GO_PHOTO_TRANSFER group, where it can be rebuilt into a PhotoItem.
   */
  private void savePhotoToPrefs(PhotoItem photoItem)
  {
    Gson gson = new Gson();
    String json = gson.toJson(photoItem);

    Preferences.saveToPrefs(context, "PLACE2GO_PHOTO_TRANSFER"
        , "VENUE_PHOTO_TRANSFER_KEY", json);
  }


  /**
   * Builds the URL as prefix + size + "x" + size + suffix, where size is
   * ConverterDipToPx.convert(context, 80). If that returns 240, the URL is prefix240x240suffix.
   * The URL is then loaded with this adapter's options.
   */
  private void setPhoto(ImageView view, PhotoItem photoItem)
  {
    String photoUri = photoItem.getPrefix() + ConverterDipToPx.convert(context, 80)
        + "x" + ConverterDipToPx.convert(context, 80) + photoItem.getSuffix();

    imageLoader.displayImage(photoUri, view, options);
  }


  @Override
  public int getItemCount()
  {
    return items.size();
  }
}
