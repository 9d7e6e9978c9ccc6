/*
 * Date helpers that format a Date with a given pattern, add a number of days in the system default
 * time zone, and cut a Date down to whole seconds by turning it into a yyyy-MM-dd HH:mm:ss string
 * and parsing that back as a Timestamp.
 */
package org.almetia.studio.common.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class DateFormatUtil {
	/**
	 * 日期转换成指定格式的字符串
	 * @param formatDate
	 * @param format
	 * @return
	 */
	public static String formatDateToStr(Date formatDate, String format) {
        if (formatDate == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String formatedDateTime = dateFormat.format(formatDate);
        
        return formatedDateTime;
    }
	
	/**根据设置的有效天数，计算开始日期加上有效期后的日期
	 * @param startDate
	 * @param number
	 * @return
	 */
	public static Date getAfterDate(Date startDate, int number) {
		// A zero or negative day count returns the input object unchanged, so its milliseconds are
		// not cut off.
		if (startDate == null || number <= 0) {
			return startDate;
		}
//		获取操作起始日期
		LocalDateTime localDateTime = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
//		操作起始日期加上指定时间
		LocalDateTime afterLocalDateTime = localDateTime.plusDays(number);
//		格式转换
		Date afterDate = Date.from(afterLocalDateTime.atZone(ZoneId.systemDefault()).toInstant());
		
		// The result is cut to seconds, e.g. 10:00:00.750 plus 1 day becomes 10:00:00.000 on the
		// next day.
		return formatToDateTime(afterDate);
	}
	
	/**将当前输入日期，格式化为yyyy-MM-dd HH:mm:ss 类型的格式
	 * @param formatDate
	 * @return
	 */
	public static Date formatToDateTime(Date formatDate) {
		if (formatDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatedDateTime = format.format(formatDate);
        // Timestamp.valueOf reads the string back in the default time zone, so milliseconds are
        // lost and a Timestamp, which is a Date subclass, is returned.
        Timestamp fdt = Timestamp.valueOf(formatedDateTime);
        return fdt;
	}
	

	/**
	 * Prints the current time in a sample pattern.
	 */
	public static void main(String[] args) {
		String formatDateToStr = formatDateToStr(new Date(), "yyyy-MM-dd-HH:mm:ss");
		System.out.println(formatDateToStr);
	}
}
