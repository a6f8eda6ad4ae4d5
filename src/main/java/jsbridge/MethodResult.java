/*
 * Outcome of one reflective invocation: its return value and whether the call went through.
 */
package jsbridge;

public class MethodResult {
    public Object result;
    public boolean success;
}
