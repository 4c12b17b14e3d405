package state;

import com.valmevik.module_main.R;

/**
 * The empty page of one's own notes book, which the user can fill.
 */
public class EmptyNotesPage extends StatePage {
    @Override
    public int messageRes() {
        return R.string.state_empty_own;
    }
}
