/*
 * On click, reads the year, month and day the date wheel currently shows, passes them to the
 * confirm callback and then dismisses the popup held in the shared reference.
 */
package app.popup

import android.widget.TextView
import com.example.config.view.wheel.DateWheelLayout
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class DateConfirmClick(
    private val layout: DateWheelLayout,
    private val onConfirm: (Int, Int, Int) -> kotlin.Unit,
    private val popup: Ref.ObjectRef<QMUIPopup?>
) : (TextView) -> kotlin.Unit {
    override fun invoke(view: TextView) {
        // Read at click time rather than at construction, so the values match the wheel's latest
        // position.
        val selectedYear = layout.selectedYear
        val selectedMonth = layout.selectedMonth
        val selectedDay = layout.selectedDay
        onConfirm(selectedYear, selectedMonth, selectedDay)
        popup.element?.dismiss()
    }
}
