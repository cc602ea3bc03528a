/*
 * Holds one matched user's profile as plain string fields and lets Android pass it between
 * components through the Parcelable mechanism. Callers fill an instance with the no-argument
 * constructor and the setters. writeToParcel then flattens all twenty-six fields into a Parcel in
 * one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. Numeric or yes/no values such as latitude, totalLikes or isUserLiked stay Strings
 * here, so any parsing is left to whoever reads them.
 */
package models.getset.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class GetSetMatches implements Parcelable{

	/**
	 * Every field is a String, so an unset value is null rather than zero or false;
	 * Parcel.writeString accepts null and readString returns it, so nulls survive a round trip
	 * through the parcel.
	 */
	private String age,gender,aboutMe,type,height,bodyType,lookingFor,smoker,drinker,interest,ethnicity,fullName,
                userId,userImage,totalLikes,totalFavrouites,isUserLiked,isUserFavrouited,hasRated,averageRating,
                    latitude,longitude,percentage_matched,relationShip,city,country;
	
	 
	
	
	public void setCountry(String country){
		this.country=country;
	}
	
	
	
	public String getCountry(){
		return country;
	}
	
	
	
	public void setRelationShip(String relationShip){
		this.relationShip=relationShip;
	}
	
	
	
	public String getRelationShip(){
		return relationShip;
	}
	
	
	
	public void setPercentage_matched(String percentage_matched){
		this.percentage_matched=percentage_matched;
	}
	
	
	
	
	public String getPercentage_matched(){
		return percentage_matched;
	}
	
	
	public void setFullName(String fullName){
		this.fullName=fullName;
	}
	
	
	
	public String getFullName(){
		return fullName;
	}
	
	
	
	public void setUserId(String userId){
		this.userId=userId;
	}
	
	
	
	public String getUserId(){
		return userId;
	}
	
	
	
	public void setUserImage(String userImage){
		this.userImage=userImage;
	}
	
	
	
	public String getUserImage(){
		return userImage;
	}
	
	
	public void setTotalLikes(String totalLikes){
		this.totalLikes=totalLikes;
	}
	
	
	
	public String getTotalLikes(){
		return totalLikes;
	}
	
	
	
	
	/**
	 * The setter and getter use the singular name Favrouite but store in the plural field
	 * totalFavrouites, which is the fifth value written to the parcel.
	 */
	public void setTotalFavrouite(String totalFavrouite){
		this.totalFavrouites=totalFavrouite;
	}
	
	
	
	public String getTotalFavrouite(){
		return totalFavrouites;
	}
	
	
	
	public void setIsUserLiked(String isUserLiked){
		this.isUserLiked=isUserLiked;
	}
	
	
	
	public String getIsUserLiked(){
		return isUserLiked;
	}
	
	
	
	
	public void setIsUserFavrouited(String isUserFavrouited){
		this.isUserFavrouited=isUserFavrouited;
	}
	
	
	
	public String getIsUserFavrouited(){
		return isUserFavrouited;
	}
	
	
	
	// variable get set for the age
	public void setAge(String age){
		this.age=age;
	}
	// age getter 
	public String getAge(){
		return age;
	}
	
	// gender variable get set
	public void setGender(String gender){
		this.gender=gender;
	}
	
	// getter for the gender variable
	
	public String getGender(){
		return gender;
	}
	
	// variable get set for hasRated
		public void setHasRated(String hasRated){
			this.hasRated=hasRated;
		}
		// hasRated getter 
		public String getHasRated(){
			return hasRated;
		}
		
		// variable get set for the average rating
		public void setAverageRating(String averageRating){
			this.averageRating=averageRating;
		}
		// average rating getter 
		public String getAverageRating(){
			return averageRating;
		}
		
		
		// variable get set for the Aboutme
		public void setAboutMe(String aboutMe){
			this.aboutMe=aboutMe;
		}
		// Aboutme getter
		public String getAboutMe(){
			return aboutMe;
		}
		
		// Type variable get set
				public void setType(String type){
					this.type=type;
				}
				// type getter Method  
				public String getType(){
					return type;
				}
				
				// variable get set for the height
				public void setHeight(String height){
					this.height=height;
				}
				// height getter 
				public String getHeight(){
					return height;
				}
				
				
				// variable get set for the body type
				public void setBodyType(String bodyType){
					this.bodyType=bodyType;
				}
				// body type getter
				public String getBodyType(){
					return bodyType;
				}
				
				// lookingFor variable get set
				public void setLookingfor(String lookingFor){
					this.lookingFor=lookingFor;
				}
				// lookingFor get getter  method  
				public String getLookingfor(){
					return lookingFor;
				}
				
				
				
				public void setSmoker(String smoker){
					this.smoker=smoker;
				}
				
				
				public String getSmoker(){
					return smoker;
				}
				
				
				
				public void setDrinker(String drinker){
					this.drinker=drinker;
				}
				
				
				public String getDrinker(){
					return drinker;
				}
				
				
				/**
				 * The method names spell Interst while the field is interest; callers must use
				 * this spelling.
				 */
				public void setInterst(String interest){
					this.interest=interest;
				}
				
				
				public String getInterst(){
					return interest;
				}
				
				
				public void setEthnicity(String ethnicity){
					this.ethnicity=ethnicity;
					
				}
				
				
				
				public String getEthnicity(){
					return ethnicity;
				}
				
				public void setLatitude(String latitude){
					this.latitude=latitude;
				}
				
				public String getLatitude(){
					return latitude;
				}
				
				
				public void setLongitude(String longitude){
					this.longitude=longitude;
				}
				
				public String getLongitude(){
					return longitude;
				}
				
				

				   
				
				
				/**
				 * Builds an empty instance to be filled field by field through the setters; until
				 * a setter runs, every field stays null.
				 */
				public GetSetMatches(){
					
				}
				
				

				/**
				 * Parcel stores no field names, only values in sequence, so this order must match
				 * the Parcel constructor line for line. If one side swaps latitude and longitude,
				 * for example, each field receives the other's value, and adding or removing a
				 * line on one side only shifts every later value by one.
				 */
				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(fullName);
					dest.writeString(userId);
					dest.writeString(userImage);
					dest.writeString(totalLikes);
					dest.writeString(totalFavrouites);
					dest.writeString(isUserLiked);
					dest.writeString(isUserFavrouited);
					dest.writeString(age);
					dest.writeString(gender);
					dest.writeString(hasRated);
					dest.writeString(averageRating);
					dest.writeString(latitude);
					dest.writeString(longitude);
					dest.writeString(percentage_matched);
					dest.writeString(aboutMe);
					dest.writeString(type);
					dest.writeString(height);
					dest.writeString(bodyType);
					dest.writeString(lookingFor);
					dest.writeString(smoker);
					dest.writeString(drinker);
					dest.writeString(interest);
					dest.writeString(ethnicity);
					// relationShip, city and country are written last. A field appended after
					// country must also be read after country in the constructor.
					dest.writeString(relationShip);
					dest.writeString(city);
					dest.writeString(country);
					
					
				
					
				}
				
				
				/**
				 * Rebuilds an instance by reading strings in exactly the order writeToParcel wrote
				 * them. It assumes the Parcel is positioned at the first value that method wrote.
				 */
				public GetSetMatches(Parcel source){
					fullName=source.readString();
					userId=source.readString();
					userImage=source.readString();
					totalLikes=source.readString();
					totalFavrouites=source.readString();
					isUserLiked=source.readString();
					isUserFavrouited=source.readString();
					age=source.readString();
					gender=source.readString();
					hasRated=source.readString();
					averageRating=source.readString();
					latitude=source.readString();
					longitude=source.readString();
					percentage_matched=source.readString();
					aboutMe=source.readString();
					type=source.readString();
					height=source.readString();
					bodyType=source.readString();
					lookingFor=source.readString();
					smoker=source.readString();
					drinker=source.readString();
					interest=source.readString();
					ethnicity=source.readString();
					relationShip=source.readString();
					
					// city and country are read last, after relationShip, which matches their
					// write order.
					city=source.readString();
					country=source.readString();
					
					
					
				}
				
				
				  /**
				   * The Parcelable contract requires this factory: Android calls createFromParcel
				   * to rebuild an object and newArray to allocate a typed array of the given size,
				   * whose slots start out null.
				   */
				  public static final Creator<GetSetMatches> CREATOR = new Creator<GetSetMatches>() {
		                @Override
		                public GetSetMatches createFromParcel(Parcel source) {

		                    return new GetSetMatches(source);
		                }

		                @Override
		                public GetSetMatches[] newArray(int size) {

		                    return new GetSetMatches[size];
		                }

		            };

		            /**
		             * Returns 0 because the parcel holds only strings and no file descriptors.
		             */
		            @Override
		            public int describeContents() {
		                return 0;
		            }



	/**
	 * city is parceled next-to-last, right after relationShip and before country.
	 */
	public String getCity() {
		return city;
	}



	public void setCity(String city) {
		this.city = city;
	}


	
	

}
