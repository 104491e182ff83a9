/*
 * A started service shows scheduled hint notifications. On creation it reads hint records and a
 * start time from the chinafk1 file in the hint folder, uses the current time when no start time
 * was read, and drops hints whose due time, the start time plus each hint's afterMin minutes, has
 * already passed. A background thread then checks every 30 seconds, posts a notification for each
 * due hint with a new ID and removes that hint from the shared vector. Tapping a notification
 * opens chinafk, and onDestroy stops the thread.
 */
package com.eltedor.chinafk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltedor.chinafk.uc.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class messageService extends Service {
	static String gameName="petbombnew";
	/**
	 * Shared by getHintBinVec, checkHintBinVec and the thread as the base time that each hint's
	 * offset is added to.
	 */
	static String startTime=null;
	private MessageThread messageThread=null;          
	private Intent messageIntent = null;                         
	private PendingIntent messagePendingIntent = null;            
	/**
	 * Incremented after each notify, so a new hint does not replace one still on screen.
	 */
	private int messageNotificationID = 1000;                    
	private Notification messageNotification = null;             
	private NotificationManager messageNotificationManager = null;
	Vector hintBinVec=new Vector();
	
	/**
	 * Layout: an int count, then for each hint an int minute offset and two UTF strings, then five
	 * ints for year, month, day, hour and minute, with month 3 written as "03". A read error keeps
	 * the hints read so far and leaves startTime unchanged.
	 */
	public static Vector getHintBinVec() {
		Vector vec=new Vector();
		File f=new File(chinafk.getSaveHintStrPath()+"chinafk1");
		if(f.exists()==false) return vec;
		FileInputStream fin = null;
		try{
		fin = new FileInputStream(f);              
		DataInputStream dis = new DataInputStream(fin);       
		int size=dis.readInt();
		for(int i=0;i<size;i++) {
			int afterMin=dis.readInt();
			String title=dis.readUTF();
			String content=dis.readUTF();
			hintBin bin=new hintBin();
			bin.afterMin=afterMin;
			bin.title=title;
			bin.content=content;
			vec.add(bin);
		}
		int year=dis.readInt();
		int month=dis.readInt();
		int day=dis.readInt();
		int hour=dis.readInt();
		int minutes=dis.readInt();
		startTime=""+year+"-"+Tool.getNumStrFor0(month, 2)+"-"+Tool.getNumStrFor0(day, 2)+" "+Tool.getNumStrFor0(hour, 2)+":"+Tool.getNumStrFor0(minutes,2)+":00";
		dis.close();
		fin.close();
		}catch(Exception e) {
			try { if(fin!=null) fin.close(); } catch(Exception e2) { }
		}
		
		return vec;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		messageNotification = new Notification();                                    
		messageNotification.icon = R.drawable.icon;                                        
		messageNotification.tickerText = "爆破消消乐";                                 
		messageNotification.defaults = Notification.DEFAULT_SOUND;                   
		messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		messageIntent = new Intent(this, chinafk.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		messageThread=new MessageThread();                                
		messageThread.isRunning = true;                                   
		super.onCreate();
		// Cleared so that the null check below tells whether the file supplied a start time.
		startTime=null;
		hintBinVec=getHintBinVec();
		if(startTime==null) {
			startTime=Tool.getCurrentTimeStrReal();
		}
		checkHintBinVec(hintBinVec);
		// The thread starts once the hints and their start time are in place.
		messageThread.start();
		System.out.println("open thread=============="+hintBinVec.size());
	}
	/**
	 * Removes hints that are due at call time, so they are never shown; after a removal, i and
	 * size step back to stay on the shifted element.
	 */
	static void checkHintBinVec(Vector vec) {
		int size=vec.size();
		String currentTimeStr=Tool.getCurrentTimeStrReal();
		for(int i=0;i<size;i++) {
			hintBin hbin= (hintBin)vec.elementAt(i);
			String checkTime=Tool.addMinTime(startTime, hbin.afterMin);
			boolean result=Tool.isDateBefore(checkTime, currentTimeStr);
			if(result) { //过期的移除
				vec.removeElement(hbin);
				i--;size--;
			}
		}
		
		System.out.println("REMAIN SIZE====="+vec.size());
	}
	@Override
	public void onDestroy() { 
		// Wakes the thread from its sleep, so that the loop ends at once.
		messageThread.isRunning = false;                          
		messageThread.interrupt();
		super.onDestroy();                                       
	}

	class MessageThread extends Thread {
		public volatile boolean isRunning = true;
		@Override
		public void run() {                                                 
				while(isRunning){                                                
					try {     
						int size=hintBinVec.size();
						if(size>0) {
							String currentTimeStr=Tool.getCurrentTimeStrReal();
							System.out.println("RUNING====="+size);
							System.out.println("startTime===="+startTime);
							for(int i=0;i<size;i++) {
								hintBin hbin= (hintBin)hintBinVec.elementAt(i);
								String checkTime=Tool.addMinTime(startTime, hbin.afterMin);
								System.out.println("CHECKTIME==="+checkTime+"  COUNT===="+i);
								boolean result=Tool.isDateBefore(checkTime, currentTimeStr);
								if(result) {
									messageNotification.setLatestEventInfo(messageService.this, hbin.title,hbin.content, messagePendingIntent);
									messageNotificationManager.notify(messageNotificationID,messageNotification);
									messageNotificationID++;
									hintBinVec.removeElement(hbin);
									i--;size--;
								}
							}
						}
						// An interrupt from onDestroy lands here, and the loop then ends because
						// isRunning is already false.
						Thread.sleep(30*1000);      //30秒检测一次
					} catch (InterruptedException e) {                                   
							e.printStackTrace();                                             
					}                                                                          
				}
	    }

	}

}
