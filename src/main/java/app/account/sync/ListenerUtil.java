/*
 * Static helper holding one hook for an AccountStatusTask listener.
 */
package app.account.sync;

public final class ListenerUtil {

    // Does nothing.
    public static void attachListener(AccountStatusTask.Listener listener) {}
}
