/*
 * Persists OkHttp responses in a DiskLruCache with two files per key: a text metadata record and
 * the raw body bytes. put serialises an Entry built from the response and copies the body without
 * consuming it. get reads the metadata back into an Entry and rebuilds a Response whose body
 * streams from the DiskLruCache snapshot. The snapshot stays open until that body is closed, so
 * every response returned by get must have its body closed. Entry's writeTo and its Source
 * constructor must agree on the line layout.
 */
package net.dralafen;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.StatusLine;
import okhttp3.internal.io.FileSystem;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DiskCache {
    /**
     * File indexes inside each DiskLruCache entry; ENTRY_COUNT must equal the number of indexes in
     * use.
     */
    public static final int ENTRY_METADATA = 0;
    public static final int ENTRY_BODY = 1;
    public static final int ENTRY_COUNT = 2;
    public final DiskLruCache cache;

    /**
     * appVersionCode is stored in the journal, and a different value on a later start makes
     * DiskLruCache discard the old entries. maxSize is in bytes.
     */
    public DiskCache(File directory, long maxSize, int appVersionCode) {
        this.cache = DiskLruCache.create(FileSystem.SYSTEM, directory, appVersionCode, ENTRY_COUNT, maxSize);
    }

    /**
     * A null key, as produced when CacheUtil.getCacheKey fails, stores nothing. edit returns null
     * while another edit of the same key is open, and the write is then skipped. The order is
     * metadata, then body, then commit; any exception aborts the editor, so a partly written entry
     * is never published.
     */
    public void put(String cacheKey, Response response) {
        if (cacheKey == null) {
            return;
        }
        Entry entry = new Entry(response);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(cacheKey);
            if (editor != null) {
                entry.writeTo(editor);

                BufferedSink bufferedSink = Okio.buffer(editor.newSink(ENTRY_BODY));
                byte[] responseBody = readBodyBytes(response);
                bufferedSink.write(responseBody);
                bufferedSink.close();

                editor.commit();
            }
        } catch (Exception e) {
            abortQuietly(editor);
        }

    }

    /**
     * request(Long.MAX_VALUE) pulls the whole body into the source's buffer. Reading a clone
     * leaves that buffer intact, so the caller can still read the response body after it is
     * cached. The full body is held in memory during the copy.
     */
    private byte[] readBodyBytes(Response response) throws IOException {
        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE); //直接缓存整个response body
        Buffer clone = source.buffer().clone();
        return clone.readByteArray();
    }

    /**
     * Rewrites only the metadata file of an existing entry and keeps its body. cacheResponse must
     * have come from get, because its body is cast to CachedResponseBody to reach the snapshot.
     * snapshot.edit returns null when the entry changed after the snapshot was taken, and then
     * nothing is written.
     */
    public void updateCacheHeaders(Response cacheResponse, Response networkResponse) {
        Entry entry = new Entry(networkResponse);
        DiskLruCache.Snapshot snapshot = ((CachedResponseBody) cacheResponse.body()).snapshot;
        DiskLruCache.Editor editor = null;
        try {
            editor = snapshot.edit();
            if (editor != null) {
                entry.writeTo(editor);
                editor.commit();
            }
        } catch (IOException e) {
            abortQuietly(editor);
        }
    }

    /**
     * Returns null for a null key, a missing entry, or a failure to open or parse the entry. On
     * success, ownership of the snapshot passes to the returned response's body, and closing that
     * body closes the snapshot.
     */
    public Response get(String cacheKey, Request request) throws IOException {
        if (cacheKey == null) return null;

        DiskLruCache.Snapshot snapshot;
        Entry entry;

        try {
            snapshot = cache.get(cacheKey);
            if (snapshot == null) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        try {
            entry = new Entry(snapshot.getSource(ENTRY_METADATA));
        } catch (IOException e) {
            // Closed here because no response will take ownership of the snapshot.
            Util.closeQuietly(snapshot);
            return null;
        }

        return entry.toResponse(snapshot);
    }

    public void remove(String cacheKey) throws IOException {
        cache.remove(cacheKey);
    }

    /**
     * Ignores a null editor and swallows abort failures, since it runs inside catch blocks that
     * have already given up on the write.
     */
    public void abortQuietly(@Nullable DiskLruCache.Editor editor) {
        if (editor != null) {
            try {
                editor.abort();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * In-memory form of one metadata record, built either from a live Response for writing or from
     * the metadata file for reading.
     */
    public static final class Entry {
        /**
         * The two timestamps travel as extra response-header lines in the metadata file and are
         * split out again when it is read.
         */
        public final static String SENT_MILLIS_HEADER = "OkHttp-Sent-Millis";
        public final static String RECEIVED_MILLIS_HEADER = "OkHttp-Received-Millis";

        public final String url;
        public final Headers varyHeaders;
        public final String requestMethod;
        public final Protocol protocol;
        public final int code;
        public final String message;
        public final Headers responseHeaders;
        public final @Nullable
        Handshake handshake;
        public final long sentRequestAtMillis;
        public final long receivedResponseAtMillis;

        /**
         * Reads, in order: the URL, the method, a count and that many vary-header lines, the
         * status line, then a count and that many response-header lines. Any trailing TLS block is
         * not read. The source is closed in every case.
         */
        public Entry(Source source) throws IOException {
            try {
                BufferedSource bufferedSource = Okio.buffer(source);
                url = bufferedSource.readUtf8LineStrict(); //读取url
                requestMethod = bufferedSource.readUtf8LineStrict(); //请求方式

                //请求头
                Headers.Builder varyHeadersBuilder = new Headers.Builder();
                int varyRequestHeaderLineCount = readInt(bufferedSource);
                for (int i = 0; i < varyRequestHeaderLineCount; i++) {
                    varyHeadersBuilder.add(bufferedSource.readUtf8LineStrict());
                }
                varyHeaders = varyHeadersBuilder.build();

                //状态行
                StatusLine statusLine = StatusLine.parse(bufferedSource.readUtf8LineStrict());
                protocol = statusLine.protocol;
                code = statusLine.code;
                message = statusLine.message;

                //响应头
                Headers.Builder responseHeadersBuilder = new Headers.Builder();
                int responseHeaderLineCount = readInt(bufferedSource); //读取响应头行数
                for (int i = 0; i < responseHeaderLineCount; i++) {
                    responseHeadersBuilder.add(bufferedSource.readUtf8LineStrict());
                }
                // Timestamps are removed from the header list, so the rebuilt response carries
                // them only as fields. A record missing them gets 0, which the interceptor's
                // freshness check treats as very old.
                String sendRequestTimeString = responseHeadersBuilder.get(SENT_MILLIS_HEADER);
                String receivedResponseTimeString = responseHeadersBuilder.get(RECEIVED_MILLIS_HEADER);
                responseHeadersBuilder.removeAll(SENT_MILLIS_HEADER);
                responseHeadersBuilder.removeAll(RECEIVED_MILLIS_HEADER);
                sentRequestAtMillis = sendRequestTimeString != null
                        ? Long.parseLong(sendRequestTimeString)
                        : 0L;
                receivedResponseAtMillis = receivedResponseTimeString != null
                        ? Long.parseLong(receivedResponseTimeString)
                        : 0L;
                responseHeaders = responseHeadersBuilder.build();
                // Restored responses carry no handshake, even for https entries that wrote one.
                handshake = null;
            } finally {
                IOUtils.close(source);
            }
        }

        public void writeTo(DiskLruCache.Editor editor) throws IOException {
            BufferedSink sink = Okio.buffer(editor.newSink(ENTRY_METADATA));
            sink.writeUtf8(url).writeByte('\n');
            sink.writeUtf8(requestMethod).writeByte('\n');
            sink.writeDecimalLong(varyHeaders.size()).writeByte('\n');

            for (int i = 0, size = varyHeaders.size(); i < size; i++) {
                sink.writeUtf8(varyHeaders.name(i))
                        .writeUtf8(": ")
                        .writeUtf8(varyHeaders.value(i))
                        .writeByte('\n');
            }

            sink.writeUtf8(new StatusLine(protocol, code, message).toString()).writeByte('\n');

            // The count includes the two timestamp lines appended after the real headers, so the
            // reader consumes them with the rest.
            sink.writeDecimalLong(responseHeaders.size() + 2).writeByte('\n');

            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                sink.writeUtf8(responseHeaders.name(i))
                        .writeUtf8(": ")
                        .writeUtf8(responseHeaders.value(i))
                        .writeByte('\n');
            }
            sink.writeUtf8(SENT_MILLIS_HEADER)
                    .writeUtf8(": ")
                    .writeDecimalLong(sentRequestAtMillis)
                    .writeByte('\n');
            sink.writeUtf8(RECEIVED_MILLIS_HEADER)
                    .writeUtf8(": ")
                    .writeDecimalLong(receivedResponseAtMillis)
                    .writeByte('\n');

            // The TLS block is chosen by the stored URL's scheme and written from the handshake
            // captured from the response.
            if (isHttps()) {
                sink.writeByte('\n');
                sink.writeUtf8(handshake.cipherSuite().javaName()).writeByte('\n');
                writeCertificates(sink, handshake.peerCertificates());
                writeCertificates(sink, handshake.localCertificates());
                sink.writeUtf8(handshake.tlsVersion().javaName()).writeByte('\n');
            }

            sink.close();
        }

        /**
         * Captures the response's URL, method, vary headers, status, headers, handshake and
         * timestamps; put writes the body separately.
         */
        public Entry(Response response) {
            this.url = response.request().url().toString();
            this.varyHeaders = HttpHeaders.varyHeaders(response);
            this.requestMethod = response.request().method();
            this.protocol = response.protocol();
            this.code = response.code();
            this.message = response.message();
            this.responseHeaders = response.headers();
            this.handshake = response.handshake();
            this.sentRequestAtMillis = response.sentRequestAtMillis();
            this.receivedResponseAtMillis = response.receivedResponseAtMillis();
        }

        private boolean isHttps() {
            return url.startsWith("https://");
        }

        /**
         * Expects a count line, then one base64 line per certificate, each parsed as X.509;
         * certificate parse errors surface as IOException.
         */
        private List<Certificate> readCertificates(BufferedSource source) throws IOException {
            int certificateCount = readInt(source);
            if (certificateCount == -1) {
                return Collections.emptyList();
            }
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                List<Certificate> certificates = new ArrayList<>(certificateCount);
                for (int i = 0; i < certificateCount; i++) {
                    String line = source.readUtf8LineStrict();
                    Buffer bytes = new Buffer();
                    bytes.write(ByteString.decodeBase64(line));
                    Certificate certificate = certificateFactory.generateCertificate(bytes.inputStream());
                    certificates.add(certificate);
                }
                return certificates;
            } catch (CertificateException e) {
                throw new IOException(e.getMessage());
            }
        }

        /**
         * Writes the certificate count and then each certificate's encoded form as one base64
         * line, the layout readCertificates expects.
         */
        private void writeCertificates(BufferedSink sink, List<Certificate> certificates) throws IOException {
            try {
                sink.writeDecimalLong(certificates.size()).writeByte('\n');
                for (int i = 0, size = certificates.size(); i < size; i++) {
                    byte[] bytes = certificates.get(i).getEncoded();
                    String line = ByteString.of(bytes).base64();
                    sink.writeUtf8(line).writeByte('\n');
                }
            } catch (CertificateEncodingException e) {
                throw new IOException(e.getMessage());
            }
        }

        /**
         * 验证请求是否与缓存条目匹配
         */
        public boolean matches(Request request, Response response) {
            // True only when the URL text, the method, and the headers named by Vary all agree
            // with the new request.
            return url.equals(request.url().toString())
                    && requestMethod.equals(request.method())
                    && HttpHeaders.varyMatches(response, varyHeaders, request);
        }

        /**
         * Request.Builder rejects methods such as POST or PUT without a body, so those get an
         * empty body and other methods get null.
         */
        private RequestBody createRequestBody(String method) {
            if (method == null || !HttpMethod.requiresRequestBody(method)) {
                return null;
            }
            return RequestBody.create(null, ByteString.EMPTY);
        }

        /**
         * 从磁盘快照重新构建响应
         */
        public Response toResponse(DiskLruCache.Snapshot snapshot) {
            // The body's type and length come from the stored Content-Type and Content-Length
            // headers. The rebuilt request carries the vary headers as its headers.
            String contentType = responseHeaders.get("Content-Type");
            String contentLength = responseHeaders.get("Content-Length");
            Request request = new Request.Builder()
                    .url(url)
                    .method(requestMethod, createRequestBody(requestMethod))
                    .headers(varyHeaders)
                    .build();
            return new Response.Builder()
                    .request(request)
                    .protocol(protocol)
                    .code(code)
                    .message(message)
                    .headers(responseHeaders)
                    .body(new CachedResponseBody(snapshot, contentType, contentLength))
                    .handshake(handshake)
                    .sentRequestAtMillis(sentRequestAtMillis)
                    .receivedResponseAtMillis(receivedResponseAtMillis)
                    .build();
        }
    }

    /**
     * Reads a decimal number that must end its line, so a line of 3 gives 3. Trailing text such as
     * 3 x raises IOException, as does a negative value, one above Integer.MAX_VALUE, or a
     * non-numeric line.
     */
    public static int readInt(BufferedSource bufferedSource) throws IOException {
        try {
            long result = bufferedSource.readDecimalLong();
            String line = bufferedSource.readUtf8LineStrict();
            if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
                throw new IOException("expected an int but was \"" + result + line + "\"");
            }
            return (int) result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Response body streamed from a snapshot's body file; it owns that snapshot.
     */
    public static class CachedResponseBody extends ResponseBody {
        public final DiskLruCache.Snapshot snapshot;
        public @Nullable
        final String contentType;
        public @Nullable
        final String contentLength;
        public final BufferedSource source;

        public CachedResponseBody(final DiskLruCache.Snapshot snapshot, String contentType, String contentLength) {
            this.snapshot = snapshot;
            this.contentType = contentType;
            this.contentLength = contentLength;
            Source source = snapshot.getSource(ENTRY_BODY);
            // Closing the body also closes the snapshot, releasing the DiskLruCache entry for
            // later edits and removal.
            this.source = Okio.buffer(new ForwardingSource(source) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
        }

        /**
         * Returns -1, meaning unknown, when the header was absent or not a number.
         */
        @Override
        public long contentLength() {
            long results = -1L;
            try {
                if (contentLength != null) {
                    results = Long.parseLong(contentLength);
                }
            } catch (NumberFormatException ignored) {

            }
            return results;
        }

        @Override
        public MediaType contentType() {
            return contentType != null ? MediaType.parse(contentType) : null;
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
