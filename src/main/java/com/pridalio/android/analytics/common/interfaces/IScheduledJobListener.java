package com.pridalio.android.analytics.common.interfaces;

/** Told by a worker thread, by its name, when its job has ended. */
public interface IScheduledJobListener {
    void completeScheduledJob(String jobName);
}
