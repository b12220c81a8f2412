package com.solvito.tiku.info;

import java.util.ArrayList;

/**
 * Product detail data; the lists are not created here and stay null until assigned.
 */
public class Tg2DetailInfo {
 public boolean IsVipPrivilege;//是否是VIP专享
 public boolean IsTodayRegisterUser;//是否是当日注册用户
 public ArrayList<EvaluationInfo> TopEvaluation;//课程评价
 public int EvaluationCount;//评论总数
 public String EvaluationCountTitle;//评论总数文字
 public boolean IsHasEvaluation;
 public String Title;//产品名称
 public String SubTitle;
 public String BannerImageUrl;//图片
 public ArrayList<String> AdImageUrlList;//广告集合
 public ArrayList<String> DetailImageUrlList;//详情集合
 public boolean IsHasSubjectProduct;
 public ArrayList<ProductListInfo>ProductList;//产品专享价格集合
 public int SaleCount;//销量
 public int SubjectParentId;//科目id
 public int SubjectId;//子科目id
 public boolean IsBuy;//是否购买
 public int ProductId;//产品id
 public double SellPrice;//销售专享价
 public double CouponPrice;
 public int ExpireMonth;//过期月
}
