package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The listed codes for each scope field are the only meanings given; couponState starts at -1
 * until it is set.
 */
public class RealCouponInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 优惠券ID */
	public int couponID;
	/** 优惠券名称 */
	public String couponName;
	/** 优惠券适用科目范围 1为通用;0为单科;2为双科;3为三科 **/
	public int ApplicationScope;
	/** 优惠券面额 */
	public double couponPrice;
	// 优惠券的类型 type=1直播课程，type=2题库，都没有则为所有产品适用
	public int ApplicationType;
	// 适用课程,-1为都不适用，0为都适用
	public int ApplicationTypeKe;// 1为首年；2为精华班；3冲刺班；4套餐
	// 适用题库,-1为都不适用,0为都适用
	public int ApplicationTypeTi;// 0为永久；1为月度；3为VIP
	/** 优惠条件 */
	public String couponExplain;
	/** 最小开放金额 */
	public int couponFullQuota;
	/** 有效期 的时间（精确到hh:mm） */
	public String couponData;
	/** 有效期的时间（数值） */
	public int couponDataSurplus;
	/** 优惠券状态 0为过期 1为有效 -1为无效 */
	public int couponState = -1;
	// 科目集合
	public List<String> ApplySubjectIdList = new ArrayList<String>();
	public boolean IsInvalid = false;// 是否无效

	public int CourseId = 0;

	/** 处理显示文本 */
	public String SwichName;

	public boolean IsSelect;

	public int SubjectParentId;

	/**
	 * Starts at 0, the permanent-validity code.
	 */
	public int couponLife = 0;// 0为永久有效，1月度有效，3vip有效
}
