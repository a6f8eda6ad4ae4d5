package appinit2;

/**
 * Called once every item of a stage has finished.
 */
public interface InitCallback {
    void onComplete();
}
