package app.core;

/**
 * Simple reporter implementation with no-op implementation.
 * 
 *
 */
public final class NoOpReporter extends BaseReporter {

	/**
	 * Discards every event; eventId, code and value are ignored.
	 */
	@Override
	public void report(int eventId, String code, String value) {
	}
}
