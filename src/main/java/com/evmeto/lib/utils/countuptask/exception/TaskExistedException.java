package com.evmeto.lib.utils.countuptask.exception;

/**
 * Extends RuntimeException, so it is unchecked: methods may throw it without declaring it, and
 * callers are not forced to catch it.
 */
public class TaskExistedException extends RuntimeException {

	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 *
	 * @param message the message
	 * @param cause   the throwable cause, which we save for later retrieval
	 */
	public TaskExistedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 *
	 * @param message the detail message. The detail message is saved for later
	 *                retrieval by the {@link #getMessage()} method.
	 */
	public TaskExistedException(String message) {
		super(message);
	}

	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 */
	public TaskExistedException() {
	}

	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 *
	 * @param cause cause the throwable cause, which we save for later retrieval
	 */
	public TaskExistedException(Throwable cause) {
		super(cause);
	}
}
