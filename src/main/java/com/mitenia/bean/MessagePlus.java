package com.mitenia.bean;

/**
 * 输入框"+"面板中的一个功能（图片、拍照、评价……）
 */
public class MessagePlus
{
	public int		icon;
	public String	name;
	public int		position;

	public int getPosition()
	{
		return position;
	}
}
