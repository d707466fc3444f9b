/*
 * Robolectric tests that drive the app's start through Host. They check that the recipe database
 * file is extracted on a first start, left alone when present and extracted again when broken.
 * They check that StartActivity stops on a message when no storage can take the database. They
 * also check that BackTaskService answers FIRST_START to its registered Messenger clients,
 * retrying five times before reporting a failure. The tests share the database file and the
 * default shared preferences, whose APP_STORAGE entry names the storage, and Host.reset runs after
 * each test.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vaha.recipesbase.activities.StartActivity;
import vaha.recipesbase.service.AppPreparer;

/** Jobs 1 (start and prepare) and 14 (BackTaskService). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Absolute path, so it names a file on the test machine's own file system; the first test
	 * expects the app to create it there.
	 */
	private static final File DB = new File("/liaRecipes/recipes");

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void firstStartExtractsAndOpensMain_secondFindsDb_brokenDbIsExtractedAgain() throws IOException {
		// Deleting the file makes the next start a first start, which has to extract the database.
		DB.delete();
		Host.start();
		assertTrue(DB.length() > 0);
		assertEquals("", prefs().getString("APP_STORAGE", null));

		// A made-up modification time; a start that finds the database must leave the file alone,
		// so the time is still 1000 afterwards, while a new extraction would rewrite the file.
		assertTrue(DB.setLastModified(1000));
		Host.start();
		assertEquals(1000, DB.lastModified());

		// Four bytes of text are no usable database, so the next start must extract it again; more
		// than four bytes afterwards shows the file was replaced.
		write(DB);
		Host.start();
		assertTrue(DB.length() > 4);
	}

	@Test
	public void startScreenTellsWhyWhenNoStorageHasRoomOrTakesTheDb() throws IOException {
		// Every storage is blocked by a plain file named like the database folder.
		write(new File(Host.app().getFilesDir(), "liaRecipes"));
		// The external storage folder may not exist yet, and the blocking file can only be written
		// inside it once it does.
		Environment.getExternalStorageDirectory().mkdirs();
		write(new File(Environment.getExternalStorageDirectory(), "liaRecipes"));
		prefs().edit().putString("APP_STORAGE", Host.app().getFilesDir().getPath()).commit();
		Host.registerMainService();

		// With every storage blocked, the start shows have_not_space; after Host.giveStorageRoom,
		// the message becomes cant_create_db.
		assertStartMessage(R.string.have_not_space);
		Host.giveStorageRoom();
		assertStartMessage(R.string.cant_create_db);
	}

	@Test
	public void backTaskServiceAnswersFirstStartToRegisteredClients() throws RemoteException {
		Host.start();
		List<Integer> kept = new ArrayList<>();
		List<Integer> left = new ArrayList<>();
		Messenger service = bindBackTaskService(kept, left);

		service.send(Message.obtain(null, BackTaskService.FIRST_START));
		Host.idleUntil(() -> !kept.isEmpty());
		// Each answer is stored as what, then arg1; the client that was unregistered receives
		// nothing.
		assertEquals(Arrays.asList(BackTaskService.FIRST_START_FINISH, AppPreparer.COMPLETE), kept);
		assertTrue(left.isEmpty());
	}

	@Test
	public void backTaskServiceRetriesFiveTimesThenAnswersTheFailure_laterFirstStartRunsAgain() throws IOException, RemoteException {
		// Using a plain file as the storage folder makes every attempt to create the database
		// fail.
		File plain = new File(Host.app().getFilesDir(), "plain");
		write(plain);
		prefs().edit().putString("APP_STORAGE", plain.getPath()).commit();
		List<Integer> kept = new ArrayList<>();
		Messenger service = bindBackTaskService(kept, new ArrayList<>());

		service.send(Message.obtain(null, BackTaskService.FIRST_START));
		for (int retry = 1; retry <= 5; retry++) {
			// Runs the looper until only a task scheduled in the future is left, the delayed next
			// attempt; no answer may arrive before the fifth retry.
			Host.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
			assertTrue(kept.isEmpty());
			// Moving the clock one second makes the delayed attempt due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Host.idleUntil(() -> !kept.isEmpty());
		assertEquals(Arrays.asList(BackTaskService.FIRST_START_FINISH, AppPreparer.CANT_CREATE_DB), kept);

		kept.clear();
		// Turning the file into a folder lets the next FIRST_START succeed, so the earlier failure
		// does not block later requests.
		assertTrue(plain.delete() && plain.mkdir());
		service.send(Message.obtain(null, BackTaskService.FIRST_START));
		Host.idleUntil(() -> !kept.isEmpty());
		assertEquals(Arrays.asList(BackTaskService.FIRST_START_FINISH, AppPreparer.COMPLETE), kept);
	}

	/** Binds the service and registers two clients, then unregisters the second. */
	private static Messenger bindBackTaskService(List<Integer> kept, List<Integer> left) throws RemoteException {
		BackTaskService backTask = Robolectric.setupService(BackTaskService.class);
		Messenger service = new Messenger(backTask.onBind(new Intent(Host.app(), BackTaskService.class)));
		Messenger keptClient = client(kept);
		Messenger leftClient = client(left);
		for (Messenger c : new Messenger[] {keptClient, leftClient}) {
			Message register = Message.obtain(null, BackTaskService.MSG_REGISTER_CLIENT);
			register.replyTo = c;
			service.send(register);
		}
		Message unregister = Message.obtain(null, BackTaskService.MSG_UNREGISTER_CLIENT);
		unregister.replyTo = leftClient;
		service.send(unregister);
		// Delivers the queued register and unregister messages before the caller sends
		// FIRST_START.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** A client that keeps each message's what and arg1. */
	private static Messenger client(List<Integer> received) {
		return new Messenger(new Handler(Looper.getMainLooper(), msg -> received.addAll(List.of(msg.what, msg.arg1))));
	}

	/**
	 * The start must stay on the message: the progress view is GONE, the shown text matches, and
	 * the activity neither finishes nor opens another.
	 */
	private static void assertStartMessage(int text) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		View progress = start.findViewById(R.id.start_progress);
		Host.idleUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(start.getString(text), ((TextView) start.findViewById(R.id.start_message)).getText().toString());
		assertFalse(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	private static android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Host.app());
	}

	/**
	 * Replaces the file's contents with four bytes, creating the file when absent.
	 */
	private static void write(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("junk".getBytes());
		}
	}
}
