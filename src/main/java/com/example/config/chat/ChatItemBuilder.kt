/*
 * Builds the chat item for one step of a feedback conversation from the node tree held by
 * CommonConfig. buildChatItem picks a node, by id or the root, and turns it into a
 * "feedbackSelect" message, or a plain "text" message when the node has no children to choose
 * from. findRootNode and findNodeById fill a node's subNodeItemList from its subNodeList ids on
 * the shared node objects, so the resolved children stay on those objects for later calls.
 */
package com.example.config.chat

import com.example.config.CommonConfig
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.FeedbackNode

object ChatItemBuilder {
    fun buildChatItem(nodeId: Int?, replyMsgId: String, replyMsgStr: String): ChatItem {
        val chatItem = ChatItem()
        chatItem.id = 0L
        chatItem.msgType = "feedbackSelect"
        val content = ChatContentModel()
        content.type = chatItem.msgType

        // A given id resolves that node's direct children; with no id the root node is used.
        val feedbackNode = if ((nodeId != null)) {
            findNodeById(nodeId, true)
        } else {
            findRootNode()
        }

        // A missing node or one with no resolved children offers nothing to pick, so the item
        // falls back to plain text with the translate button hidden; content.type is set again
        // because it was copied before this check.
        if (feedbackNode == null || feedbackNode.subNodeItemList == null || feedbackNode.subNodeItemList?.isEmpty() == true) {
            chatItem.msgType = "text"
            chatItem.hideTransBtn = true
            content.type = chatItem.msgType
        }
        content.text = feedbackNode?.nodeHeadDescription
        chatItem.fromId = CommonConfig.instance.getOfficialUdid()
        chatItem.dbAuthorId = CommonConfig.instance.getOfficialUdid()
        // The content string is null when CommonConfig has no gson.
        val contentString = CommonConfig.instance.gson?.toJson(content)
        chatItem.contentModel = content
        chatItem.replyMsgId = replyMsgId
        chatItem.replyMsgStr = replyMsgStr
        chatItem.content = contentString
        chatItem.feedbackNode = feedbackNode
        return chatItem
    }

    fun findRootNode(): FeedbackNode? {
        val nodes = CommonConfig.instance.getFeedbackNodes() ?: return null
        val root = nodes.firstOrNull { it.ifRootNode == true } ?: return null
        if (root.subNodeItemList == null || root.subNodeItemList?.isEmpty() == true) {
            if (!(root.subNodeList == null || root.subNodeList?.isEmpty() == true)) {
                // Resolve the child ids into a fresh list of child nodes
                root.subNodeItemList = ArrayList()
                for (i in root.subNodeList!!) {
                    // Ids that match no node are skipped: subNodeList [3, 7] with no node 7 gives
                    // a list holding only node 3.
                    val find = findNodeById(i.toInt(), false)
                    if (find != null)
                        root.subNodeItemList?.add(find)
                }
            }
        }
        return root
    }

    fun findNodeById(id: Int, init: Boolean): FeedbackNode? {
        val nodes = CommonConfig.instance.getFeedbackNodes() ?: return null
        val curNode = nodes.firstOrNull { it.id == id } ?: return null
        // With init false the node comes back as stored, without building its child list, so only
        // one level below the requested node is resolved per call.
        if (init) {
            if (curNode.subNodeItemList == null || curNode.subNodeItemList?.isEmpty() == true) {
                if (!(curNode.subNodeList == null || curNode.subNodeList?.isEmpty() == true)) {
                    // Resolve the child ids into a fresh list of child nodes
                    curNode.subNodeItemList = ArrayList()
                    for (i in curNode.subNodeList!!) {
                        val find = findNodeById(i.toInt(), false)
                        if (find != null)
                            curNode.subNodeItemList?.add(find)
                    }
                }
            }
        }
        return curNode
    }
}
