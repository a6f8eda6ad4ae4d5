/*
 * Declares five getters, four int and one float, for a draw task's log.
 */
package master.flame.danmaku.controller;

public interface IDrawTaskLog {

    int validCacheD();


    int logCurrCacheN();

    int possibleDanmuN();


    float cachePercent();

    int logMaxCacheSize();

}
