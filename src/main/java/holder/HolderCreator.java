package holder;

/**
 * Makes the item holder for each banner page.
 */
public interface HolderCreator<T> {
    T createHolder();
}
