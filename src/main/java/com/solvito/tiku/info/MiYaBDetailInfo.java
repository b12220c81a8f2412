/*
 * Product detail data: purchase and privilege flags, product list, banner and detail images,
 * titles, prices, sale count and top evaluations. Its lists are not created here, so they stay
 * null until filled.
 */
package com.solvito.tiku.info;

import java.util.ArrayList;

public class MiYaBDetailInfo {

	public boolean IsHasSubjectProduct;
	public boolean IsVipPrivilege;
	public boolean IsBuy;
	public ArrayList<ProductListInfo> ProductList;
	public int EvaluationCount;
	public String BannerImageUrl;
	public ArrayList<String> DetailImageUrlList;
	public String SubTitle;
	public int SubjectParentId;
	public int ExpireMonth;

	public String Title;
	public double CouponPrice;
	public String EvaluationCountTitle;
	public int ProductId;
	public double SellPrice;
	public int SaleCount;
	public int SubjectId;
	public boolean IsHasEvaluation;
	public ArrayList<EvaluationInfo> TopEvaluation;
	public ArrayList<String> AdImageUrlList;
	public boolean IsTodayRegisterUser;
}
