// Stand-in for TableView (de.codecrafters.tableview, not served): told which data row was tapped.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
