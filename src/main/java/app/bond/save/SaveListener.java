/*
 * Callbacks marking the start and the success or failure of a bond save.
 */
package app.bond.save;

public interface SaveListener {
    void onStart();

    void onSaved(boolean success);
}
