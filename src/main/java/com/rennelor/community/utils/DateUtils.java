/*
 * Splits a date on runs of non-digits and picks part 3 - which: day, month or year.
 */
package com.rennelor.community.utils;

/***
 * 日期工具
 */
public class DateUtils {
	/**
	 * 从 "yyyy-M-d" 形式的日期取出日（which=1）、月（which=2）或年（which=3）
	 */
	public static int getDayOrMonthOrYear(String date, int which) {
		String[] parts = date.trim().split("[^0-9]+");
		return Integer.parseInt(parts[3 - which]);
	}
}
