package com.solvito.tiku.info;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 marks no logged-in user.
	 */
	public int userId = -1;
	public String userName = "";// 用户名
	public String password = "";// 密码
	public int groupID = 0;// 用户权限
	public String picUrl = "";
	public String nickName = "";// 用户昵称
	public int userExp = 0;// 用户经验值
	public int userScore = 0;// 用户积分
	/**
	 * -1 marks gender not set.
	 */
	public int userGender = -1;// 用户性别
	public String province = "";// 用户所在省
	public String level_groupName = "";// 该会员组名字
	public String level_name = "";// 等级名称
	/**
	 * Upper bound of experience for the current level, paired with level_explimit as the lower
	 * bound.
	 */
	public int level_expcaps = 0;// 等级经验上限
	public int level_explimit = 0;// 等级经验下限
	public int level_number = 0;// 等级编号
	public int notify_number = 0;// 通知数
	public int msg_number = 0;// 消息数
	public int subjectId = 0;// 当前题库ID
	public String displayTitle = "";// 当前题库名字
	/**
	 * Registered and tourist flags are separate fields and are not kept in step here.
	 */
	public boolean isRegist = false;// 是否为真实注册用户
	public boolean isTourist = false;// 是否游客登录
	public int VipLevel;//Vip等级
	public int SubjectLevel;//题库级别
	
	/**
	 * Shipping address fields default to null, not empty strings like the fields above.
	 */
	public int ProviceId;//省ID
	public String ProviceName;//省名称
	public int CityId;//市ID
	public String CityName;//市名称
	public String AddressDetail;//详细地址
	public String ReceiveUserTel;//收件人号码
	public String ReceiveUserName;//收件人
}
