/*
 * Shows an overlay dialog with caller details when a phone-state broadcast carries an incoming
 * number. For a number longer than one character, onReceive shows the dialog and starts a worker
 * thread. The thread clears the static caller fields in arayanBilgi and posts a message to a
 * Handler, which fills the dialog's text views in setTexts. onReceive also registers a
 * PhoneStateListener that closes the dialog when the call goes idle or is answered. The dialog's
 * onCreate binds the text views into this receiver's fields, so setTexts relies on show() having
 * run first.
 */
package com.evvetor.portsishys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CallBarring extends BroadcastReceiver {
    private String number;
    TelephonyManager telephonyManager;
    PhoneStateListener listener;
    CustomDialog dialog;
    TextView txtNumara,txtAdSoyad,txtSiparisDurumu;
    /**
     * Static, so it is shared by every receiver instance; onReceive sets it and setTexts uses it
     * when it has to create a dialog.
     */
    public static Context context;
    mThread thread = null;
    /**
     * Reset to false when the dialog is created and set to true when the user presses the dialog's
     * button.
     */
    Boolean Kapat = false;
    arayanBilgi arayan =null;
    String Hash ="";

    public CallBarring() { }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try{

        // Other actions are ignored; a null action throws here and is caught by the outer catch.
        if (!intent.getAction().equals("android.intent.action.PHONE_STATE")) return;


        try {
            number = intent.getStringExtra("incoming_number");
        }catch (Exception e){
                System.out.println("Hata Yakalandi " + e);
            return;
        }
        try {
            // A null number throws here and returns through the catch, and a number of zero or one
            // character is skipped.
            if (number.length() <= 1) return;

            this.context = context;
            // show() runs the dialog's onCreate, which binds txtNumara, txtAdSoyad and
            // txtSiparisDurumu used later by setTexts.
            if (dialog == null) {
                dialog = new CustomDialog(this.context);
                // TYPE_SYSTEM_ALERT lets the dialog appear from a receiver context with no
                // activity, which needs the system alert window permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            }
            // Each qualifying broadcast starts a new worker, and the field keeps only the latest
            // one.
            thread = new mThread();
            thread.start();
        }catch (Exception e){
                System.out.println("Hata Yakalandi " + e);
            return;
        }

        try {
            // Only the "+9" prefix is dropped, so "+905321234567" becomes the title "05321234567".
            dialog.setTitle(number.replace("+9",""));

            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Going idle or off-hook closes the dialog. Ringing, which is also reported at once
            // when the listener is registered during the call, leaves it open.
            listener = new PhoneStateListener()
            {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            dialog.dismiss();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            dialog.dismiss();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            break;
                        default:
                            break;
                    }
                }
            };
        }catch (Exception e){
                System.out.println("Hata Yakalandi " + e);
            return;
        }

        try {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }catch (Exception e){
                System.out.println("Hata Yakalandi " + e);
        }
        }catch (Exception e){
                System.out.println("Hata Yakalandi " + e);
            return;
        }
    }


    private class mThread extends Thread {

        /**
         * Built with the no-argument constructor while mThread is constructed inside onReceive, so
         * the Handler binds to that thread's looper and handleMessage runs there, where the
         * dialog's views may be changed.
         */
        private Handler handler = new Handler() {

            @Override

            public void handleMessage(Message msg) {

                try {
                    // Interrupts the latest started worker through the outer thread field before
                    // the views are filled.
                    thread.interrupt();

                    setTexts();

                }catch(Exception e){
                    System.out.println("Hata Yakalandi " + e);
                }

            }

        };



        public void run()
        {try {
            // The setters are called on the class itself, so these are static fields shared by the
            // whole app.
            arayanBilgi.setMusteriID(null);
            arayanBilgi.setNumber(null);
            arayanBilgi.setAciklama(null);
            arayanBilgi.setBolge(null);
            arayanBilgi.setAdi(null);
            arayanBilgi.setAdres1(null);

            // The message carries no data; it only moves the work of setTexts off the worker
            // thread.
            handler.sendEmptyMessage(0);
        }catch(Exception e){
                System.out.println("Hata Yakalandi " + e);
        }
        }

        /**
         * Shows the caller details in the dialog shown by onReceive, or in a new one when none
         * exists. When the name is longer than one character, the detail views are made visible.
         * Otherwise the caller is shown as not registered.
         */
        private void setTexts()
        {

            try {
                // Publishes the caller's customer id through the shared degiskenler field.
                degiskenler.musteriID = arayan.getMusteriID();
                Log.d("musteriıd",String.valueOf(degiskenler.musteriID));
                txtAdSoyad.setText("Ad Soyad : " + arayan.getAdi());
                txtNumara.setText("Adres : " + arayan.getAdres1() + " / " + arayan.getBolge());
                txtSiparisDurumu.setText(arayan.getAciklama());
                if (arayan.getAdi() != null && arayan.getAdi().length() > 1) {
                    txtAdSoyad.setVisibility(View.VISIBLE);
                    txtNumara.setVisibility(View.VISIBLE);
                    txtSiparisDurumu.setVisibility(View.VISIBLE);
                    if (dialog == null) {
                        dialog = new CustomDialog(context);
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                    }
                }else{
                    txtAdSoyad.setText("MÜŞTERİ KAYITLI DEĞİLDİR");
                    txtNumara.setText("Adres : BOŞ");
                    txtSiparisDurumu.setText(arayan.getAciklama());
                    if (dialog == null) {
                        dialog = new CustomDialog(context);
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                    }
                }
                // Clears the caller fields to empty strings after display, so the next call starts
                // from empty values.
                arayan.setAdi("");
                arayan.setAdres1("");
                arayan.setBolge("");
                arayan.setMusteriID("");


            }catch (Exception e){
                System.out.println("Hata Yakalandi "+e);
            }
        }
    }

    /**
     * An inner class, so onCreate and onClick write the receiver's text view fields, Kapat and
     * dialog directly.
     */
    class CustomDialog extends Dialog implements android.view.View.OnClickListener {

        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            try {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.spash);
                Kapat = false;

                txtNumara = (TextView) findViewById(R.id.txtNumara);
                txtAdSoyad = (TextView) findViewById(R.id.txtAdSoyad);
                txtSiparisDurumu = (TextView) findViewById(R.id.txtSiparisDurumu);
                // The detail views stay hidden until setTexts finds a registered caller.
                txtAdSoyad.setVisibility(View.GONE);
                txtNumara.setVisibility(View.GONE);
                txtSiparisDurumu.setVisibility(View.GONE);
                Button btnEndCall = (Button) findViewById(R.id.end_call);


                btnEndCall.setOnClickListener(this);
            }catch(Exception e){
                System.out.println("Hata Yakalandi " + e);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Closes the dialog held by the receiver, which is this same dialog when onReceive
                // created it.
                Kapat = true;
                dialog.dismiss();
                dialog.hide();
            }catch(Exception e){
                System.out.println("Hata Yakalandi " + e);
            }
        }
    }
}
