/*
 * Wire struct holding one int under tag 0, used as tag 3 of ExtendedRecord; it is optional on read
 * and written only when non-zero.
 */
package app.protocol;

import app.core.JceWriter;
import app.core.StructReader;

public final class ScoreStruct extends JceStruct {

    public int value = 0;

    public ScoreStruct() {
    }


    @Override
    public final JceStruct newInit() {
        return new ScoreStruct();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.value = jr.read(this.value, 0, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.value != 0) {
            jw.writeInt(this.value, 0);
        }
    }
}
