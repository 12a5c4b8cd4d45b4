/*
 * Job service that reports each started job as still running and declines rescheduling when the
 * system stops it.
 */
package com.belritor.titan.application;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class ElephantService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
