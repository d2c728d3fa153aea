/*
 * Orders executables by priority. compareTo passes the other task's priority first, so a higher
 * priority sorts earlier. Any object that is not a PrioritizedTask sorts after this one.
 */
package com.vungle.ads.internal.task;

import com.vungle.ads.internal.executor.Executable;

import unnamed.NullChecks;

public abstract class PrioritizedTask implements Executable {
    public abstract int getPriority();

    @Override
    public int compareTo(Object obj) {
        obj.getClass();
        if (obj instanceof PrioritizedTask) {
            int priority = getPriority();
            return NullChecks.compare(((PrioritizedTask) obj).getPriority(), priority);
        }
        return -1;
    }
}
