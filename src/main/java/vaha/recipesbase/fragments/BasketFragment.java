/*
 * Shows the shopping basket as a list backed by a database cursor, with a placeholder view that
 * appears when the list is empty. Every change (add, delete, edit, clear, reset flags) goes
 * through the DBProvider and is followed by a fresh query passed to the adapter's changeCursor,
 * then updateStub. The provider and adapter are created in onResume, so the click handlers set up
 * in onCreateView rely on onResume having run first. The root view is kept across view recreations
 * and reattached rather than inflated again.
 */
package vaha.recipesbase.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Iterator;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.BasketAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.BasketItem;

/**
 * Also serves as the adapter's callback target, so row-level deletes and edits come back here to
 * hit the database and reload the list.
 */
public class BasketFragment extends BaseFragment implements BasketAdapter.IBascketCallbacks
{
	private ListView		mviewList			= null;
	private DBProvider		mProvider			= null;
	private BasketAdapter	mAdapter			= null;
	private View			mviewRoot			= null;
	private View			mviewBasketStub		= null;
	private LayoutInflater	mInflater			= null;

	private Handler			mHandler			= new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The first call inflates and wires everything; later calls reuse the same view tree and
		// its listeners.
		if (mviewRoot == null)
		{
			mviewRoot = inflater.inflate(R.layout.fragment_basket, container, false);
			mviewList = (ListView) mviewRoot.findViewById(R.id.fragment_basket_list);
			mviewBasketStub = mviewRoot.findViewById(R.id.basket_stub);
			mviewRoot.findViewById(R.id.header_basket_clear_button).setOnClickListener(v -> {
                mProvider.deleteAllBasketItems();
                mAdapter.changeCursor(mProvider.getBasketItems());
                updateStub();
            });
			if (mviewBasketStub != null && mviewBasketStub.findViewById(R.id.basket_stub_button) != null)
			{
				// showDialogAddItem only shows the dialog and returns, so this reload runs before
				// anything is typed; the dialog's own buttons reload again once an item is added.
				mviewBasketStub.findViewById(R.id.basket_stub_button).setOnClickListener(v -> {
                    showDialogAddItem();
                    mAdapter.changeCursor(mProvider.getBasketItems());
                    updateStub();
                });
			}
			mviewRoot.findViewById(R.id.header_basket_add).setOnClickListener(v -> {
                showDialogAddItem();
                mAdapter.changeCursor(mProvider.getBasketItems());
                updateStub();
            });
			mviewRoot.findViewById(R.id.header_basket_contextmenu).setOnClickListener(this::showContextMenu);
		}
		else
		{
			// A view can have only one parent, so the kept root is detached from its old container
			// before it is returned for reattachment.
			if (mviewRoot.getParent() != null)
				((ViewGroup) mviewRoot.getParent()).removeView(mviewRoot);
		}
		return mviewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The provider is created here only once and is kept across later resumes.
		if (mProvider == null)
			mProvider = new DBProvider(getActivity());
		// The first resume creates the adapter; later resumes re-query so changes made elsewhere
		// show up.
		if (mviewList.getAdapter() == null)
		{
			mAdapter = new BasketAdapter(getActivity(), mProvider.getBasketItems(), this);
			mviewList.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.changeCursor(mProvider.getBasketItems());
		}
		updateStub();
	}

	/**
	 * Shows the placeholder when there is no adapter yet or it has no rows: 0 items gives VISIBLE,
	 * 3 items gives GONE.
	 */
	void updateStub()
	{
		if (mviewBasketStub != null)
		{
			mviewBasketStub.setVisibility(mAdapter != null && mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void showContextMenu(View anchor)
	{
		// Newer platforms get an anchored PopupMenu; older ones get an AlertDialog list with the
		// same two actions.
		if (Storyboard.isICS())
		{
			final PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
			popupMenu.getMenuInflater().inflate(R.menu.basket_actions, popupMenu.getMenu());

			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					if (item.getItemId() == R.id.basket_action_remove_all_flags)
					{
						mProvider.resetBasketFlags();
						mAdapter.changeCursor(mProvider.getBasketItems());
						updateStub();
					}
					else if (item.getItemId() == R.id.basket_action_send)
					{
						shareItems();
					}
					// Returns false even after handling the item.
					return false;

				}
			});
			popupMenu.show();
		}
		else
		{
			CharSequence[] items = {getResources().getString(R.string.remove_all_flags),
					getResources().getString(R.string.send)};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int pos)
				{
					// Position 0 is the first entry, "remove all flags"; any other position, here
					// only 1, sends the list.
					if (pos == 0)
					{
						mProvider.resetBasketFlags();
						mAdapter.changeCursor(mProvider.getBasketItems());
						updateStub();
					}
					else
					{
						shareItems();
					}
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Shares the names of the items that getBasketItemsNotBueyd returns as one plain-text message
	 * through the system chooser.
	 */
	void shareItems()
	{
		StringBuilder builder = new StringBuilder();
		Iterator<BasketItem> iter = mProvider.getBasketItemsNotBueyd().iterator();
		Intent shareIntent = new Intent();
		builder.append(getString(R.string.need_by_in_shop));
		// Read before the loop, which exhausts the iterator; with no items nothing is trimmed, so
		// the prefix keeps its last character.
		boolean hasItems = iter.hasNext();
		while (iter.hasNext())
		{
			// With "milk" and "eggs" the text becomes the prefix plus "milk,eggs,", and the comma
			// is then trimmed.
			builder.append(iter.next().getName() + ",");
		}
		// drop the trailing comma
		if (hasItems)
			builder.deleteCharAt(builder.length() - 1);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_basket_to)));
	}

	protected void showDialogAddItem()
	{

		// The dialog's layout is inflated without a parent and no reference is kept, so each
		// button looks the text field up through the dialog itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		builder.setTitle(R.string.add_basket_item_title)
				.setView(inflater.inflate(R.layout.dialog_add_basket_item, null))
				.setPositiveButton(R.string.add, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						TextView title = (TextView) ((AlertDialog) dialog).findViewById(R.id.add_basket_item_title);
						// Empty input adds nothing, but the dialog still closes.
						if (title.getText().length() > 0)
						{
							// New items are built with id -1L and the flag false, and the list is
							// reloaded straight away.
							mProvider.addBasketItem(new BasketItem(-1L, title.getText()
									.toString(), false));
							mAdapter.changeCursor(mProvider.getBasketItems());
							updateStub();
						}
						dialog.cancel();
					}
				}).setNeutralButton(R.string.add_plus_one, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						TextView title = (TextView) ((AlertDialog) dialog).findViewById(R.id.add_basket_item_title);
						if (title.getText().length() > 0)
						{
							mProvider.addBasketItem(new BasketItem(-1L, title.getText()
									.toString(), false));
							mAdapter.changeCursor(mProvider.getBasketItems());
							updateStub();
						}
						// "Add +1" saves the item and opens a fresh dialog so several items can be
						// entered in a row; this runs even when the field was empty.
						showDialogAddItem();
					}
				}).setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public void deleteBasketItem(BasketItem item)
	{
		// Called by the adapter when a row is removed; the stub is refreshed because this may have
		// been the last item.
		mProvider.deleteBasketItem(item);
		mAdapter.changeCursor(mProvider.getBasketItems());
		updateStub();
	}

	@Override
	public void updateBasketItem(BasketItem item)
	{
		// Called by the adapter when a row changes; the list is reloaded so the row shows what is
		// now stored.
		mProvider.updateBasketItem(item);
		mAdapter.changeCursor(mProvider.getBasketItems());
	}

}
