/*
 * Search page size and app id, plus mutable static keyword and sort state.
 */
package search3;

public class SearchConstants {

    public static final int PAGE_SIZE = 20;
    public static final String APP_ID = "800031";

    public static String keyword = "";
    public static String sortType = "A";
}
