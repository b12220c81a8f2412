/*
 * Serializable record of one order line: name, duration, chapter flag and original price.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class OrderItemInfo implements Serializable {
	public String OrderName;
	public String Duration;
	public boolean IsChapter;
	public double OriPrice;//原价

}
