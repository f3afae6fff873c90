/*
 * Builds JPEG file paths under a "date" folder in the app's internal files directory and creates
 * the requested subfolder when it is missing.
 */
package lover.heart.date.sweet.sweetdate.utils

import com.example.config.ActivityTracker
import java.io.File

object AppFileStore {

    private val rootDir = ActivityTracker.getAppContext().filesDir?.absolutePath + File.separator + "date"

    fun getImageFile(folderName: String, fileName: String): File? {
        try {
            val file = File(rootDir + File.separator + folderName)
            // For example, folder "icon" and name "abc" give <filesDir>/date/icon/IMG_abc.jpg.
            val pictureFileName = "IMG" + "_" + fileName + ".jpg"
            if (!file.exists()) file.mkdirs()
            // Only the path is returned. The JPEG file itself is not created here.
            return File(file.absolutePath + File.separator + pictureFileName)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
