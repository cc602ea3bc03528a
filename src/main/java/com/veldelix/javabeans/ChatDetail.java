package com.veldelix.javabeans;

/**
 * One stored conversation: the other user's id, name and picture bytes, the messages as the text
 * of a JSON array, and the id of the signed-in user who owns it.
 */
public class ChatDetail
{
	private String senderId = null;
	private String name = null;
	private byte[] image = null;
	private String chat = null;
	private String userId = null;

	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte[] getImage() {
		return image;
	}
	public void setImage(byte[] image) {
		this.image = image;
	}
	public String getChat() {
		return chat;
	}
	public void setChat(String chat) {
		this.chat = chat;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
