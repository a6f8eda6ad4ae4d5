/*
 * Holds six string fields, tagged 0 to 5, for the StructCodec reader and writer. Every tag is
 * optional: readFrom passes the final boolean argument false for all six, and writeTo skips any
 * field that is null. display and displaySimple render the same six fields, in tag order, through
 * a StructDisplayer.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class NetworkInfo2 extends JceStruct
implements Cloneable {
    public String appId = "";
    public String privateIpv4 = "";
    public String privateIpv6 = "";
    public String publicIp = "";
    public String imsi = "";
    public String phoneNumber = "";

    public NetworkInfo2() {
    }

    /**
     * Shallow Object.clone copy; all six strings are shared with the source.
     */
    @Override
    public final Object clone() {
        Object object = null;
        try {
            object = super.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            assert (false);
        }
        return object;
    }

    @Override
    public final void display(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.appId, "appid");
        structDisplayer.append(this.privateIpv4, "privateIpv4");
        structDisplayer.append(this.privateIpv6, "privateIpv6");
        structDisplayer.append(this.publicIp, "publicIp");
        structDisplayer.append(this.imsi, "imsi");
        structDisplayer.append(this.phoneNumber, "phoneNumber");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.appId, true);
        structDisplayer.append(this.privateIpv4, true);
        structDisplayer.append(this.privateIpv6, true);
        structDisplayer.append(this.publicIp, true);
        structDisplayer.append(this.imsi, true);
        structDisplayer.append(this.phoneNumber, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        NetworkInfo2 networkInfo2 = (NetworkInfo2)object;
        return StructUtil.isEqual(this.appId, networkInfo2.appId) && StructUtil.isEqual(this.privateIpv4, networkInfo2.privateIpv4) && StructUtil.isEqual(this.privateIpv6, networkInfo2.privateIpv6) && StructUtil.isEqual(this.publicIp, networkInfo2.publicIp) && StructUtil.isEqual(this.imsi, networkInfo2.imsi) && StructUtil.isEqual(this.phoneNumber, networkInfo2.phoneNumber);
    }

    @Override
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.appId = structReader.readString(0, false);
        this.privateIpv4 = structReader.readString(1, false);
        this.privateIpv6 = structReader.readString(2, false);
        this.publicIp = structReader.readString(3, false);
        this.imsi = structReader.readString(4, false);
        this.phoneNumber = structReader.readString(5, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.appId != null) {
            jceWriter.writeString(this.appId, 0);
        }
        if (this.privateIpv4 != null) {
            jceWriter.writeString(this.privateIpv4, 1);
        }
        if (this.privateIpv6 != null) {
            jceWriter.writeString(this.privateIpv6, 2);
        }
        if (this.publicIp != null) {
            jceWriter.writeString(this.publicIp, 3);
        }
        if (this.imsi != null) {
            jceWriter.writeString(this.imsi, 4);
        }
        if (this.phoneNumber != null) {
            jceWriter.writeString(this.phoneNumber, 5);
        }
    }
}
