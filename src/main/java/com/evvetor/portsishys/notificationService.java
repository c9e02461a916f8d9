/*
 * Watches notifications posted on the device. For notifications from one specific app package, it
 * takes the caller's number from the title and uses the notification's action buttons to decide
 * whether a call screen should be raised. The decision is kept in the static flag
 * degiskenler.ipReceive, which carries over between posts. A broadcast carrying the number to
 * AramaYakala is sent only when that flag is nonzero and degiskenler.windowManagerView is null.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.WindowManager;

public class notificationService extends NotificationListenerService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Removals are ignored; ipReceive changes only when notifications are posted.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {

            if(sbn.getPackageName().toString().equals("com.zoiper.android.app")){


                // The number is the first space-separated word of the title, so a title "12345
                // calling" yields "12345". A missing title throws, and the catch drops the
                // notification.
                String gelenNumber =sbn.getNotification().extras.getString("android.title").split(" ")[0].toString();
                Intent i = new Intent(this, AramaYakala.class);
                i.putExtra("notification_get_number",gelenNumber);
                i.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



                    // With two or more buttons, ipReceive becomes 1 only when the second button is
                    // titled "Cevapla"; otherwise it keeps its previous value.
                    if (sbn.getNotification().actions != null) {
                        if(sbn.getNotification().actions.length > 1) {
                            if (sbn.getNotification().actions[1].title.equals("Cevapla")) {
                                Log.d("gelenIp","1");
                                degiskenler.ipReceive = 1;
                            }

                        }else{
                            Log.d("gelenIp",String.valueOf(sbn.getNotification().actions[0].title));
                            // A single button titled "Sonlandır" flips ipReceive between 0 and 1,
                            // so consecutive such posts alternate; any other single button sets it
                            // to 1. An empty action array throws on actions[0] and is dropped by
                            // the catch.
                            if (sbn.getNotification().actions[0].title.equals("Sonlandır")) {
                                Log.d("gelenIp","2");
                                if(degiskenler.ipReceive ==0){
                                    degiskenler.ipReceive=1;
                                }else{
                                    degiskenler.ipReceive=0;
                                }
                            }else{
                                Log.d("gelenIp","3");
                                degiskenler.ipReceive=1;
                            }
                        }
                    } else
                    {
                        Log.d("gelenIp","4");
                        degiskenler.ipReceive = 1;
                    };
                    // Nothing is sent while ipReceive is 0, or while degiskenler.windowManagerView
                    // is set.
                    if (degiskenler.ipReceive==0) {

                    } else{
                        if(degiskenler.windowManagerView==null) {
                            getApplicationContext().sendBroadcast(i);
                        }
                }


            }
            // The title of every posted notification, from any package, is logged.
            Log.d("gelenCagri",String.valueOf(sbn.getNotification().extras.getString("android.title")));
        }catch (Exception error){

        }
    }
}
