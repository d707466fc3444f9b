/*
 * Describes a digest entry: a title, a description, a market id, and an icon held as a Bitmap or
 * as a URL. One constructor keeps the URL and no bitmap, the other keeps a bitmap and no URL.
 * setIcon can fill in the bitmap later, for example once the URL has been loaded.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DigestLink {
	private String _sTitle;
	private String _sDescription;
	private Bitmap _bmpIcon;
	private String _sMarketId;
	private String _sIconUrl;
	
	public DigestLink(String title, String description, String id, String iconUrl) {
		_sTitle = title;
		_sDescription = description;
		_sMarketId = id;
		_sIconUrl = iconUrl;
	}

	/**
	 * The argument order differs from the other constructor: description comes before title here.
	 */
	public DigestLink(Bitmap icon, String description, String title, String id) {
		_bmpIcon = icon;
		_sDescription = description;
		_sTitle = title;
		_sMarketId = id;
	}

	public String getTitle() {
		return _sTitle;
	}

	public String getDescription() {
		return _sDescription;
	}

	public Bitmap getIcon() {
		return _bmpIcon;
	}

	public String getMarketId() {
		return _sMarketId;
	}
	
	public byte[] getIconByteArray() {
		// With no icon this returns an empty array, not null. The PNG format is lossless, so the
		// quality value of 50 has no effect.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (_bmpIcon != null) {
			_bmpIcon.compress(Bitmap.CompressFormat.PNG, 50, stream);
		}
		
		return stream.toByteArray();
	}

	public String getIconUrl() {
		return _sIconUrl;
	}
	
	public void setIcon(Bitmap bitmap) {
		_bmpIcon = bitmap;
	}
}
