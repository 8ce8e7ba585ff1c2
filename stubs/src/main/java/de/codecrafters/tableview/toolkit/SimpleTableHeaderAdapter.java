// Stand-in for TableView (de.codecrafters.tableview, not served): a header of plain column titles.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTableHeaderAdapter {

    private final Context context;
    private final String[] headers;
    private int textColor = 0xFF212121;
    private int textSize = 18;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getColumnCount() {
        return headers.length;
    }

    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView view = new TextView(context);
        view.setText(columnIndex < headers.length ? headers[columnIndex] : "");
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(20, 30, 20, 30);
        return view;
    }
}
