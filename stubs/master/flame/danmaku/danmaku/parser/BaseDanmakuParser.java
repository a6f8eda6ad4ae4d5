// Stand-in for DanmakuFlameMaster (the scrolling-danmaku library, not served by a registry): the source of a view's initial danmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    private IDanmakus danmakus;

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();
}
