/*
 * Copies the server's customer list, batch by batch, into the local SQLite table musteriler as a
 * started Service. The constructor opens or creates the musteri database, makes sure the table has
 * companyID and appCustomerID, clears all rows when degiskenler.manuelSknz is above zero, and
 * starts mThread. The worker calls controls, which reads the last stored musteriID and, unless it
 * equals degiskenler.endMusteriID, has getCustomerResponse fetch a batch keyed by that ID. Each
 * stored batch calls controls again. The sync ends when a message reaches mThread's handler, which
 * stops the service, dismisses degiskenler.pDialog and interrupts the thread.
 */
package com.evvetor.portsishys;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstCustomers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class siparisVarmi extends Service {
    /**
     * Kept as a field so the handler and the error paths can interrupt the worker.
     */
    mThread thread;
    /**
     * Opened in the constructor and then used by both the worker thread and the Retrofit
     * callbacks.
     */
    private SQLiteDatabase database;
    /**
     * Stored under recentDate on each controls pass.
     */
    String endDate = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * All setup runs in the constructor, using degiskenler.Context for preferences and the
     * database. Any exception dismisses pDialog if it exists and stops the service before the
     * worker starts.
     */
    public siparisVarmi() {
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(degiskenler.Context);
            editor = preferences.edit();
            degiskenler.restService = apiUtils.getApiDaoInterface();
            database = degiskenler.Context.openOrCreateDatabase("musteri", MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS musteriler (musteriID VARCHAR,adi VARCHAR,telefon1 VARCHAR,telefon2 VARCHAR,gsm VARCHAR,adres1 VARCHAR,bolge VARCHAR,companyID VARCHAR,appCustomerID VARCHAR)");

            // Adds the column when the table lacks it, so the nine-column INSERT in
            // getCustomerResponse can find every column.
            if (!existsColumnInTable(database, "musteriler", "companyID")) {
                database.execSQL("ALTER TABLE musteriler ADD COLUMN companyID VARCHAR");
            }

            if (!existsColumnInTable(database, "musteriler", "appCustomerID")) {
                database.execSQL("ALTER TABLE musteriler ADD COLUMN appCustomerID VARCHAR");
            }

            // A positive manuelSknz means a full resync. All rows are deleted and the flag is
            // reset to 0, so later starts keep their data. controls then finds no rows and
            // requests the batch for "0".
            if (degiskenler.manuelSknz > 0)
            {
                database.delete("musteriler",null,null);

                degiskenler.manuelSknz = 0;
                database = degiskenler.Context.openOrCreateDatabase("musteri", MODE_PRIVATE, null);
                thread = new mThread();
                thread.start();
            }
            else
            {
                thread = new mThread();
                thread.start();
            }
        } catch (Exception e) {
            if (degiskenler.pDialog != null) {
                degiskenler.pDialog.dismiss();
            }
            stopSelf();
        }
    }
    /**
     * Returns false on any error as well as for a missing column. A failed check therefore makes
     * the caller try ALTER TABLE, and a failure there is caught by the constructor.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            // Query no rows, only the column layout
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            return (mCursor.getColumnIndex(columnToCheck) != -1);

        } catch (Exception exp) {
            // Something went wrong. Missing the database? The table?
            Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + exp.getMessage());
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Only started, never bound; any bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private class mThread extends Thread {
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs mThread, which
         * is the constructor's thread, not the worker, and it throws if that thread has none.
         * Every message ends the sync, whatever its what value.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                stopSelf();
                degiskenler.pDialog.dismiss();
                thread.interrupt();
            }
        };

        /**
         * Returns the last stored ID, or "0" when the table is empty or a query fails. Either
         * catch also sends the end message.
         */
        private String controls() {
            String musteriID = "0";
            try {
                String selectQuery = "SELECT Count(*) FROM musteriler";
                Cursor cursor = database.rawQuery(selectQuery, null);
                cursor.moveToFirst();
                Integer.parseInt(cursor.getString(0));

                try {
                    Cursor cursors = database.rawQuery("Select musteriID from musteriler", null);
                    // Each row overwrites musteriID, so it ends as the ID of the last row the
                    // cursor returns; with no rows it stays "0".
                    while (cursors.moveToNext()) {
                        musteriID = cursors.getString(0);
                    }

                    // commit writes synchronously, once on each pass.
                    editor.putString("recentDate", endDate);
                    editor.commit();

                    // Example: a last stored ID of 250 with endMusteriID "300" requests the batch
                    // for 250. Once the last stored ID is 300, the handler ends the sync.
                    if (musteriID.isEmpty()) {
                        getCustomerResponse("0");
                    } else {
                        if (!degiskenler.endMusteriID.equals(musteriID))
                            getCustomerResponse(musteriID);
                        else
                            handler.sendEmptyMessage(0);
                    }
                    cursor.close();
                    return musteriID;
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                    return "0";
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                System.out.println("Hata Yakalandi " + e.getMessage() + " | blok : " + e.getStackTrace());
                return "0";
            }
        }

        private String controls_musteri_id(String gelen_musteriID) {
            String musteriID = "0";
            try {
                String selectQuery = "SELECT count(*) FROM musteriler where musteriID=?";
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(gelen_musteriID)});
                cursor.moveToFirst();

                try {

                    musteriID = cursor.getString(0);
                    if (musteriID.isEmpty()) {
                        getCustomerResponse("0");

                    } else {
                        if (!degiskenler.endMusteriID.equals(musteriID)) {
                            getCustomerResponse(musteriID);

                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    degiskenler.pDialog.dismiss();
                    thread.interrupt();
                    return "0";
                }
            } catch (Exception e) {
                degiskenler.pDialog.dismiss();
                stopSelf();
                System.out.println("Hata Yakalandi " + e.getMessage() + " | blok : " + e.getStackTrace());
            }
            return musteriID;
        }

        @Override
        public void run() {
            try {
                // Gives this worker thread a Looper. Looper.prepare may run only once per thread,
                // so each mThread must be started only once.
                Looper.prepare();
                try {
                    // controls catches its own exceptions, so the fallback fetch for "0" runs only
                    // if an exception escapes them.
                    controls();
                } catch (Exception e) {
                    getCustomerResponse("0");
                }
            } catch (Exception e) {
                stopSelf();
                System.out.println("Hata Yakalandi " + e.getMessage() + " | blok : " + e.getStackTrace());
            }
        }

        /**
         * Branches on loginData.getBrand(). When it is null, getCustomers is used and "0" is
         * stored for companyID and appCustomerID; otherwise getBulkCustomers is used and both
         * values come from the response. Both branches then page the same way.
         */
        void getCustomerResponse(String musteriID) {
            if (degiskenler.loginData.getBrand() == null) {
                degiskenler.restService.getCustomers(degiskenler.hash, musteriID).enqueue(new Callback<ArrayList<lstCustomers>>() {
                    @Override
                    public void onResponse(Call<ArrayList<lstCustomers>> call, Response<ArrayList<lstCustomers>> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // Each non-empty batch calls controls again, which continues paging until
                        // the last ID equals endMusteriID; an empty one ends the sync, and so does a
                        // failed request.
                        if (response.body().isEmpty()) {
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        for (int i = 0; i < response.body().size(); i++) {
                            try {
                                // The ? parameters bind each value as data. The
                                // apostrophe-to-space replacement on name, address and region
                                // still changes the stored text.
                                String sorgu = "INSERT INTO musteriler (musteriID,adi,telefon1,telefon2,gsm,adres1,bolge,companyID,appCustomerID) values (?,?,?,?,?,?,?,?,?)";
                                database.execSQL(sorgu, new Object[]{
                                        String.valueOf(response.body().get(i).getMusteriID()),
                                        String.valueOf(response.body().get(i).getAdi()).replace("'", " "),
                                        String.valueOf(response.body().get(i).getTelefon1()),
                                        String.valueOf(response.body().get(i).getTelefon2()),
                                        String.valueOf(response.body().get(i).getGsm()),
                                        String.valueOf(response.body().get(i).getAdres1()).replace("'", " "),
                                        String.valueOf(response.body().get(i).getBolge()).replace("'", " "),
                                        "0",
                                        "0"});
                            } catch (Exception ex) {
                                // An insert error stops the batch and ends the sync. Rows already
                                // written stay.
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        }
                        // Runs on the callback's thread and re-reads the last ID after this batch,
                        // which decides the next request or the end of the sync.
                        controls();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<lstCustomers>> call, Throwable t) {
                        handler.sendEmptyMessage(0);
                    }
                });
            } else {
                // Fetches the same batch shape as getCustomers, but the rows also carry companyID
                // and appCustomerID.
                degiskenler.restService.getBulkCustomers(degiskenler.hash, musteriID).enqueue(new Callback<ArrayList<lstCustomers>>() {
                    @Override
                    public void onResponse(Call<ArrayList<lstCustomers>> call, Response<ArrayList<lstCustomers>> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        if (response.body().isEmpty()) {
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        for (int i = 0; i < response.body().size(); i++) {
                            try {
                                String sorgu = "INSERT INTO musteriler (musteriID,adi,telefon1,telefon2,gsm,adres1,bolge,companyID,appCustomerID) values (?,?,?,?,?,?,?,?,?)";
                                database.execSQL(sorgu, new Object[]{
                                        String.valueOf(response.body().get(i).getMusteriID()),
                                        String.valueOf(response.body().get(i).getAdi()).replace("'", " "),
                                        String.valueOf(response.body().get(i).getTelefon1()),
                                        String.valueOf(response.body().get(i).getTelefon2()),
                                        String.valueOf(response.body().get(i).getGsm()),
                                        String.valueOf(response.body().get(i).getAdres1()).replace("'", " "),
                                        String.valueOf(response.body().get(i).getBolge()).replace("'", " "),
                                        String.valueOf(response.body().get(i).getCompanyID()).replace("'", " "),
                                        String.valueOf(response.body().get(i).getAppCustomerID()).replace("'", " ")});
                            } catch (Exception ex) {
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        }
                        // The same paging step as the other branch: the ID read back decides
                        // whether another batch is fetched.
                        controls();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<lstCustomers>> call, Throwable t) {
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }
    }
}
