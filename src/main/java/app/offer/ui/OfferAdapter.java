/*
 * Lists invoices by name and code, where a null entry is drawn as a progress row, and asks for
 * more data while scrolling. The constructor attaches a scroll listener to the given RecyclerView.
 * When the last visible row comes within threshold of the item count, the listener calls
 * onLoadMore once and sets loadingMore. The caller shares the two flags with that listener. It
 * must call setLoadingMore(false) once a page has arrived so that loading can fire again, and
 * setEndOfList(true) when there are no more pages.
 */
package app.offer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.ui.binding.QuestionItemBinding;
import app.draws.AppUtils;

import app.payment.invoice.Invoice;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Invoice> items;
    private OfferListener listener;
    private boolean loadingMore;
    private boolean endOfList;

    private int lastVisibleItem, totalItemCount, threshold = 1;


    public OfferAdapter(ArrayList<Invoice> items, OfferListener listener, RecyclerView recyclerView) {
        this.items = items;
        this.listener = listener;

        // The layout manager is read once here, so it must already be set on the RecyclerView. If
        // it is null, both counts fall back to 0 and the check below passes on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = (layoutManager != null) ? layoutManager.getItemCount() : 0;
                lastVisibleItem = (layoutManager != null) ? layoutManager.findLastVisibleItemPosition() : 0;
                // With 20 items, threshold 1 and last visible position 19, 20 <= 20 holds and
                // loading starts. At last visible position 18, 20 <= 19 fails, so loading starts
                // only when the final row is on screen.
                if (!endOfList && !loadingMore && (totalItemCount <= lastVisibleItem + threshold)) {
                    listener.onLoadMore();
                    // The flag is set after the callback and blocks further calls from later
                    // scroll events until setLoadingMore(false).
                    loadingMore = true;
                }
            }
        });
    }


    public void setEndOfList(boolean endOfList) {
        this.endOfList = endOfList;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null item stands for the loading row at the end of the list
    @Override
    public int getItemViewType(int position) {
        // View type 0 is the progress row and 1 is an invoice row, which are the two cases
        // onCreateViewHolder checks.
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof LoadMoreViewHolder) {
                ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
            } else {
                OfferViewHolder offerViewHolder = (OfferViewHolder) holder;
                Invoice item = items.get(position);
                // The click reports the position this row had when it was bound, not a position
                // read at click time.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OfferAdapter.this.listener.onItemClick(position);
                    }
                };

                // The invoice name goes into the question text view and its code into the date
                // text view of the shared item layout.
                offerViewHolder.binding.questionText.setText(item.getName());
                offerViewHolder.binding.dateText.setText(item.getCode());
                offerViewHolder.binding.cardView.setOnClickListener(listener);
            }
        } catch (Exception e) {
            AppUtils.logDebug("ERROR: " + e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_item, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_search_item, parent, false);
            viewHolder = new OfferViewHolder(view);
        }
        return viewHolder;
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {

        private QuestionItemBinding binding;

        OfferViewHolder(View itemView) {
            super(itemView);
            // The generated binding wraps the already inflated offer_search_item view, so its
            // fields point at that row's own child views.
            binding = QuestionItemBinding.bind(itemView);
        }
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb);
        }
    }

    public interface OfferListener {
        void onItemClick(int position);

        void onLoadMore();
    }
}
