/*
 * Holds a fixed resource id for the app name as a compile-time constant.
 */
package app.res;

public abstract class AppResources {
    public static final int appNameRes = 2131952755;
}
