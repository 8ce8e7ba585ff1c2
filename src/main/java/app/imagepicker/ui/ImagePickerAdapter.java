/*
 * Shows image slots from a list of strings. A null entry is an empty slot with an add button, and
 * a non-null entry is loaded with Picasso and shows a delete button. Taps on the card report
 * onItemSelected, and taps on the delete button report onItemDelete. Both pass the holder's
 * current adapter position, and the listener's owner decides how to change the list and notify the
 * adapter.
 */
package app.imagepicker.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImagePickerViewHolder> {

    private ImagePickerListener listener;
    private ArrayList<String> urls;

    public ImagePickerAdapter(Context context, ArrayList<String> urls, ImagePickerListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ImagePickerViewHolder holder, int position) {
        String url = urls.get(position);
        try {
            // Images are loaded only on Lollipop or later. On older versions, even a non-null
            // entry is shown as an empty slot with the add button.
            if (url != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The "http" prefix also matches "https" addresses. Any other string is treated as
                // a local file path.
                if (url.startsWith("http")) {
                    Picasso.get()
                            .load(url)
                            .placeholder(R.drawable.ic_offer_placeholder)
                            .error(R.drawable.ic_offer_placeholder)
                            .into(holder.imageView);

                } else {
                    // A local file that fails to load shows ic_error, while a failed remote load
                    // keeps showing the placeholder.
                    Picasso.get()
                            .load(new File(url))
                            .placeholder(R.drawable.ic_offer_placeholder)
                            .error(R.drawable.ic_error)
                            .into(holder.imageView);
                }
                // Both buttons are set in each branch because a reused holder may carry the other
                // state from its last row.
                holder.addButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);

            } else {
                // Empty slot: offer to add an image
                holder.imageView.setImageDrawable(null);
                holder.deleteButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public ImagePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_item, parent, false);
        return new ImagePickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    class ImagePickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cardView;
        private ImageView imageView, deleteButton;
        private TextView addButton;

        ImagePickerViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(com.wooplr.spotlight.R.id.image);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            addButton = itemView.findViewById(R.id.btn_add);

            cardView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the index reflects earlier inserts and
            // removals. It is -1 (NO_POSITION) while the row is being removed.
            if (view.getId() == R.id.btn_delete)
                listener.onItemDelete(getAdapterPosition());
            else
                listener.onItemSelected(getAdapterPosition());
        }
    }

    public interface ImagePickerListener {

        void onItemSelected(int position);

        void onItemDelete(int position);
    }

}
