package state;

import com.valmevik.module_main.R;

/**
 * The empty page of a notes book the user only views.
 */
public class EmptyDraftsPage extends StatePage {
    @Override
    public int messageRes() {
        return R.string.state_empty_other;
    }
}
