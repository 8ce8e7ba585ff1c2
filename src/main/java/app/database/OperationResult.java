/*
 * Holds the outcome of a database operation: a success flag, a message and an optional exception,
 * which the two-argument constructor leaves null.
 */
package app.database;

public class OperationResult {

    private boolean success;
    private String message;
    private Exception error;

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Exception getException() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return success;
    }

    public OperationResult(boolean success, String message, Exception error) {
        this.success = success;
        this.message = message;
        this.error = error;
    }
}
