/*
 * Adds no methods of its own; implementers answer only AdListener's callbacks.
 */
package app.ad.manager;

import callbacks2.AdListener;

public interface AdCallback extends AdListener {}
