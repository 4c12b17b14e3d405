package sticker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only int constants for the edit event type, each named for what replaying a record of
 * that type does; EditHistory routes 8 to 12 to the operation listener and the rest to the layer
 * listener.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface ActionType {
    int ADD_STICKER = 0;
    int DELETE_STICKER = 1;
    int BRING_TO_TOP = 2;
    int MOVE_UP_ONE_LAYER = 3;
    int MOVE_DOWN_ONE_LAYER = 4;
    int SEND_TO_BACK = 5;
    int UPDATE_IMAGE = 6;
    int UPDATE_TEXT = 7;
    int BACKGROUND = 8;
    int PAGES = 9;
    int KIND_10 = 10;
    int KIND_11 = 11;
    int KIND_12 = 12;
    int REGION_SNAPSHOT = 13;
    int RESTORE_STICKERS = 14;
    int REMOVE_STICKERS = 15;
    int REPLACE_IMAGE = 16;
    int UPDATE_IMG_TEXT = 17;
}
