/*
 * Callbacks for the start, the progress and the finished list of a bond-loading task.
 */
package app.bond.fetch;

import app.bonds.BondItem;

import java.util.ArrayList;

public interface BondLoadListener {
    void onStart();

    void onLoaded(ArrayList<BondItem> bondList);

    void onProgress(String value, int percent);
}
