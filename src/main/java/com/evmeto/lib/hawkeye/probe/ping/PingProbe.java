package com.evmeto.lib.hawkeye.probe.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the system ping with the options a Ping holds and gives back what it printed.
 */
public class PingProbe {

    public static String execution(Ping ping) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(ping.format());
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        }
        process.waitFor();
        return output.toString();
    }
}
