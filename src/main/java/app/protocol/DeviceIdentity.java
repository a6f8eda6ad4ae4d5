/*
 * Holds eight string fields, tagged 0 to 7, for the StructCodec reader and writer, plus display
 * helpers that render them as text. readFrom and writeTo walk the tags in the same ascending
 * order. Tag 0 is the only one read with the final boolean argument true and the only one written
 * without a null check; tags 1 to 7 are skipped on write when null. display and displaySimple hand
 * each field to a StructDisplayer built over the caller's StringBuilder at the given level.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class DeviceIdentity extends JceStruct implements Cloneable {
    public String publicIp = "";
    public String localIp = "";
    public String channel = "";
    public String imei = "";
    public String imsi = "";
    public String idfa = "";
    public String deviceId = "";
    public String vendorId = "";

    public DeviceIdentity() { }

    /**
     * Shallow copy via Object.clone, so the copy shares the same String objects as the original.
     */
    @Override
    public final Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            assert false;
        }
        return object;
    }

    @Override
    public final void display(StringBuilder stringBuilder, int i) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, i);
        structDisplayer.append(this.publicIp, "pip");
        structDisplayer.append(this.localIp, "ip");
        structDisplayer.append(this.channel, "channel");
        structDisplayer.append(this.imei, "imei");
        structDisplayer.append(this.imsi, "imsi");
        structDisplayer.append(this.idfa, "idfa");
        structDisplayer.append(this.deviceId, "id");
        structDisplayer.append(this.vendorId, "idfv");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int i) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, i);
        structDisplayer.append(this.publicIp, true);
        structDisplayer.append(this.localIp, true);
        structDisplayer.append(this.channel, true);
        structDisplayer.append(this.imei, true);
        structDisplayer.append(this.imsi, true);
        structDisplayer.append(this.idfa, true);
        structDisplayer.append(this.deviceId, true);
        structDisplayer.append(this.vendorId, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        DeviceIdentity deviceIdentity = (DeviceIdentity)object;
        return StructUtil.isEqual(this.publicIp, deviceIdentity.publicIp) && StructUtil.isEqual(this.localIp, deviceIdentity.localIp) && StructUtil.isEqual(this.channel, deviceIdentity.channel) && StructUtil.isEqual(this.imei, deviceIdentity.imei) && StructUtil.isEqual(this.imsi, deviceIdentity.imsi) && StructUtil.isEqual(this.idfa, deviceIdentity.idfa) && StructUtil.isEqual(this.deviceId, deviceIdentity.deviceId) && StructUtil.isEqual(this.vendorId, deviceIdentity.vendorId);
    }

    @Override
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.publicIp = structReader.readString(0, true);
        this.localIp = structReader.readString(1, false);
        this.channel = structReader.readString(2, false);
        this.imei = structReader.readString(3, false);
        this.imsi = structReader.readString(4, false);
        this.idfa = structReader.readString(5, false);
        this.deviceId = structReader.readString(6, false);
        this.vendorId = structReader.readString(7, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeString(this.publicIp, 0);
        if (this.localIp != null) {
            jceWriter.writeString(this.localIp, 1);
        }
        if (this.channel != null) {
            jceWriter.writeString(this.channel, 2);
        }
        if (this.imei != null) {
            jceWriter.writeString(this.imei, 3);
        }
        if (this.imsi != null) {
            jceWriter.writeString(this.imsi, 4);
        }
        if (this.idfa != null) {
            jceWriter.writeString(this.idfa, 5);
        }
        if (this.deviceId != null) {
            jceWriter.writeString(this.deviceId, 6);
        }
        if (this.vendorId != null) {
            jceWriter.writeString(this.vendorId, 7);
        }
    }
}
