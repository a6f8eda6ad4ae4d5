/*
 * Declares an empty public class with no fields or methods.
 */
package ipc.message;

public class NativeStub {}
