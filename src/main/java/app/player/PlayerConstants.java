/*
 * Declares integer codes as interface constants, so each is implicitly public, static and final
 * and can be read unqualified by any implementing class. Each name carries its numeric value, with
 * an _ALT suffix where that value already has a name.
 */
package app.player;

public interface PlayerConstants {

    int CODE_3 = 3;
    int CODE_999912 = 999912;
    int CODE_4 = 4;
    int CODE_999913 = 999913;
    int CODE_5 = 5;
    int CODE_999950 = 999950;
    int CODE_6 = 6;
    int CODE_999955 = 999955;
    /**
     * CODE_1, CODE_1_ALT, CODE_1_ALT2 and CODE_1_ALT3 all equal 1, so these names can't be told
     * apart at runtime and can't appear together as case labels in one switch.
     */
    int CODE_1 = 1;
    int CODE_999960 = 999960;
    int CODE_100 = 100;
    int CODE_999961 = 999961;
    int CODE_200 = 200;
    int CODE_999962 = 999962;
    int CODE_MINUS_1004 = -1004;
    int CODE_999963 = 999963;
    int CODE_MINUS_1007 = -1007;
    int CODE_999970 = 999970;
    int CODE_MINUS_1010 = -1010;
    int CODE_14 = 14;
    int CODE_MINUS_110 = -110;
    int CODE_MINUS_10000 = -10000;
    int CODE_MINUS_10001 = -10001;
    int CODE_MINUS_101010 = -101010;
    /**
     * Same value as CODE_MINUS_110, so comparing a code against either constant gives the same
     * result.
     */
    int CODE_MINUS_110_ALT = -110;
    int CODE_MINUS_111 = -111;
    int CODE_MINUS_808465656 = -808465656;
    int CODE_MINUS_825242872 = -825242872;
    int CODE_MINUS_858797304 = -858797304;
    int CODE_MINUS_875574520 = -875574520;
    int CODE_MINUS_1313558101 = -1313558101;
    int CODE_MINUS_1000 = -1000;
    int CODE_MINUS_1001 = -1001;
    int CODE_MINUS_1003 = -1003;
    int CODE_MINUS_1999 = -1999;
    int CODE_0 = 0;
    int CODE_1_ALT = 1;
    int CODE_1_ALT2 = 1;
    int CODE_2 = 2;
    int CODE_MINUS_201010 = -201010;
    /**
     * Equal to CODE_3, just as CODE_2_ALT equals CODE_2; only one name per value can be used in
     * any switch over these codes.
     */
    int CODE_3_ALT = 3;
    int CODE_MINUS_201011 = -201011;
    int CODE_700 = 700;
    int CODE_MINUS_201012 = -201012;
    int CODE_701 = 701;
    int CODE_MINUS_201013 = -201013;
    int CODE_702 = 702;
    int CODE_MINUS_201014 = -201014;
    int CODE_703 = 703;
    int CODE_MINUS_201015 = -201015;
    int CODE_800 = 800;
    int CODE_MINUS_201016 = -201016;
    int CODE_801 = 801;
    int CODE_MINUS_201017 = -201017;
    int CODE_802 = 802;
    int CODE_MINUS_201018 = -201018;
    int CODE_900 = 900;
    int CODE_MINUS_301010 = -301010;
    int CODE_901 = 901;
    int CODE_MINUS_301011 = -301011;
    int CODE_902 = 902;
    int CODE_MINUS_501000 = -501000;
    int CODE_10001 = 10001;
    int CODE_MINUS_501999 = -501999;
    int CODE_10002 = 10002;
    int CODE_MINUS_502000 = -502000;
    int CODE_600 = 600;
    int CODE_MINUS_502999 = -502999;
    int CODE_100001 = 100001;
    int CODE_MINUS_503000 = -503000;
    int CODE_100003 = 100003;
    int CODE_MINUS_503999 = -503999;
    int CODE_100004 = 100004;
    int CODE_999900 = 999900;
    int CODE_10 = 10;
    int CODE_999901 = 999901;
    int CODE_11 = 11;
    int CODE_999902 = 999902;
    int CODE_12 = 12;
    int CODE_999903 = 999903;
    int CODE_13 = 13;
    int CODE_999904 = 999904;
    int CODE_100102 = 100102;
    int CODE_999905 = 999905;
    int CODE_1_ALT3 = 1;
    int CODE_999910 = 999910;
    int CODE_2_ALT = 2;
    int CODE_999911 = 999911;

}
