/*
 * Two state values, "0" and "6", kept as string constants.
 */
package ad.click;

public interface AdStates {
    String STATE_FIRST = "0";

    String STATE_SECOND = "6";
}
