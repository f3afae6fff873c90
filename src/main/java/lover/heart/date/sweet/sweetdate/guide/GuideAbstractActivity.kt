/*
 * Base for the guide pages whose CheckImageView options act as one single-choice group. onCreate
 * inflates the layout, lets the subclass fill arrayView through addView, then registers this
 * activity as the check listener on every collected view; that order matters, since addView needs
 * the layout and registration needs the filled list. On each change the subclass reacts through
 * hasChecked, the other options are unchecked and a click log tagged with getPageName is posted.
 * Every resume posts a page-show event.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.config.StatusBarUtils
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import lover.heart.date.sweet.sweetdate.view.checkview.CheckChangedListener
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import org.json.JSONObject

abstract class GuideAbstractActivity : AppCompatActivity(), CheckChangedListener {

    /**
     * Options in the order addView adds them. Each element is cast to CheckImageView, so only such
     * views may be added.
     */
    var arrayView: ArrayList<View>? = ArrayList()

    private fun logPageShow(pageName: String) {
        UiLogHandler.instance.postPageShow(pageName)
    }

    /**
     * Returns the view id of the first checked option in list order. It returns -1 when none is
     * checked or the list is empty, and subclasses map this id to a stored answer.
     */
    fun getCheckedView(): Int {
        for (view in arrayView!!) {
            if ((view as CheckImageView).isChecked()) {
                return view
                    .getId()
            }
        }
        return -1
    }

    override fun onCheckChanged(view: View) {
        hasChecked()
        for (v in arrayView!!) {
            // Every registered view except the reporting one is unchecked, so a single option
            // stays selected.
            if (v != view) {
                (v as CheckImageView).uncheck()
            } else {
                var obj = JSONObject()
                try {
                    obj.put(LogKeys.elementTypeKey(), "BUTTON")
                    if (v is CheckImageView) {
                        obj.put(LogKeys.elementNameKey(), (v as CheckImageView).getTvtextStr())
                    }
                    obj.put(LogKeys.actionKey(), "SELECTED")
                    obj.put("page_url", getPageName())
                    UiLogHandler.instance.postClick(obj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }



    abstract fun getPageName():String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//不允许横屏
        setContentView(getContentView())
        addView()
        setOnCheckChangedCallback()

    }

    /**
     * Runs on every resume, so coming back to a page logs it again and hands it to ActivityStack
     * again.
     */
    override fun onResume() {
        logPageShow(getPageName())
        super.onResume()
        ActivityStack.addActivity(this)
    }

    fun setOnCheckChangedCallback() {
        for (view in arrayView!!) {
            (view as CheckImageView).setOnCheckChangedCallback(this)
        }
    }

    abstract fun getContentView():Int

    abstract fun addView()

    abstract fun hasChecked()
}
