package state;

import com.valmevik.module_main.R;

/**
 * The empty page of a list with nothing in it (drafts, templates, collection).
 */
public class EmptyPage extends StatePage {
    @Override
    public int messageRes() {
        return R.string.empty_common;
    }
}
