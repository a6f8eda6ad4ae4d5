/*
 * Operations for adding, removing, looking up, starting and pausing count-up tasks by their
 * bizKey.
 */
package app.countup;

import com.evmeto.lib.utils.countuptask.DYCountUpTask;

public interface CountUpStore {

    void start(DYCountUpTask task);

    void pause(DYCountUpTask task);

    void addTask(DYCountUpTask task);
    void removeTask(DYCountUpTask task);
    DYCountUpTask getTask(String bizKey);

}
