/*
 * Shows a row of image URLs as thumbnails, loaded with Picasso. If the given list is empty, the
 * constructor adds one null entry so the row still shows a placeholder. Binding loads each URL
 * with the placeholder shown while loading and on error. Every thumbnail shares one
 * View.OnClickListener, so a tap reports the tapped view and not a position.
 */
package app.offer.ui2;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.ApplicationLoader;
import com.squareup.picasso.Picasso;

import app.draws.AppUtils;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private ArrayList<String> images;
    private View.OnClickListener listener;


    public MediaAdapter(ArrayList<String> images, View.OnClickListener listener) {

        // The caller's list is stored as it is, so the null added below also appears in that list.
        this.images = images;
        this.listener = listener;

        // An empty list still shows one placeholder image
        if (images.size() == 0){
            images.add(null);
        }

    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {

        final String image = images.get(position);

        try{

            // Null entries and devices below Lollipop skip Picasso and get the static placeholder
            // drawable.
            if(image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(image);
                requestCreator.placeholder(R.drawable.ic_offer_placeholder);
                requestCreator.error(R.drawable.ic_offer_placeholder);
                requestCreator.into(holder.image);

            }else{

                // This uses the application-wide context, because the adapter keeps no Context of
                // its own.
                holder.image.setImageDrawable(ContextCompat.getDrawable(ApplicationLoader.applicationContext, R.drawable.ic_offer_placeholder));

            }

        }catch (Exception ex){

            // Bind errors are logged and not rethrown, so one bad image does not break the rest of
            // the list.
            AppUtils.logDebug("ERROR (Adapter.onBindViewHolder): " + ex.getMessage());

        }

    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_media_view_item, parent, false));

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        MediaViewHolder(View view) {

            super(view);

            image = view.findViewById(com.wooplr.spotlight.R.id.image);
            // The same listener is attached to every thumbnail, so the receiver cannot tell which
            // image was tapped except from the View it gets.
            image.setOnClickListener(MediaAdapter.this.listener);

        }

    }

}
