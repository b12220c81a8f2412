/*
 * A detail response for one item that extends Response. It holds sale flags, evaluation figures,
 * name and detail text, banner and product lists, services, sale info, top evaluations, teachers,
 * a normal price, an expiry string and share text. Each accessor only stores or returns its field,
 * so lists stay null until set and no count is derived from a list. Because the class is
 * Serializable, Java serialization succeeds only if every object reachable from these fields is
 * serializable as well. ProductMYInfo, SaleInfo and ServiceItem declare this.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.List;

public class TongGuanMiJuanResponse extends Response implements Cloneable,Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized streams readable after recompiling, as
	 * long as the field layout stays compatible. Change it only when old data must stop
	 * deserializing.
	 */
	private static final long serialVersionUID = -5986437513238430027L;
	/**
	 * ProductMYInfo implements Serializable, which this list's elements need when the response is
	 * serialized.
	 */
	private List<ProductMYInfo> ProductList;
	/**
	 * Exposed as isBuy/setBuy, without the Is prefix the field carries. IsSale follows the same
	 * pattern.
	 */
	private boolean IsBuy;
	private boolean IsSale;
	private int TongGuanMiJuanId;
	private int EvaluationCount;
	private String TongGuanMiJuanName;
	private String EvalStr;
	/**
	 * Held as a String, so no ratio is computed from EvaluationCount or anything else here.
	 */
	private String GoodEvaluationRatio;
	/**
	 * toString wraps this list in single quotes, as if it were one string, unlike BannerList.
	 */
	private List<String> TongGuanMiJuanDetail;
	private String TongGuanMiJuanShortName;
	private List<String> BannerList;
	private List<ServiceItem> ServiceList;
	/**
	 * The field has the same name as its nested type. Where a type is expected, the name SaleInfo
	 * still resolves to the class, so getSaleInfo returns the nested SaleInfo.
	 */
	private SaleInfo SaleInfo;
	private List<Evaluation> TopEvaluation;
	private List<MiJuanTeacher> Teachers;
	/**
	 * NormalPrice is a double kept apart from SaleInfo's OriPrice and SalePrice, and nothing here
	 * relates them.
	 */
	private double NormalPrice;
	private String ExpireTime;
	private String ShareDesc;
	private String ShareTitle;

	private String PromotionImg;
	/**
	 * ProductCount and LastCount are set independently and are not taken from ProductList's size.
	 */
	private int ProductCount;
	private int LastCount;

	public void setProductList(List<ProductMYInfo> ProductList)
	{
		this.ProductList=ProductList;
	}

	public List<ProductMYInfo> getProductList()
	{
		return ProductList;
	}

	public List<MiJuanTeacher> getTeachers() {
		return Teachers;
	}

	public void setTeachers(List<MiJuanTeacher> teachers) {
		Teachers = teachers;
	}

	public boolean isBuy() {
		return IsBuy;
	}

	public void setBuy(boolean buy) {
		IsBuy = buy;
	}

	public boolean isSale() {
		return IsSale;
	}

	public void setSale(boolean sale) {
		IsSale = sale;
	}

	public int getTongGuanMiJuanId() {
		return TongGuanMiJuanId;
	}

	public void setTongGuanMiJuanId(int tongGuanMiJuanId) {
		TongGuanMiJuanId = tongGuanMiJuanId;
	}

	public int getEvaluationCount() {
		return EvaluationCount;
	}

	public void setEvaluationCount(int evaluationCount) {
		EvaluationCount = evaluationCount;
	}

	public String getTongGuanMiJuanName() {
		return TongGuanMiJuanName;
	}

	public void setTongGuanMiJuanName(String tongGuanMiJuanName) {
		TongGuanMiJuanName = tongGuanMiJuanName;
	}

	public String getEvalStr() {
		return EvalStr;
	}

	public void setEvalStr(String evalStr) {
		EvalStr = evalStr;
	}

	public String getGoodEvaluationRatio() {
		return GoodEvaluationRatio;
	}

	public void setGoodEvaluationRatio(String goodEvaluationRatio) {
		GoodEvaluationRatio = goodEvaluationRatio;
	}

	public List<String> getTongGuanMiJuanDetail() {
		return TongGuanMiJuanDetail;
	}

	public void setTongGuanMiJuanDetail(List<String> tongGuanMiJuanDetail) {
		TongGuanMiJuanDetail = tongGuanMiJuanDetail;
	}

	public String getTongGuanMiJuanShortName() {
		return TongGuanMiJuanShortName;
	}

	public void setTongGuanMiJuanShortName(String tongGuanMiJuanShortName) {
		TongGuanMiJuanShortName = tongGuanMiJuanShortName;
	}

	public List<String> getBannerList() {
		return BannerList;
	}

	public void setBannerList(List<String> bannerList) {
		BannerList = bannerList;
	}

	public List<ServiceItem> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(List<ServiceItem> serviceList) {
		ServiceList = serviceList;
	}

	public SaleInfo getSaleInfo() {
		return SaleInfo;
	}

	public void setSaleInfo(SaleInfo saleInfo) {
		SaleInfo = saleInfo;
	}

	public List<Evaluation> getTopEvaluation() {
		return TopEvaluation;
	}

	public void setTopEvaluation(List<Evaluation> topEvaluation) {
		TopEvaluation = topEvaluation;
	}

	public double getNormalPrice() {
		return NormalPrice;
	}

	public void setNormalPrice(double normalPrice) {
		NormalPrice = normalPrice;
	}

	public String getExpireTime() {
		return ExpireTime;
	}

	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}

	public String getShareDesc() {
		return ShareDesc;
	}

	public void setShareDesc(String shareDesc) {
		ShareDesc = shareDesc;
	}

	public String getShareTitle() {
		return ShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		ShareTitle = shareTitle;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public void setProductCount(int productCount) {
		ProductCount = productCount;
	}

	public int getLastCount() {
		return LastCount;
	}

	public void setLastCount(int lastCount) {
		LastCount = lastCount;
	}

	public String getPromotionImg() {
		return PromotionImg;
	}

	public void setPromotionImg(String promotionImg) {
		PromotionImg = promotionImg;
	}

	/**
	 * Builds a debug string from most fields. ProductList, ShareDesc, ShareTitle, PromotionImg,
	 * ProductCount and LastCount are left out. Lists print through their elements' own toString,
	 * and SaleInfo, which has no toString of its own, prints as its class name and hash.
	 */
	@Override
	public String toString() {
		return "TongGuanMiJuanResponse{" +
				"IsBuy=" + IsBuy +
				", IsSale=" + IsSale +
				", TongGuanMiJuanId=" + TongGuanMiJuanId +
				", EvaluationCount=" + EvaluationCount +
				", TongGuanMiJuanName='" + TongGuanMiJuanName + '\'' +
				", EvalStr='" + EvalStr + '\'' +
				", GoodEvaluationRatio='" + GoodEvaluationRatio + '\'' +
				", TongGuanMiJuanDetail='" + TongGuanMiJuanDetail + '\'' +
				", TongGuanMiJuanShortName='" + TongGuanMiJuanShortName + '\'' +
				", BannerList=" + BannerList +
				", ServiceList=" + ServiceList +
				", SaleInfo=" + SaleInfo +
				", TopEvaluation=" + TopEvaluation +
				", Teachers=" + Teachers +
				", NormalPrice=" + NormalPrice +
				", ExpireTime='" + ExpireTime + '\'' +
				'}';
	}

	/**
	 * SaleInfo is an inner (non-static) class, so each instance holds a reference to an enclosing
	 * TongGuanMiJuanResponse and can only be created through one. Serializing a SaleInfo therefore
	 * also serializes that outer object.
	 */
	public class SaleInfo implements Serializable {
		/**
		 * Has its own serialVersionUID, independent of the outer class's.
		 */
		private static final long serialVersionUID = 368011154059835257L;
		private String DiscountName;
		private double OriPrice;
		private double SalePrice;
		/**
		 * EndDate is kept as text and is never parsed here.
		 */
		private String EndDate;

		public String getDiscountName() {
			return DiscountName;
		}
		public void setDiscountName(String discountName) {
			DiscountName = discountName;
		}
		public double getOriPrice() {
			return OriPrice;
		}
		public void setOriPrice(double oriPrice) {
			OriPrice = oriPrice;
		}
		public double getSalePrice() {
			return SalePrice;
		}
		public void setSalePrice(double salePrice) {
			SalePrice = salePrice;
		}
		public String getEndDate() {
			return EndDate;
		}
		public void setEndDate(String endDate) {
			EndDate = endDate;
		}

	}

	/**
	 * Also an inner class, tied to an outer instance in the same way as SaleInfo.
	 */
	public class ServiceItem implements Serializable {

		private static final long serialVersionUID = 6647144640621735688L;
		private int ServiceId;
		private String ServiceName;
		private String ServiceDescription;
		/**
		 * Prints all three fields, so ServiceList shows readable items inside the outer toString.
		 */
		@Override
		public String toString() {
			return "ServiceItem{" +
					"ServiceId=" + ServiceId +
					", ServiceName='" + ServiceName + '\'' +
					", ServiceDescription='" + ServiceDescription + '\'' +
					'}';
		}

		public int getServiceId() {
			return ServiceId;
		}
		public void setServiceId(int serviceId) {
			ServiceId = serviceId;
		}
		public String getServiceName() {
			return ServiceName;
		}
		public void setServiceName(String serviceName) {
			ServiceName = serviceName;
		}
		public String getServiceDescription() {
			return ServiceDescription;
		}
		public void setServiceDescription(String serviceDescription) {
			ServiceDescription = serviceDescription;
		}

	}
}
