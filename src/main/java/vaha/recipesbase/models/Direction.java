/*
 * One cooking step: a number, a text and an optional picture decoded from bytes. The public fields
 * carry display state such as icon URIs, a large bitmap and an expanded flag. The picture can be
 * re-encoded to JPEG bytes.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Direction {
	private String _sDescription;
	private Integer mnNumber;
	
	private Bitmap mIcon;
	private long mnRecipeId;
	
	public String IconUri;
	public Bitmap BigIcon;
	public boolean IsBigImage;
	/**
	 * Steps start expanded.
	 */
	public boolean IsExpanded = true;
	public String IconUriModified = "";
	
	public Direction(int nNumber, String content, byte[] image) {
		mnNumber = nNumber;
		_sDescription = content;
		
		// Null or empty image bytes leave mIcon null, which makes getIconByteArray return null.
		if (image != null && image.length > 0) {
			mIcon = BitmapFactory.decodeByteArray(image, 0, image.length);
		}
	}
	
	public Integer getNumber() {
		return mnNumber;
	}
	
	public String getDescription() {
		return _sDescription;
	}
	
	public Bitmap getIcon() {
		return mIcon;
	}
	
	public void setRecipeId(long id) {
		mnRecipeId = id;
	}
	
	public long getRecipeId() {
		return mnRecipeId;
	}
	
	public byte[] getIconByteArray() {
		if (mIcon != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG at quality 50, so re-encoding loses detail each time.
			mIcon.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		
			return stream.toByteArray();
		}
		
		return null;
	}
	
	public void setNumber(int nNumber) {
		mnNumber = nNumber;
	}

	public String getContent() {
		return null;
	}
	
}
