package com.evmeto.lib.hawkeye;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract holder for a list of PerformanceBean items of one type. It is backed by a
 * CopyOnWriteArrayList, so adds, removes and iteration may run on different threads without
 * locking. getList returns the live list, not a copy, and subclasses supply createDataManager.
 */
public abstract class DataAnalysis<T> {

    public List<PerformanceBean<T>> commonBeanList = new CopyOnWriteArrayList<>();

    public void add(PerformanceBean<T> bean){
        commonBeanList.add(bean);
    }

    public void clear(){
        commonBeanList.clear();
    }

    public List<PerformanceBean<T>> getList(){
        return commonBeanList;
    }

    public void remove(PerformanceBean<T> bean){
        commonBeanList.remove(bean);
    }

    public int size(){
        return commonBeanList.size();
    }

    public abstract DataAnalysis<T> createDataManager();
}
