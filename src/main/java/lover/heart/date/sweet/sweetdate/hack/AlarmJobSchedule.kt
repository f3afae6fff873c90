/*
 * A JobService whose job re-arms itself. Each run logs, schedules job 123 again for this same
 * class with a five-to-ten-second window, shows a toast and reports the work as still running. The
 * other lifecycle callbacks only log. onStopJob asks the system not to retry, so the cycle
 * continues only while each run queues the next one.
 */
package lover.heart.date.sweet.sweetdate.hack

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
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class AlarmJobSchedule : JobService() {

    public override fun onCreate() {
        super.onCreate()
        Logger.d(TAG, "===onCreate===")
    }

    public override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "===onDestroy===")
    }

    public override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Logger.d(TAG, "===onStartCommand===")
        // START_STICKY only has effect if this class is started with startService; scheduled jobs
        // reach it through onStartJob instead.
        return START_STICKY
    }

    public override fun onStartJob(params: JobParameters): Boolean {
        Logger.d(TAG, "===onStartJob===")
        // 启动定时服务
        val js = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Reusing the fixed id 123 replaces any pending job with that id, so at most one is
        // queued. With latency 5000 ms and deadline 10000 ms, a run at time T is next due between
        // T+5 s and T+10 s. The 3000 ms linear backoff applies only when a run is retried.
        js.schedule(
            JobInfo.Builder(123, ComponentName(this, AlarmJobSchedule::class.java))
                .setMinimumLatency((5 * 1000).toLong()) // 执行的最小延迟时间
                .setOverrideDeadline((10 * 1000).toLong()) // 执行的最长延时时间
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // 需要任意网络连接
                .setRequiresCharging(false) // 不要求充电
                .setRequiresDeviceIdle(false) // 不要求设备空闲
                .setPersisted(false) // 设备重启后不再执行定时任务
                .setBackoffCriteria((3 * 1000).toLong(), JobInfo.BACKOFF_POLICY_LINEAR) // 线性重试方案
                .build()
        )
        NotificationUtils.showToastOnMainThread("Alarm JobSchedule start")
        // True tells the scheduler the work goes on after this method returns. The job then stays
        // active until jobFinished is called or the system stops it.
        return true
    }

    public override fun onStopJob(params: JobParameters): Boolean {
        Logger.d(TAG, "===onStopJob===")
        // False means the system drops a stopped run without rescheduling it, which leaves only
        // the job already queued in onStartJob.
        return false
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        Logger.d(TAG, "onTaskRemoved: ")
    }


    companion object {
        private const val TAG = "AlarmJobSchedule"
    }
}
