/*
 * A recipe's data: id, title, skill, portions, a ';'-separated ingredient string, author HTML,
 * duration, URL and an optional icon. Its fields start as -1 or empty strings, and the icon is
 * decoded from bytes in the full constructor. The protected fields let UserRecipe set values, such
 * as minutes, that no Recipe constructor or setter sets.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Recipe  {
	
	/**
	 * -1 marks a recipe built with the no-argument constructor.
	 */
	protected long mnId = -1;
	protected String msTitle = "";
	/**
	 * Ingredients separated by ';', as split by the info fragment.
	 */
	private String msIngredients = "";
	private String msSkill = "";
	protected String msPortions = "";
	protected String msMinutes = "";
	private String _sUrl = "";
	private String msAuthorHtml = "";
	private String msDuration = "";

	protected Bitmap mImage;

	public Recipe() {
		
	}
	
	public Recipe(long id, String title, String skill, byte[] icon, String portions, String ingredients, String strauthorhtml, String duration) {
		mnId = id;
		msTitle = title;
		msSkill = skill;
		msPortions = portions;
		msIngredients = ingredients;
		msAuthorHtml = strauthorhtml;
		msDuration = duration;
		
		// Null or empty icon bytes leave mImage null.
		if (icon != null && icon.length > 0) {
			mImage = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		}
	}
	
	public String getTitle() {
		return msTitle;
	}
	
	public String getIngredients() {
		return msIngredients;
	}

	public Bitmap getIcon() {
		return mImage;
	}
	
	public String getPortions() {
		return msPortions;
	}
	
	public String getSkill() {
		return msSkill;
	}
	
	public long getId() {
		return mnId;
	}
	
	public void setUrl(String url) {
		_sUrl = url;
	}
	
	public String getUrl() {
		return _sUrl;
	}

	/**
	 * Stays an empty string unless a subclass sets msMinutes.
	 */
	public CharSequence getMinutes() {
		return msMinutes;
	}

	public String toString() {
		return msTitle;
	}

	public String getAuthor() {
		return msAuthorHtml;
	}

	public String getDuration() {
		return msDuration;
	}
	
	public void setDuration(String duration) {
		msDuration = duration;
	}
	
	
}
