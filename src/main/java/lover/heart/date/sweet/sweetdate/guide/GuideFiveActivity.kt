/*
 * Last guide page of the flow. It collects a display name, a gender and an optional avatar, then
 * sends the user to HomeActivity. It registers no check options, so the base class's option
 * handling has nothing to act on here. Tapping the avatar asks for storage permission and opens a
 * one-image picker; its result returns in onActivityResult, where the paths are cached and the
 * picture is shown. Skip and continue both store the name and gender through saveInfo before
 * clearing the task.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.config.CacheStore
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.example.config.UriPathUtil
import com.example.config.click
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import org.json.JSONObject

class GuideFiveActivity : GuideAbstractActivity() {

    override fun addView() {}

    override fun getPageName(): String {
        return "Boot_page_6"
    }

    override fun hasChecked() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows the default icon as a circle until a picture is chosen. The same transform is
        // applied when the picked image replaces it.
        ImageLoader2.with(App.instance).load(com.vdate.match.like.uu.R.drawable.default_icon)
            .transform(CircleCrop())
            .transition(
                DrawableTransitionOptions.withCrossFade()
            ).into(findViewById<AppCompatImageView>(R.id.user_icon))

        findViewById<FrameLayout>(R.id.user_icon_layout).click {
            var obj = JSONObject()
            try {
                obj.put(LogKeys.elementTypeKey(), "BUTTON")
                obj.put(LogKeys.elementNameKey(), "lets_start")
                obj.put(LogKeys.actionKey(), "choose_pic")
                obj.put("page_url", getPageName())
                UiLogHandler.instance.postClick(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The picker opens only when all requested storage permissions are granted. A refusal
            // just shows a toast, and the avatar stays unchanged.
            RxPermissions(this)
                .request(*SystemUtil.getStoragePermissions())
                .subscribe {
                    if (it) {
                        // Limits the picker to images and a single selection. The value 188 is the
                        // request code checked again in onActivityResult.
                        Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                            .forResult(188)
                    } else {
                        ToastUtils.postToast("We need Storage permission")
                    }
                }

        }
        // Skip still runs saveInfo, so the prefilled guest name and the current gender are stored
        // just as with continue.
        findViewById<TextView>(R.id.tv_skip).click {
            saveInfo()
            val intent = Intent(this, HomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK starts HomeActivity as the root of a fresh task. finishAll
            // afterwards closes the guide activities that were handed to ActivityStack in
            // onResume.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            

            var obj = JSONObject()
            try {
                obj.put(LogKeys.elementTypeKey(), "BUTTON")
                obj.put(LogKeys.elementNameKey(), "lets_start")
                obj.put(LogKeys.actionKey(), "REDIRECT")
                obj.put("page_url", getPageName())
                UiLogHandler.instance.postClick(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ActivityStack.finishAll()
        }
        findViewById<Button>(R.id.tv_continue)?.click {

            saveInfo()
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            

            var obj = JSONObject()
            try {
                obj.put(LogKeys.elementTypeKey(), "BUTTON")
                obj.put(LogKeys.elementNameKey(), "lets_start")
                obj.put(LogKeys.actionKey(), "REDIRECT")
                obj.put("page_url", getPageName())
                UiLogHandler.instance.postClick(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ActivityStack.finishAll()
        }

        // Prefills a name from the first six characters of the device id in upper case; for
        // example, an id starting "a1b2c3" gives "Guest_A1B2C3". The id must have at least six
        // characters, or substring throws.
        findViewById<EditText>(R.id.user_name)?.setText("Guest_" + DeviceId.getDeviceId().substring(0, 6).uppercase())
        findViewById<EditText>(R.id.user_name)?.requestFocus()
        // Moves the cursor to the end of the prefilled text, so typing appends to it.
        findViewById<EditText>(R.id.user_name)?.setSelection(findViewById<EditText>(R.id.user_name)?.getText()?.length!!)
        // Male is the default. The two handlers below set both buttons explicitly on each tap, so
        // exactly one of the pair stays checked.
        findViewById<RadioButton>(R.id.btn_male)?.isChecked = true
        findViewById<RadioButton>(R.id.btn_male)?.click {
            findViewById<RadioButton>(R.id.btn_male)?.isChecked = true
            findViewById<RadioButton>(R.id.btn_female)?.isChecked = false
        }
        findViewById<RadioButton>(R.id.btn_female)?.click {
            findViewById<RadioButton>(R.id.btn_male)?.isChecked = false
            findViewById<RadioButton>(R.id.btn_female)?.isChecked = true
        }
    }

    /**
     * Stores the typed name both as the CommonConfig guest name and in CacheStore, using an empty
     * string when the field is missing. Gender is saved as "Male" when the male button is checked
     * and "Female" otherwise.
     */
    private fun saveInfo() {
        var userName = findViewById<EditText>(R.id.user_name)?.text?.toString()
        CommonConfig.getInstance().setGuestName(userName ?: "")
        CacheStore.instance.putString2(ConfigKeys.UserInfo.userNameKey(), userName ?: "")
        if(findViewById<RadioButton>(R.id.btn_male)?.isChecked!!){
            CacheStore.instance.putString2(ConfigKeys.UserInfo.genderKey(), "Male")
        }else{
            CacheStore.instance.putString2(ConfigKeys.UserInfo.genderKey(), "Female")
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_guide_five
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled picker leave the cached avatar untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            val mSelected = Matisse.obtainResult(data)
            // Only the first result is used, matching maxSelectable(1). The content uri string and
            // the file path resolved by UriPathUtil are both cached; the path is stored as an
            // empty string when it cannot be resolved.
            var imgPath=mSelected[0].toString()
            var realPath= UriPathUtil.getPath(this, mSelected[0])

            CacheStore.instance.putString2(ConfigKeys.UserInfo.avatarPathKey(), realPath ?: "")
            CacheStore.instance.putString2(ConfigKeys.UserInfo.avatarUriKey(), imgPath)
            CommonConfig.getInstance().setSessionId(imgPath.toString())
            ImageLoader2.with(App.instance).load("file://$realPath").transform(CircleCrop())
                .transition(
                    DrawableTransitionOptions.withCrossFade()
                ).into(findViewById<AppCompatImageView>(R.id.user_icon))
            var obj = JSONObject()
            try {
                obj.put(LogKeys.elementTypeKey(), "BUTTON")
                obj.put(LogKeys.elementNameKey(), "lets_start")
                obj.put(LogKeys.actionKey(), "choose_pic_success")
                obj.put("page_url", getPageName())
                UiLogHandler.instance.postClick(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
