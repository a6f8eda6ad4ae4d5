/*
 * Wire struct wrapping an optional list of BusiRequest under tag 0, written only when non-null. It
 * also supplies display helpers that print the list under the label vQuery, and an equality test
 * that compares only the lists.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructDisplayer;
import app.core.StructReader;
import app.core.StructUtil;

public final class ItemList extends JceStruct implements Cloneable {

    /**
     * Sample handed to the reader for tag 0; its single BusiRequest gives the reader the element
     * type. It is static and shared.
     */
    public static ArrayList<BusiRequest> DEFAULT_ITEMS = new ArrayList<>();
    static {
        DEFAULT_ITEMS.add(new BusiRequest());
    }
    public ArrayList<BusiRequest> items = null;
    public ItemList() {
    }


    @Override
    public final Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same items list. The
            // catch cannot be reached because the class implements Cloneable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }


    @Override
    public final void display(StringBuilder sb, int level) {
        StructDisplayer sd = new StructDisplayer(sb, level);
        sd.display(this.items, "vQuery");
    }

    @Override
    public final void displaySimple(StringBuilder sb, int level) {
        StructDisplayer sd = new StructDisplayer(sb, level);
        sd.displaySimple(this.items, false);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        ItemList t = (ItemList) o;
        return StructUtil.isEqual(this.items, t.items);
    }


    @Override
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.items = (ArrayList<BusiRequest>)jr.read(DEFAULT_ITEMS, 0, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.items != null) {
            jw.writeCollection(this.items, 0);
        }
    }
}
