/*
 * Adds to Runnable the two values each queued task must supply beyond its work.
 */
package vaha.recipesbase.service;

import android.os.Message;

/**
 * A task for MainService's pool: its id keeps one task of a kind queued at a time, and its
 * message goes to the registered clients when it ends.
 */
public interface IRunnable extends Runnable {
	Long getId();
	Message compliteMessage();
}
