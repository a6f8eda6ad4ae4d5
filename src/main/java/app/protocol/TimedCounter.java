/*
 * Wire struct of two longs (tags 0 and 1) and three ints (tags 2 to 4), used as the element type
 * of ElementListStruct. All tags are optional on read. Writing skips zero values except count, so
 * tag 3 is always written.
 */
package app.protocol;

import app.core.JceWriter;
import app.core.StructReader;

public final class TimedCounter extends JceStruct {

    public long beginTime = 0;
    public long endTime = 0;
    public int flags = 0;
    public int count = 0;
    public int level = 0;

    public TimedCounter() {
    }


    @Override
    public final JceStruct newInit() {
        return new TimedCounter();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.beginTime = jr.read(this.beginTime, 0, false);
       this.endTime = jr.read(this.endTime, 1, false);
       this.flags = jr.read(this.flags, 2, false);
       this.count = jr.read(this.count, 3, false);
       this.level = jr.read(this.level, 4, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.beginTime != 0) {
            jw.writeLong(this.beginTime, 0);
        }
        if (this.endTime != 0) {
            jw.writeLong(this.endTime, 1);
        }
        if (this.flags != 0) {
            jw.writeInt(this.flags, 2);
        }
        jw.writeInt(this.count, 3);
        if (this.level != 0) {
            jw.writeInt(this.level, 4);
        }
    }
}
