package com.belritor.titan.application;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/** Run at every start: schedules ElephantService's job unless it is already scheduled. */
public class AppStartup {

    /**
     * Any other job with this id would replace this one.
     */
    static final int JOB_ID = 1;

    public static void run(Activity activity) {
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Finding JOB_ID already pending keeps repeated starts from scheduling it again.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == JOB_ID) {
                return;
            }
        }
        // JobInfo refuses a job without a constraint; a latency of none is the plainest.
        ComponentName service = new ComponentName(activity, ElephantService.class);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, service).setMinimumLatency(0).build());
    }
}
