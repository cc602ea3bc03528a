/*
 * Holds one message entry as seven plain string fields that callers fill and read through setters
 * and getters, with no parceling or checks. Some method names differ from the fields: setUserImage
 * and getUserImage store in image.
 */
package models.getset.classes;

public class GetSetMessages {

	/**
	 * The fields have package access, so other classes in models.getset.classes can read or write
	 * them directly and bypass these accessors.
	 */
	String name, mailId, message, ownerId, viewerId, image,timeStamp;

	// name
	public void setName(String name) {
		this.name = name;

	}

	public String getName() {
		return name;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public String getViewerId() {
		return viewerId;
	}

	// image setter and getter

	public void setUserImage(String userImage) {
		this.image = userImage;
	}

	public String getUserImage() {
		return image;
	}
	
	
	// setter and getter methods for the time stamp
	
	
	public void setTimeStamp(String timeStamp) {
		
		this.timeStamp=timeStamp;
	}
	
	
	
	public String getTimeStamp() {
		return timeStamp;
	}
	

}
