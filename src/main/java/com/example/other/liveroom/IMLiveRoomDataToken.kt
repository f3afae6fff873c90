/*
 * Gson TypeToken subclass keeping the generic type IMCommonModel<IMLiveRoomData> at runtime.
 */
package com.example.other.liveroom

import com.example.config.model.IMCommonModel
import com.example.config.model.liveroom.IMLiveRoomData
import com.google.gson.reflect.TypeToken

class IMLiveRoomDataToken : TypeToken<IMCommonModel<IMLiveRoomData>>() {
}
