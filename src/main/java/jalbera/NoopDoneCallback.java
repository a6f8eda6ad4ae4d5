package jalbera;

/**
 * DoneCallback for callers that need no completion notice.
 */
public class NoopDoneCallback implements DoneCallback {
    @Override
    public void onDone() {
    }
}
