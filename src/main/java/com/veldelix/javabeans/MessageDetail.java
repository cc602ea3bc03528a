/*
 * Plain holder for one message's text, a numeric time and three boolean flags, with getters and
 * setters that do no checks. Until set, the text is null, the time 0 and every flag false.
 */
package com.veldelix.javabeans;

public class MessageDetail
{
	private String message = null;
	private boolean isSender;
	private boolean isSent = false;
	private long time = 0;
	private boolean showIndicator;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isSender() {
		return isSender;
	}
	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isShowIndicator() {
		return showIndicator;
	}
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}
	public boolean isSent() {
		return isSent;
	}
	public void setSent(boolean isSent) {
		this.isSent = isSent;
	}
}
