/*
 * Holds the single map of count-up tasks, keyed by each task's bizKey, and sets the state strings
 * that the count-up manager reads on every tick. Adding a task marks it STARTED, and pause marks
 * it PAUSE.
 */
package app.countup;

import com.evmeto.lib.utils.countuptask.DYCountUpTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.logger.AppLog;

public class CountUpRegistry implements CountUpStore {
    public Map<String, DYCountUpTask> tasks;

    public static final class CountUpRegistryHolder {
        public static final CountUpRegistry INSTANCE = new CountUpRegistry();
    }

    private CountUpRegistry() {
        // A ConcurrentHashMap lets the tick loop remove entries while other callers add or pause
        // tasks.
        this.tasks = new ConcurrentHashMap<>();
    }

    public static CountUpRegistry getInstance() {
        return CountUpRegistryHolder.INSTANCE;
    }

    /**
     * Only touches a task already in the map. It sets the state on the stored instance, which may
     * differ from the argument when another task shares its bizKey.
     */
    private void markStarted(DYCountUpTask task) {
        if (tasks.containsKey(task.getBizKey())) {
            tasks.get(task.getBizKey()).setTaskState("STARTED");
            AppLog.logDebugWithTag("grammy", "任务 key addCountUp" + task.getBizKey() + "添加");
        }
    }

    public Map<String, DYCountUpTask> getTasks() {
        return tasks;
    }

    @Override
    public void start(DYCountUpTask task) {
        markStarted(task);

    }


    @Override
    public void removeTask(DYCountUpTask task) {
        if (tasks != null) {
            tasks.remove(task.getBizKey());
            if (tasks.size() == 0) {
                clearTasks();
            }
        }
    }

    private void clearTasks() {
        tasks.clear();
    }

    @Override
    public DYCountUpTask getTask(String bizKey) {

        return tasks.containsKey(bizKey) ? tasks.get(bizKey) : null;
    }

    @Override
    public void pause(DYCountUpTask task) {
        if (tasks.containsKey(task.getBizKey())) {
            tasks.get(task.getBizKey()).setTaskState("PAUSE");
            AppLog.logDebugWithTag("grammy", "任务 key =" + task.getBizKey() + "已经暂停");
        }
    }

    @Override
    public void addTask(DYCountUpTask task) {
        // A task whose bizKey already exists replaces the stored one.
        tasks.put(task.getBizKey(), task);

        markStarted(task);


    }
}
