/*
 * Shows prize draws as rows with city, draw number and formatted date, each with a FlipView that
 * marks the draw as selected. Tapping a row flips it with animation. The flip listener then writes
 * the new state into the row's DrawItem, recolors the row and calls the DrawListener set through
 * setListener. The selection is kept in the DrawItem objects, not in the holders, so a recycled
 * row gets its look back from the item at bind time through applyColors. The BondColors scheme
 * built from the constructor's scheme value supplies the main and accent colors.
 */
package app.draw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import eu.davidea.flipview.FlipView;

import app.draws.DateUtils;

import app.payment.BondColors;

import java.text.ParseException;
import java.util.ArrayList;

public class DrawAdapter extends RecyclerView.Adapter<DrawAdapter.DrawViewHolder> {

    private BondColors colorScheme;
    private ArrayList<DrawItem> items;
    private DrawListener listener;
    private Context context;

    public DrawAdapter(Context context, int scheme, ArrayList<DrawItem> items) {
        this.context = context;
        this.items = items;
        this.colorScheme = new BondColors(scheme);
    }

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }


    /**
     * Sets both the background and the content colors together so that the two states stay
     * consistent. A selected row gets the accent background with light gray text and icons. An
     * unselected row gets a light gray background with the scheme's main color.
     */
    private void applyColors(DrawViewHolder holder, Boolean selected) {
        int color, lightColor;

        lightColor = androidx.core.content.ContextCompat.getColor(context, R.color.light_gray);
        // Selected items use light gray content on the accent background
        color = lightColor;
        if (selected) {
            holder.container.setBackgroundColor(colorScheme.getAccentColor());
            // flipSilently only sets the face from the stored state, so restoring a row during
            // bind is not reported through the flip listener as a user flip.
            holder.flipView.flipSilently(true);
        } else {
            color = colorScheme.getMainColor();
            holder.container.setBackgroundColor(lightColor);
            holder.flipView.flipSilently(false);
        }
        holder.flipView.getRearImageView().setColorFilter(color);
        holder.flipView.getFrontImageView().setColorFilter(color);
        holder.drawDate.setTextColor(color);
        holder.city.setTextColor(color);
        holder.drawNumber.setTextColor(color);
    }


    @Override
    public void onBindViewHolder(final DrawViewHolder holder, int position) {
        DrawItem drawItem = items.get(position);
        try {

            holder.city.setText(drawItem.getDraw().getCity());
            holder.drawNumber.setText(String.valueOf(drawItem.getDraw().getDrawNumber()));
            // If formatDate throws ParseException, the flip listener and colors below are not set
            // for this row.
            holder.drawDate.setText(DateUtils.formatDate(drawItem.getDraw().getDrawDate(), "MMM d, yyyy"));
            // The listener is replaced on every bind so that it captures the item now bound to
            // this holder rather than one from an earlier use of the holder.
            holder.flipView.setOnFlippingListener(new FlipView.OnFlippingListener() {
                @Override
                public void onFlipped(FlipView flipView, boolean flipped) {
                    drawItem.setSelected(flipped);
                    applyColors(holder, flipped);
                    listener.onFlip();
                }
            });
            applyColors(holder, drawItem.isSelected());

        } catch (ParseException e) {
        }
    }

    @Override
    public DrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_item, parent, false);
        return new DrawViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DrawViewHolder extends RecyclerView.ViewHolder {

        private TextView drawNumber, city, drawDate;
        private FlipView flipView;
        private LinearLayout container;

        DrawViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main);
            flipView = itemView.findViewById(R.id.flipView);
            drawDate = itemView.findViewById(R.id.tv_draw_date);
            city = itemView.findViewById(R.id.tv_city);
            drawNumber = itemView.findViewById(R.id.tv_draw_number);

            // A tap anywhere on the row toggles the flip with animation, which reaches onFlipped
            // in the adapter's listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipView.flip(!flipView.isFlipped());
                }
            });
        }
    }

    public interface DrawListener {
        void onFlip();
    }
}
