/*
 * A list entry that points at a recipe or, when its recipe id is -1, at a category. It carries a
 * title, content, icon URI and a bitmap decoded from either large or small icon bytes. Duration
 * and Portions are public fields that callers fill in directly.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class RecipeLink {
	private long _nId = -1;
	/**
	 * -2 is the default, which is distinct from the -1 that marks a category.
	 */
	private long mnRecipeId = -2;
	private String msTitle;
	private String msIconUri;
	private String _sContent;
	private Bitmap _bmpIcon;

	
	
	public String Duration;
	public String Portions;
	private boolean mbIsHaveBigIcon = false;

	
	public RecipeLink(long id, String content, String title, byte[] icon, long recipeId, String iconUri, byte[] bigIcon) {
		_nId = id;
		_sContent = content;
		msTitle = title;
		mnRecipeId = recipeId;
		msIconUri = iconUri;
		
		// The large icon wins when present. With empty bigIcon and a non-empty icon, the small one
		// is decoded and mbIsHaveBigIcon stays false.
		if (bigIcon == null || bigIcon.length == 0) {
			if (icon != null && icon.length > 0) {
				_bmpIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			}		
		} else {
			_bmpIcon = BitmapFactory.decodeByteArray(bigIcon, 0, bigIcon.length);
			mbIsHaveBigIcon = true;
		}
	}

	public String getTitle() {
		return msTitle;
	}

	public String getContent() {
		return _sContent;
	}

	public boolean getIsCategory() {
		return mnRecipeId == -1;
	}

	/**
	 * Returns null when the link has no icon.
	 */
	public byte[] getIconByteArray() {
		if (_bmpIcon == null)
			return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encoded as JPEG at quality 90, so the bytes differ from those decoded.
		_bmpIcon.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return stream.toByteArray();
	}

	public long getId() {
		return _nId;
	}

	public Bitmap getIcon() {
		return _bmpIcon;
	}
	
	public long getRecipeId() {
		return mnRecipeId;
	
	}

}
