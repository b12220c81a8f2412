/*
 * Callbacks an image upload reports through: start, success with reply, or failure message.
 */
package com.solvito.tiku.img;

public interface ImgListener {
	public void begin();
	public void complete(String s,String filePath);
	public void error(String msg);
}
