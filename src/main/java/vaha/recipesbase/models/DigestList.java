/*
 * Holds a list of DigestLink entries.
 */
package vaha.recipesbase.models;

import java.util.ArrayList;
import java.util.List;

public class DigestList {
	private List<DigestLink> _aDigests = new ArrayList<DigestLink>();
	
	
	public List<DigestLink> getDigests() {
		// Returns the live list, so callers add entries to it directly.
		return _aDigests;
	}
}
