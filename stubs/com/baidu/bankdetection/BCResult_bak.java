// Stand-in for the Baidu bank-card recogniser's BCResult_bak: the digits read from a card, where the gaps are,
// and the cut-out card image (ARGB pixels).
package com.baidu.bankdetection;

public class BCResult_bak {
	public int nTotalRecogNum;
	public int[] nRecogResultArr;
	public int[] nBlankFlagArr;
	public int[] pbDstImg;
	public int nDstWidth;
	public int nDstHeight;
}
