package com.dalmetec.application;

import com.dalmetec.os.OSAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Class to hold an application's recently opened files.
 */
public class Mru {
	private String m_szAppName = null;
	private File m_fMRUFile=null;
	private int m_nMaxFile=5;
	private ArrayList<String> m_alFileList = new ArrayList<String>();
		

	
	
	
	/**
	 * Always under the user home directory, e.g. "~/.app/mru.ini", whatever the OS.
	 */
	private String GetFileName() {
		
		// Set Config Filename Based on OS	    	
		OSAccess.OperatingSystem os = OSAccess.getOSType();
		String szConfigFileName;
		
		switch (os) {
		case OS_WIN32_X86:
			szConfigFileName = "."+m_szAppName+File.separator+"mru.ini";
			break;
		case OS_LINUX_X86:
			szConfigFileName = "."+m_szAppName+File.separator+"mru.ini";
			break;
		case OS_MAC_X86:
			szConfigFileName = "."+m_szAppName+File.separator+"mru.ini";			
			break;
		default:
			szConfigFileName = "."+m_szAppName+File.separator+"mru.ini";
			break;
		}
	    szConfigFileName = System.getProperty("user.home")+File.separator+szConfigFileName;
	    return szConfigFileName;
	}    
	
	// Load a list of MR Files from disk.
	private void LoadMRU() {
		try {
			// Cleared first so a missing or unreadable file leaves an empty list rather than stale
			// entries.
			m_alFileList.clear();
			FileInputStream fstream = new FileInputStream(GetFileName());
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null)   {
				strLine = strLine.trim();
				if (strLine.length()>0) {
					m_alFileList.add(strLine);
				}
			}
			in.close();
		} catch (Exception e) {
			// No file yet.
		}		
	}
	
	// Save a list of MR Files to disk.
	private void SaveMRU() {
		try {
			File file = new File(GetFileName());
			if (file.exists()) {
				file.delete();
			}
			
			file.createNewFile();

			// Create file 
			FileWriter fstream = new FileWriter(file);
			BufferedWriter out = new BufferedWriter(fstream);
			// Entries are written newest first, one per line, so reloading keeps their order.
			for (String szFile : m_alFileList) {
				out.write(szFile);
				out.write("\n");
			}
			out.close();
		} catch (Exception e) {
			// Write errors are ignored.
		}	
	}	

	// constructor
	public Mru(String szAppName) {
		
		m_szAppName = szAppName;
		// As in the settings file, mkdirs is applied to the file path itself when the parent
		// folder is missing.
		m_fMRUFile=new File(GetFileName());
		if (!(m_fMRUFile.getParentFile().exists()))  // doesn't exist yet
			m_fMRUFile.mkdirs();
		
		LoadMRU();		
	}

	///////////////////////////////////////////////////////////////////////////////
	// GetMenuName
	//
	// 	nIndex		index into the array of recent files
	//
	// return value: the file name for this position to be displayed on the menu
	// this will be the filename with path information removed
	//////////////////////////////////////////////////////////////////////////////
	public String GetMenuName(int nIndex) {
		String szFileName=m_alFileList.get(nIndex);
		// Splits on the platform separator only, so a path stored with the other separator is
		// shown in full.
		if (szFileName.lastIndexOf(File.separator)!=-1) {  // last path delim
			return szFileName.substring(szFileName.lastIndexOf(File.separator)+1).trim();
		} else {
			return szFileName;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// GetFileName
	//
	// 	nIndex		index into the array of recent files
	//
	// return value: the file name for this position
	// this will be the file name with full path information
	//////////////////////////////////////////////////////////////////////////////
	public String GetFileName(int nIndex) {	
		return m_alFileList.get(nIndex);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// GetRecentFileCount
	//
	// no parameters
	//
	// return value: int, gets the number of entries in the MRU list
	//////////////////////////////////////////////////////////////////////////////
	public int GetRecentFileCount() {
		return m_alFileList.size();
	}
		
	///////////////////////////////////////////////////////////////////////////////
	// SetMaxFileCount
	//
	// 	nCount		(int) - sets the maximum size of the mru file list.
	//				extra entries are removed from the end of the list.
	//
	// return value: none
	//////////////////////////////////////////////////////////////////////////////
	public void SetMaxFileCount(int nCount) {
		// The new limit is kept and used by every later AddRecentFile; entries past it are cut
		// from the end, which holds the oldest files.
		m_nMaxFile=nCount;
		
		while (m_alFileList.size()>nCount) {
			m_alFileList.remove(m_alFileList.size()-1);
		}
		SaveMRU();
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	// ClearRecentFiles
	//
	// no parameters
	//
	// return value: none
	//
	// This function erases all entries in the MRU list
	//////////////////////////////////////////////////////////////////////////////
	public void ClearRecentFiles() {
		m_alFileList.clear();
		SaveMRU();
	}

	
	///////////////////////////////////////////////////////////////////////////////
	// AddRecentFile
	//
	// szFileName:		(string) name of file to add to MRU list
	//
	// return value:	none
	//
	// This function adds a file to the list of recently opened files.
	// if the file already exists in the MRU list, its position in the list will
	// be moved to the top.
	//////////////////////////////////////////////////////////////////////////////
	public void AddRecentFile(String szFileName) {
		// Files that do not exist on disk are ignored, but the list is still trimmed and saved.
		File fTest = new File(szFileName);
		if (fTest.exists()) { // only add valid files
			// Matching is by exact string, so the same file written with a different path form
			// appears twice.
			if (m_alFileList.contains(szFileName)==false) {  // not in recent files yet
				m_alFileList.add(0, szFileName);
			} else { // already in list. move to top.
				int nIndex=m_alFileList.indexOf(szFileName);
				m_alFileList.remove(nIndex);
				m_alFileList.add(0, szFileName);
			}
		}
		// SetMaxFileCount already saves, so the file is written twice per call.
		SetMaxFileCount(m_nMaxFile); // check we haven't reached capacity.
		SaveMRU();
	}
}
