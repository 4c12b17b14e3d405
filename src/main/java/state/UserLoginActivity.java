package state;

import com.valmevik.module_main.R;

/**
 * The empty page of one's own handbook book (the user's list); despite the name it is a state page.
 */
public class UserLoginActivity extends StatePage {
    @Override
    public int messageRes() {
        return R.string.state_empty_own;
    }
}
