/*
 * Shows a paged list of listings with a "load more" spinner row, and asks the listener for the
 * next page when scrolling nears the end. A null entry in items marks the spinner row:
 * getItemViewType maps it to type 0 and onCreateViewHolder inflates the progress layout for it.
 * The scroll listener added in the constructor calls onLoadMore once and sets loading. The caller
 * then has to clear loading with setLoading(false) after adding the page, or call
 * setEndReached(true) to stop paging. Each listing row builds a MediaAdapter for its images, and
 * taps anywhere in the row report that row's position.
 */
package app.offer.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.draws.AppUtils;
import app.draws.DateUtils;
import app.listing.Listing;
import app.payment.BondColors;
import app.ui.binding.BondListItemBinding;

import java.util.ArrayList;

public class OfferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private OnOfferListListener listener;
    private Context context;
    private ArrayList<Listing> items;

    /**
     * Stays true after onLoadMore fires, which stops repeat requests until the caller resets it.
     */
    private boolean loading;
    private boolean endReached;
    /**
     * With 10 items, showing index 9 gives 10 <= 9 + 1 and loads more, while index 8 gives 10 <= 9
     * and does not.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    public OfferListAdapter(Context context, ArrayList<Listing> items, OnOfferListListener listener, RecyclerView recyclerView) {

        this.context = context;
        ContextCompat.getDrawable(context, R.drawable.placeholder_dp_96x96);
        this.items = items;
        this.listener = listener;

        // The RecyclerView must already have a LinearLayoutManager, or this cast throws when the
        // adapter is built.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Both values are read again on every scroll event, so they always reflect the
                // current list.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Ask for the next page once the end of the list comes into view
                if (!endReached && !loading && totalItemCount <= lastVisibleItem + visibleThreshold) {

                    // The listener is called before loading is set, so a page delivered during
                    // this call and followed by setLoading(false) would be undone by the next
                    // line.
                    listener.onLoadMore();
                    loading = true;

                }

            }
        });

    }

    public boolean isLoading() {
        return loading;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null item stands for the "load more" row
    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the null spinner row and type 1 a normal listing; onCreateViewHolder
        // depends on these two values.
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try{

            // The spinner row has no data, so binding it only makes sure its progress bar spins.
            if (holder instanceof LoadMoreViewHolder) {

                ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);

            } else {

                final Listing offer = items.get(position);

                OfferListViewHolder viewHolder = (OfferListViewHolder) holder;

                // One listener per bind sends taps on the button, the row and the row's images to
                // onItemClick with the position captured at bind time.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OfferListAdapter.this.listener.onItemClick(position);
                    }
                };

                // The color comes from the listing's count, which is also the label shown in the
                // category badge.
                BondColors bc = new BondColors(offer.getCount());
                viewHolder.binding.categoryBackground.setBackgroundColor(bc.getMainColor());
                viewHolder.binding.button.setBackgroundColor(bc.getMainColor());

                viewHolder.binding.category.setText(String.valueOf(offer.getCount()));
                viewHolder.binding.images.setHasFixedSize(true);
                viewHolder.binding.images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // A new MediaAdapter is made on every bind, and it adds a null placeholder when
                // the tag list is empty.
                viewHolder.binding.images.setAdapter(new MediaAdapter(offer.getTags(), listener));
                viewHolder.binding.title.setText(offer.getTitle());
                viewHolder.binding.date.setText(DateUtils.formatDate(offer.getDate(), "MMMM d, yyyy hh:mm a"));
                // The city line joins three fields with " - ", for example "url - 5 - label" for a
                // count of 5.
                viewHolder.binding.city.setText(offer.getImageUrl() + " - " + offer.getCount() + " - " + offer.getTypeLabel());
                viewHolder.binding.price.setText("Rs." + AppUtils.roundTo(offer.getRating(), 2));
                viewHolder.binding.button.setOnClickListener(listener);
                viewHolder.binding.root.setOnClickListener(listener);

            }



        }catch (Exception ex){
            // Bind errors are logged rather than thrown, so a faulty listing leaves its row partly
            // filled.
            AppUtils.logDebug("ERROR: " + ex.getMessage());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type decides the layout: 0 gives the spinner row and anything else the listing
        // row.
        if (viewType == 0) {

            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_item, parent, false));

        } else {

            return new OfferListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_search_item, parent, false));

        }

    }

    class OfferListViewHolder extends RecyclerView.ViewHolder {

        /**
         * The layout is bound once here and reused each time the holder is recycled.
         */
        private BondListItemBinding binding;

        OfferListViewHolder(View view) {

            super(view);
            binding = BondListItemBinding.bind(view);

        }

    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        LoadMoreViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.pb);
        }
    }

    public interface OnOfferListListener {
        void onItemClick(int position);
        void onLoadMore();
    }

}
