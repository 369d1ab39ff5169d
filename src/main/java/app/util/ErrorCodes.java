package app.util;

/**
 * Texts of the error codes. The program keeps them hidden; no decoding is done here and the code
 * is handed back as it is.
 */
public abstract class ErrorCodes {
    public static String getText(String code) {
        return code;
    }
}
