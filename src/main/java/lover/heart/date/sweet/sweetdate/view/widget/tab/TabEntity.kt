package lover.heart.date.sweet.sweetdate.view.widget.tab

/**
 * One entry of the home bottom bar: its title and the icons shown when selected and not.
 */
class TabEntity(val title: String) {
    var selectedIcon: Int = 0
        private set
    var unselectedIcon: Int = 0
        private set

    fun setSelectedIcon(resId: Int) {
        selectedIcon = resId
    }

    fun setUnselectedIcon(resId: Int) {
        unselectedIcon = resId
    }
}
