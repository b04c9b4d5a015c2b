package com.ixreno.entity;

import java.util.Arrays;

/**
 * Plain holder for one alarm. Nothing here checks the ranges of hour, minute or the week flags.
 */
public class ClocKDate {
	
	public int number;//闹钟的个数
	public int type;//闹钟类型   irkit
	public int hour;//小时
	public int minute;//分钟
	public int[] weeks = new int[7];//周 ，从周日到周一  0为取消  1为启用
	
	@Override
	public String toString() {
		return "ClocKDate [number=" + number + ", type=" + type + ", hour=" + hour + ", minute=" + minute + ", weeks="
				+ Arrays.toString(weeks) + "]";
	}
	

}
