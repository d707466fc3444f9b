package vaha.recipesbase.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Clients bind and talk to it through a Messenger. Intents started directly do nothing.
 */
public class MainService extends IntentService {

	public MainService() {
		super("MainService");
	}

	public static final String PROFILE_ID = "TOKEN_AUTH";
	/** Keeps track of all current registered clients. */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int PREPARE_APP = 3;
	public static final int PREPARE_APP_FINISH = 4;
	public static final int UPDATE_DIGESTS = 5;
	public static final int UPDATE_DIGESTS_FINISH = 6;
	public static final int UPDATE_ADVERT = 7;
	public static final int UPDATE_ADVERT_MANAGER = 8;
	public static final int REPEAT_ACTION = 9;
	public static final int DONT_NOTIFY = 10;

	private IBinder miBinder = null;

	@Override
	public IBinder onBind(Intent intent) {
		if (miBinder == null)
			miBinder = mMessenger.getBinder();
		return miBinder;
	}

	/**
	 * Handle incoming messages from clients
	 */
	class IncomingHandler extends Handler { // Handler of incoming messages from
											// clients.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_REGISTER_CLIENT:

				// Duplicates are not filtered, so a client registered twice gets every result
				// twice.
				synchronized (MainService.this) {
					mClients.add(msg.replyTo);
				}

				break;

			case MSG_UNREGISTER_CLIENT:

				synchronized (MainService.this) {
					mClients.remove(msg.replyTo);
				}
				break;

			case PREPARE_APP:
				// Preparation runs on the pool. Clients get its result from afterExecute.
				mExecutor.executeIRunnable(new AppPreparer(getApplicationContext()));
				break;

			default:
				break;
			}
		}
	}

	// Pool threads call this while the handler adds and removes clients under the same lock.
	private synchronized void notifyAllClients(Message msg) {

		for (int i = mClients.size() - 1; i >= 0; i--) {
			try {

				// Each client gets its own copy, since one Message cannot be sent twice.
				mClients.get(i).send(Message.obtain(msg));
			} catch (RemoteException e) {
				// The client is dead. Remove it from the list; we are going
				// through the list from back to front so this is safe to do
				// inside the loop.
				mClients.remove(i);
			}
		}
	}

	@Override
	public void onDestroy() {

		// Running tasks are interrupted and queued ones dropped.
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	public class RejectionHandler implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

			Log.e("FXFARM", "Не возможно выполнить поток");
			// The dropped task no longer counts as pending, so delayed tasks can still start.
			((RecipesPoolExecutor) executor).mRunnables.remove(((IRunnable) r).getId());

		}

	}

	RecipesPoolExecutor mExecutor = new RecipesPoolExecutor();

	class RecipesPoolExecutor extends ThreadPoolExecutor {

		public RecipesPoolExecutor() {
			// Extra threads beyond 5 start only once the 128-slot queue is full. Past 20 threads
			// RejectionHandler logs, and the task is dropped.
			super(5, 20, 60, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(128),
					new RejectionHandler());
			mHandler = new Handler();

		}

		Handler mHandler = null;

		// Pool threads remove finished tasks while the main thread adds new ones.
		Map<Long, Runnable> mRunnables = new ConcurrentHashMap<Long, Runnable>();
		ArrayList<IRunnable> mDelayRunnables = new ArrayList<IRunnable>();

		/**
		 * Only waiting tasks are checked. One already running with the same id can still be queued
		 * again.
		 */
		public void executeIRunnable(final IRunnable iRunnable) {

			// skip if a task with the same id is already queued
			boolean isContains = false;
			Iterator<Runnable> iterator = getQueue().iterator();
			while (iterator.hasNext()) {

				if (((IRunnable) iterator.next()).getId() == iRunnable.getId()) {
					isContains = true;
					break;
				}

			}

			if (!isContains) {

				mRunnables.put(iRunnable.getId(), iRunnable);
				execute(iRunnable);
			}

		}

		public synchronized void delayExecute(IRunnable iRunnable) {

			if (mRunnables.size() == 0) { // нет активных потоков
				executeIRunnable(iRunnable);
			} else {
				mDelayRunnables.add(iRunnable);
			}
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);

			if (r != null && r instanceof IRunnable) {
				IRunnable iRunnable = (IRunnable) r;
				if (iRunnable.compliteMessage() != null
						&& iRunnable.compliteMessage().what != DONT_NOTIFY)
					notifyAllClients(iRunnable.compliteMessage());
				// Removing the id lets executeDelay start the next delayed task once nothing is
				// pending.
				mRunnables.remove(iRunnable.getId());

			}
			executeDelay();

		}

		/**
		 * Delayed tasks start one at a time, in the order they were added.
		 */
		private synchronized void executeDelay() {
			if (mRunnables.size() == 0 && mDelayRunnables.size() > 0) {

				executeIRunnable(mDelayRunnables.get(0));
				mDelayRunnables.remove(0);

			}
		}

	}

}
