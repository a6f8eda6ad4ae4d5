/*
 * Loads configuration by calling load on a new ConfigReader.
 */
package app.data;

import n5.ConfigReader;

public class Starter {

    public static void start() {
        new ConfigReader().load();
    }
}
