/*
 * Decides on each call whether to open MyAlertDialog, using degiskenler.aramaKayit as a counter
 * that cycles 0, 1, 2, 0 while hash is non-empty; calls finding 0 or 2 may open it, while a call
 * finding 1 only advances the counter.
 */
package com.evvetor.portsishys;

import android.content.Context;
import android.content.Intent;

public class musteriBilgileriCekici {
	public static void deneme(Context content){
		
		if(degiskenler.aramaKayit==0 || degiskenler.aramaKayit==2){
			if(degiskenler.hash!=null && degiskenler.hash!="" && degiskenler.hash.length() != 0){
				// From 0 it becomes 1. From 2 it becomes 3, which is reset to 0 here.
				degiskenler.aramaKayit++;
				
				if(degiskenler.aramaKayit==3){
					degiskenler.aramaKayit=0;
				}
				if(arayanBilgi.getAdi()!=null){
					
					degiskenler.arayanKayit=1;
					degiskenler.Context=content;
					Intent trIntent = new Intent("android.intent.action.MAIN");
					trIntent.setClass(content, MyAlertDialog.class);
					// Required because content may not be an Activity, and starting an activity
					// from such a Context needs a new task.
					trIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					content.startActivity(trIntent);
					
				}
				
			}
			else{
				// The counter stays where it was here, so the next call with a hash starts from
				// the same value.
				degiskenler.arayanKayit=2;
				
			}
			
		}
		else{
			degiskenler.aramaKayit++;
		}
	}
	
	
}
