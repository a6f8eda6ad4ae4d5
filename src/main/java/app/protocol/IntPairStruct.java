/*
 * Wire struct of two ints under tags 0 and 1; both are optional on read and each is written only
 * when non-zero. The tag numbers in readFrom and writeTo must stay paired.
 */
package app.protocol;

import app.core.JceWriter;
import app.core.StructReader;

public final class IntPairStruct extends JceStruct {

    public int first = 0;
    public int second = 0;

    public IntPairStruct() {
    }


    @Override
    public final JceStruct newInit() {
        return new IntPairStruct();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.first = jr.read(this.first, 0, false);
       this.second = jr.read(this.second, 1, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.first != 0) {
            jw.writeInt(this.first, 0);
        }
        if (this.second != 0) {
            jw.writeInt(this.second, 1);
        }
    }
}
