/*
 * Plain field holder for an ad or task configuration: intro, button and toast texts, a jump URL,
 * counts and a status flag.
 */
package com.solvito.tiku.info;

public class Ad2Info {

	public int ConfigType;
	public String Introduction2;
	public String JumpUrl;
	public int RemainTaskCount;
	public String Button2;
	public int ConfigCategory;
	public String Introduction;
	public String ToastButton;
	public int AheadEnd;
	public boolean Status;
	public String ToastButton2;
	public String ToastTitle2;
	public int AfterBegin;
	public String Button;
	public String ToastTitle;


}
