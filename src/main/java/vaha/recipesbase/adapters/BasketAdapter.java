/*
 * Turns each cursor row into a BasketItem, draws it, and wires the tick and delete controls to the
 * callbacks with that row's item.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.db.BasketItemMetaData;
import vaha.recipesbase.models.BasketItem;

/**
 * Basket rows: the item's title, a tick for bought and a delete control. Changes go to the
 * callbacks, which store them and reload the cursor.
 */
public class BasketAdapter extends CursorAdapter {

	public interface IBascketCallbacks {
		void deleteBasketItem(BasketItem item);
		void updateBasketItem(BasketItem item);
	}

	private final IBascketCallbacks mCallbacks;

	public BasketAdapter(Context context, Cursor c, IBascketCallbacks callbacks) {
		// Passing false turns off auto-requery, so new data appears only when a new cursor is
		// given.
		super(context, c, false);
		mCallbacks = callbacks;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_basket, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Views are recycled, so every bind builds a new item and new listeners. A listener
		// therefore always acts on the row its view was last bound to.
		final BasketItem item = BasketItemMetaData.getItemFromCursor(cursor);

		TextView title = (TextView) view.findViewById(R.id.basket_item_title);
		// The strike-through flag below is cleared as well as set, because a recycled view may
		// still carry it from another row.
		title.setText(item.getName());
		// Bought items are struck through.
		title.setPaintFlags(item.getIsBuyed() ? title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
				: title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

		CheckBox check = (CheckBox) view.findViewById(R.id.basket_item_check);
		check.setChecked(item.getIsBuyed());
		check.setOnClickListener(v -> {
			// The item takes the box's new state before it is passed to the callbacks.
			item.setIsBueyd(((CheckBox) v).isChecked());
			mCallbacks.updateBasketItem(item);
		});
		view.findViewById(R.id.basket_item_delete).setOnClickListener(v -> mCallbacks.deleteBasketItem(item));
	}
}
