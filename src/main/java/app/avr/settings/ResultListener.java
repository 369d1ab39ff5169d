/*
 * Callback that the settings dialogs invoke after OK has stored their changes.
 */
package app.avr.settings;

public interface ResultListener {
    void onResult(String type, int value);
}
