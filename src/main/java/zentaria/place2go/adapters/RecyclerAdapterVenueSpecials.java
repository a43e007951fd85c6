/*
 * Lists venue specials, each showing its message and a photo loaded through Universal Image Loader
 * with a fade-in. A progress spinner covers the photo load: every bind shows it, and the load
 * listener hides it when the load completes, fails or is cancelled. Text and photo sit in separate
 * try blocks, so a failure in one hides only that part of the row. The photo URL's size part is
 * taken from whatever drawable the ImageView holds when the row is bound.
 */
package zentaria.place2go.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zentaria.place2go.R;

import br.com.condesales.models.SpecialItem;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class RecyclerAdapterVenueSpecials
    extends RecyclerView.Adapter<RecyclerAdapterVenueSpecials.ViewHolder>
{
  private static final String TAG = RecyclerAdapterVenueSpecials.class.getSimpleName();

  private ArrayList<SpecialItem> items;
  Context context;

  ImageLoader imageLoader;

  DisplayImageOptions options;

  public static class ViewHolder
      extends RecyclerView.ViewHolder
  {
    public TextView specialText;
    public ImageView imageView;
    public ProgressBarCircularIndeterminate progressBar;

    public ViewHolder(View itemView)
    {
      super(itemView);

      specialText = (TextView) itemView.findViewById(R.id.special_text);
      imageView = (ImageView) itemView.findViewById(R.id.special_image);
      progressBar = (ProgressBarCircularIndeterminate) itemView.findViewById(R.id.pb_special_image);
    }
  }

  public RecyclerAdapterVenueSpecials(ArrayList<SpecialItem> items, Context context)
  {
    this.items = items;
    this.context = context;
    this.imageLoader = ImageLoader.getInstance();
    this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    // Images are cached on disk only and follow EXIF orientation. The fade-in lasts 300 ms, and
    // the three true flags enable it for images coming from the network, from disk and from
    // memory.
    options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300, true, true, true))
        .build();
  }

  @Override
  public RecyclerAdapterVenueSpecials.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_venue_special, parent, false);

    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final RecyclerAdapterVenueSpecials.ViewHolder holder, final int position)
  {
    final SpecialItem item = items.get(position);
    // The spinner and the image are shown before loading, so a recycled holder restarts them.
    holder.progressBar.setVisibility(View.VISIBLE);
    holder.imageView.setVisibility(View.VISIBLE);

    try
    {
      holder.progressBar.setVisibility(View.VISIBLE);
      // If getting or setting the message throws, the catch logs the error and hides the text view
      // instead.
      holder.specialText.setText(item.getMessage());
    }
    catch (Exception e)
    {
      Log.e(TAG, "Error at specials adapter setText() : " + e);
      holder.specialText.setVisibility(View.GONE);
    }

    try
    {
      // The size in the URL is the ImageView's current drawable size: a 120x90 drawable yields
      // prefix120x90suffix. On a recycled holder, that drawable is whatever the holder last
      // displayed. With no drawable, getDrawable returns null and the call throws into the catch
      // below.
      String photoUri = item.getPhoto().getPrefix() + holder.imageView.getDrawable().getIntrinsicWidth()
          + "x" + holder.imageView.getDrawable().getIntrinsicHeight() + item.getPhoto().getSuffix();

      // The three end callbacks each hide the spinner. The start callback does nothing because the
      // bind has already shown the spinner.
      imageLoader.displayImage(photoUri, holder.imageView, options, new ImageLoadingListener()
      {
        @Override
        public void onLoadingStarted(String imageUri, View view)
        {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
          holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
          holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {
          holder.progressBar.setVisibility(View.GONE);
        }
      });

    }
    catch (Exception e)
    {
      // Any failure while building the URL or starting the load hides both the image and the
      // spinner, leaving only the text.
      Log.e(TAG, "Error at set photo for special : " + e);

      holder.imageView.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
    }

  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }
}
