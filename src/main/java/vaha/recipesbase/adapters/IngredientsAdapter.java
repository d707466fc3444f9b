/*
 * Shows an array of ingredient strings as simple one-line list rows, plus a number of blank rows
 * given by mAdditionRows. The constructor fixes that number from the screen size, and getView
 * fills every position past the array with a single space.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class IngredientsAdapter extends BaseAdapter {

    String[] maIngedients= null;
    float mfontSize = 14f;
    LayoutInflater mInflater = null;
    int mAdditionRows = 1;

    public IngredientsAdapter(Context context, String[] aIngredients) {

        maIngedients = aIngredients;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        // На очень больших экранах дополнительная пустая строка не нужна
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                mAdditionRows = 0;
                break;
            default:
                break;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView textviewIngredient = (TextView)view.findViewById(android.R.id.text1);

        // Positions at or past the array length are the extra rows: with 5 ingredients and one
        // extra row, getCount gives 6 and position 5 gets the blank text.
        if (maIngedients.length > position) {

            textviewIngredient.setText(maIngedients[position]);

            // Zero or less keeps the row's current text size, and the size is applied only to
            // ingredient rows.
            if (mfontSize > 0)
                textviewIngredient.setTextSize(mfontSize);

        } else
            textviewIngredient.setText(" ");


        return view;
    }

    @Override
    public int getCount() {
        return maIngedients.length + mAdditionRows;
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands as the item, and every id is 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setFontSize(float size) {
        mfontSize = size;
    }
}
