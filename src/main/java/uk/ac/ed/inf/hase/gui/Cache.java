package uk.ac.ed.inf.hase.gui;

import com.dalmetec.console.AConsole;

import java.awt.MediaTracker;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;

/** 
 * Cache of ImageIcons that have been used by HASE
 *
 */
public class Cache
{	
	/**
	 * Each imageicon and its file name
	 */
	ArrayList<ImageIcon> m_pImageCache = new ArrayList<ImageIcon>(20);
	/**
	 * Parallel to m_pImageCache: the name at index i keys the icon at index i. Both lists must be
	 * added to and cleared together. String names and URL strings share these lists.
	 */
	ArrayList<String> m_pImageNames = new ArrayList<String>(20);
			
	/**
	 * Besoke icon information
	 */
	ArrayList<ImageIcon> m_pTransientIcons;
	/**
	 * Parallel to m_pTransientIcons, index for index.
	 */
	ArrayList<String> m_pTransientIconsNames = new ArrayList<String>(20);

	/**
	 * Search path of icons
	 */
	String m_szImagePath;
		
	/**
	 * CTOR
	 */
	public Cache()
	{
		m_pTransientIcons = new ArrayList<ImageIcon>(20);
	}

	/**
	 * Set the search path of the icons
	 * @param szImagePath - The icon search path	 
	 */	
	public void setImagePath(String szImagePath)
	{
		if(szImagePath == null)
		{
			m_szImagePath = null;
			return;
		}

		// A path that does not exist is rewritten to a sibling "bitmaps" folder. For example,
		// "/a/b/c" first becomes "/a/b" and then "/a/bitmaps/". The rewritten path is not checked
		// for existence.
		boolean bExists = new File(szImagePath).exists();
		if(!bExists)
		{
			if(szImagePath.lastIndexOf(File.separator)>-1)
			{
				//Go up one level
				szImagePath = szImagePath.substring(0, szImagePath.lastIndexOf(File.separator));

				//Go into bitmaps
				szImagePath = szImagePath.substring(0, szImagePath.lastIndexOf(File.separator)+1)+ 
					 "bitmaps"+File.separator;
			}
		}
		m_szImagePath = szImagePath;
	}
	
	/** 
	 * Clear the internal structures of the cache
	 *
	 */
	public void clear()
	{
		// All four lists are cleared together so the parallel pairs stay aligned.
		m_pImageCache.clear();
		m_pImageNames.clear();
		m_pTransientIconsNames.clear();
		m_pTransientIcons.clear();
	}

	/**
	 * Add a specific icon to the cache
	 * @param szTagName - tag of the icon
	 * @param szTagImageName - name of the icon on the icon search path or full name 
	 */
	public void addTransientIcon(String szTagName, String szTagImageName )
	{
 		// A tag already present keeps its first icon. An empty image name is ignored.
 		if(!m_pTransientIconsNames.contains(szTagName)&& szTagImageName.length() > 0)
		{
			ImageIcon pIcon = this.cacheImageIcon(szTagImageName);
			
			//Record Tag Name
			if(pIcon != null && szTagName != null)
			{
				m_pTransientIcons.add(pIcon);
				m_pTransientIconsNames.add(szTagName);	
			}
		}
	}
	
	/**
	 * If a parameter tag has an associated icon name then use that icon otherwise use default one
	 * @param pLinkParam - The link parameter to search
	 */
	public void makeTransientIcon(HLinkParameter pLinkParam)
	{
		try
		{
			String szTag;
			// Tag n and parameter n are read at the same index. If the parameter list is shorter,
			// the exception ends the loop, and the remaining tags get no icon.
			int nCount = pLinkParam.getValue().size();
	
			for(int n = 0; n < nCount; n++)
			{
				szTag = pLinkParam.getValue().getTag(n);
					
				if(szTag != null)
				{
					//Check if this icon already exists
					if(!m_pTransientIconsNames.contains(szTag))
					{
						//Load the icon named by the parameter
						String szName = pLinkParam.getParameterList().get(n).getIconName();
						if(szName != null)
							this.addTransientIcon(szTag,szName);
					}
				}
			}		
		}
		catch(IndexOutOfBoundsException error)
		{
			System.out.println("Error loading tags "+pLinkParam.getInstanceName());
		}
	}

	
	/**
	 * Return the icon associated with a specific parameter tag
	 * @param szTagName - Tag name of the ataparameter item
	 * @return Icon of the tag or a default icon if the icon / tag is not found
	 */
	public ImageIcon getTransientIcon(String szTagName)
	{
		int n = 0;
		// An unknown tag logs a warning and falls back to a default icon. If that resource is
		// absent, the URL overload substitutes the bitmaps default.
		n = m_pTransientIconsNames.indexOf(szTagName);			
		if(n >= 0)
			return m_pTransientIcons.get(n);
		else
		{
			AConsole.app_warning("Could not find Icon "+szTagName );
			return cacheImageIcon(getClass().getResource("/images/default_ent.png"));
		}
	}
		
	/**
	 * Return the default icon that HASE unknown entities use 
	 * @return The default icon 
	 */
	public ImageIcon getDefaultIcon()
	{		
		return cacheImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/default_ent.png"));
	}
			
	/**
	 * Get the image at a specific path or look on the icon search path fo icon that can be loaded
	 * @pre All icon file locations checked first then the jar file then the default icon is used
	 * @pre If the specific image file is not found / failed to load
	 * @return The icon found or the default or null if not found
	 */	
	public ImageIcon cacheImageIcon(String szFileName)
	{
		// See if image already cached
		int nIndex = m_pImageNames.indexOf(szFileName);
				
		//If not in cache load from location
		if(nIndex > -1)
			return m_pImageCache.get(nIndex);
		else
		{
			//Load image
			ImageIcon pImage = new ImageIcon(szFileName);
		
			//Check image load was successful
			if(pImage.getImageLoadStatus()	!= MediaTracker.COMPLETE)
			{
				//Try local path
				pImage = new ImageIcon(m_szImagePath+File.separator+szFileName+".png");
				
				// Search order for a name like "cpu": "cpu" as given, then "<path>/cpu.png", then
				// "<path>/cpu.gif", then the jar's bitmaps/cpu.png, and finally the default icon.
				if(pImage.getImageLoadStatus()	!= MediaTracker.COMPLETE)
				{
					//Try local path
					pImage = new ImageIcon(m_szImagePath+File.separator+szFileName+".gif");
					
					if(pImage.getImageLoadStatus()	!= MediaTracker.COMPLETE)
					{
						//Try jar path
						pImage = cacheImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/"+szFileName+".png"));
						if(pImage.getImageLoadStatus() != MediaTracker.COMPLETE )
						{
							//Fall back to the default icon
							AConsole.app_error(szFileName+" could NOT be loaded. Using default icon");
							pImage = cacheImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/default_ent.png"));
						}
					}	
				}	
			}
			
			//Add to cache
			m_pImageCache.add(pImage);
			// The result is cached under the requested name even when it is the default, so later
			// lookups of that name skip the whole search.
			m_pImageNames.add(szFileName);						
		
			if(pImage == null)
				AConsole.app_error("Error should not be null");
			
			return pImage;
		}
	}
		
	/**
	 * Get the image from a specific URL 
	 * @param urlFileName - The location of the image file
	 * @return The icon found or the default if not found
	 */
	public ImageIcon cacheImageIcon(URL urlFileName)
	{
		
		// A null URL is treated as a request for the default icon.
		if(urlFileName == null)
		{
			urlFileName = getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/default_ent.png");
		}
		
		// See if image already cached
		int nIndex = m_pImageNames.indexOf(urlFileName.toString());
				
		//If not in cache load from location
		if(nIndex > -1)
			return m_pImageCache.get(nIndex);
		else
		{
			//Load image
			ImageIcon pImage = new ImageIcon(urlFileName);
		
			//Check image load was successful
			if(pImage.getImageLoadStatus()	!= MediaTracker.COMPLETE)
			{
				//File not found anywhere so use the default icon
				AConsole.app_error(urlFileName+" could NOT be loaded. Using default icon");
				// Failed loads are not cached, so each later call with the same URL tries again.
				pImage = cacheImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/default_ent.png"));
			}
			else
			{			
				//Add to cache
				m_pImageCache.add(pImage);
				// Only images that loaded completely are cached, keyed by the URL string.
				m_pImageNames.add(urlFileName.toString());
			}
			
			return pImage;
		}
	}
	
		
}
