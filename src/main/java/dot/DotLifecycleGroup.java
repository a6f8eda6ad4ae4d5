package dot;

/**
 * The group DotManager.init registers with Talvotia: the app going to the foreground or background
 * is passed on to every child.
 */
public class DotLifecycleGroup extends LifecycleGroup {

    public DotLifecycleGroup(String name) {
        super(name);
    }

    @Override
    public void onForeground() {
        dispatchForeground();
    }

    @Override
    public void onBackground() {
        dispatchBackground();
    }
}
