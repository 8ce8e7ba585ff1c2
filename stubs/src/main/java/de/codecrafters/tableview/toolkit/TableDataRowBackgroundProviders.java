// Stand-in for TableView (de.codecrafters.tableview, not served): ready-made row backgrounds.
package de.codecrafters.tableview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

public final class TableDataRowBackgroundProviders {

    private TableDataRowBackgroundProviders() {
    }

    /** Rows 0, 2, 4... get colorEvenRows; rows 1, 3, 5... get colorOddRows. */
    public static TableDataRowBackgroundProvider<Object> alternatingRowColors(final int colorEvenRows, final int colorOddRows) {
        return new TableDataRowBackgroundProvider<Object>() {
            @Override
            public Drawable getRowBackground(int rowIndex, Object rowData) {
                return new ColorDrawable(rowIndex % 2 == 0 ? colorEvenRows : colorOddRows);
            }
        };
    }
}
