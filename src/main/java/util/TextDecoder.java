package util;

/**
 * The program keeps some of its strings hidden in this form. No decoding is done here: the
 * argument is handed back as it is.
 */
public abstract class TextDecoder {
    public static String decode(String s) {
        return s;
    }
}
