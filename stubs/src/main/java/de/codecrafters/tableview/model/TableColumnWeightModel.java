// Stand-in for TableView (de.codecrafters.tableview, not served): the share of the table's width
// that each column gets (weight 1 unless set).
package de.codecrafters.tableview.model;

public class TableColumnWeightModel {

    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        java.util.Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int columnIndex, int weight) {
        weights[columnIndex] = weight;
    }

    public int getColumnCount() {
        return weights.length;
    }

    public int getColumnWeight(int columnIndex) {
        return columnIndex < weights.length ? weights[columnIndex] : 1;
    }
}
