package uk.ac.ed.inf.hase.engine.util;

import java.util.ArrayList;

/**
 * Used to Tag a glyph with a character image, for example '*' for '>' 
 */
public class HTags extends ArrayList<String[]>{

	private static final long serialVersionUID = 5859868410323938367L;

	 public void add(String tag, String image) {
		 add(new String[]{tag, image});
	 }
	 
	 /**
	  * @return all tags, or null if there are none
	  */
	 public String[] getTags() {
		 int size = size();
		 // An empty list gives null, not an empty array.
		 String[] tags = null; 
		 if (size > 0) {
			 tags = new String[size];
			 for (int i = 0; i < size; i++)
				 tags[i] = get(i)[0];
		 }
		return tags;
	 }
	 
	/**
	 * @param szTag
	 * @return index of the tag or -1
	 */
	public int getTag(String szTag) {
		for (int i = 0; i < size(); i++)
			if (get(i)[0].equals(szTag))
				return i;
		return -1;
	}
	
	/**
	 * @param nIndex
	 * @return tag at the index or null
	 */
	public String getTag(int nIndex)
	{
		if  (nIndex < size() && nIndex >= 0)
			return get(nIndex)[0];
		return null;
	}
	
	/**
	 * @param index
	 * @return image at the index or null
	 */
	public String getValue(int index)
	{
		// Unlike getTag(int), a negative index is not checked and throws from ArrayList.get.
		return index < size() ? get(index)[1] : null;
	}
	
	/**
	 * @param tag
	 * @return image for the tag or null
	 */
	public String getValue(String tag)
	{
		// Returns the image of the first matching tag. A null tag never matches.
		for (int i = 0; i < super.size(); i++)
		{
			if  (getTag(i).equals(tag))
				return super.get(i)[1];
		}
		return null;
	}
	
	/**
	 * @return the pairs as "tag:image,tag:image", a tag alone for a null image
	 */
	public String getAsString() {
		StringBuilder sb = new StringBuilder();
		for (String[] pPair : this) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(pPair[0]);
			if (pPair[1] != null)
				sb.append(":").append(pPair[1]);
		}
		return sb.toString();
	}
	
	/**
	 * Replaces the pairs with those of the text of getAsString.
	 * @return true
	 */
	public boolean setFromString(String szValue) {
		clear();
		if (!szValue.isEmpty())
			for (String szPair : szValue.split(",")) {
				int nIndex = szPair.indexOf(':');
				add(nIndex < 0 ? szPair : szPair.substring(0, nIndex), nIndex < 0 ? null : szPair.substring(nIndex + 1));
			}
		return true;
	}
}
