/*
 * Gives one access point to four SQLite stores: the main recipe/link database, a favorites store
 * that also holds notes and digests, a common store for shopping-basket items, and a store of
 * user-written recipes. The helper for each store is a static field that is created lazily and
 * shared by every DBProvider instance, so closing or replacing one affects all of them. Instance
 * fields cache some of the SQLiteDatabase handles those helpers return. Callers pick a store
 * indirectly: a recipeSource of 2 means the user recipes store, and any other value means the main
 * database.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;

import com.jaltavio.helpers.BitmapHelper;

import java.util.ArrayList;

import vaha.recipesbase.Logger;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.DigestLink;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Ingredient;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

/**
 * Класс для чтения/записи основных данных (рецепры/ссылки).
 */
public class DBProvider implements IDBProvider {
	/**
	 * Schema version given to DBHelper only when a database name is given explicitly; the unnamed
	 * constructor uses whatever version DBHelper sets itself.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, so every provider instance shares this one open main-database helper; getHelper
	 * replaces it when a different name is requested.
	 */
	private static DBHelper mHelper = null;
	private static DBCommonHelper mCommonHelper = null;
	private static DBFavoritesHelper _FavoritesHelper = null;
	private static UserRecipesDBHelper mMyRecipesHelper = null;

	/**
	 * Handles cached per instance; each is fetched on first use and then reused for the life of
	 * this provider.
	 */
	private SQLiteDatabase mCommonReadDB;
	private SQLiteDatabase mFavoritesWriteDB;
	private SQLiteDatabase mFavoritesReadDB;
	private SQLiteDatabase mMyRecipesReadDB;
	private SQLiteDatabase mMyRecipesWriteDB;

	protected Context mContext;
	protected String mDBName = "";

	public DBProvider(Context context) {
		this.mContext = context;
		// Creates the shared favorites helper early, so the favorites store exists before any
		// favorites, notes or digest call is made.
		getFavoritesHelper(mContext);
	}

	public DBProvider(Context context, String dbName) {
		this.mDBName = dbName;
		this.mContext = context;
		getFavoritesHelper(mContext);
	}

	/**
	 * With fullReload true, the shared main helper is closed and dropped first, so the next
	 * getHelper call builds a fresh one.
	 */
	public DBProvider(Context context, boolean fullReload) {
		this.mContext = context;
		if (fullReload)
			close();

		getFavoritesHelper(mContext);
	}

	/**
	 * Only the main-database helper is released here; the favorites, common and user-recipe
	 * helpers and the cached handles stay open.
	 */
	public void close() {
		if (mHelper != null) {
			mHelper.close();
			mHelper = null;
		}
	}

	/**
	 * Synchronized on this instance only; the static helper itself can still be swapped by another
	 * instance at the same time.
	 */
	public synchronized SQLiteDatabase getReadSingleDB() {
		return getHelper(mContext, mDBName).getReadableDatabase();
	}

	public synchronized SQLiteDatabase getWriteSingleDB() {
		return getHelper(mContext, mDBName).getWritableDatabase();
	}

	/**
	 * Lazily builds the shared main helper. An empty name uses DBHelper's default constructor. If
	 * a helper already exists under a different name (compared ignoring case), it is closed and
	 * replaced, so two providers with different names keep swapping the helper between them.
	 */
	public static DBHelper getHelper(Context context, String dbName) {
		if (mHelper == null) {

			if (dbName.equalsIgnoreCase("")) {
				mHelper = new DBHelper(context);
			} else {
				mHelper = new DBHelper(context, dbName, DATABASE_VERSION);
			}

		} else if (!mHelper.getDBName().equalsIgnoreCase(dbName)) {
			mHelper.close();
			mHelper = new DBHelper(context, dbName, DATABASE_VERSION);

		}
		return mHelper;
	}

	private static DBCommonHelper getCommonHelper(Context context) {
		if (mCommonHelper == null) {
			mCommonHelper = new DBCommonHelper(context);
		}
		return mCommonHelper;
	}

	/**
	 * The read handle is cached after the first call, while getWriteCommonDB asks the helper again
	 * on every call.
	 */
	protected SQLiteDatabase getReadCommonDB() {
		if (mCommonReadDB == null) {
			if (getCommonHelper(mContext) != null)
				mCommonReadDB = mCommonHelper.getReadableDatabase();
		}
		return mCommonReadDB;
	}

	protected SQLiteDatabase getWriteCommonDB() {
		return getCommonHelper(mContext).getWritableDatabase();
	}

	protected SQLiteDatabase getReadFavoritesDB() {
		if (mFavoritesReadDB == null) {
			if (getFavoritesHelper(mContext) != null)
				mFavoritesReadDB = _FavoritesHelper
						.getReadableDatabase();
		}

		return mFavoritesReadDB;
	}

	protected SQLiteDatabase getWriteFavoritesDB() {
		if (mFavoritesWriteDB == null) {

			if (getFavoritesHelper(mContext) != null)
				mFavoritesWriteDB = _FavoritesHelper
						.getWritableDatabase();
		}

		return mFavoritesWriteDB;
	}

	public static DBFavoritesHelper getFavoritesHelper(Context context) {

		if (_FavoritesHelper == null) {
			_FavoritesHelper = new DBFavoritesHelper(context);
		}

		return _FavoritesHelper;
	}

	/**
	 * Получить помощника работы с базой данных пользовательских рецептов
	 * 
	 * @param context
	 *            контекст приложения
	 * @return помощник
	 */
	public static UserRecipesDBHelper getMyRecipesHelper(Context context) {

		if (mMyRecipesHelper == null) {
			mMyRecipesHelper = new UserRecipesDBHelper(context);
		}

		return mMyRecipesHelper;
	}

	/**
	 * Unlike the favorites and common handles, these are fetched from the helper on every call,
	 * and the field only keeps the most recent one.
	 */
	protected SQLiteDatabase getReadMyRecipesDB() {
		if (getMyRecipesHelper(mContext) != null)
			mMyRecipesReadDB = mMyRecipesHelper.getReadDB();

		return mMyRecipesReadDB;
	}

	protected SQLiteDatabase getWriteMyRecipesDB() {
		if (getMyRecipesHelper(mContext) != null)
			mMyRecipesWriteDB = mMyRecipesHelper.getWriteDB();

		return mMyRecipesWriteDB;
	}

	//
	//
	//
	// ********************************************************************************
	// IDBProvider
	// ********************************************************************************
	//
	//

	/**
	 * Получить массив ссылок для заданного раздела
	 * 
	 * @param itemID
	 *            идентификатор
	 * @return Cursor со списком найденных ссылок
	 */
	@Override
	public Cursor getLinks(long itemID) {
		// First SELECT: links under itemID that point to a recipe, joined to recipes for duration
		// and portions. Second SELECT: links under itemID whose rl_recipe_id is -1, which have no
		// recipes row, padded with two NULLs so both halves have the same column count for UNION.
		String query = "SELECT "
				+ "recipeslinks.*, " 
				+ "recipes.r_duration, "
				+ "recipes.r_portions  " 
				+ "\n" // получаем id рецепта, его время приготовлений и кол-вл порций
				+ "FROM recipeslinks,recipes " 
				+ "\n"
				+ "WHERE (recipeslinks.rl_recipe_id == recipes._id "			
				+ "AND recipeslinks._id in (" 
				+ "SELECT _id " 
				+ "\n\t\t\t\t\t\t\t\t"
				+ "FROM recipeslinks " 
				+ "\n\t\t\t\t\t\t\t\t"
				+ "WHERE rl_parent_id == " + itemID + "))"
				+ "\n" 
				+ "UNION " 
				+ "\n\n"
				+ "SELECT recipeslinks.*, " 
				+ "NULL, NULL " 
				+ "FROM recipeslinks " 
				+ "WHERE rl_parent_id == "
				+ itemID + " AND recipeslinks.rl_recipe_id == -1";

		return getReadSingleDB().rawQuery(query, null);
	}

	@Override
	public void addFavoriteLink(long linkID) {
		// Checks for the id first so that a favorite already present is not inserted a second
		// time.
		String s = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id="
				+ linkID;

		Logger.Write(mContext, "AFL запрос: " + s);

		// Existence is checked on the read handle, and the insert goes through the separate write
		// handle of the same favorites helper.
		Cursor c = getReadFavoritesDB().rawQuery(s, null);

		if (!c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("recipe_id", linkID);

			getWriteFavoritesDB().insert("favoritesrecipes", null, cv);
			Logger.Write(mContext, "AFL записали в БД " + linkID);
		} else {
			Logger.Write(mContext, "AFL рецепт уже в избранном "
					+ linkID);
		}

		c.close();
	}

	@Override
	public void addFavoriteLink(Recipe r) {
		String s = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id="
				+ r.getId();

		Logger.Write(mContext, "AFL запрос: " + s);

		Cursor c = getReadFavoritesDB().rawQuery(s, null);

		if (!c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("recipe_id", r.getId());

			getWriteFavoritesDB().insert("favoritesrecipes", null, cv);
			Logger.Write(mContext, "AFL записали в БД "
					+ r.toString() + "");
		} else {
			Logger.Write(mContext, "AFL рецепт уже в избранном "
					+ r.toString() + "");
		}

		c.close();
	}

	@Override
	public boolean isFavorite(Recipe recipe) {
		boolean result = false;
		String s = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id="
				+ recipe.getId();
		// Any row for the recipe id counts as a favorite; the cursor is closed on both paths
		// before the result is returned.
		Cursor c = getReadFavoritesDB().rawQuery(s, null);

		if ((c != null)&& (c.moveToFirst())) {
			result = true;
		}
		
		if (c != null)
			c.close();

		return result;
	}

	@Override
	public Cursor getFavoritesLinks() {
		String query = "";
		Cursor cursor = getReadFavoritesDB().rawQuery(
				"SELECT recipe_id FROM favoritesrecipes", null);
		StringBuilder sb = new StringBuilder("");
		String result = "";

		if (cursor.moveToFirst()) {

			do {

				// isLast() decides the separator, so no comma is left after the last id.
				sb = sb.append(cursor.getString(0)
						+ (cursor.isLast() ? "" : ", "));
			} while (cursor.moveToNext());

			result = sb.toString();
		}
		cursor.close();

		sb = new StringBuilder("");
		// Joins the projection column names with ", ", and puts a single space after the last one
		// so that "FROM" follows it correctly; for example, [a, b] gives "a, b ".
		for (int i = 0; i < LinkMetaData.maFavoriteColumns.size(); i++) {
			sb.append(LinkMetaData.maFavoriteColumns.get(i)
					+ (i + 1 == LinkMetaData.maFavoriteColumns.size() ? " "
							: ", "));
		}
		// DISTINCT collapses the duplicate rows that can appear when one recipe is reachable
		// through several links with identical projected columns.
		query = "SELECT DISTINCT " + sb.toString()
				+ "FROM recipeslinks WHERE rl_recipe_id in (" + result + ") ";

		return getReadSingleDB().rawQuery(query, null);
	}

	@Override
	public void removeFavoriteLink(long linkID) {
		String s = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id="
				+ linkID;

		Logger.Write(mContext, "RFL запрос: " + s);

		Cursor c = getReadFavoritesDB().rawQuery(s, null);

		// A delete happens only when a row is found; otherwise a log entry is written and nothing
		// changes.
		if (c.moveToFirst()) {
			Logger.Write(mContext, "RFL удаляем из избранного.");
			getWriteFavoritesDB().delete("favoritesrecipes",
					"recipe_id=" + linkID, null);
		} else {
			Logger.Write(mContext, "AFL рецепта нет в избранном.");
		}
		c.close();

	}

	/**
	 * Получить массив шагов рецепта
	 * 
	 * @param recipeID
	 *            идентификатор рецепта
	 * @return массив шагов
	 */
	@Override
	public ArrayList<Direction> getStepsArray(long recipeID, int recipeSource) {
		// Walks the whole cursor from getSteps and converts each row into a Direction, keeping the
		// row order the query returns.
		ArrayList<Direction> aozResult = new ArrayList<Direction>();
		Cursor crs = getSteps(recipeID, recipeSource);

		if (crs.moveToFirst()) {
			do {
				aozResult.add(DirectionMetaData.getStepFromCursor(crs));
			} while (crs.moveToNext());
		}

		// закрываем курсор
		if (crs != null)
			crs.close();

		return aozResult;
	}

	/**
	 * Получить массив шагов для заданного рецепта
	 * 
	 * @param recipeId
	 *            идентификатор рецепта
	 * @return Cursor со списком
	 */
	@Override
	public Cursor getSteps(long recipeId, int recipeSource) {
		// No projection or sort order is given, so every column of steps comes back in the
		// database's natural order.
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("steps");
		builder.appendWhere("s_recipe_id=" + recipeId);

		// recipeSource picks the store through getReadDB, so steps for user recipes are read from
		// the user recipes store.
		return builder.query(getReadDB(recipeSource), null,
				null, null, null, null, null);
	}

	/**
	 * Получить рецепт для заданного идентификатора. Заполняется только основная
	 * инфа о рецепте, ингредиенты и инструкции НЕ заполняются.
	 * 
	 * @param recipeId
	 *            идентификатор рецепта
	 * @return созданный рецепт или null
	 */
	@Override
	public Recipe getRecipe(long recipeId, boolean isFavorite) {
		// isFavorite has no effect; the recipe is always read from the main database.
		return getRecipe(recipeId, getReadSingleDB());
	}

	protected Recipe getRecipe(long recipeId, SQLiteDatabase rdb) {
		Recipe aoResult = null;

		// A recipe can have several links, so the join can return several rows; ORDER BY rl_title
		// LIMIT 1 keeps the one with the alphabetically first link title.
		String query = "SELECT " + RecipeMetaData.getSelectColumns()
				+ " FROM recipes, recipeslinks WHERE recipes._id=rl_recipe_id AND recipes._id="
				+ recipeId + " ORDER BY rl_title LIMIT 1";

		Cursor c = rdb.rawQuery(query, null);

		// если произошла ошибка - возвращает null
		if ((c != null) && (c.moveToFirst())) {
			aoResult = RecipeMetaData.getRecipeFromCursor(c);
		}

		if (c != null)
			c.close();

		return aoResult;
	}

	/**
	 * Получить данные о ссылке для заданного идентификатора
	 * 
	 * @param linkId
	 *            идентификатор
	 * @return RecipeLink или null
	 */
	@Override
	public RecipeLink getLink(long linkId, boolean isFavorite) {

		// isFavorite has no effect; the link is always read from the main database.
		return getLink(linkId, getReadSingleDB());
	}

	/**
	 * Получить случайную ссылку на рецепт
	 * 
	 * @return RecipeLink
	 */
	@Override
	public RecipeLink getRandomLink() {

		RecipeLink result = null;
		// rl_recipe_id > 0 leaves out the -1 links that have no recipe, so the random pick always
		// points at a recipe.
		String sql = "SELECT * FROM recipeslinks"
				+ " WHERE rl_recipe_id > 0 ORDER BY RANDOM() LIMIT 1";
		Cursor cursor = getReadSingleDB().rawQuery(sql, null);

		// если удалось получить рецепт - считываем
		if (cursor.moveToFirst()) {
			result = LinkMetaData.getLinkFromCursor(cursor);
		}

		if (cursor != null)
			cursor.close();

		return result;
	}

	/**
	 * Получить ссылку на рецепт из заданной БД
	 * 
	 * @return RecipeLink или null
	 */
	protected RecipeLink getLink(long linkID, SQLiteDatabase rdb) {
		RecipeLink result = null;

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("recipeslinks");
		// The id is appended as a number, and a null projection returns every recipeslinks column
		// for LinkMetaData to read.
		builder.appendWhere("_id=" + linkID);

		Cursor originalCursor = builder.query(rdb, null, null, null, null,
				null, null);

		// используем курсор только если не возникла ошибка
		if (originalCursor.moveToFirst()) {
			result = LinkMetaData.getLinkFromCursor(originalCursor);
		}

		if (originalCursor != null)
			originalCursor.close();

		return result;
	}

	/**
	 * Получить отфильтрованный список ссылок (поиск по словам).
	 * 
	 * @param str
	 *            строка с фильтром
	 * @return отфильтрованное представление БД
	 */
	@Override
	public Cursor getFilteredLinks(String str) {
		// An empty filter skips the LIKE terms and returns every link that points to a recipe.
		boolean isEmpty = false;
		if (str.length() == 0)
			isEmpty = true;

		// преобразование строки: первая (только первая!) буква заглавная
		String strCap = isEmpty ? "" : str.toUpperCase().substring(0, 1)
				+ str.substring(1);

		// экранируем кавычки для SQL
		String strSql = str.replace("'", "''");
		String strCapSql = strCap.replace("'", "''");

		String strTitle = "(rl_title LIKE '%" + strSql + "%' OR rl_title LIKE '%"
				+ strCapSql + "%')";

		String strIngr = "(r_ingredients LIKE '%" + strSql
				+ "%' OR r_ingredients LIKE '%" + strCapSql + "%')";

		// Non-empty case: a link matches when it points to a recipe and its title contains the
		// text, or when its recipe's r_ingredients contains the text.
		String sql = isEmpty ? "SELECT  DISTINCT * "
				+ " FROM recipeslinks"
				+ " WHERE rl_recipe_id>0" : "SELECT  DISTINCT * "
				
				+ " FROM recipeslinks" + " WHERE (rl_recipe_id>0 "
				+ " AND " + strTitle + ")" + "  OR rl_recipe_id IN (SELECT _id"
				+ " FROM recipes" + " WHERE " + strIngr + ")";

		return getReadSingleDB().rawQuery(sql, null);
	}

	/**
	 * Получить массив ссылок на другие дайджесты
	 */
	public Cursor getDigests(String currentMarketId) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("digests");
		// appendWhereEscapeString quotes and escapes the market id. The result leaves out the
		// current digest and any market id containing "vaha".
		builder.appendWhere("marketId <> ");
		builder.appendWhereEscapeString(currentMarketId);
		builder.appendWhere( " AND marketId NOT LIKE '%vaha%'");
		

		// Digests are stored in the favorites store, not the main database.
		return builder.query(getReadFavoritesDB(), null, null, null, null, null, null);
	}

	/**
	 * Есть ли ссылка в БД дайджестов?
	 */
	public boolean isDigestInDB(DigestLink digestLink) {
		boolean result = false;

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("digests");
		builder.appendWhere("marketId=");
		// The match is exact on the escaped market id; no other field is compared.
		builder.appendWhereEscapeString(digestLink.getMarketId());

		Cursor cursor = builder.query(getReadFavoritesDB(), null, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			result = true;
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * Добавить дайджест в БД
	 * 
	 * @param digestLink - новый дайджест
	 */
	public void addDigest(DigestLink digestLink) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("digests");
		builder.appendWhere("marketId=");
		builder.appendWhereEscapeString(digestLink.getMarketId());

		// The same existence check as isDigestInDB is run first, so a market id is inserted at
		// most once.
		Cursor cursor = builder.query(getReadFavoritesDB(), null,  null, null, null, null, null);

		if (!cursor.moveToFirst()) {

			ContentValues cv = new ContentValues();
			cv.put("title", digestLink.getTitle());
			cv.put("description", digestLink.getDescription());
			// The icon is stored as the byte array from DigestLink next to the text fields.
			cv.put("icon", digestLink.getIconByteArray());
			cv.put("marketId", digestLink.getMarketId());
			getWriteFavoritesDB().insert("digests", null, cv);
		}
		cursor.close();
	}

	@Override
	public String getNotes(long recipeId, boolean isFavorite) {

		// isFavorite has no effect; notes are always read from the favorites store.
		return getNotes(recipeId, getReadFavoritesDB());
	}

	public String getNotes(long recipeId, SQLiteDatabase rdb) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("notes");
		builder.appendWhere("recipe_id=" + recipeId);

		Cursor cursor = builder.query(rdb, null, null, null, null, null, null);

		// An empty string, not null, is returned when the recipe has no note row.
		String result = "";
		int count = cursor.getCount();

		if ((count > 0) && (cursor.moveToFirst())) {
			result = NotesMetaData.getNotes(cursor);
		}

		if (cursor != null)
			cursor.close();
		
		return result;
	}

	@Override
	public void saveNotes(long recipeId, String sMeNotes, boolean isFavorite) {
		// The read and write handles come from the same favorites helper; the read handle is used
		// for the lookup and the write handle for the change.
		saveNotes(recipeId, sMeNotes, getReadFavoritesDB(),
				getWriteFavoritesDB());

	}

	public void saveNotes(long recipeId, String sMeNotes,
			SQLiteDatabase rdb, SQLiteDatabase wdb) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("notes");
		builder.appendWhere("recipe_id=" + recipeId);
		Cursor cursor = builder.query(rdb, null, null, null, null,
				null, null);

		// An existing note is rewritten only when the text differs, a change of case included.
		// Clearing an existing note stores an empty string and keeps the row. An empty note is
		// never inserted as a new row.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			if (!sMeNotes.equals(NotesMetaData.getNotes(cursor))) {
				ContentValues newValues = new ContentValues();
				newValues.put("recipe_id", recipeId);
				newValues.put("note", sMeNotes);

				// The row is found by column 0 of the unprojected notes row, read as its _id.
				wdb.update("notes",
						newValues, "_id=" + cursor.getLong(0), null);
			}
		} else {
			if (!sMeNotes.equalsIgnoreCase("")) {

				ContentValues newValues = new ContentValues();
				newValues.put("recipe_id", recipeId);
				newValues.put("note", sMeNotes);

				wdb.insert("notes", null,
						newValues);
			}
		}
		cursor.close();

	}
	
	/**
	 * Получить соответствующую БД для рецепта
	 */
	protected SQLiteDatabase getReadDB(int recipeSource) {
		// 2 is the only value that selects the user recipes store; every other source reads the
		// main database.
		if (recipeSource == 2) {
			return getReadMyRecipesDB();
		} else {
			return getReadSingleDB();
		}
	}

	@Override
	public Recipe getRecipe(long recipeId, int recipeSource) {
		return getRecipe(recipeId, getReadDB(recipeSource));
	}

	@Override
	public long addRecipe(UserRecipe recipe) {
		long result;

		// вставляем рецепт
		ContentValues values = UserRecipeMetaData.getContentValues(recipe);
		result = getWriteMyRecipesDB().insert("userrecipes", null, values);

		// вставляем инструкции
		for (Direction direction : recipe.getDirections()) {
			values = DirectionMetaData.getContentValues(direction);
			values.put("s_recipe_id", result);

			getWriteMyRecipesDB().insert("steps", null, values);
		}

		// вставляем ингредиенты
		for (Ingredient ingredient : recipe.getIngredientsArray()) {
			values = IngredientMetaData.getContentValues(ingredient);
			values.put("recipe_id", result);

			getWriteMyRecipesDB().insert("ingredients", null, values);
		}

		return result;
	}

	@Override
	public void updateRecipe(UserRecipe recipe) {
		// обновляем рецепт
		ContentValues values = UserRecipeMetaData.getContentValues(recipe);
		getWriteMyRecipesDB().update("userrecipes", values, "_id=" + recipe.getId(), null);

		// удаляем и вставляем инструкции
		getWriteMyRecipesDB().delete("steps", "s_recipe_id=" + recipe.getId(), null);
		for (Direction direction : recipe.getDirections()) {
			values = DirectionMetaData.getContentValues(direction);
			values.put("s_recipe_id", recipe.getId());
			getWriteMyRecipesDB().insert("steps", null, values);
		}

		// удаляем и вставляем ингредиенты
		getWriteMyRecipesDB().delete("ingredients",
				"recipe_id=" + recipe.getId(), null);
		for (Ingredient ingredient : recipe.getIngredientsArray()) {
			values = IngredientMetaData.getContentValues(ingredient);
			values.put("recipe_id", recipe.getId());
			getWriteMyRecipesDB().insert("ingredients", null, values);
		}

	}

	/**
	 * Получить пользовательский рецепт
	 * подготовленный к просмотру/редактированию
	 * 
	 * @param recipeId идентификатор рецепта
	 * @return рецепт или null
	 */
	@Override
	public UserRecipe getUserRicipe(long recipeId) {
		// инициализируем курсор
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("userrecipes");
		builder.appendWhere("_id=" + recipeId);
		// Reads the user recipes store directly; no recipeSource is involved here.
		Cursor aoOriginalCursor = builder.query(getReadMyRecipesDB(), null, null, null, null, null, null);

		// если удалось получить рецепт - считываем
		UserRecipe result = null;

		if ((aoOriginalCursor != null) && (aoOriginalCursor.moveToFirst())) {
			result = UserRecipeMetaData.getRecipeFromCursor(aoOriginalCursor);

			// The children are loaded with source 2 so they come from the same store as the recipe
			// row. They are only filled in when the recipe row exists; otherwise null is returned.
			result.setDirections(getStepsArray(recipeId, 2));
			result.setIngredients( getIngredients(recipeId, 2));
		}

		if (aoOriginalCursor != null)
			aoOriginalCursor.close();

		return result;
	}

	/**
	 * Получить ингредиенты для заданного рецепта
	 * 
	 * @param recipeId
	 *            идентификатор рецепта
	 * @param recipeSource  источник рецепта
	 * @return ArrayList<Ingredient>
	 */
	private ArrayList<Ingredient> getIngredients(long recipeId, int recipeSource) {
		// Returns an empty list, never null, when the recipe has no ingredients.
		ArrayList<Ingredient> result = new ArrayList<Ingredient>();

		// формируем запрос к БД
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("ingredients");
		builder.appendWhere("recipe_id="
				+ recipeId);

		// получаем курсор
		Cursor cursor = builder.query(getReadDB(recipeSource),
				null, null, null, null, null, null);

		// добавляем ингредиенты в список
		if (cursor.moveToFirst()) {
			do {
				result.add(IngredientMetaData.getIngredientFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		// закрываем курсор
		if (cursor != null)
			cursor.close();

		return result;
	}
	

	/****************************************/
	
	
	/**
	 * Добавить покупку в корзину
	 * 
	 * @param item
	 *            BasketItem
	 */
	public void addBasketItem(BasketItem item) {
		// рассчитываем необходимые значения
		ContentValues values = BasketItemMetaData.getValuesFromItem(item);

		// вставляем запись
		getWriteCommonDB().insert("basket_items", null, values);
	}

	/**
	 * The row to update is chosen by item.getId(), so the item must already have been stored and
	 * must carry its database id.
	 */
	public void updateBasketItem(BasketItem item) {
		// рассчитываем необходимые значения
		ContentValues values = BasketItemMetaData.getValuesFromItem(item);

		// обновляем запись
		getWriteCommonDB().update("basket_items", values,
				"_id=" + item.getId(), null);
	}

	/**
	 * Удалить покупку
	 * 
	 * @param item
	 *            BasketItem, Id которой указывает в БД
	 */
	public void deleteBasketItem(BasketItem item) {
		getWriteCommonDB().delete("basket_items",
				"_id=" + item.getId(), null);
	}

	/**
	 * Удалить все записи из БД
	 */
	public void deleteAllBasketItems() {
		// A null where clause removes every row, hidden ones included.
		getWriteCommonDB().delete("basket_items", null, null);
	}

	/**
	 * Получить список записей из БД
	 * 
	 * @return Cursore
	 */
	public Cursor getBasketItems() {
		// Only rows whose visibility flag matches '1' are returned. Ordering by the bought flag
		// first lists unbought (0) items before bought ones, and each group is sorted by title.
		return getReadCommonDB().rawQuery("SELECT * FROM "
				+ "basket_items" + " WHERE "
				+ "bi_is_visible"
				+ " LIKE '1' ORDER BY "
				+ "bi_is_buyed" + ", "
				+ "bi_title", null);
	}

	/**
	 * Всем записям сбросить флаг покупки
	 */
	public void resetBasketFlags() {
		// The update has no where clause, so hidden items are reset as well as visible ones.
		ContentValues values = new ContentValues();
		values.put("bi_is_buyed", 0);

		getWriteCommonDB().update("basket_items", values, null, null);
	}

	/**
	 * Получить не купленные элементы из корзины
	 * 
	 * @return ArrayList<BasketItem>
	 */
	public ArrayList<BasketItem> getBasketItemsNotBueyd() {
		ArrayList<BasketItem> result = new ArrayList<BasketItem>();

		// Same visibility filter as getBasketItems, narrowed to bi_is_buyed=0 and sorted by title
		// alone.
		Cursor c = getReadCommonDB().rawQuery("SELECT * FROM "
				+ "basket_items" + " WHERE "
				+ "bi_is_buyed"
				+ "=0 AND "
				+ "bi_is_visible"
				+ " LIKE '1' ORDER BY "
				+ "bi_title", null);

		if (c.moveToFirst()) {
			do {
				result.add(BasketItemMetaData.getItemFromCursor(c));
			} while (c.moveToNext());
		}

		if (c != null)
			c.close();

		return result;
	}
	
	/****************************************/
	
	/**
	 * Сохранить большую иконку шагу рецепта
	 * 
	 * @param direction Шаг рецепта
	 * @param icon Иконка для сохранения
	 */
	@Override
	public void saveBigImageStep(Direction direction, Bitmap icon) {

        // Writes to the main database and matches rows by the step's current IconUri, so every
        // step that shares that URI gets the same image.
        ContentValues newValues = new ContentValues();

        newValues.put("s_big_icon", BitmapHelper.arrayFromBitmap(icon));
        
        // When a modified URI is given it replaces s_icon_uri in the same update, so later calls
        // to getBigImageStep must pass the new URI. An empty value leaves the old URI in place.
        if (!direction.IconUriModified.isEmpty()) 
        	newValues.put("s_icon_uri", direction.IconUriModified);

        // The old URI is passed as a bound argument instead of being spliced into the where text.
        getWriteSingleDB().update("steps", newValues, "s_icon_uri=?", new String[] { direction.IconUri });
	}

	/**
	 * Получить большую иконку для шага рецепта
	 * 
	 * @param directionUri
	 *            Шаг рецепта
	 * @return Bitmap или null
	 */
	@Override
	public Bitmap getBigImageStep(String directionUri) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("steps");
		
		builder.appendWhere("s_icon_uri=");
		builder.appendWhereEscapeString(directionUri);
		// Rows that have a URI but no stored image are skipped, so null is returned until
		// saveBigImageStep has written bytes for that URI.
		builder.appendWhere(" AND s_big_icon is NOT NULL");
		
		Cursor originalCursor = builder.query(getReadSingleDB(), null, null, null, null, null, null);
		Bitmap iconBackgound = null;
		
		if (originalCursor.moveToFirst()) {
			// When several steps share the URI, the image is taken from the first row the query
			// returns.
			iconBackgound = DirectionMetaData.getBigIcon(originalCursor);
		}
		
		originalCursor.close();
		
		return iconBackgound;
	}	
}
