package app.event;

import com.valmevik.module_main.bean.CreateHandBook;

/**
 * The page editor's done dialog confirmed; book holds what to save.
 */
public class CreateHandBookEvent {

    /**
     * Set once when the event is built; the field cannot be reassigned.
     */
    public final CreateHandBook book;

    public CreateHandBookEvent(CreateHandBook book) {
        this.book = book;
    }
}
