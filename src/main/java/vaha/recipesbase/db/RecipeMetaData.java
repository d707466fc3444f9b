/*
 * Maps the recipes table to Recipe objects. mColumns lists the table's own columns. mSelectClmns
 * is a projection that also takes the title and icon from recipeslinks columns, and
 * getSelectColumns joins it into a column string. getRecipeFromCursor reads by positions in
 * mSelectClmns, so it needs a cursor built from exactly that projection in that order.
 * getContentValues writes every recipe field, including the id.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Recipe;

public class RecipeMetaData implements BaseColumns {

    public static final String TABLE_NAME="recipes";
    public static final String SKILL="r_skill";
    public static final String PORTIONS ="r_portions";
    public static final String URL="r_uri";
    public static final String DURATION ="r_duration";
    public static final String INGREDIENTS ="r_ingredients";
    public static final String AUTHOR ="r_author";

    static final ArrayList<String> mColumns = new ArrayList<>();
    static {
        mColumns.add(_ID);
        mColumns.add(SKILL);
        mColumns.add(PORTIONS);
        mColumns.add(INGREDIENTS);
        mColumns.add(URL);
        mColumns.add(AUTHOR);
        mColumns.add(DURATION);
    }

    static final ArrayList<String> mSelectClmns = new ArrayList<>();
    static {
        // Qualifying _id with the table name picks the recipes table's _id when another table in
        // the query also has an _id column.
        mSelectClmns.add(TABLE_NAME + "." + _ID);
        mSelectClmns.add(LinkMetaData.TITLE);
        mSelectClmns.add(RecipeMetaData.SKILL);
        mSelectClmns.add(RecipeMetaData.PORTIONS);
        mSelectClmns.add(RecipeMetaData.INGREDIENTS);
        mSelectClmns.add(RecipeMetaData.URL);
        mSelectClmns.add(RecipeMetaData.AUTHOR);
        mSelectClmns.add(RecipeMetaData.DURATION);
        mSelectClmns.add(LinkMetaData.ICON);
    }

    public static ContentValues getContentValues(Recipe recipe){
        ContentValues values = new ContentValues();
        // The id is written explicitly, so the stored _id is the Recipe's own id.
        values.put(RecipeMetaData._ID, recipe.getId());
        values.put(RecipeMetaData.SKILL, recipe.getSkill());
        values.put(RecipeMetaData.PORTIONS, recipe.getPortions());
        values.put(RecipeMetaData.INGREDIENTS, recipe.getIngredients());
        values.put(RecipeMetaData.URL, recipe.getUrl());
        values.put(RecipeMetaData.AUTHOR, recipe.getAuthor());
        values.put(RecipeMetaData.DURATION, recipe.getDuration());
        return values;
    }

    public static String getSelectColumns(){
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < mSelectClmns.size(); i++) {
            // Produces "recipes._id, rl_title, r_skill, ..., rl_icon " with a trailing space, so
            // FROM can follow it directly.
            columns.append(mSelectClmns.get(i)).append(i + 1 < mSelectClmns.size() ? ", " : " ");
        }
        return columns.toString();
    }

    public static Recipe getRecipeFromCursor(Cursor oCur){
        // The lookup must use the same qualified string as the list entry. A plain "_id" would
        // give -1.
        long _id = oCur.getInt(mSelectClmns.indexOf(TABLE_NAME + "." + _ID));
        String title = oCur.getString(mSelectClmns.indexOf(LinkMetaData.TITLE));
        String skill = oCur.getString(mSelectClmns.indexOf(SKILL));
        String portions = oCur.getString(mSelectClmns.indexOf(PORTIONS));
        byte[] icoBlob = oCur.getBlob(mSelectClmns.indexOf(LinkMetaData.ICON));
        String ingredients = oCur.getString(mSelectClmns.indexOf(RecipeMetaData.INGREDIENTS));
        String url = oCur.getString(mSelectClmns.indexOf(RecipeMetaData.URL));
        String author = oCur.getString(mSelectClmns.indexOf(RecipeMetaData.AUTHOR));
        String duration = oCur.getString(mSelectClmns.indexOf(RecipeMetaData.DURATION));

        Recipe recipe =  new Recipe(_id, title, skill, icoBlob, portions, ingredients, author, duration);
        // The URL is set after construction because the constructor takes no URL argument.
        recipe.setUrl(url);
        return recipe;
    }
}
