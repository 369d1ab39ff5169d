package app.util;

/**
 * Result of ErrorReporter.check: whether the install failed the check, and why.
 */
public class ErrorInfo {
    String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public boolean hasError() {
        return message.length() > 0;
    }

    public String getMessage() {
        return message;
    }
}
