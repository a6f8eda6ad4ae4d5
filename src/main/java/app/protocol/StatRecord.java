/*
 * Wire struct for a time span (two longs, tags 0 and 1) and seven int counters (tags 2 to 8).
 * Every tag is optional on read. Writing skips zero values for the two times, views and reports.
 * It always emits clicks, shares, likes, comments and favorites, so those five tags appear even
 * when zero.
 */
package app.protocol;

import app.core.JceWriter;
import app.core.StructReader;

public final class StatRecord extends JceStruct {

    public long beginTime = 0;
    public long endTime = 0;
    public int clicks = 0;
    public int views = 0;
    public int shares = 0;
    public int likes = 0;
    public int comments = 0;
    public int favorites = 0;
    public int reports = 0;

    public StatRecord() {
    }


    @Override
    public final JceStruct newInit() {
        return new StatRecord();
    }


    @Override
    public final void readFrom(StructReader jr) {
       // Each tag number here must match the one used in writeTo; the fields are read in tag
       // order, 0 to 8.
       this.beginTime = jr.read(this.beginTime, 0, false);
       this.endTime = jr.read(this.endTime, 1, false);
       this.clicks = jr.read(this.clicks, 2, false);
       this.views = jr.read(this.views, 3, false);
       this.shares = jr.read(this.shares, 4, false);
       this.likes = jr.read(this.likes, 5, false);
       this.comments = jr.read(this.comments, 6, false);
       this.favorites = jr.read(this.favorites, 7, false);
       this.reports = jr.read(this.reports, 8, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.beginTime != 0) {
            jw.writeLong(this.beginTime, 0);
        }
        if (this.endTime != 0) {
            jw.writeLong(this.endTime, 1);
        }
        jw.writeInt(this.clicks, 2);
        if (this.views != 0) {
            jw.writeInt(this.views, 3);
        }
        jw.writeInt(this.shares, 4);
        jw.writeInt(this.likes, 5);
        jw.writeInt(this.comments, 6);
        jw.writeInt(this.favorites, 7);
        if (this.reports != 0) {
            jw.writeInt(this.reports, 8);
        }
    }
}
