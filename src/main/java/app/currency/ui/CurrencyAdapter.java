/*
 * Binds a list of currency rates into RecyclerView rows that show name, symbol, buying and selling
 * values, plus a flag image found by the symbol. The constructor keeps the given list reference,
 * the app's Resources and the package name. Each bind uses the stored Resources and package name
 * to look up the flag drawable by name. The holder finds its five child views once, and each bind
 * only fills them in.
 */
package app.currency.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.draws.AppUtils;

import app.payment.CurrencyRate;

import java.util.ArrayList;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {


    private ArrayList<CurrencyRate> items;
    private Resources resources;
    private String packageName;


    public CurrencyAdapter(Context context, ArrayList<CurrencyRate> items) {
        this.items = items;
        // Resources and package name are read once here so that each bind can resolve a drawable
        // by name without needing a Context.
        this.resources = context.getResources();
        this.packageName = context.getApplicationContext().getPackageName();
    }


    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        CurrencyRate item = items.get(position);
        try {
            holder.nameView.setText(item.getName());
            holder.symbolView.setText(item.getSymbol());
            holder.buyingView.setText(item.getBuying());
            holder.sellingView.setText(item.getSelling());
            Drawable drawable = null;
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) throws,
            // so the catch logs it and drawable stays null. For example, a symbol of "USD" looks
            // up a drawable named "usd".
            try {
                // Flag drawables are named after the lower-case currency symbol
                drawable = resources.getDrawable(resources.getIdentifier(item.getSymbol().toLowerCase(), "drawable", packageName));

            } catch (Exception e) {
                AppUtils.logDebug(e.getMessage());
            }

            // The image is always set, even to null, because holders are reused and would
            // otherwise keep the previous row's flag.
            if (drawable != null)
                holder.flagView.setImageDrawable(drawable);
            else
                holder.flagView.setImageDrawable(null);
        } catch (Exception e) {
            // Any other failure while binding is only logged, so the row may be left partly
            // filled.
            AppUtils.logDebug("ERROR: " + e.getMessage());
        }
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.currency_item, parent, false);
        return new CurrencyAdapter.CurrencyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CurrencyViewHolder extends RecyclerView.ViewHolder {


        private TextView nameView;
        private TextView symbolView;
        private TextView buyingView;
        private TextView sellingView;
        private ImageView flagView;

        CurrencyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            symbolView = itemView.findViewById(R.id.symbol);
            buyingView = itemView.findViewById(R.id.buying);
            sellingView = itemView.findViewById(R.id.selling);
            flagView = itemView.findViewById(R.id.flag);
        }
    }
}
