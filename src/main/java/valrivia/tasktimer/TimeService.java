/*
 * Runs as a started, unbound service that holds a Timer and reads an icon index from the extras of
 * the Intent that starts it. onStartCommand asks the system to redeliver the last Intent if the
 * process is killed. onDestroy cancels the timer and then starts the service again.
 */
package valrivia.tasktimer;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Timer;

/** 
 *秒表后台服务 
 */ 
public class TimeService extends Service {
	
	public int Hour;
	public int Minute;
	public int Second;	
	public Timer timer;	
	public final SimpleDateFormat tf=new SimpleDateFormat("HH:mm:ss");

	@Override
	public void onCreate() {
		super.onCreate();	
		timer=new Timer();
	}
	
	/**
	 * Returning null means clients cannot bind, so the service runs only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//取得Activity传入参数	
		Bundle bundle=intent.getExtras();
        // The restart from onDestroy carries no extras, and then icon 0 is used.
        int iconid=bundle==null?0:bundle.getInt("IconId");
        
        BitmapFactory.decodeResource(getResources(), (0x7f02003b+iconid));
		  return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
	    timer.cancel();
	//如果用户强行杀掉应用程序，只要时间后台服务没有被清楚，那么有需要再打开应用程序（自动打开一次TimeService），时间后台服务还会显示，并且继续进行;
	//但如果用户打开设置-应用，会发现系统中有依然活动着的应用程序，但却和正常的不同，这时只能手动结束进程了
	    Intent localIntent = new Intent();
	    localIntent.setClass(this, TimeService.class); //销毁时重新启动Service
	    this.startService(localIntent);
	}

	// 测试用方法。 
	public void StepCheck(String GotCaption){
		Toast toast = Toast.makeText(getApplicationContext(), GotCaption, Toast.LENGTH_SHORT);
	    toast.show();
	}

}
