/*
 * Keeps a process-wide countdown in seconds that is synced from the server. A daemon thread lowers
 * remainingSeconds once per second. At zero it restarts the count at one day and posts messages
 * that request the server time again and reset and reload the club list. The count starts at -1
 * and stays idle until clubTimeHandler stores the server's value. getInstance must get a context
 * before the first request, because requestClubTime reads the static appContext.
 */
package tordalix.dangeori.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.main.ClubListFragment;

import org.json.JSONObject;

public class ClubTimeTimer {
	private static ClubTimeTimer instance = null;	
	private static Context appContext;
	
	/**
	 * Written by the server callback and by the ticking thread under the instance lock. -1 means
	 * no server value yet.
	 */
	private volatile int remainingSeconds = -1;
	private static Thread timerThread;
	
	public ClubTimeTimer(){
		instance = this;
		// Building a new instance interrupts the previous ticking thread, which ends at its next
		// interrupt check.
		if (timerThread != null && timerThread.isAlive()) {
			timerThread.interrupt();
		}
		
		timerThread = new Thread(
			new Runnable() {
				@Override
				public void run() {
					// The first message asks the server for the current countdown before any tick.
					stateHandler.sendEmptyMessage(2);
					while(!Thread.interrupted()){
						try{
							SystemClock.sleep(1000);
							synchronized(ClubTimeTimer.this){
							if(remainingSeconds > 0){
								remainingSeconds--;
								stateHandler.sendEmptyMessage(0);
							}else if(remainingSeconds == 0){
								// 24*3600 = 86400 seconds, one full day.
								remainingSeconds = 24*3600;
								stateHandler.sendEmptyMessage(0);
								stateHandler.sendEmptyMessage(1);
							}							
							}
						}catch(Exception e){
							Log.e("trace", "Time Thread Error : " + e);
						}
					}					
				}
			}
		);		
		
		timerThread.setDaemon(true);
		timerThread.start();
	}
	
	/**
	 * Made with the no-argument Handler constructor during field setup, so it is bound to the
	 * Looper of the constructing thread. Its callbacks run there, not on the ticking thread.
	 */
	Handler stateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:    //발판 타이머 종료--> 다시 타이머 시작
		            requestClubTime();
		            
		            if( ClubListFragment.getInstance() != null ) {
		            	ClubListFragment.getInstance().resetTables();
		            }
		            if( ClubListFragment.getInstance() != null ) {
		            	ClubListFragment.getInstance().clearClubList();
		            	
		            	if( MainActivity.getInstance() != null && MainActivity.lastTab == 0 ) {
							ClubListFragment.getInstance().loadClubList( false );
		            	}
		            }
					break;
					
				case 2:    //클럽의 발판타이머를 요청한다.
		            requestClubTime();
					break;			            
			}
		}
	};
	
	public static ClubTimeTimer getInstance(Context context){
		appContext = context;
		if(instance == null) instance = new ClubTimeTimer();			
		return instance;
	}	
	
	private void requestClubTime(){
		ServerApi.getClubTime(
				appContext,
				clubTimeHandler,
				null
		);		 
	}

	private Handler clubTimeHandler = new Handler( )
	{
	    @Override
	    public void handleMessage( Message msg )
	    {
	        JSONObject jsonRoot = (JSONObject) msg.obj;
		    try {
		    	// Ten seconds are added to the server value, e.g. clubtime 50 gives 60.
		    	int serverSeconds = jsonRoot.getInt( "clubtime" ) + 10;
		    	synchronized( ClubTimeTimer.this ) { remainingSeconds = serverSeconds; }
		    } catch( Exception e ) {
		    	e.printStackTrace();
		    }
	    }
	};
	
	
	public int getRemainingTime(){
		return remainingSeconds;
	}	
	
}
