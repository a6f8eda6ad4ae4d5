package permissioncallback;

/**
 * Handed to a rationale: execute() goes on to ask for the permissions, cancel() stops and reports.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
