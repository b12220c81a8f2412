/*
 * Plain holder for a video entry's identifiers, local path, size and status, with empty-string
 * defaults and size "0".
 */
package com.solvito.tiku.json;

public class LiveVod {
	public String parentId = "";

	public int EsubjectId;

	public String parentName = "";

	public String vodid = "";

	public String localPath = "";

	public String size = "0";

	public String status = "";

	public String number = "";
	
	public LiveVod() {

	}

	/**
	 * Arguments come in a different order from the fields, starting with number and ending with
	 * EsubjectId.
	 */
	public LiveVod(String number, String vodid, String parentId,
			String parentName, String status, String localPath, String size,
			int EsubjectId) {
		this.number = number;
		this.vodid = vodid;
		this.parentId = parentId;
		this.parentName = parentName;
		this.status = status;
		this.localPath = localPath;
		this.size = size;
		this.EsubjectId = EsubjectId;
	}
}
