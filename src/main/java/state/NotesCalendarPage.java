package state;

import com.valmevik.module_main.R;

/**
 * The loading page, shown while a list's first page is requested.
 */
public class NotesCalendarPage extends StatePage {
    @Override
    public int messageRes() {
        return R.string.common_loading;
    }

    @Override
    public boolean showProgress() {
        return true;
    }
}
