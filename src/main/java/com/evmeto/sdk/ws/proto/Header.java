/*
 * Defines a Wire protobuf message with one optional string field, method, at tag 1, plus an
 * adapter that encodes and decodes it and a mutable builder. Decoding fills a HeaderBuilder tag by
 * tag and then calls build(), while newBuilder() copies a message back into a builder. Tags the
 * adapter does not know are kept as unknown fields, which take part in equals, hashCode and
 * encoding.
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

public final class Header extends Message<Header, Header.HeaderBuilder> {

    public static final long serialVersionUID = 0L;

    /**
     * build() does not apply this default, so a message decoded without tag 1 keeps method as
     * null.
     */
    public static final String DEFAULT_METHOD = "";

    public static final ProtoAdapter<Header> ADAPTER = new HeaderAdapter();

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 1
    )
    public final String method;

    public Header(String method) {
        this(method, ByteString.EMPTY);
    }

    public Header(String method, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.method = method;
    }

    @Override
    public HeaderBuilder newBuilder() {
        HeaderBuilder builder = new HeaderBuilder();
        builder.method = method;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Header)) return false;
        Header o = (Header) other;
        // Unknown fields count toward equality, so two headers with the same method but different
        // unrecognized tags are not equal.
        return unknownFields().equals(o.unknownFields())
            && mk.a_2.b(method, o.method);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; it
        // is unknownFields().hashCode() * 37 plus the method's hash, or plus 0 when method is
        // null.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (method != null ? method.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (method != null) builder.append(", method=").append(method);
        // Each field is appended with a leading ", " and the first two characters are then
        // replaced, so method "ping" gives "Header{method=ping}"; with method null the builder is
        // empty and the result is "Header{}".
        return builder.replace(0, 2, "Header{").append('}').toString();
    }

    public static final class HeaderAdapter extends ProtoAdapter<Header> {
        public HeaderAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Header.class);
        }

        @Override
        public int encodedSize(Header value) {
            return (value.method != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.method) : 0)
                + value.unknownFields().size();
        }

        @Override
        public void a(e_2 writer, Header value) throws IOException {
            if (value.method != null) ProtoAdapter.STRING.a(writer, 1, value.method);
            writer.a(value.unknownFields());
        }

        @Override
        public Header a(d_2 reader) throws IOException {
            HeaderBuilder builder = new HeaderBuilder();
            // The token from reader.a() is handed back to reader.a(token) after the loop, which
            // runs until reader.b() returns -1; tag 1 fills method, and any other tag is read with
            // the raw adapter of the encoding from reader.c() and stored as an unknown field, so
            // the encoder writes it back out.
            long token = reader.a();
            int tag;
            while ((tag = reader.b()) != -1) {
                switch (tag) {
                    case 1: builder.setMethod(ProtoAdapter.STRING.a(reader)); break;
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
        public Header redact(Header value) {
            // Keeps method and drops only the unknown fields.
            HeaderBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class HeaderBuilder extends Message.Builder<Header, HeaderBuilder> {
        public String method;

        public HeaderBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        @Override
        public Header build() {
            return new Header(method, super.buildUnknownFields());
        }
    }
}
