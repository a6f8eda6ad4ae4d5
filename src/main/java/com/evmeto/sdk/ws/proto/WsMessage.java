/*
 * Defines a Wire protobuf envelope: a nested Header at tag 1, two opaque byte fields, meta and
 * payload, at tags 2 and 3, and an int32 status_code at tag 4. The adapter sizes, writes and reads
 * these fields in tag order and hands the nested header to Header.ADAPTER. Decoding fills a
 * WsMessageBuilder before build(), newBuilder() copies every field back, and redact() strips
 * unknown fields from both this message and its header.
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

public final class WsMessage extends Message<WsMessage, WsMessage.WsMessageBuilder> {

    public static final long serialVersionUID = 0L;

    public static final ProtoAdapter<WsMessage> ADAPTER = new WsMessageAdapter();

    /**
     * build() does not apply these defaults; fields absent from the input stay null.
     */
    public static final ByteString DEFAULT_META = ByteString.EMPTY;

    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    public static final Integer DEFAULT_STATUS_CODE = 0;

    /**
     * A nested message, so it is written length-prefixed through Header.ADAPTER rather than as a
     * scalar.
     */
    @WireField(
        adapter = "com.evmeto.ws.Header#ADAPTER",
        tag = 1
    )
    public final Header header;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        tag = 2
    )
    public final ByteString meta;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        tag = 3
    )
    public final ByteString payload;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        tag = 4
    )
    public final Integer status_code;

    public WsMessage(Header header, ByteString meta, ByteString payload, Integer status_code) {
        this(header, meta, payload, status_code, ByteString.EMPTY);
    }

    public WsMessage(Header header, ByteString meta, ByteString payload, Integer status_code, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.header = header;
        this.meta = meta;
        this.payload = payload;
        this.status_code = status_code;
    }

    @Override
    public WsMessageBuilder newBuilder() {
        WsMessageBuilder builder = new WsMessageBuilder();
        builder.header = header;
        builder.meta = meta;
        builder.payload = payload;
        builder.statusCode = status_code;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WsMessage)) return false;
        WsMessage o = (WsMessage) other;
        // All four fields and the unknown fields must match, so a difference in any of them, even
        // one only in unrecognized tags, makes the messages unequal.
        return unknownFields().equals(o.unknownFields())
            && mk.a_2.b(header, o.header)
            && mk.a_2.b(meta, o.meta)
            && mk.a_2.b(payload, o.payload)
            && mk.a_2.b(status_code, o.status_code);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Fields fold in declaration order as result * 37 plus the field's hash, with 0 for a
            // null field; reordering these lines changes every hash, and a computed value of 0 is
            // recomputed on each call.
            result = unknownFields().hashCode();
            result = result * 37 + (header != null ? header.hashCode() : 0);
            result = result * 37 + (meta != null ? meta.hashCode() : 0);
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            result = result * 37 + (status_code != null ? status_code.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (header != null) builder.append(", header=").append(header);
        if (meta != null) builder.append(", meta=").append(meta);
        if (payload != null) builder.append(", payload=").append(payload);
        if (status_code != null) builder.append(", status_code=").append(status_code);
        // With only status_code set to 200 this yields "WsMessage{status_code=200}"; meta and
        // payload print through ByteString's own toString.
        return builder.replace(0, 2, "WsMessage{").append('}').toString();
    }

    public static final class WsMessageAdapter extends ProtoAdapter<WsMessage> {
        public WsMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, WsMessage.class);
        }

        @Override
        public int encodedSize(WsMessage value) {
            // Each non-null field adds its key and value size, so status_code 200 adds one key
            // byte and a two-byte varint, 3 in all, and a negative status_code takes ten value
            // bytes because INT32 sign-extends; the header adds its own encoded size plus a length
            // prefix.
            return (value.header != null ? Header.ADAPTER.encodedSizeWithTag(1, value.header) : 0)
                + (value.meta != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.meta) : 0)
                + (value.payload != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload) : 0)
                + (value.status_code != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.status_code) : 0)
                + value.unknownFields().size();
        }

        /**
         * Fields are written in tag order 1 to 4, null fields are skipped entirely, and the
         * unknown fields follow unchanged.
         */
        @Override
        public void a(e_2 writer, WsMessage value) throws IOException {
            if (value.header != null) Header.ADAPTER.a(writer, 1, value.header);
            if (value.meta != null) ProtoAdapter.BYTES.a(writer, 2, value.meta);
            if (value.payload != null) ProtoAdapter.BYTES.a(writer, 3, value.payload);
            if (value.status_code != null) ProtoAdapter.INT32.a(writer, 4, value.status_code);
            writer.a(value.unknownFields());
        }

        @Override
        public WsMessage a(d_2 reader) throws IOException {
            WsMessageBuilder builder = new WsMessageBuilder();
            // A repeated tag replaces the earlier value because each setter overwrites its builder
            // field, so two header entries leave only the last one rather than merging them;
            // unknown tags are kept as in Header.
            long token = reader.a();
            int tag;
            while ((tag = reader.b()) != -1) {
                switch (tag) {
                    case 1: builder.setHeader(Header.ADAPTER.a(reader)); break;
                    case 2: builder.setMeta(ProtoAdapter.BYTES.a(reader)); break;
                    case 3: builder.setPayload(ProtoAdapter.BYTES.a(reader)); break;
                    case 4: builder.setStatusCode(ProtoAdapter.INT32.a(reader)); break;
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
        public WsMessage redact(WsMessage value) {
            WsMessageBuilder builder = value.newBuilder();
            // The header is redacted separately so that its unknown fields are dropped too; the
            // meta and payload bytes pass through untouched.
            if (builder.header != null) builder.header = Header.ADAPTER.redact(builder.header);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Public fields let the adapter and newBuilder set values directly; statusCode here maps to
     * status_code on the message, and build() performs no checks, so any field may be null.
     */
    public static final class WsMessageBuilder extends Message.Builder<WsMessage, WsMessageBuilder> {
        public Header header;

        public ByteString meta;

        public ByteString payload;

        public Integer statusCode;

        public WsMessageBuilder setMeta(ByteString meta) {
            this.meta = meta;
            return this;
        }

        public WsMessageBuilder setPayload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public WsMessageBuilder setHeader(Header header) {
            this.header = header;
            return this;
        }

        public WsMessageBuilder setStatusCode(Integer statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        @Override
        public WsMessage build() {
            return new WsMessage(header, meta, payload, statusCode, super.buildUnknownFields());
        }
    }
}
