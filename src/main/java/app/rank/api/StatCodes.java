/*
 * Holds string statistics event codes as interface constants so other classes can share them.
 */
package app.rank.api;

public interface StatCodes {
    String STAT_100700H_2_1="100700H.2.1";
    String STAT_100700H01_1_1="100700H01.1.1";
    String STAT_100700H02_1_1="100700H02.1.1";
    String STAT_100700H03_1_1="100700H03.1.1";
    String STAT_100700H04_1_1="100700H04.1.1";
}
