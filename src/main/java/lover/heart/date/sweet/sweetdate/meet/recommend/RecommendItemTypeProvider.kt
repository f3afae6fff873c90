package lover.heart.date.sweet.sweetdate.meet.recommend

import com.chad.library.adapter.base.d.a_2
import com.example.config.model.Girl

class RecommendItemTypeProvider : a_2() {

    override fun c(data: List<Any>, position: Int): Int {
        val girl = data[position] as Girl
        return girl.recommendAdapterType
    }
}
