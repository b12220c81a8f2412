// Stand-in for the Baidu wallet SDK's StatServiceEvent: the names of the charge screen's statistics events.
package com.baidu.wallet.base.stastics;

public class StatServiceEvent {
	public static final String EVENT_MOBILE_ADDRESSBOOK_CLICK = "mobileAddressBookClick";
	public static final String EVENT_DATASTREAM_ADDRESSBOOK_CLICK = "dataStreamAddressBookClick";
	public static final String EVENT_MOBILE_RECHAREGE_QUERY_CLICK = "mobileRechargeQueryClick";
	public static final String EVENT_MOBILE_RECHARGE_FAQ_CLICK = "mobileRechargeFaqClick";
	public static final String EVENT_MOBILE_RECHARGE_BACK_BTNCLICK = "mobileRechargeBackClick";
	public static final String EVENT_DATASTREAM_BACKBTNCLICK = "dataStreamBackClick";
	public static final String EVENT_MOBILE_RIGHT_BTNCLICK = "mobileRightClick";
	public static final String EVENT_DATASTREAM_RIGHTBTN_CLICK = "dataStreamRightClick";
	public static final String EVENT_MOBILE_CHOOSE_DENOMINATION_CLICK = "mobileChooseDenominationClick";
	public static final String EVENT_DATASTREAM_CHOOSDENOMINATION_CLICK = "dataStreamChooseDenominationClick";
	public static final String EVENT_DATASTREAM_CHOOSDATAPLAN_CLICK = "dataStreamChooseDataPlanClick";
	public static final String EVENT_DATA_STREAM_BUY_BTN_CLICK = "dataStreamBuyClick";
}
