/*
 * Builds a horizontal bar of equal-width cells, one per TabEntity. Each cell is a FrameLayout
 * holding a top divider, an icon over a title, and a hidden red badge. setTabEntities rebuilds the
 * whole bar and wires each cell's click to setCurrentTab and then the listener. setCurrentTab
 * restyles every cell from the entity at the same index, so cells and entities must stay
 * index-aligned.
 */
package lover.heart.date.sweet.sweetdate.view.widget.tab

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The home screen's bottom bar: one cell per TabEntity (icon, title, unread badge and a line
 * above it). A tap selects the cell and tells the listener its position.
 */
class LoveBottomTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private class Cell(val root: View, val icon: ImageView, val title: TextView, val badge: TextView, val line: View)

    private val entities = ArrayList<TabEntity>()
    /**
     * Filled in step with entities in setTabEntities; setCurrentTab reads entities[i] for
     * cells[i].
     */
    private val cells = ArrayList<Cell>()
    private var listener: ((Int) -> Unit)? = null
    /**
     * Kept across setTabEntities calls, so a rebuilt bar reopens on the same tab while that tab
     * still exists.
     */
    var currentTab: Int = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setTabEntities(tabEntities: List<TabEntity>) {
        entities.clear()
        entities.addAll(tabEntities)
        // Drops the old cells' views before building new ones, so a repeat call replaces the bar
        // instead of adding to it.
        removeAllViews()
        cells.clear()
        for (i in entities.indices) {
            val cell = createCell(entities[i])
            cell.root.setOnClickListener {
                // The selection is restyled before the listener hears of it, so the listener
                // already sees currentTab at i.
                setCurrentTab(i)
                listener?.invoke(i)
            }
            cells.add(cell)
            // Width 0 with weight 1 splits the bar evenly; with four tabs, each takes a quarter.
            addView(cell.root, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Keeps the current tab if the new list still has it, else falls back to 0: a current tab
        // of 3 with two new tabs gives 0. With no tabs, setCurrentTab(0) returns at its range
        // check.
        setCurrentTab(if (currentTab < cells.size) currentTab else 0)
    }

    fun setTabSelectListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setCurrentTab(position: Int) {
        // An out-of-range position leaves currentTab and every cell as they were.
        if (position < 0 || position >= cells.size) return
        currentTab = position
        for (i in cells.indices) {
            val selected = i == position
            val entity = entities[i]
            cells[i].icon.setImageResource(if (selected) entity.selectedIcon else entity.unselectedIcon)
            cells[i].title.setTextColor(if (selected) Color.parseColor("#FF3D7F") else Color.parseColor("#999999"))
            cells[i].root.isSelected = selected
        }
    }

    /** An empty count hides the badge of the tab at [position]. */
    fun setUnreadCount(position: Int, count: String) {
        if (position < 0 || position >= cells.size) return
        val badge = cells[position].badge
        badge.text = count
        badge.visibility = if (count.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setLineVisible(position: Int, visible: Boolean) {
        if (position < 0 || position >= cells.size) return
        cells[position].line.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * toInt drops the fraction: 0.5 dp at density 3 is 1.5 px, kept as 1.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private fun createCell(entity: TabEntity): Cell {
        val root = FrameLayout(context)
        val column = LinearLayout(context)
        column.orientation = VERTICAL
        column.gravity = Gravity.CENTER
        val line = View(context)
        line.setBackgroundColor(Color.parseColor("#EEEEEE"))
        root.addView(line, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(0.5f), Gravity.TOP))
        val icon = ImageView(context)
        // Only a starting icon; setCurrentTab, at the end of setTabEntities, sets each cell's real
        // one.
        icon.setImageResource(entity.unselectedIcon)
        column.addView(icon, LayoutParams(dp(24f), dp(24f)))
        val title = TextView(context)
        title.text = entity.title
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        title.gravity = Gravity.CENTER
        column.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        root.addView(column, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val badge = TextView(context)
        badge.setTextColor(Color.WHITE)
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        badge.gravity = Gravity.CENTER
        badge.minWidth = dp(16f)
        badge.background = GradientDrawable().apply {
            // Half of the 16 dp height, so the badge has round ends, and at its 16 dp minimum
            // width it is a circle.
            cornerRadius = dp(8f).toFloat()
            setColor(Color.parseColor("#FF3B30"))
        }
        badge.visibility = View.GONE
        // Centred at the top of the cell, then moved 16 dp right and 2 dp down by the margins
        // below.
        val badgeParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16f), Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        badgeParams.leftMargin = dp(16f)
        badgeParams.topMargin = dp(2f)
        root.addView(badge, badgeParams)
        return Cell(root, icon, title, badge, line)
    }
}
