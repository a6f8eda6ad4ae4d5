/*
 * Keeps a single ConcurrentHashMap of count-up tasks keyed by bizKey, shared with
 * DYCountUpManager, which reads and removes entries through getTasks. Pause and resume write the
 * strings "PAUSE" or "STARTED" into the stored task's state, and the manager's tick advances only
 * tasks in "STARTED".
 */
package com.evmeto.lib.utils.countuptask.manager;

import com.evmeto.lib.utils.countuptask.DYCountUpTask;
import com.orhanobut.logger.MasterLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DYCountUpTaskManager implements IDYCountUpTaskManager {

    private Map<String, DYCountUpTask> tasks;

    private DYCountUpTaskManager() {
        tasks = new ConcurrentHashMap<>();
    }

    /**
     * Returns the live map, so changes made by DYCountUpManager, including removals, show up here.
     */
    public Map<String, DYCountUpTask> getTasks() {
        return tasks;
    }

    public static DYCountUpTaskManager getInstance() {
        return TaskManagerHolder.INSTANCE;
    }

    @Override
    public DYCountUpTask getTask(String key) {
        DYCountUpTask countUpTask = null;
        // Returns null for an unknown key. ConcurrentHashMap throws on a null key.
        if (tasks.containsKey(key)) {
            countUpTask = tasks.get(key);
        }
        return countUpTask;
    }

    @Override
    public void addTask(DYCountUpTask task) {
        // A task with an existing bizKey replaces the earlier one, and the new task is then marked
        // STARTED.
        tasks.put(task.getBizKey(), task);
        markStarted(task);
    }

    /**
     * Acts on the stored task under this key, which may be a different object from the argument.
     */
    private void markStarted(DYCountUpTask task) {
        if (tasks.containsKey(task.getBizKey())) {
            tasks.get(task.getBizKey()).setTaskState("STARTED");
            MasterLog.debug("grammy", "任务 key addCountUp" + task.getBizKey() + "添加");
        }
    }

    @Override
    public void pauseTask(DYCountUpTask task) {
        // Does nothing for a key not in the map.
        if (tasks.containsKey(task.getBizKey())) {
            tasks.get(task.getBizKey()).setTaskState("PAUSE");
            MasterLog.debug("grammy", "任务 key =" + task.getBizKey() + "已经暂停");
        }
    }

    @Override
    public void resumeTask(DYCountUpTask task) {
        // Only changes the state. It does not restart a timer that paused itself, so
        // DYCountUpManager.startTimer is still needed for that.
        markStarted(task);
    }

    @Override
    public void removeTask(DYCountUpTask task) {
        if (tasks != null) {
            tasks.remove(task.getBizKey());
            // Runs only when the map is already empty after the removal.
            if (tasks.size() == 0) {
                clearTasks();
            }
        }
    }

    private void clearTasks() {
        tasks.clear();
    }

    /**
     * The single instance is created lazily on the first getInstance call.
     */
    private static final class TaskManagerHolder {
        private static final DYCountUpTaskManager INSTANCE = new DYCountUpTaskManager();
    }

}
