package loadmore;

/**
 * Load-more row whose end state tells that nothing (more) was found, with the given text.
 */
public class EmptyItem extends LoadMoreEndView {

    public EmptyItem(String emptyText) {
        super(emptyText);
    }
}
