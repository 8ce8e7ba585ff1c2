/*
 * Binds a list of Listing objects to offer cards showing an image, title, text, price, date and a
 * colored approval status. The constructor resolves the placeholder drawable and three status
 * colors once, and every bind reuses them. The first tag of a listing is loaded as the card image,
 * and a listing with no tags shows the placeholder. A tap on a card is sent to
 * OnOfferClickListener with the adapter position.
 */
package app.offer.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;
import com.squareup.picasso.Picasso;

import app.draws.AppUtils;
import app.draws.DateUtils;
import app.listing.Listing;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    private Drawable placeholder;
    private int approvedColor, rejectedColor, warningColor;
    private ArrayList<Listing> offers;
    private OnOfferClickListener listener;

    public OfferAdapter(Context context, ArrayList<Listing> offers, OnOfferClickListener listener) {

        // Resolving these once here avoids calling ContextCompat again each time a row scrolls
        // into view.
        placeholder = ContextCompat.getDrawable(context, R.drawable.ic_offer_placeholder);
        approvedColor = ContextCompat.getColor(context, R.color.status_dot_success);
        rejectedColor = ContextCompat.getColor(context, R.color.status_dot_fail);
        warningColor = ContextCompat.getColor(context, R.color.status_dot_warning);

        this.offers = offers;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {

        Listing offer = offers.get(position);

        // Any exception here is swallowed. Fields set before it keep their new values, and the
        // rest keep whatever the recycled holder showed.
        try{

            // The first entry of getTags() is used as the image URL. An empty tag list, or a
            // device below Lollipop, falls back to the cached placeholder.
            if(offer.getTags().size() >= 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(offer.getTags().get(0));
                requestCreator.error(R.drawable.ic_offer_placeholder);
                requestCreator.placeholder(R.drawable.ic_offer_placeholder);
                requestCreator.into(holder.image);

            }else{

                holder.image.setImageDrawable(placeholder);

            }

            holder.title.setText(offer.getShortTitle());
            holder.description.setText(offer.getShortText());
            // The rating is shown as the price, rounded to two places with AppUtils.roundTo and
            // prefixed with "Rs.".
            holder.price.setText("Rs." + AppUtils.roundTo(offer.getRating(), 2));
            // The pattern "MMM d, yy" gives a short date such as a three-letter month, the day and
            // a two-digit year.
            holder.date.setText(DateUtils.formatDate(offer.getDate(), "MMM d, yy"));

            // Each known status sets the dot tint, text color and label together. A status outside
            // these three cases leaves the recycled holder's previous status showing. A null
            // status throws, and the catch below swallows it.
            switch (offer.getStatus()){

                case WAITING:

                    holder.statusDot.setColorFilter(warningColor);
                    holder.statusText.setTextColor(warningColor);
                    holder.statusText.setText("Waiting For Approval");

                    break;

                case APPROVED:

                    holder.statusDot.setColorFilter(approvedColor);
                    holder.statusText.setTextColor(approvedColor);
                    holder.statusText.setText("Approved");

                    break;

                case REJECTED:

                    holder.statusDot.setColorFilter(rejectedColor);
                    holder.statusText.setTextColor(rejectedColor);
                    holder.statusText.setText("Rejected");

                    break;

            }

        }catch (Exception ignored){}

    }

    @Override
    public OfferAdapter.OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cardView;
        private ImageView image, statusDot;
        private TextView title, description, price, date, statusText;

        OfferViewHolder(View view) {

            super(view);

            cardView = view.findViewById(R.id.card_view);
            image = view.findViewById(R.id.iv_offer);
            title = view.findViewById(R.id.tv_title);
            description = view.findViewById(R.id.tv_descriptions);
            price = view.findViewById(R.id.tv_price);
            date = view.findViewById(R.id.tv_date);
            statusText = view.findViewById(R.id.status_text);
            statusDot = view.findViewById(R.id.status_dot);

            // Only the card forwards clicks; the image and text views add no handlers of their
            // own.
            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Positions reported here index into the offers list; getAdapterPosition() can be -1
            // after the item is removed.
            listener.onItemClick(getAdapterPosition());
        }

    }

    public interface OnOfferClickListener {
        void onItemClick(int position);
    }

}
