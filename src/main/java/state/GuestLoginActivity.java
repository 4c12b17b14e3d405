package state;

import com.valmevik.module_main.R;

/**
 * The empty page of another user's handbook book; despite the name it is a state page.
 */
public class GuestLoginActivity extends StatePage {
    @Override
    public int messageRes() {
        return R.string.state_empty_other;
    }
}
