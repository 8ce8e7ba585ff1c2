/*
 * Shows the images of a listing in a slider and reports which position was tapped. Like the media
 * row, it adds a null entry to an empty list so one placeholder slide still appears. Each bind
 * loads the URL with Picasso, using the placeholder while loading and on error. Null entries and
 * devices below Lollipop show only the static placeholder.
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

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    private ArrayList<String> images;
    private OnSliderClickListener listener;


    public SliderAdapter(ArrayList<String> images, OnSliderClickListener listener) {

        // The list is not copied, so the placeholder null added below is also seen by the caller.
        this.images = images;
        this.listener = listener;

        // An empty list still shows one placeholder image
        if (images.size() == 0){
            images.add(null);
        }

    }

    @Override
    public void onBindViewHolder(final SliderViewHolder holder, final int position) {

        final String image = images.get(position);

        try{

            // Without a URL, or below Lollipop, the slide shows the static placeholder and makes
            // no network request.
            if(image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(image);
                requestCreator.placeholder(R.drawable.ic_offer_placeholder);
                requestCreator.error(R.drawable.ic_offer_placeholder);
                requestCreator.into(holder.image);

            }else{

                holder.image.setImageDrawable(ContextCompat.getDrawable(ApplicationLoader.applicationContext, R.drawable.ic_offer_placeholder));

            }

        }catch (Exception ignored){}

    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_viewer_slider_item, parent, false));

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        SliderViewHolder(View view) {

            super(view);

            image = view.findViewById(com.wooplr.spotlight.R.id.image);
            // Unlike the media row, this reports the slide's adapter position. That value can be
            // -1 if the item was removed before the tap was handled.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SliderAdapter.this.listener.onImageClick(getAdapterPosition());
                }
            });

        }

    }

    public interface OnSliderClickListener {
        void onImageClick(int position);
    }

}
