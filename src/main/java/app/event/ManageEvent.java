package app.event;

/**
 * Selection state of a material manage list, posted by the manage fragments to the activity's
 * select-all button.
 */
public class ManageEvent {

    /** nothing to select */
    public static final int STATE_DISABLED = 0;
    /** everything selected: the button offers to cancel all */
    public static final int STATE_CANCEL_ALL = 1;
    /** some selected: the button offers to select all */
    public static final int STATE_SELECT_ALL = 2;

    /**
     * One of STATE_DISABLED, STATE_CANCEL_ALL or STATE_SELECT_ALL; no other value is defined.
     */
    public final int state;

    public ManageEvent(int state) {
        this.state = state;
    }
}
