package com.meltenor.until;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat keeps mutable state, so each method builds its own instance instead of sharing
 * one static formatter.
 */
public class DateUtil {
	
    private static String yearMMpattern="yyyyMM";
	private static String datepattern="yyyy-MM-dd HH:mm:ss";
	private static String daypattern="yyyy-MM-dd";
	private static String yearpattern="yyyy";
	private static String otherpattern="yyyy-MM";
	/**
	 * 用默认的格式获取yyyyMM
	 * @param date
	 * @return
	 */
	public static String formatYearMonth(Date date) {
		String s;
		// A null date gives an empty string rather than an exception.
		if(date==null){
			s="";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(yearMMpattern);
			s = sdf.format(date);
		}
		return s;
	}
	/**
	 * 用默认的格式化字符串 yyyy-MM-dd HH:mm:ss
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		String s;
		if(date==null){
			s="";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(datepattern);
			s = sdf.format(date);
		}
		return s;
	}
	/**
	 * 用默认的格式化字符串 yyyy-MM-dd
	 * @param date
	 * @return
	 */
	public static String formatDay(Date date) {
		String s;
		if(date==null){
			s="";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(daypattern);
			s = sdf.format(date);
		}
		return s;
	}
	/**
	 * 用默认的格式化字符串 yyyy
	 * @param date
	 * @return
	 */
	public static String formatYear(Date date) {
		String s;
		if(date==null){
			s="";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(yearpattern);
			s = sdf.format(date);
		}
		return s;
	}
	/**
	 * 用默认的格式化字符串 yyyy-MM
	 * @param date
	 * @return
	 */
	public static String formatOther(Date date) {
		String s;
		if(date==null){
			s="";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(otherpattern);
			s = sdf.format(date);
		}
		return s;
	}
	/**
	 * 用默认的格式解析字符串 yyyy-MM-dd HH:mm:ss
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */
	public static Date parseDate(String strDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(datepattern);
		return sdf.parse(strDate);
	}
	/**
	 * 用 yyyy-MM-dd 格式解析字符串
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */
	public static Date parseddDate(String strDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(daypattern);
		return sdf.parse(strDate);
	}
	/**
	 * 计算 date2 与 date1 相差的天数
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getMinusdate(String date1,String date2){
		// This parse overload reports failure by returning null instead of throwing, and it
		// ignores any text left after the pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		ParsePosition pos1 = new ParsePosition(0);
		Date dt1 = formatter.parse(date1, pos);
		Date dt2 = formatter.parse(date2, pos1);
		// A day is 24*60*60*1000 = 86,400,000 ms. Division truncates toward zero, so 47 hours
		// gives 1, and a date2 earlier than date1 gives a negative count.
		return (int) ((dt2.getTime() - dt1.getTime()) / (24 * 60 * 60 * 1000));
	}
	/**
	 * 计算 date1 与 date2 相差的天数
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int dayDiff(Date date1, Date date2) {
		// The order is date1 minus date2, the reverse of getMinusdate, and the result truncates
		// toward zero in the same way.
		return (int) ((date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000));
	}
	
	/**
	 * 格式化从服务器传递过来的时间
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */
	public static String formatStringToString(String strDate) throws ParseException {
			// A "T" separator, as in yyyy-MM-ddTHH:mm:ss, becomes a space so datepattern can read
			// it. Every T in the string is replaced.
			strDate=strDate.replace("T", " ");
			SimpleDateFormat sdf = new SimpleDateFormat(datepattern);
			return DateUtil.formatDate(sdf.parse(strDate));
	}
	/**
	 * 根据出生时间计算年龄
	 * @param birth_time
	 * @return
	 */
	public static int getAge(String birth_time){
		try {
			// A birth date without a time part fails to parse here and is read as that day's
			// midnight.
			birth_time=DateUtil.formatStringToString(birth_time);
		} catch (ParseException e) {
			e.printStackTrace();
			birth_time=birth_time+" 00:00:00";
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = df.format(new Date());
        // Dividing the day count by 365 ignores leap days, so 3,652 days gives 10.
		return (int) (DateUtil.getMinusdate(birth_time,nowTime)/365);
	}
	public static String getStringDateShort() {  
        Date currentTime = new Date();  
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        return formatter.format(currentTime);  
        }  
	public static String getStringDates() {  
        Date currentTime = new Date();  
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
       return formatter.format(currentTime);  
       }  
	public static String getNowDate(){
		Date currentTime = new Date();  
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH时mm分");  
       return formatter.format(currentTime); 
	}
	/**
	 * 以当前时间生成文件名 yyyyMMddhhmmss
	 * @return
	 */
	public static String getFileName() {  
        Date currentTime = new Date();  
         // hh is the 12-hour field with no AM/PM marker, so 03:00 and 15:00 both print as 03.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");  
        return formatter.format(currentTime);  
        } 
	/**
	 * 把 yyyyMMddhhmmss 形式的文件名转换为 yyyy-MM-dd hh:mm:ss
	 * @param fileName
	 * @return
	 */
	public static String getTimeStyle(String fileName){
		  SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddhhmmss");
		  SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		  String time=null;
		try {
			// time stays null when fileName does not parse.
			time = sd2.format(sd.parse(fileName));
		} catch (ParseException e) {
			e.printStackTrace();
		}   
		return time;
	}
	/**
	 * 把毫秒数转换为 mm:ss
	 * @param milliseconds
	 * @return
	 */
	public static String getMinute(int milliseconds){
	    // Minutes are not capped at 59. For example, 3,725,000 ms gives "62:05" and 65,000 ms
	    // gives "01:05".
	    int int_second,int_minute;
	    //定义分，秒，字符串变量理由下面解释
	    String str_minute = "00",str_second = "00";

	    //计算相差的总秒数
	    int_second = milliseconds / 1000;

	    //计算总分钟数
	    int_minute = int_second / 60;

	    //转换为分钟制后剩下的秒数
	    int_second = int_second % 60;

	    //计算出的分钟数==0时，字符串不改变，否则改变两个字符串的值
	    if(int_minute != 0)
	    {
	        if (int_minute < 10 && int_minute > 0) str_minute = "0" + int_minute;
	        else
	            str_minute = int_minute + "";
	    }
	    //计算剩下的秒数
	    if(int_second != 0)

	    {
	        if (int_second < 10 && int_second > 0) str_second = "0" + int_second;
	        else
	            str_second = int_second + "";
	    }

	    //两个字符串拼接后返回
	    return str_minute + ":" + str_second ;
	}
	
}
