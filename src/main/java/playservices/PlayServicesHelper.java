package playservices;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services are usable and, when they are not, lets the user fix it.
 */
public class PlayServicesHelper {

    public static final int REQUEST_RESOLUTION = 9000;

    private static volatile PlayServicesHelper instance;

    public static PlayServicesHelper getInstance() {
        if (instance == null) {
            synchronized (PlayServicesHelper.class) {
                if (instance == null) {
                    instance = new PlayServicesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 0 (ConnectionResult.SUCCESS) when Play services are usable, else a ConnectionResult code.
     */
    public int checkAvailability(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
    }

    /**
     * Shows Play services' own dialog for a problem the user can resolve (install, update,
     * enable); other problems have no prompt.
     */
    public void promptResolution(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS && availability.isUserResolvableError(code)) {
            availability.showErrorDialogFragment(activity, code, REQUEST_RESOLUTION);
        }
    }
}
