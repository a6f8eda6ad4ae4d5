/*
 * Contract for lists that report whether more data exists and load it.
 */
package follow2;

public interface Refreshable {
    boolean hasMore();

    void loadMore();
}
