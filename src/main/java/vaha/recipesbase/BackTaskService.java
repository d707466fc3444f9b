/*
 * Runs the first-start preparation off the main thread for clients bound through a Messenger.
 * IncomingHandler keeps the client list and calls firstStart on FIRST_START. firstStart runs a
 * worker thread that makes the storage folder and opens the database through DBProvider, then
 * reports to every registered client through notifyAllClients. Failed attempts are rescheduled on
 * mHandler, and mfIsFirstStart with mnFirstStartAttempt carry the run state between the handler,
 * the worker and the retries.
 */
package vaha.recipesbase;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.service.AppPreparer;

/**
 * Bound service reached through a Messenger. Clients register with replyTo and receive
 * FIRST_START_FINISH when the first-start work ends, with arg1 COMPLETE or, after the last retry
 * failed, CANT_CREATE_DB.
 */
public class BackTaskService extends Service {
    /**
     * These message codes are shared with clients; IncomingHandler here acts only on
     * MSG_REGISTER_CLIENT, MSG_UNREGISTER_CLIENT and FIRST_START and ignores the rest.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int FIRST_START = 3;
    public static final int FIRST_START_FINISH = 4;
    public static final int UPDATE_DIGESTS = 5;
    public static final int UPDATE_DIGESTS_FINISH = 6;
    public static final int UPDATE_ADVERT = 7;
    public static final int UPDATE_ADVERT_MANAGER = 8;

    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, two days, which still fits in an int.
     */
    private final int CHECK_NEW_ADVERT_INTERVAL = 1000 * 60 * 60 * 24 * 2;
    private final String ADVERT_URI = "https://files.example/s/advert?dl=1";

    /**
     * The IncomingHandler is built during field initialization, so it is bound to the looper of
     * the thread creating the service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    private IBinder miBinder = null;

    ArrayList<Messenger> mClients = new ArrayList<Messenger>();

    private boolean mfIsFirstStart = false;
    private boolean mIsUpdateRunning = false;
    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created once, and the same one is returned to every bind.
        if (miBinder == null){
            miBinder = mMessenger.getBinder();
        }
        return miBinder;
    }
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Marks register and unregister as handled so the FIRST_START check below is skipped
            // for them.
            boolean fullProcced = false;
            switch (msg.what){
                case MSG_REGISTER_CLIENT:
                    synchronized (BackTaskService.this) {
                        // replyTo is the client's own Messenger; a client that registers twice is
                        // stored twice and receives each result twice.
                        mClients.add(msg.replyTo);
                    }
                    fullProcced = true;
                    break;
                case MSG_UNREGISTER_CLIENT:
                    synchronized (BackTaskService.this) {
                        mClients.remove(msg.replyTo);
                    }
                    fullProcced = true;
                    break;
            }
            if (!fullProcced){
                if (msg.what == FIRST_START){
                    firstStart(false);
                }
            }
        }
    }

    void firstStart(boolean withDelay){
        // A fresh FIRST_START is ignored while a run or its retries are pending, and retries pass
        // withDelay true to bypass that guard. The counter resets to 0 on a fresh start and grows
        // by one per retry, so with the limit of 5 the work runs at most six times: attempt 0,
        // then 1 to 5.
        if (!mfIsFirstStart || withDelay) {
            mfIsFirstStart = true;
            if (withDelay == false) mnFirstStartAttempt = 0;
            else mnFirstStartAttempt++;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // One Message carries the result for both outcomes, and notifyAllClients
                    // copies its what and arg1 for each client.
                    Message msg = new Message();
                    msg.what = FIRST_START_FINISH;
                    boolean fSuccess = false;
                    try{
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String storagePath = sharedPreferences.getString("APP_STORAGE", null);
                        storagePath += File.separator + "liaRecipes";
                        File dbFile = new File(storagePath + "/");

                        DBProvider dbProvider = new DBProvider(getApplicationContext());

                        // mkdir creates only the last path component and its result is not
                        // checked; the database open that follows decides success.
                        if (!dbFile.exists()) dbFile.mkdir();
                        // Any exception from the steps above, including the database open, skips
                        // to the catch and leaves fSuccess false.
                        dbProvider.getReadSingleDB();
                        // Cleared on success or after the last retry, so FIRST_START messages are
                        // ignored while retries are pending.
                        mfIsFirstStart = false;
                        msg.arg1 = AppPreparer.COMPLETE;
                        notifyAllClients(msg);
                        fSuccess = true;
                    } catch (Exception ex){
                    }
                    if (fSuccess == false){
                        // retry up to 5 times, one second apart, then report the failure
                        if (mnFirstStartAttempt < 5){
                            // mHandler is bound to the looper of the thread that created the
                            // service, so the retry runs there and starts a new worker thread.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    firstStart(true);
                                }
                            }, 1000);
                        } else {
                            // Failure sends FIRST_START_FINISH with arg1 CANT_CREATE_DB instead of
                            // COMPLETE, and a later FIRST_START starts over.
                            mfIsFirstStart = false;
                            msg.arg1 = AppPreparer.CANT_CREATE_DB;
                            notifyAllClients(msg);
                        }
                    }
                }
            }).start();
        }
    }
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    private Handler mHandler = new Handler();
    private int mnFirstStartAttempt = 0;


    // The worker thread calls this while the handler adds and removes clients under the same lock.
    private synchronized void notifyAllClients(Message msg) {
        // Walks from the end so that removing a dead client at i does not shift any index still to
        // be visited.
        for (int i = mClients.size() - 1; i >= 0; i --) {
            try {
                // Each client gets its own Message, with what and arg1 taken from msg and arg2 set
                // to 0.
                mClients.get(i).send(Message.obtain(null, msg.what, msg.arg1, 0));
            } catch (RemoteException e) {
                // A RemoteException means the client can no longer be reached, so it is dropped
                // from the list.
                mClients.remove(i);
            }
        }
    }
    public static final String CURRENT_ADVERT_ID = "PREFS_CURRENT_ADVERT_ID";

    public static final String HIDE = "hide";

}
