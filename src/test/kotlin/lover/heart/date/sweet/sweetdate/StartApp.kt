package lover.heart.date.sweet.sweetdate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README): runs the app under Robolectric as Android starts it: the backend stand-in on
 * 127.0.0.1 with `api.base.url` pointing at it, the Application of the manifest, then the launcher activity
 * through its lifecycle; prints what each screen shows and the screen it moves on to.
 * Not a test: surefire runs it only when asked for by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        init {
            System.setProperty("api.base.url", BackendStub.start().url())
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = try {
            Class.forName(launch.component!!.className)
        } catch (e: ClassNotFoundException) {
            println("The launcher ${launch.component!!.className} is still out of the build (build-exclude.txt holds " +
                File("build-exclude.txt").readLines().count { it.isNotBlank() } + " sources).")
            return
        }
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(launcher as Class<Activity>, launch).setup().get()
        repeat(3) {
            show(activity)
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity ?: return
            println("moves on to: ${next.component?.className}")
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
        }
        show(activity)
    }

    private fun show(activity: Activity) {
        println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts(activity.window.decorView).forEach { println("  | $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
