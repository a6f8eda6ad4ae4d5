/*
 * Mutable name and value pair with public fields and no validation.
 */
package app.config;

public class KeyValue {

    public String name;
    public String value;

    public KeyValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
