package app.shared.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.pakbond.R;

import app.pairs.LabelValue;

import java.util.List;

/**
 * List rows of an icon and a text: the label names the icon's drawable ("easypaisa", "bank") and
 * the value is the text. A tap on a row reports its position.
 */
public class LabelValueAdapter extends BaseAdapter {

    private final Context context;
    private final List<LabelValue> items;
    private OnItemClickListener listener;

    public LabelValueAdapter(Context context, List<LabelValue> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.label_value_item, parent, false);
        }
        LabelValue item = items.get(position);
        ImageView icon = rowView.findViewById(R.id.label_value_icon);
        TextView text = rowView.findViewById(R.id.label_value_text);

        // A label with no drawable of that name leaves the row without an icon.
        int iconId = context.getResources().getIdentifier(item.getLabel(), "drawable", context.getPackageName());
        if (iconId != 0) {
            icon.setImageResource(iconId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        text.setText(item.getValue());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return rowView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
