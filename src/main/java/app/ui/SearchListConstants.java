/*
 * Page name and list type for the search list; both are "search_list".
 */
package app.ui;

public class SearchListConstants {
    public static final String SEARCH_LIST_PAGE = "search_list";
    public static final String SEARCH_LIST_TYPE = "search_list";
}
