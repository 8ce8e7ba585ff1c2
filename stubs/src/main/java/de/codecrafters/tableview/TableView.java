// Stand-in for TableView (de.codecrafters.tableview, not served): a header row over a list of data
// rows; each row's cells come from the data adapter, sized by the column weights, coloured by the
// row background provider, and a tap on a row goes to the data click listeners.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

public class TableView<T> extends LinearLayout {

    private final LinearLayout header;
    private final ListView rows;
    private final List<TableDataClickListener<T>> clickListeners = new ArrayList<>();
    private SimpleTableHeaderAdapter headerAdapter;
    private TableColumnWeightModel columnModel;
    TableDataAdapter<T> dataAdapter;
    TableDataRowBackgroundProvider<? super T> rowBackgroundProvider;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attributes) {
        // The layout attributes reach only LinearLayout, and the library's table attributes such
        // as column count and header colour are not read. So the column count comes from the
        // column model or the header adapter, and is one when neither is set.
        super(context, attributes);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows = new ListView(context);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        rows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (TableDataClickListener<T> listener : clickListeners) {
                    listener.onDataClicked(position, dataAdapter.getRowData(position));
                }
            }
        });
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        header.removeAllViews();
        for (int column = 0; column < headerAdapter.getColumnCount(); column++) {
            final int index = column;
            View view = headerAdapter.getHeaderView(column, header);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClicked(index);
                }
            });
            header.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, getColumnWeight(column)));
        }
    }

    public void setHeaderBackground(int resId) {
        header.setBackgroundResource(resId);
    }

    public void setHeaderBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        if (headerAdapter != null) setHeaderAdapter(headerAdapter);
        refresh();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        this.rowBackgroundProvider = provider;
        refresh();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.table = this;
        rows.setAdapter(dataAdapter);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        clickListeners.add(listener);
    }

    int getColumnCount() {
        if (columnModel != null) return columnModel.getColumnCount();
        return headerAdapter != null ? headerAdapter.getColumnCount() : 1;
    }

    int getColumnWeight(int column) {
        return columnModel != null ? columnModel.getColumnWeight(column) : 1;
    }

    void onHeaderClicked(int column) {
    }

    void refresh() {
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
    }
}
