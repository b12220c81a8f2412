package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * Daily alarm time that sorts by time of day and tests equality on hour, minute, the on-off flag
 * and Seconds.
 */
public class TimerAlarm implements Comparable<TimerAlarm>, Serializable {
	public int Hour;// 闹钟的小时
	public int Minute;// 闹钟的分钟
	public boolean isAlarm;// 闹钟是否打开
	
	public int Seconds = 0;// 用与排序的秒
	public boolean state = true;

	// 重写equals方法
	public boolean equals(Object obj) {
		obj = (TimerAlarm) obj;
		return Hour == ((TimerAlarm) obj).Hour
				&& Minute == ((TimerAlarm) obj).Minute
				&& isAlarm == ((TimerAlarm) obj).isAlarm
				&& Seconds == ((TimerAlarm) obj).Seconds ? true : false;
	}

	// 重写hashCode方法
	public int hashCode() {
		return ((Hour * 31 + Minute) * 31 + (isAlarm ? 1 : 0)) * 31 + Seconds;// 与equals使用相同字段
	}

	@Override
	public int compareTo(TimerAlarm arg0) {
		// Orders by minutes since midnight: 8:30 against 9:00 gives 510 - 540 = -30, so earlier
		// alarms sort first; isAlarm and Seconds play no part.
		return (this.Hour * 60 + this.Minute) - (arg0.Hour * 60) - arg0.Minute;
	}

}
