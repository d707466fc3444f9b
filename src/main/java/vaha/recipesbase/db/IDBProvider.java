/*
 * Declares the data access the screens call, as one contract over the main and user-recipes
 * databases. Queries come back either as Cursors over rows or as model objects such as Recipe,
 * RecipeLink and Direction, and writes take ids or models. addRecipe returns a long for the new
 * UserRecipe, while updateRecipe and getUserRicipe work on that same type. The step image pair
 * writes by Direction and reads back by a URI string.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

/**
 * Reads and writes recipes, links, favourites, notes and user recipes. recipeSource 2 means the
 * user-recipes database, any other value the main recipes database.
 */
public interface IDBProvider {

    Cursor getLinks(long itemID);

    void addFavoriteLink(long linkID);

    void addFavoriteLink(Recipe r);

    boolean isFavorite(Recipe recipe);

    Cursor getFavoritesLinks();

    void removeFavoriteLink(long linkID);

    ArrayList<Direction> getStepsArray(long recipeID, int recipeSource);

    Cursor getSteps(long recipeId, int recipeSource);

    Recipe getRecipe(long recipeId, boolean isFavorite);

    RecipeLink getLink(long linkId, boolean isFavorite);

    RecipeLink getRandomLink();

    Cursor getFilteredLinks(String str);

    String getNotes(long recipeId, boolean isFavorite);

    void saveNotes(long recipeId, String sMeNotes, boolean isFavorite);

    Recipe getRecipe(long recipeId, int recipeSource);

    long addRecipe(UserRecipe recipe);

    void updateRecipe(UserRecipe recipe);

    UserRecipe getUserRicipe(long recipeId);

    void saveBigImageStep(Direction direction, Bitmap icon);

    Bitmap getBigImageStep(String directionUri);
}
