/*
 * Converts between Ingredient objects and rows of the ingredients table. getContentValues supplies
 * the title, amount and unit for inserts. getIngredientFromCursor reads those three fields back by
 * their positions in maColumns. getCreateTableQuery builds the schema, including the recipe_id
 * link column.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Ingredient;

/**
 * Maps the ingredients table. maColumns follows the CREATE TABLE column order, so its positions
 * match the cursor indices of a SELECT * on this table.
 */
public class IngredientMetaData implements BaseColumns {

    public static final String TABLE_NAME="ingredients";
    public static final String TITLE="title";
    public static final String AMOUNT="amount";
    public static final String UNIT="unit";
    public static final String RECIPE_ID="recipe_id";

    static final ArrayList<String> maColumns = new ArrayList<>();
    static {
        // RECIPE_ID comes before UNIT here, as it does in the table, so UNIT is read from cursor
        // index 4 and AMOUNT from index 2.
        maColumns.add(_ID);
        maColumns.add(TITLE);
        maColumns.add(AMOUNT);
        maColumns.add(RECIPE_ID);
        maColumns.add(UNIT);
    }

    public static ContentValues getContentValues(Ingredient ingredient){
        ContentValues values = new ContentValues();
        values.put(IngredientMetaData.TITLE, ingredient.getTitle());
        values.put(IngredientMetaData.AMOUNT, ingredient.getAmount());
        values.put(IngredientMetaData.UNIT, ingredient.getUnit());
        // RECIPE_ID is not put into these values, so a row inserted with only these values has a
        // NULL recipe_id.
        return values;
    }

    public static Ingredient getIngredientFromCursor(Cursor oCur){
        String title = oCur.getString(maColumns.indexOf(TITLE));
        // The amount is read with getInt, so a stored fractional NUMERIC such as 1.5 comes back as
        // 1.
        int amount = oCur.getInt(maColumns.indexOf(AMOUNT));
        String unit = oCur.getString(maColumns.indexOf(UNIT));
        return new Ingredient(title, amount, unit);
    }

    public static String getCreateTableQuery(){
        return "CREATE TABLE " + TABLE_NAME + " (" +_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                IngredientMetaData.TITLE + " TEXT collate nocase, " +
                IngredientMetaData.AMOUNT + " NUMERIC, " +
                IngredientMetaData.RECIPE_ID + " NUMERIC, " +
                IngredientMetaData.UNIT + " TEXT collate nocase" +
                ") ";
    }
}
