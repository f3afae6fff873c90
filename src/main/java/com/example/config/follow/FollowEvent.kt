/*
 * Carries the result of a follow or unfollow request: the resulting follow state, a message to
 * show, and the target udid, with equality over all three fields.
 */
package com.example.config.follow

/**
 * @param followState 关注状态
 * @param followMessage 提示信息
 * @param followUdid 关注对象的 udid
 */
class FollowEvent(
	private var followState: Boolean,
	private var followMessage: String,
	private var followUdid: String) {

	fun getFollowMessage() = followMessage

	fun getFollowState() = followState
	fun getFollowUdid() = followUdid

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FollowEvent) return false

		if (followState != other.followState) return false
		if (followMessage != other.followMessage) return false
		if (followUdid != other.followUdid) return false

		return true
	}

	override fun hashCode(): Int {
		// Starts from 1 or 0 for the boolean, then folds in message and udid with multiply-by-31,
		// so events that are equal by equals hash alike.
		var result = if (followState) 1 else 0
		result = 31 * result + followMessage.hashCode()
		result = 31 * result + followUdid.hashCode()
		return result
	}

	override fun toString(): String {
		return "FollowModel(followState=$followState, followMessage=$followMessage, followUdid=$followUdid)"
	}

}
