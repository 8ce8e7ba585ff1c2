/*
 * Pages through full-size images given as URI strings, each shown in a BigImageView with a
 * progress pie and tap-to-retry. The holder remembers the string it last showed. When a holder is
 * recycled, its subsampling view's image is released. When a holder is attached again and has no
 * loaded image, the same URI is shown again.
 */
package app.imageviewer.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.BigImageView;
import com.dratanor.pakbond.R;

import java.util.List;

public class ImageViewerAdapter extends RecyclerView.Adapter<ImageViewerAdapter.ImageViewerHolder> {


    private List<String> urls;

    public ImageViewerAdapter(List<String> urls) {
        this.urls = urls;
    }


    @Override
    public void onBindViewHolder(ImageViewerHolder holder, int position) {
        String url = urls.get(position);
        holder.showImage(url);
    }

    @Override
    public ImageViewerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_viewer_item, parent, false);
        return new ImageViewerHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ImageViewerHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reloads when the subsampling view does not exist yet or holds no image, for example
        // after recycleImage released it.
        if (holder.needsReload()) {
            holder.reloadImage();
        }
    }

    @Override
    public void onViewRecycled(ImageViewerHolder holder) {
        super.onViewRecycled(holder);
        // Releasing the image here frees its memory for rows that have scrolled away. needsReload
        // later detects this release.
        holder.recycleImage();
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }


    class ImageViewerHolder extends RecyclerView.ViewHolder {

        private BigImageView bigImageView;
        private String url;

        ImageViewerHolder(View itemView) {
            super(itemView);
            bigImageView = itemView.findViewById(com.wooplr.spotlight.R.id.image);
            bigImageView.setProgressIndicator(new com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator());
            bigImageView.setTapToRetry(true);
        }

        void showImage(String url) {
            // The string is stored so that reloadImage can show the same image again without a new
            // bind.
            this.url = url;
            bigImageView.showImage(Uri.parse(url));
        }

        void recycleImage() {
            SubsamplingScaleImageView ssiv = bigImageView.getSSIV();
            if (ssiv != null) {
                ssiv.recycle();
            }
        }

        boolean needsReload() {
            SubsamplingScaleImageView ssiv = bigImageView.getSSIV();
            return ssiv == null || !ssiv.hasImage();
        }

        void reloadImage() {
            bigImageView.showImage(Uri.parse(url));
        }
    }
}
