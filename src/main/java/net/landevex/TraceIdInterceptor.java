/*
 * Adds an x-dy-traceid value while the static traceIdEnabled flag is true, then passes the request
 * on via chain.a. The flag is shared by every instance.
 */
package net.landevex;

import android.content.Context;

import app.netstats.StatsCallback;

import ig.m_2;
import ig.q_2;
import ig.s_2;

import java.io.IOException;
import java.util.Random;

public class TraceIdInterceptor implements m_2 {

    public StatsCallback config;
    public Context context;

    public static boolean traceIdEnabled = true;
    public Random random = new Random();

    public TraceIdInterceptor(Context context, StatsCallback config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public s_2 a(m_2.a_2 chain) throws IOException {
        chain.call();

        q_2 req = chain.request();

        if (traceIdEnabled) {
            req = req.e()
                    .a("x-dy-traceid", generateTraceId())
                    .a();
        }

        return chain.a(req);
    }

    /**
     * hex(16):hex(16, same as before):0:02 followed by a zero-padded dec(4)
     */

    private String generateTraceId() {
        // Format: 16 hex digits, ":", the same 16, ":0:02", then four padded digits with no
        // separator; always 42 characters, e.g. a draw of 37 ends ":0:020037".
        StringBuilder traceId = new StringBuilder();

        // 64bit traceId
        String hexRandom = "";
        for (int i = 0; i < 16; i++) {
            if (i == 0) {
                // Limiting the first digit to 0–7 keeps the 64-bit value's top bit clear.
                int j = random.nextInt(8);
                hexRandom += Integer.toHexString(j);
                traceId.append(Integer.toHexString(j));
            } else {
                int j = random.nextInt(16);
                hexRandom += Integer.toHexString(j);
                traceId.append(Integer.toHexString(j));
            }
        }

        // the same 64bit traceId again
        traceId.append(":");
        traceId.append(hexRandom);

        traceId.append(":");
        traceId.append("0");

        traceId.append(":");
        traceId.append("02");

        String nnnn = random.nextInt(10000) + "";
        int leng = nnnn.length();
        // nextInt(10000) gives 0 to 9999, so at most three zeros are added, e.g. 0 becomes 0000.
        if (leng < 4) {
            int k = 4 - leng;
            for (int i = 0; i < k; i++) {
                traceId.append("0");
            }
        }
        traceId.append(nnnn);

        return traceId.toString();
    }

}
