/*
 * Converts between seconds, H:M:S text and hour values for timing records. It also supplies an SQL
 * fragment that computes a record's length, and it wraps differences that pass midnight by one
 * day.
 */
package valrivia.tasktimer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

class GetTimeLength{ 
	
	 /**
	  * Time-of-day difference in seconds inside SQL; a tEnd past midnight wraps by one day.
	  */
	 public String GetSecond =  "(((strftime('%H', tEnd)*3600 + strftime('%M', tEnd)*60 + strftime('%S', tEnd)) - (strftime('%H', tStart)*3600 + strftime('%M', tStart)*60 + strftime('%S', tStart)) + 86400) % 86400)"; 
	 //SQL求两个时间之间差（秒）的计算公式
	 
		//求得时间差之后，由于这里要求时间不能大于24小时，因此要加以处理
	  public String SecondToStr(int Second){
		  DecimalFormat df=new DecimalFormat("00");  
		  // Only one day is added, so -3600 gives 23:00:00; hours are not capped, so 90000 gives
		  // 25:00:00.
		  if (Second<0 ) Second=86400+Second;
		  int Hour=Second/3600;
		  int Minute=(Second%3600)/60;
	      int Sec=(Second%3600)%60;
		  return df.format(Hour)+":"+df.format(Minute)+":"+df.format(Sec);
	  }
	  
	  public int[] SecondToHMS(int Second){
		  
		  int Hour=Second/3600;
		  int Minute=(Second%3600)/60;
	      int Sec=(Second%3600)%60;
		  return new int[]{Hour,Minute,Sec};
	  } 
	 
	 /**
	  * Expects "H:M:S" text; 18:00:00 to 19:30:00 gives 18.75, and 23:00:00 to 01:00:00 gives 0.
	  */
	 public double GetMidHour(String tStart,String tEnd){ //求开始与截止时间的中点（小时）
		 String[] tSt=tStart.split(":");
		 String[] tEd=tEnd.split(":");
		 double tStartHour=Double.parseDouble(tSt[0])+Double.parseDouble(tSt[1])/60+Double.parseDouble(tSt[2])/3600;
		 double tEndHour=Double.parseDouble(tEd[0])+Double.parseDouble(tEd[1])/60+Double.parseDouble(tEd[2])/3600;
		 
		 if (tEndHour<tStartHour) tEndHour+=24; // 过午夜
		 // A record from 22:00:00 to 04:00:00 gives an end of 28 and a mean of 25, which becomes
		 // 1.
		 return ((tStartHour+tEndHour)/2)%24;
		 
	 }
	 
	 
	 public String GetTLength(String tStart,String tEnd){ //由开始与截止时间求时长字串
		 
		 SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
		 int secs=0;
		 try {  
	            // Both times parse to the same base day, so the millisecond gap divided by 1000 is
	            // the seconds apart. If parsing fails, secs stays 0 and the result is 00:00:00.
	            secs=(int)(((df.parse(tEnd)).getTime()-(df.parse(tStart)).getTime())/1000);
	            if (secs<0) secs=86400+secs;
	     }catch(Exception e) {
		 
	     }
		 return SecondToStr(secs);
	 }
   
}
