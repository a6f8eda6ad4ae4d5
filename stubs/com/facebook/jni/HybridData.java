package com.facebook.jni;

/**
 * Stand-in for fbjni's HybridData (not served as a plain jar): the handle of a native peer.
 * The native TTA library is not loaded here, so no peer is ever created.
 */
public class HybridData {
}
