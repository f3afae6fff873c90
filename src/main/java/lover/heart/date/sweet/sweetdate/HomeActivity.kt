/*
 * Entry activity that may stop AutoSize screen adaptation, then forwards its launch extras and
 * deep-link data to HomePageActivity and finishes, so it never remains in the back stack.
 */
package lover.heart.date.sweet.sweetdate

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.example.config.CommonConfig
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import me.jessyan.autosize.AutoSizeConfig

class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Adaptation is stopped before super.onCreate when the device model is in the excluded
        // list or isActive() is true. Once stopped, the isStop check skips this step on later
        // launches.
        if (!AutoSizeConfig.getInstance().isStop) {
            if (CommonConfig.instance.getExcludedDevices().contains(Build.MODEL) || CommonConfig.instance.isActive()) {
                AutoSizeConfig.getInstance().stop(this)
            }
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // 跳首页，并带上intent data中的信息
        val intent = Intent(this, HomePageActivity::class.java)
        // 将传入的intent extras传递到首页
        val extras = this.intent.extras
        if (extras != null) {
            intent.putExtras(extras)
        }

        // 将深度链接（Deep Link）数据传递到首页
        val data = this.intent.data
        if (data != null) {
            intent.data = data;
        }

        startActivity(intent)
        finish()
    }
}
