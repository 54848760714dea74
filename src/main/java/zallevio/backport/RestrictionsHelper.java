/*
 * Always reports not restricted: returns false for any argument, null included.
 */
package zallevio.backport;

public abstract class RestrictionsHelper {
    public static boolean isAppUnusedRestricted(ZalleVioRestrictionsBackport zalleVioRestrictionsBackport) {
        return false;
    }
}
