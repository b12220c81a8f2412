/*
 * Navigation item with id, name, subject name and content text.
 */
package com.solvito.tiku.info;

public class KaoQianInfo {
	public String NavigateName;
	public int Id;
	public String SubjectName;
	public String NavigateContent;

}
