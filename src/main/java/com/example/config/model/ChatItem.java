/*
 * Carries one chat message both as a server object and as a CHAT_ITEM row. greenDAO builds it
 * through the full constructor and fills or reads it through the getters and setters. contentModel
 * and feedbackNode are marked transient and never reach the table. equals and hashCode use only
 * the id once both sides have one, and compareTo orders by id first. Messages without an id are
 * compared on their stored fields, or by send time in compareTo.
 */
package com.example.config.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;
import java.util.Objects;

/**
 * One chat message, as the server sends it and as it is kept in the local CHAT_ITEM table
 * (ChatItemDao). dbAuthorId is the author whose conversation holds the row. Messages sort by id
 * (messages without an id last), then by send time; two messages are equal when all their stored fields are.
 */
@Entity
public class ChatItem implements Serializable, Comparable<ChatItem> {
    /**
     * Pins the serialization version so it does not follow the class's computed default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null for a message not yet saved; ChatItemDao.updateKeyAfterInsert fills it with the row id,
     * and it then drives equality and ordering.
     */
    @Id
    private Long id;
    private int chatId;
    private String fromId;
    private String toId;
    private String msgType;
    private String content;
    private long sendTime;
    private String dbAuthorId;
    private int sendStatus;
    private String translateStr;
    /**
     * A boxed Integer so the INDEX column can hold NULL; the DAO binds nothing for null and reads
     * NULL back as null.
     */
    private Integer index;
    private String localPath;
    private String localCoverPath;
    /**
     * Stored as 0 or 1 in a NOT NULL column, like hideTransBtn.
     */
    private boolean switchStatus;
    private boolean hideTransBtn;
    private String locale;
    private String replyMsgId;
    private String replyMsgStr;

    /**
     * Not stored and not part of equals or hashCode, so a message read from the table has no
     * contentModel until one is set.
     */
    @Transient
    private ChatContentModel contentModel;
    @Transient
    private FeedbackNode feedbackNode;

    /**
     * ChatItemDao.readEntity calls this with the columns in table order, so the argument order
     * must follow the Properties ordinals.
     */
    public ChatItem(Long id, int chatId, String fromId, String toId, String msgType, String content,
            long sendTime, String dbAuthorId, int sendStatus, String translateStr, Integer index,
            String localPath, String localCoverPath, boolean switchStatus, boolean hideTransBtn,
            String locale, String replyMsgId, String replyMsgStr) {
        this.id = id;
        this.chatId = chatId;
        this.fromId = fromId;
        this.toId = toId;
        this.msgType = msgType;
        this.content = content;
        this.sendTime = sendTime;
        this.dbAuthorId = dbAuthorId;
        this.sendStatus = sendStatus;
        this.translateStr = translateStr;
        this.index = index;
        this.localPath = localPath;
        this.localCoverPath = localCoverPath;
        this.switchStatus = switchStatus;
        this.hideTransBtn = hideTransBtn;
        this.locale = locale;
        this.replyMsgId = replyMsgId;
        this.replyMsgStr = replyMsgStr;
    }

    /**
     * Leaves every field at its default, with id null, for filling through setters.
     */
    public ChatItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getChatId() {
        return this.chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return this.toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getDbAuthorId() {
        return this.dbAuthorId;
    }

    public void setDbAuthorId(String dbAuthorId) {
        this.dbAuthorId = dbAuthorId;
    }

    public int getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getTranslateStr() {
        return this.translateStr;
    }

    public void setTranslateStr(String translateStr) {
        this.translateStr = translateStr;
    }

    public Integer getIndex() {
        return this.index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalCoverPath() {
        return this.localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public boolean getSwitchStatus() {
        return this.switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean getHideTransBtn() {
        return this.hideTransBtn;
    }

    public void setHideTransBtn(boolean hideTransBtn) {
        this.hideTransBtn = hideTransBtn;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getReplyMsgId() {
        return this.replyMsgId;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public String getReplyMsgStr() {
        return this.replyMsgStr;
    }

    public void setReplyMsgStr(String replyMsgStr) {
        this.replyMsgStr = replyMsgStr;
    }

    public ChatContentModel getContentModel() {
        return this.contentModel;
    }

    public void setContentModel(ChatContentModel contentModel) {
        this.contentModel = contentModel;
    }

    public FeedbackNode getFeedbackNode() {
        return this.feedbackNode;
    }

    public void setFeedbackNode(FeedbackNode feedbackNode) {
        this.feedbackNode = feedbackNode;
    }

    /**
     * Orders by id, with a missing id after any present one, and breaks ties by sendTime. Ids 5
     * and 9 give a negative result, id null against id 3 gives 1, and two null ids compare their
     * send times.
     */
    @Override
    public int compareTo(ChatItem other) {
        if (id == null || other.id == null) {
            if (id != null || other.id != null) {
                // Exactly one id is null here, and that message sorts last.
                return id == null ? 1 : -1;
            }
        } else if (!id.equals(other.id)) {
            return id.compareTo(other.id);
        }
        // Reached when both ids are null or both are equal.
        return Long.compare(sendTime, other.sendTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Also rejects null.
        if (!(o instanceof ChatItem)) return false;
        ChatItem other = (ChatItem) o;
        // A message the server numbered is the same message whatever this device added to it.
        if (id != null && other.id != null) return id.equals(other.id);
        // Reached when at least one id is null. The Objects.equals(id, other.id) term then holds
        // only when both are null, so a saved message never equals an unsaved one, and two unsaved
        // messages must match on every stored field.
        return chatId == other.chatId && sendTime == other.sendTime && sendStatus == other.sendStatus
                && switchStatus == other.switchStatus && hideTransBtn == other.hideTransBtn
                && Objects.equals(id, other.id) && Objects.equals(fromId, other.fromId)
                && Objects.equals(toId, other.toId) && Objects.equals(msgType, other.msgType)
                && Objects.equals(content, other.content) && Objects.equals(dbAuthorId, other.dbAuthorId)
                && Objects.equals(translateStr, other.translateStr) && Objects.equals(index, other.index)
                && Objects.equals(localPath, other.localPath) && Objects.equals(localCoverPath, other.localCoverPath)
                && Objects.equals(locale, other.locale) && Objects.equals(replyMsgId, other.replyMsgId)
                && Objects.equals(replyMsgStr, other.replyMsgStr);
    }

    @Override
    public int hashCode() {
        // Matches equals: two messages with equal ids get the same hash whatever their other
        // fields hold.
        if (id != null) return id.hashCode();
        // With no id, the hash covers the same stored fields equals compares, so equal unsaved
        // messages hash alike; transient fields are left out of both.
        return Objects.hash(id, chatId, fromId, toId, msgType, content, sendTime, dbAuthorId, sendStatus,
                translateStr, index, localPath, localCoverPath, switchStatus, hideTransBtn, locale,
                replyMsgId, replyMsgStr);
    }
}
