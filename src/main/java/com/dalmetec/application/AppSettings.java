/*
 * Keeps string key/value settings in a map that is read from settings.ini when the object is built
 * and rewritten in full after every change. The file sits in a dot-prefixed folder named after the
 * application, under the user's home directory or, in local mode, beside the running code. Callers
 * read with getSetting and write with setSetting or clearSettings, each write going straight to
 * disk.
 */
package com.dalmetec.application;

import com.dalmetec.os.OSAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A generic class to allow the program to store application settings
 * in ~/.appname/settings.ini.
 */
public class AppSettings {
	private String m_szAppName = null;
	private File m_fSettingsFile=null;
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it false, so
	 * the file goes under user.home.
	 */
	boolean m_bLocal=false;
	
	private HashMap<String, String> m_hmSettings = new HashMap<String, String>();	
	public AppSettings(String szAppName) {
		m_szAppName = szAppName;
		
		// The path is built once and parent directories are created before loading, so a later
		// save can create the file.
		m_fSettingsFile=new File(getFileName());
		if (!(m_fSettingsFile.getParentFile().exists()))  // doesn't exist yet
			m_fSettingsFile.getParentFile().mkdirs();
		
		loadSettings();
	}

	public AppSettings(String szAppName, boolean bLocal) {
		m_szAppName = szAppName;
		// Must be set before getFileName is called below, since it picks between the local and the
		// home directory.
		m_bLocal=bLocal;
		
		m_fSettingsFile=new File(getFileName());
		if (!(m_fSettingsFile.getParentFile().exists()))  // doesn't exist yet
			m_fSettingsFile.getParentFile().mkdirs();
	
		loadSettings();		

	}
	
private String getFileName() {
		
		// Set Config Filename Based on OS	    	
		OSAccess.OperatingSystem os = OSAccess.getOSType();
		String szConfigFileName;
		
		// Every branch yields the same relative path, so for an app named demo the result is
		// .demo, the separator, then settings.ini.
		switch (os) {
		case OS_WIN32_X86:
		case OS_WIN32_X64:
			szConfigFileName = "."+m_szAppName+File.separator+"settings.ini";
			break;
		case OS_LINUX_X86:
			szConfigFileName = "."+m_szAppName+File.separator+"settings.ini";
			break;
		case OS_MAC_X86:
			szConfigFileName = "."+m_szAppName+File.separator+"settings.ini";			
			break;
		default:
			szConfigFileName = "."+m_szAppName+File.separator+"settings.ini";
			break;
		}
		if (m_bLocal) {
			File hJarFile = null;
			try {
				// For a jar this is the jar file, so its parent directory becomes the base; if the
				// URI cannot be parsed the path stays relative to the working directory.
				hJarFile = new File(AppSettings.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
			} catch (URISyntaxException e1) {
				// do nothing
			}
			if (hJarFile!=null) {
				File hLocalDir = hJarFile.getParentFile();	
				szConfigFileName = hLocalDir.getAbsolutePath()+File.separator+szConfigFileName;
			}
		} else {
	    szConfigFileName = System.getProperty("user.home")+File.separator+szConfigFileName;
		}
	    return szConfigFileName;
	}    
	
	// Load settings from disk.
	private void loadSettings() {
		try {
			FileInputStream fstream = new FileInputStream(getFileName());
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null)   {
				strLine = strLine.trim();
				
				// The limit of 2 splits only at the first colon, so host: a:b gives key host and
				// value a:b; lines with no colon are skipped, and a repeated key keeps its last
				// value.
				String[] pSettings=strLine.split(Pattern.quote(":"), 2);	
				if (pSettings.length==2) {
					String szKey=pSettings[0].trim();
					String szValue=pSettings[1].trim();
					if (szKey.length()>0 && szValue.length()>0) { // require valid keys
						m_hmSettings.put(szKey, szValue);
					}
				}
			}
			in.close();
		} catch (Exception e) {
			// No file yet.
		}		
	}
	
	
	public static String getLineSeperator() {
		return "\r\n";
	}
	
	
	// Save settings to disk.
	private void saveSettings() {
		try {
			File file = new File(getFileName());
			if (file.exists()) {
				file.delete();
			}
			
			file.createNewFile();

			// Create file 
			FileWriter fstream = new FileWriter(file);
			BufferedWriter out = new BufferedWriter(fstream);
			Set<String> pKeys = m_hmSettings.keySet();
			for (String szKeys : pKeys) {
				out.write(szKeys+":"+m_hmSettings.get(szKeys)+getLineSeperator());
			}
			out.close();
		} catch (Exception e) {
			// Write errors are ignored.
		}	
	}	
	
	public void clearSettings() {
		m_hmSettings.clear();
		saveSettings();
	}
	
	public void setSetting(String szSetting, String szValue) {
		if (szValue==null) {
			// A null value removes the key instead of storing null, so getSetting then returns
			// null for it.
			m_hmSettings.remove(szSetting);
		} else {		
			m_hmSettings.put(szSetting, szValue); 
		}
		saveSettings();
	}		
	
	public String getSetting(String szSetting) {
		if (m_hmSettings.containsKey(szSetting)) {
			return m_hmSettings.get(szSetting); 
		} else {
			return null;
		}
	}
}
