/*
 * Hooks a shared ImageLoader to a RecyclerView's scroll states. The two flags, fixed at
 * construction, choose whether a drag, a fling or both pause loading. Becoming idle resumes
 * loading in every case.
 */
package zentaria.place2go.adapters;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a list is dragged or flung, as chosen, and resumes it when the list
 * stops.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Resumes even if nothing was paused.
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // DRAGGING means the user's finger is moving the list.
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                // SETTLING is the motion that continues after the finger lifts.
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
    }
}
