/*
 * Pairs a did with a rank and a priority; equality and hashing use did alone, while ordering sorts
 * by priority and then by rank, both ascending.
 */
package com.evmeto.rush.base.model.bean;

import androidx.annotation.NonNull;
import android.text.TextUtils;

public class PriorityDid implements Comparable {
    /**
     * @see PriorityDid#comparePriority(PriorityDid) 返回值一致
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return comparePriority((PriorityDid) o);
    }

    public String did;
    public int rank;
    /**
     * The constructor does not set this, so it stays 0 until assigned.
     */
    public int priority;

    public PriorityDid(String did, int rank) {
        this.did = did;
        this.rank = rank;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PriorityDid) {
            return TextUtils.equals(((PriorityDid) obj).did, this.did);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return did == null ? 0 : did.hashCode();
    }

    /**
     * A negative result means this sorts first: priorities 1 and 3 give -2; equal priorities fall
     * back to rank, so ranks 5 and 2 give 3 and the other one sorts first.
     */
    public int comparePriority(@NonNull PriorityDid priorityDid) {
        int result = 0;
        /**
         * priority相等，优先级有rank控制； 否则用priority控制优先级
         */
        if (this.priority == priorityDid.priority) {
            result = this.rank - priorityDid.rank;
        } else {
            result = this.priority - priorityDid.priority;
        }
        return result;
    }
}
