/*
 * Holds statistics point codes as string constants; as interface fields they are implicitly
 * public, static and final.
 */
package liveplayer.contract;

/**
 * 统计点位常量
 */
public interface StatCodes {

    public static final String STAT_CODE_PAGE = "100700E02.2.1";

    public static final String STAT_CODE_ITEM_A = "100700E02001.1.1";

    public static final String STAT_CODE_ITEM_B = "100700E02002.1.1";

}
