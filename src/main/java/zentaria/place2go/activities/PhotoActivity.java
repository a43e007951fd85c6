/*
 * Shows a swipeable, zoomable full-screen gallery of photos passed in by intent. onCreate unwraps
 * the photo list from a serializable extra, builds one sized image URL per photo from its prefix,
 * dimensions and suffix, and hands the URLs to a pager adapter opened at the clicked index. The
 * adapter inflates one PhotoView page per position on demand, loads its image asynchronously
 * through Universal Image Loader, and removes the page when the pager discards it.
 */
package zentaria.place2go.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import zentaria.place2go.R;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.models.PhotosWrapper;
import zentaria.place2go.utils.UtilsDevice;
import zentaria.place2go.view.HackyViewPager;

import br.com.condesales.models.PhotoItem;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoActivity extends AppCompatActivity {

    private static final String TAG = PhotoActivity.class.getSimpleName();

    /**
     * Analytics
     */
    private void trackAnalytics(String screenName) {
        // Get tracker.
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo);

        trackAnalytics(TAG);

        List<PhotoItem> photos = new ArrayList<>();

        // The "photos_key" extra must be present; its list replaces the empty one created above.
        PhotosWrapper photosWrapper = (PhotosWrapper) getIntent().getSerializableExtra("photos_key");
        photos = photosWrapper.getList();
        // Without the extra the gallery opens on the first photo.
        int clickedPhotoIndex = getIntent().getIntExtra("photos_current_key", 0);

        List<String> uris = new ArrayList<>();

        for (PhotoItem photo : photos) {
            int imageHeight = photo.getHeight();
            int imageWidth = photo.getWidth();

            // Calculate proper image size
            int displayHeight = UtilsDevice.getScreenHeight(this);
            int displayWidth = UtilsDevice.getScreenWidth(this);

            // Photos taller than the screen shrink by a whole-number factor, keeping the aspect
            // ratio: 3000x2000 on a 1280-pixel screen gives scale 3000 / 1280 = 2, so 1000 wide by
            // 1500 tall, which can still exceed the screen.
            if (displayHeight < imageHeight) {
                int scale = imageHeight / displayHeight;
                imageHeight = imageHeight / scale;
                imageWidth = imageWidth / scale;
            }

            // The URL is prefix + "WIDTHxHEIGHT" + suffix, e.g. prefix + "1000x1500" + suffix.
            String photoUri = photo.getPrefix() + imageWidth + "x" + imageHeight + photo.getSuffix();
            uris.add(photoUri);
        }

        HackyViewPager mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SamplePagerAdapter(uris, getApplicationContext()));
        // Set after the adapter so the index refers to the loaded pages.
        mViewPager.setCurrentItem(clickedPhotoIndex);
    }

    /**
     * Each page's view is its own key object: instantiateItem returns the inflated layout,
     * destroyItem removes it, and isViewFromObject compares by identity.
     */
    class SamplePagerAdapter extends PagerAdapter {

        List<String> uris;

        private LayoutInflater inflater;

        public SamplePagerAdapter(List<String> uris, Context context) {
            this.uris = uris;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View imageLayout = inflater.inflate(R.layout.item_photo_activity, container, false);
            final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.photoView);
            final ProgressBar progressBar = new ProgressBar(container.getContext());
            final ProgressBarCircularIndeterminate pb = (ProgressBarCircularIndeterminate) imageLayout.findViewById(R.id.image_loading);
            // The attacher adds pinch-zoom to the PhotoView; update() runs once the bitmap arrives
            // so the zoom bounds match the loaded image.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);

            ImageLoader.getInstance().displayImage(uris.get(position), photoView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    attacher.update();
                    pb.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // The page is added at full size before the image finishes loading; the spinner covers
            // the wait.
            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
