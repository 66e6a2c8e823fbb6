/*
 * Value of one chat message. The constructor sets all eight fields and no setters follow, so
 * changing the read or failed state means building a new instance.
 */
package com.valrirel.model;

import java.io.Serializable;

/** One private chat message, as the chat tables of both databases store it. */
public class ChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private boolean isComing;
	private String userId;
	/**
	 * icon is the only int field. Every other field is a string or a boolean.
	 */
	private int icon;
	private String nickname;
	private boolean readed;
	private String dateStr;
	private boolean sendFailed;

	/**
	 * Arguments are stored in order without checks. The boolean parameters sit in positions 2, 6
	 * and 8, and the compiler cannot tell them apart, so callers must keep that order.
	 */
	public ChatMessage(String message, boolean isComing, String userId, int icon,
			String nickname, boolean readed, String dateStr, boolean sendFailed) {
		this.message = message;
		this.isComing = isComing;
		this.userId = userId;
		this.icon = icon;
		this.nickname = nickname;
		this.readed = readed;
		this.dateStr = dateStr;
		this.sendFailed = sendFailed;
	}

	public String getMessage() {
		return message;
	}

	public boolean isComing() {
		return isComing;
	}

	public String getUserId() {
		return userId;
	}

	public int getIcon() {
		return icon;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isReaded() {
		return readed;
	}

	/** Seconds since the epoch, as a string. */
	public String getDateStr() {
		return dateStr;
	}

	public boolean isSendFailed() {
		return sendFailed;
	}
}
