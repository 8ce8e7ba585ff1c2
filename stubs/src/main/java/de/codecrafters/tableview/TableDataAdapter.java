// Stand-in for TableView (de.codecrafters.tableview, not served): turns each row of data into a row
// of cell views that the subclass makes.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    TableView<T> table;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
    }

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        int columns = table != null ? table.getColumnCount() : 1;
        for (int column = 0; column < columns; column++) {
            View cell = getCellView(position, column, row);
            if (cell == null) cell = new View(getContext());
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    table != null ? table.getColumnWeight(column) : 1));
        }
        if (table != null && table.rowBackgroundProvider != null) {
            row.setBackground(table.rowBackgroundProvider.getRowBackground(position, getRowData(position)));
        }
        return row;
    }
}
