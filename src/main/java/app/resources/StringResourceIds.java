package app.resources;

/**
 * Compile-time int constant, so its value is inlined into callers.
 */
public abstract class StringResourceIds {
    public static final int sdCardNotFoundId = 2131886242;
}
