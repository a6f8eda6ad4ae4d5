/*
 * Defines a Wire protobuf message holding one optional unsigned 64-bit id, msg_id, at tag 1, with
 * an adapter for encoding and decoding and a builder. The adapter decodes into a MetaBuilder and
 * calls build(), and newBuilder() copies a message back, moving msg_id into the builder's msgId
 * field. Unrecognized tags are kept as unknown fields and are written out again after msg_id.
 */
package com.evmeto.sdk.ws.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import java.io.IOException;

import lk.d_2;
import lk.e_2;

import okio.ByteString;

public final class Meta extends Message<Meta, Meta.MetaBuilder> {

    public static final long serialVersionUID = 0L;

    public static final ProtoAdapter<Meta> ADAPTER = new MetaAdapter();

    /**
     * Not applied by build(): a message without tag 1 keeps msg_id null, and toString then prints
     * "Meta{}".
     */
    public static final Long DEFAULT_MSG_ID = 0L;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        tag = 1
    )
    public final Long msg_id;

    public Meta(Long msg_id) {
        this(msg_id, ByteString.EMPTY);
    }

    public Meta(Long msg_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_id = msg_id;
    }

    @Override
    public MetaBuilder newBuilder() {
        MetaBuilder builder = new MetaBuilder();
        builder.msgId = msg_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Meta)) return false;
        Meta o = (Meta) other;
        return unknownFields().equals(o.unknownFields())
            && mk.a_2.b(msg_id, o.msg_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Cached the same way as in Header: unknownFields().hashCode() * 37 plus the Long's
            // hash, recomputed whenever the cached value is 0.
            result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msg_id != null) builder.append(", msg_id=").append(msg_id);
        return builder.replace(0, 2, "Meta{").append('}').toString();
    }

    public static final class MetaAdapter extends ProtoAdapter<Meta> {
        public MetaAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Meta.class);
        }

        @Override
        public int encodedSize(Meta value) {
            // UINT64 writes a varint, so msg_id 1 costs one key byte and one value byte, 2 in all,
            // while 300 needs a two-byte varint, 3 in all; a negative Long is treated as unsigned
            // and takes ten value bytes.
            return (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.msg_id) : 0)
                + value.unknownFields().size();
        }

        @Override
        public void a(e_2 writer, Meta value) throws IOException {
            if (value.msg_id != null) ProtoAdapter.UINT64.a(writer, 1, value.msg_id);
            writer.a(value.unknownFields());
        }

        @Override
        public Meta a(d_2 reader) throws IOException {
            MetaBuilder builder = new MetaBuilder();
            // Same decode loop as in Header; a repeated tag 1 overwrites the earlier id because
            // setMsgId replaces the builder field.
            long token = reader.a();
            int tag;
            while ((tag = reader.b()) != -1) {
                switch (tag) {
                    case 1: builder.setMsgId(ProtoAdapter.UINT64.a(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.c();
                        Object value = fieldEncoding.rawProtoAdapter().a(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.a(token);
            return builder.build();
        }

        @Override
        public Meta redact(Meta value) {
            // Only unknown fields are dropped; the id is kept.
            MetaBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class MetaBuilder extends Message.Builder<Meta, MetaBuilder> {
        public Long msgId;

        public MetaBuilder setMsgId(Long msgId) {
            this.msgId = msgId;
            return this;
        }

        @Override
        public Meta build() {
            return new Meta(msgId, super.buildUnknownFields());
        }
    }
}
