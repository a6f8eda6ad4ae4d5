/*
 * Package-private contract for DYCountUpTaskManager: look up a task by key, and add, pause, resume
 * or remove a task.
 */
package com.evmeto.lib.utils.countuptask.manager;

import com.evmeto.lib.utils.countuptask.DYCountUpTask;

interface IDYCountUpTaskManager {

    DYCountUpTask getTask(String key);

    void addTask(DYCountUpTask task);

    void pauseTask(DYCountUpTask task);

    void resumeTask(DYCountUpTask task);

    void removeTask(DYCountUpTask task);

}
