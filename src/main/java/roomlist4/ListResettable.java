/*
 * Contract with a single no-argument reset() operation for implementers to clear their list state.
 */
package roomlist4;

public interface ListResettable {

    void reset();
}
