/*
 * Turns the current local time into seconds counted from the start of year 2001 and sends it to
 * the device as a five-byte packet. daysInYear and dayOfYear feed toSeconds, buildTimePacket
 * encodes the result, and sendTime hands it to SpareActivity.bluetoothService.
 */
package com.zenvevia.powerbank.util;

import android.annotation.SuppressLint;

import com.zenvevia.powerbank.ui.activities.SpareActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 时间同步 */
public class TimeSync {

	public int daysInYear(int y) {

		int days = 0;

		// Gregorian leap rule: 2000 gives 366, 1900 gives 365, 2024 gives 366.
		if (y % 400 == 0 || (y % 100 != 0 && y % 4 == 0))
			days = 366;
		else
			days = 365;

		return days;
	}

	public int dayOfYear(int y, int m, int d) {

		int days = 0;
		// A month above 12 returns 0; the day is not range-checked.
		if (m <= 12) {

			if (daysInYear(y) == 365) {

				for (int i = 1; i < m; i ++) {

					if (i == 2)
						days += 28;
					else if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8
							|| i == 10 || i == 12)
						days += 31;
					else
						days += 30;
					
					// The day is added on the final pass, so month 3, day 1 of a 365-day year
					// gives 31 + 28 + 1 = 60.
					if (i == m - 1)
						days += d;
				}

			} else {

				for (int i = 1; i < m; i ++) {

					if (i == 2)
						days += 29;
					else if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8
							|| i == 10 || i == 12)
						days += 31;
					else
						days += 30;
					
					if (i == m - 1)
						days += d;
				}
			}

			// 一月份循环不执行，需单独加上日
			if (m == 1)
				days += d;
		}

		return days;
	}

	public long toSeconds(int y, int m, int d, int h, int min, int s) {

		long result = 0;
		// Adds whole years from 2001 up to y - 1; a year of 2001 or earlier adds nothing.
		for (int y1 = 2001; y1 < y; y1 ++) {

			result += (long) (daysInYear(y1) * 24 * 3600);
		}

		// The current day is not yet complete, so it counts dayOfYear - 1 whole days: day 60 at
		// 00:00:00 is 59 × 86400 = 5,097,600 seconds into the year.
		return (result + (long) ((dayOfYear(y, m, d) - 1) * 24 * 3600)
				+ (long) (h * 3600) + min * 60 + s);
	}

	@SuppressLint("SimpleDateFormat")
	public byte[] buildTimePacket() {

		// Fixed-width digits let the substrings below read year, month, day, hour, minute and
		// second by position, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获得系统时间
		String calendarString = sdf.format(new Date(
				System.currentTimeMillis()));
		// 计算时间长度
		int resultHex = (int) toSeconds(
				Integer.parseInt(calendarString.substring(0, 4)),
				Integer.parseInt(calendarString.substring(4, 6)),
				Integer.parseInt(calendarString.substring(6, 8)),
				Integer.parseInt(calendarString.substring(8, 10)),
				Integer.parseInt(calendarString.substring(10, 12)),
				Integer.parseInt(calendarString.substring(12, 14)));
		
		// toHexString drops leading zeros, so these four slices need an eight-digit value;
		// 0x12345678 splits into 12, 34, 56, 78, most significant first.
		String byte0 = Integer.toHexString(resultHex).substring(0, 2);
		
		String byte1 = Integer.toHexString(resultHex).substring(2, 4);
		
		String byte2 = Integer.toHexString(resultHex).substring(4, 6);
		
		String byte3 = Integer.toHexString(resultHex).substring(6, 8);
		
		// The 0x11 byte goes first, then the four count bytes in big-endian order.
		byte[] timePacket = new byte[] {0x11, (byte) Integer.parseInt(byte0, 16), 
				(byte) Integer.parseInt(byte1, 16),
				(byte) Integer.parseInt(byte2, 16), 
				(byte) Integer.parseInt(byte3, 16)};
		
		return timePacket;
	}

	/**
	 * The packet is built at call time, so it holds the moment of sending.
	 */
	public void sendTime() {

		// 发送时间
		SpareActivity.bluetoothService.sendData(buildTimePacket());
	}
}
