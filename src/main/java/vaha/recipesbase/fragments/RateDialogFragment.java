/*
 * Counts app starts in the default shared preferences and shows a rate dialog on every fifth start
 * while the done flag is unset. showIsNeed is meant to be called once per start. The dialog's rate
 * and never buttons set the flag, which stops both counting and asking; later leaves the flag
 * unset.
 */
package vaha.recipesbase.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import vaha.recipesbase.R;

/**
 * Asks the user to rate the app every few starts, until the user has rated it or declined.
 */
public class RateDialogFragment extends DialogFragment {
	private static final String START_COUNT = "RateDialogFragment.START_COUNT";
	private static final String IS_DONE = "RateDialogFragment.IS_DONE";
	private static final int STARTS_BEFORE_ASK = 5;

	public static void showIsNeed(Activity activity, FragmentManager fragmentManager) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(IS_DONE, false))
			return;

		// With 5 starts per ask the dialog shows at starts 5, 10, 15 and so on, because the count
		// keeps growing rather than being reset after an ask.
		int starts = prefs.getInt(START_COUNT, 0) + 1;
		prefs.edit().putInt(START_COUNT, starts).apply();
		if (starts % STARTS_BEFORE_ASK == 0)
			new RateDialogFragment().show(fragmentManager, "RateDialogFragment");
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = requireActivity();
		return new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, (dialog, which) -> {
					// The flag is set before the store is opened, so the user is not asked again
					// even if no app can open the store link.
					setDone(context);
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getApplicationInfo().packageName)));
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_never, (dialog, which) -> setDone(context))
				.create();
	}

	private static void setDone(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_DONE, true).apply();
	}
}
