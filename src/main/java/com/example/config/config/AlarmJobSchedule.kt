package com.example.config.config

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.example.config.Logger

/**
 * Every run schedules the next run of this same job, so once started it keeps repeating. The
 * JobScheduler classes need API 21.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class AlarmJobSchedule: JobService() {

    companion object {
        private const val TAG = "AlarmJobSchedule"
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log(TAG, "===onCreate===")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log(TAG, "===onDestroy===")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        Logger.log(TAG, "===onStartCommand===")
        // START_STICKY asks the system to recreate the service after it is killed. It applies only
        // when the service was started with startService, not when the job scheduler binds it.
        return START_STICKY
    }

    override fun onStartJob(params: JobParameters): Boolean {

        Logger.log(TAG, "===onStartJob===")
        val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val componentName = ComponentName(this, AlarmJobSchedule::class.java)

        // Reusing id 123 replaces any pending job with that id instead of adding a second one.
        // Example: a run at t=0 queues the next run for 5 s to 10 s later. At 10 s the deadline
        // runs it even without a network. Jobs that are not persisted do not survive a reboot.
        val jobInfo = JobInfo.Builder(123, componentName)
            .setMinimumLatency(5 * 1000) // 至少5秒后执行
            .setOverrideDeadline(10 * 1000) // 最多10秒后执行
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setRequiresCharging(false)
            .setRequiresDeviceIdle(false)
            .setPersisted(false)
            .setBackoffCriteria(3*1000, JobInfo.BACKOFF_POLICY_LINEAR) //3秒后重新执行
            .build()

        jobScheduler.schedule(jobInfo)
        // true reports that work is still running, so the system keeps the job active until
        // jobFinished is called or the job is stopped.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {

        Logger.log(TAG, "===onStopJob===")
        // false tells the system not to retry this stopped run under the backoff policy.
        return false
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        Logger.log(TAG, "onTaskRemoved: ")
    }
}
