package service;

/**
 * app.error.ErrorDispatcher under the name this package's callers import.
 */
public class ErrorDispatcher extends app.error.ErrorDispatcher {
}
