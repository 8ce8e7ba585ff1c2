// Stand-in for TableView (de.codecrafters.tableview, not served): a table whose rows sort by a
// column's comparator, from the code or by tapping that column's header (a second tap reverses).
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.Collections;
import java.util.Comparator;

public class SortableTableView<T> extends TableView<T> {

    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();
    private int sortedColumn = -1;
    private boolean ascending;

    public SortableTableView(Context context) {
        super(context);
    }

    public SortableTableView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setColumnComparator(int column, Comparator<T> comparator) {
        comparators.put(column, comparator);
    }

    public void sort(int column, boolean ascending) {
        Comparator<T> comparator = comparators.get(column);
        if (comparator == null || dataAdapter == null) return;
        sortedColumn = column;
        this.ascending = ascending;
        dataAdapter.sort(ascending ? comparator : Collections.reverseOrder(comparator));
    }

    @Override
    void onHeaderClicked(int column) {
        sort(column, column != sortedColumn || !ascending);
    }
}
