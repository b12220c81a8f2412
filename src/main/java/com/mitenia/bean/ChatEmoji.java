package com.mitenia.bean;

/**
 * 一个表情：图片资源id和对应文字，如[微笑]
 */
public class ChatEmoji
{
	private int		id;
	private String	character;

	public ChatEmoji(int id, String character)
	{
		this.id = id;
		this.character = character;
	}

	public int getId()
	{
		return id;
	}

	public String getCharacter()
	{
		return character;
	}
}
