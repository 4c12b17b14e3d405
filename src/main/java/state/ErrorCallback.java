package state;

import com.valmevik.module_main.R;

/**
 * The error page, shown when a list could not be loaded; a tap loads it again.
 */
public class ErrorCallback extends StatePage {
    @Override
    public int messageRes() {
        return R.string.state_error;
    }
}
