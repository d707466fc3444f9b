/*
 * Binds MainService in onCreate. On connection it registers its own Messenger as a reply target,
 * asks the service to prepare the app, and waits for PREPARE_APP_FINISH, whose arg1 holds the
 * result. onDestroy unregisters before unbinding, so the service is told to drop this client while
 * the binding still exists.
 */
package vaha.recipesbase.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vaha.recipesbase.R;
import vaha.recipesbase.service.AppPreparer;
import vaha.recipesbase.service.MainService;

/**
 * Launcher: asks MainService to prepare the recipes database and opens the main screen when it is
 * ready, or tells the user why it is not.
 */
public class StartActivity extends AppCompatActivity {

	private Messenger mService = null;
	/**
	 * The handler is created on the main thread, so the replies run there and may touch views.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler());

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = new Messenger(binder);
			try {
				Message register = Message.obtain(null, MainService.MSG_REGISTER_CLIENT);
				// Registration is sent first so the service already knows where to reply when
				// PREPARE_APP arrives.
				register.replyTo = mMessenger;
				mService.send(register);
				mService.send(Message.obtain(null, MainService.PREPARE_APP));
			} catch (RemoteException e) {
				Log.e("START", "MainService недоступен", e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		bindService(new Intent(this, MainService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (mService != null) {
			try {
				Message unregister = Message.obtain(null, MainService.MSG_UNREGISTER_CLIENT);
				unregister.replyTo = mMessenger;
				mService.send(unregister);
			} catch (RemoteException ignored) {
			}
		}
		// The binding was made in onCreate, so it is always undone here, even when no connection
		// ever came.
		unbindService(mConnection);
		super.onDestroy();
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MainService.PREPARE_APP_FINISH) {
				super.handleMessage(msg);
				return;
			}
			if (msg.arg1 == AppPreparer.COMPLETE) {
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				finish();
			} else {
				// Any result other than COMPLETE hides the progress and shows a reason:
				// HAVE_NOT_SPACE shows the space message, and every other code shows the database
				// message.
				findViewById(R.id.start_progress).setVisibility(View.GONE);
				((TextView) findViewById(R.id.start_message)).setText(
						msg.arg1 == AppPreparer.HAVE_NOT_SPACE ? R.string.have_not_space : R.string.cant_create_db);
			}
		}
	}
}
