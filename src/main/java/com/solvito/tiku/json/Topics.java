/*
 * Plain public string fields for one topic, with no parsing logic.
 */
package com.solvito.tiku.json;

public class Topics
{

	public String newCount;

	public String picUrl;

	public String topicId;

	public String topicName;
}
