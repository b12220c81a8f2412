/*
 * Subject list item that can pass between Android components either as a Parcel or through Java
 * serialization. Its seven fields are written and read back in one fixed order, so writeToParcel
 * and CREATOR must change together.
 */
package com.solvito.tiku.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubjectItemInfo implements Parcelable,Serializable {
	
	public String subjectName;//科目名称
	/**
	 * These defaults only hold after the no-arg constructor; createFromParcel overwrites both with
	 * whatever was parceled, including null.
	 */
	public String teachetName ="讲师：小明";//讲师信息
	public String keshi ="20课时";//课时信息
	public int isChoice=0;//是否已选	
	public int SubjectID;//科目ID
	public int HasVideo;//是否有课程
	public int IsDashujuDisplay;//是否大数据显示（1显示，0不显示）
	
	/**
	 * Used by CREATOR, which then fills every field through the setters.
	 */
	public SubjectItemInfo() {
		
	}
   public SubjectItemInfo(String subjectName, String teachetName, String keshi,
		int isChoice, int subjectID, int hasVideo,int isDashujuDisplay) {
	this.subjectName = subjectName;
	this.teachetName = teachetName;
	this.keshi = keshi;
	this.isChoice = isChoice;
	this.SubjectID = subjectID;
	this.HasVideo = hasVideo;
	this.IsDashujuDisplay=isDashujuDisplay;
   }
   

	public void setSubjectName(String subjectName){
		this.subjectName = subjectName;
	}
	
	public String getSubjectName(){
		return subjectName;
	}
	
	public void setTeachetName(String teachetName){
		this.teachetName = teachetName;
	}
	
	public String getTeachetName(){
		return teachetName;
	}
	
	public void setKeshi(String keshi){
		this.keshi = keshi;
	}
	
	public String getKeshi(){
		return keshi;
	}

	public void setIsChoice(int isChoice){
		this.isChoice = isChoice;
	}
	
	public int getIsChoice(){
		return isChoice;
	}
	
	public int getSubjectID() {
		return SubjectID;
	}


	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}


	public int getHasVideo() {
		return HasVideo;
	}


	public void setHasVideo(int hasVideo) {
		HasVideo = hasVideo;
	}

	public int getIsDashujuDisplay() {
		return IsDashujuDisplay;
	}

	public void setIsDashujuDisplay(int isDashujuDisplay) {
		IsDashujuDisplay = isDashujuDisplay;
	}

	@Override
	public int describeContents() {
		// Zero, because none of the parceled values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is three strings then four ints, and createFromParcel reads in exactly this
		// order; a new field must go into both methods at the same position.
		dest.writeString(subjectName);
		dest.writeString(teachetName);
		dest.writeString(keshi);
		dest.writeInt(isChoice);
		dest.writeInt(SubjectID);
		dest.writeInt(HasVideo);
		dest.writeInt(IsDashujuDisplay);
	}
	
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SubjectItemInfo> CREATOR = new Parcelable.Creator<SubjectItemInfo>() {


        @Override
        public SubjectItemInfo createFromParcel(Parcel source) {
        	SubjectItemInfo person = new SubjectItemInfo();
        	person.setSubjectName(source.readString());
        	person.setTeachetName(source.readString());
        	person.setKeshi(source.readString());
        	person.setIsChoice(source.readInt());
        	person.setSubjectID(source.readInt());
        	person.setHasVideo(source.readInt());
        	person.setIsDashujuDisplay(source.readInt());
            return person;
        }

        @Override
        public SubjectItemInfo[] newArray(int size) {
            // The array slots start out null and are filled by the caller.
            return new SubjectItemInfo[size];
        }
    };
}
