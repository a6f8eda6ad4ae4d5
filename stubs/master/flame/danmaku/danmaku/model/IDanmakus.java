// Stand-in for DanmakuFlameMaster (the scrolling-danmaku library, not served by a registry): a list of danmakus.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    BaseDanmaku first();

    BaseDanmaku last();

    int size();

    void clear();

    boolean isEmpty();
}
