/*
 * Starts a JsonParamBuilder chain with its first name and value.
 */
package net.jalrenix;

public class JsonParams {
    public static JsonParamBuilder start(String name, Object value) {
        return new JsonParamBuilder().put(name, value);
    }
}
