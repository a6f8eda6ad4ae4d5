package mvp;

/**
 * Marker for the view side of a presenter.
 */
public interface MvpView {
}
