/*
 * JUnit test: an R2LDanmaku with a Duration of 500 must report shouldStop false initially, true
 * after stopRunning, and false again after resumeRunning.
 */
package master.flame.danmaku.danmaku.model;

import org.junit.Assert;
import org.junit.Test;

public class R2LDanmakuTest {

    @Test
    public void shouldStop() {
        R2LDanmaku danmaku = new R2LDanmaku(new Duration(500));
        Assert.assertEquals(danmaku.shouldStop(), false);
        danmaku.stopRunning();
        Assert.assertEquals(danmaku.shouldStop(), true);
        danmaku.resumeRunning();
        Assert.assertEquals(danmaku.shouldStop(), false);
    }

}
