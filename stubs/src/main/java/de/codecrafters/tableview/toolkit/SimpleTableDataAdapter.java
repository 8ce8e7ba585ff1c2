// Stand-in for TableView (de.codecrafters.tableview, not served): shows rows of strings, one cell per
// column.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import de.codecrafters.tableview.TableDataAdapter;

public class SimpleTableDataAdapter extends TableDataAdapter<String[]> {

    private int textSize = 18;

    public SimpleTableDataAdapter(Context context, String[][] data) {
        super(context, new ArrayList<>(Arrays.asList(data)));
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        String[] row = getRowData(rowIndex);
        TextView view = new TextView(getContext());
        view.setText(row != null && columnIndex < row.length && row[columnIndex] != null ? row[columnIndex] : "");
        view.setTextSize(textSize);
        // The text colour is fixed here, while the library's adapter lets it be set with
        // setTextColor.
        view.setTextColor(0xFF424242);
        view.setPadding(20, 10, 20, 10);
        return view;
    }
}
