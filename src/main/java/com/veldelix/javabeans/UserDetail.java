/*
 * Carries one user's profile as a mutable bean: identity and contact fields, location, descriptive
 * profile answers, and a picture either as raw bytes or as a string. Every value but the picture
 * bytes is a String, including height, birthday and coordinates, so any parsing or validation
 * falls to the caller. Nothing here checks or converts input. All fields start null, and each has
 * one setter and one getter that store or return it unchanged.
 */
package com.veldelix.javabeans;

public class UserDetail{

	private String name;
	private String id;
	/**
	 * Held by reference: setImage keeps the caller's array and getImage returns that same array,
	 * so changes made through either show in both.
	 */
	private byte[] image = null;
	private String city;
	private String country;
	private String relationShip;
	private String email;
	private String user_name;
	private String userImageString;
	private String birthDay;

	private String aboutMe;
	private String type;
	private String height;
	private String bodyType;
	private String lookingFor;
	private String smoker;
	private String drinker;
	private String interest;
	private String ethnicity;
	/**
	 * Coordinates are kept as text; callers that need numbers must parse them, and null means none
	 * was set.
	 */
	private String latitude;
	private String longitude;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
	
	public void setCity(String cty){
		city = cty;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCountry(String cntry){
		country = cntry;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setBirthDay(String bDay){
		birthDay = bDay;
	}
	
	public String getBirthDay(){
		return birthDay;
	}
	
	public void setRelationShip(String rlShip){
		relationShip = rlShip;
	}
	
	public String getRelationShip() {
		return relationShip;
	}
	
	public void setEmail(String eml){
		email = eml;
	}
	
	public String getEmail() {
		return email;
	}

	/**
	 * Stored in user_name, separate from name, so the two values can differ.
	 */
	public void setUserName(String uName){
		user_name = uName;
	}
	
	public String getUserName() {
		return user_name;
	}
	
	public void setUserImageString(String userImage){
		userImageString = userImage;
	}
	
	public String getUserImageString() {
		return userImageString;
	}
	
	public void setAboutMe(String aboutme){
		aboutMe = aboutme;
	}
	
	public String getAboutMe() {
		return aboutMe;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getHeight() {
		return height;
	}
	public void setBodyType(String bType) {
		bodyType = bType;
	}
	public String getBodyType() {
		return bodyType;
	}
	public void setLookingfor(String lookingFor) {
		this.lookingFor = lookingFor;
	}
	public String getLookingfor() {
		return lookingFor;
	}
	public void setSmoker(String smoker) {
		this.smoker = smoker;
	}
	public String getSmoker() {
		return smoker;
	}
	public void setDrinker(String drinker) {
		this.drinker = drinker;
	}
	public String getDrinker() {
		return drinker;
	}
	public void setInterst(String interest) {
		this.interest = interest;
	}
	public String getInterst() {
		return interest;
	}
	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}
	public String getEthnicity() {
		return ethnicity;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
