package tordalix.dangeori.mobile.util2;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers that turn server time strings and epoch values into display text.
 */
public class DateUtil {

	/** 
	 * Millisecond를 받아서 시간을 반환한다.  
	 */
	public static String formatTime(long lMillisecond){
		Date date = new Date(lMillisecond);
		// Uses the default locale and time zone, e.g. "오후 4:39" under a Korean locale.
		SimpleDateFormat formatter = new SimpleDateFormat("a h:mm");
		
		return formatter.format(date);

	} 
	

	/** 
	 * 초 단위 시각에 32400초를 더해 날짜를 반환한다.  
	 * 
	 * @return yyyy.MM.dd 
	 */
	public static String formatDate(long lMillisecond){
		long trueTime = 32400+lMillisecond;
		Date date = new Date(trueTime*1000L);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		return formatter.format(date);

	} 
	
	
	
	// 현재 시각을 yyyy-MM-dd HH:mm:ss 형식으로 반환
	public static String getCurrentDateTime(){
		long currentTimeMillis = System.currentTimeMillis();
		   Date date = new Date(currentTimeMillis);
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   sdf.setTimeZone(TimeZone.getDefault());
		   String strTime = sdf.format(date);
		return strTime;
	}
	
	// 'yyyy-MM-dd ...' 날짜를 'yyyy년 MM월 dd일' 형식으로 반환
	public static String formatKoreanDate( String allDate )
	{
		// Reads fixed positions, so input shorter than 10 characters throws
		// StringIndexOutOfBoundsException. Example: "2012-09-01 ..." gives "2012년 09월 01일".
		String year = allDate.substring(0, 4) + "년";
		String month = allDate.substring(5, 7) + "월";
		String day = allDate.substring(8, 10) + "일";
		return year + " " + month + " " + day; 
	}

	// 'yyyy-MM-dd HH:mm...' 의 시각을 '오전/오후 hh:mm' 형식으로 반환
	public static String formatKoreanTime( String allDate )
	{
		final String makeZeroBefore = "0";
		
		String time = "";
		// Needs the hour at positions 11–12 and the minutes at 14–15. Non-digit characters there
		// throw NumberFormatException.
		int hour = Integer.valueOf(allDate.substring(11, 13));
		int minutes = Integer.valueOf(allDate.substring(14, 16));
		
		// Hour 0 gives "오전 00", hour 12 stays "오후 12", and hour 13 becomes "오후 01". Example: 16:39
		// gives "오후 04:39".
		if( hour < 12 )
		{
			String updateHour;
			time = "오전";
			if( hour <= 9 )
			{
				updateHour = makeZeroBefore + hour;
			}
			else
			{
				updateHour = String.valueOf(hour);
			}
			time += " " + updateHour;
		}
		else
		{
			String updateHour;
			time = "오후";
			if( hour > 12 )
			{
				int pmHour = hour - 12;
				updateHour = pmHour <= 9 ? makeZeroBefore + pmHour : String.valueOf(pmHour);
			}
			else
			{
				updateHour = String.valueOf(hour);
			}
			time += " " + updateHour;
		}
						
		String minuteText;
		if( minutes <= 9 )
		{
			minuteText = makeZeroBefore + minutes;
		}
		else
		{
			minuteText = String.valueOf(minutes);			
		}
		
		time += ":" + minuteText;
		return time; 
	}
	
	
	//  '2012-09-01 16:39:11' 를 miliseconds 로 변환 
	public static Long parseDateTimeToMillis( String allDate ){
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = f.parse(allDate);
			long milliseconds = d.getTime();
			return milliseconds;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is a boxed null on parse failure, so callers must check it before unboxing to long.
		return null;
	}
	
/**
 * 입력받은 날짜로 부터 현재까지 경과한 시간을 구한다.
 * @param _in_date 입력받은 날짜. 날짜형식은 'yyyy-MM-dd HH:mm:ss'으로 해야한다.
 * 						날짜형식이 다를 경우 에러를 출력하며 현재의 시간으로 대처한다.
 * @return 반환값의 제일 앞 0은 day값, 1번은 전체 hour값, 2번은 minute값을 의미한다.
 * 				String 형태로 , 로 구분하여 반환한다.
 */
	public static String getElapsedDayHourMinute(String _in_date) {
		Calendar start_date = Calendar.getInstance();
		Calendar end_date = Calendar.getInstance();
		// 현재값
		Calendar calendar = Calendar.getInstance();

		String past = _in_date;

		// 반환값
		long elapsedDay = 0;
		long elapsedMinute = 0;

		String pattern = "yyyy-MM-dd HH:mm:ss";
		
		// The current time is written without zero padding, e.g. "2012-9-1 9:5:3". It still parses
		// because each numeric field is separated by a literal. The round trip drops milliseconds.
		String date = "";
		date += calendar.get(Calendar.YEAR) + "-";
		date += (calendar.get(Calendar.MONTH) + 1) + "-";
		date += calendar.get(Calendar.DAY_OF_MONTH) + " ";
		date += calendar.get(Calendar.HOUR_OF_DAY) + ":";
		date += calendar.get(Calendar.MINUTE) + ":";
		date += calendar.get(Calendar.SECOND);

		String now = date;

		SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);

		try {
			Date pDate = sdf1.parse(past);
			Date nDate = sdf1.parse(now);
			start_date.setTime(pDate);
			end_date.setTime(nDate);
		} catch (Throwable e) {
			// If the input fails to parse, both calendars keep their creation time, so the result
			// is close to "0,0,0".
			e.printStackTrace();
		}

		// The hour is the total, not what remains after days. Example: 90,061,000 ms becomes
		// 90,061 s, hour 25, day 1, minute 1501 - 1500 = 1, so "1,25,1".
		long diff = end_date.getTimeInMillis() - start_date.getTimeInMillis();

		long diffSec = diff / 1000;
		long diffHour = diffSec / 3600;
		elapsedDay = diffHour / 24;
		elapsedMinute = diffSec / 60 - diffHour * 60;

		Log.i("INFO", "Day :" + elapsedDay + "일, Hour : " + diffHour + "시간"
				+ ":" + elapsedMinute + "분");

		return elapsedDay + "," + diffHour + "," + elapsedMinute;

	}

	/**
	 * 초 단위 시작 시각으로부터 현재까지 경과한 시간을 구한다.
	 *
	 * @param _in_date 초 단위 시각 문자열(시작날짜)
	 * @return 반환값의 제일 앞 0은 day값, 1번은 전체 hour값, 2번은 minute값을 의미한다.
	 * 				String 형태로 , 로 구분하여 반환한다.
	 */
	public static String getElapsedFromMillis(String _in_date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar start_date = Calendar.getInstance();// 시작날짜
		Calendar end_date = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();	// 현재값

		long mill = 1000;	// 1000 Mil

		String pattern = "yyyy-MM-dd HH:mm:ss";// 날짜형식
		String now = "";	// 현재시간
		// 현재시간 계산
		String date = "";
		date += calendar.get(Calendar.YEAR) + "-";// 년도
		date += (calendar.get(Calendar.MONTH) + 1) + "-";// 월. 1더해줌 0부터 인식
		date += calendar.get(Calendar.DAY_OF_MONTH) + " ";// 일
		date += calendar.get(Calendar.HOUR_OF_DAY) + ":";// 시
		date += calendar.get(Calendar.MINUTE) + ":";// 분
		date += calendar.get(Calendar.SECOND);// 초

		now = date;

		// This is outside the try, so a non-numeric string throws NumberFormatException to the
		// caller.
		long mTime = Long.valueOf(_in_date);
		mTime *= mill;	// 초 -> 밀리세컨드 변환

		SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);

		long elapsedDay = 0;
		long elapsedMinute = 0;

		long diffSec;
		long diffHour;

		try {
			Date pDate = new Date(mTime);	// 받은 값
			Date nDate = sdf1.parse(now);	// 현재값
			start_date.setTime(pDate);
			end_date.setTime(nDate);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Same split as getElapsedDayHourMinute: day, total hours, then minutes within the hour.
		long diff = end_date.getTimeInMillis() - start_date.getTimeInMillis();
		diffSec = diff / 1000;
		diffHour = diffSec / 3600;
		elapsedDay = diffHour / 24;
		elapsedMinute = diffSec / 60 - diffHour * 60;

		Log.v("INFO", "Day :" + elapsedDay + "a : " + diffHour + "시간"
				 + "///" + elapsedMinute + "분");

		return elapsedDay + "," + diffHour + "," + elapsedMinute;

	}
	
	
	public void applyMillisToCalendar(String _in_date , String mode) 
	{
		
		 Calendar cal = Calendar.getInstance();

		 
		 int year = cal.get(Calendar.YEAR);
		 int month = cal.get(Calendar.MONTH);
		 int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
		 int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
		 int minute = cal.get(Calendar.MINUTE);
		 
		  long mTime;
		  
		  // This value is used as milliseconds directly, unlike getElapsedFromMillis, which
		  // multiplies seconds by 1000.
		  mTime = Long.valueOf(_in_date);

		  Date date = new Date(mTime);
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  String dateText = sdf.format(date);
		  
		  Calendar calendar = Calendar.getInstance();
		  
		  // int year, int month, int day, int hourOfDay, int minute
		  calendar.setTimeInMillis(0);
		  String[] ps_date = dateText.split(" ");
		  String date_place = ps_date[0];
		  String time_place = ps_date[1];
		  
		  String[] split_date = date_place.split("\\-");
		  String[] split_time = time_place.split("\\:");
		  
		  // Calendar months are zero-based, hence the -1. Seconds stay 0 from setTimeInMillis(0).
		  calendar.set(Integer.valueOf(split_date[0]),Integer.valueOf(split_date[1])-1,Integer.valueOf(split_date[2]),Integer.valueOf(split_time[0]),Integer.valueOf(split_time[1]));
		 
		  
	}
}
