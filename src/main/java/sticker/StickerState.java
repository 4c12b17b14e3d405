/*
 * Source-retained int constants 0 to 7 for sticker state values. The annotation only documents an
 * int, so nothing checks the range at run time.
 */
package sticker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})

public @interface StickerState {
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
    int STATE_4 = 4;
    int STATE_5 = 5;
    int STATE_6 = 6;
    int STATE_7 = 7;
}
