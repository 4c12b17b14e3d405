package app.util;

/**
 * Navigation-bar state for SoftKeyboardListener.
 */
public class SpUtil {

    public static boolean isNavigationBarShown() {
        // This reads the stored result, which is false until NavBarUtils.applyNavBar has measured
        // once.
        return NavBarUtils.hasNavigationBar();
    }
}
