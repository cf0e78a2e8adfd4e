package uk.ac.ed.inf.hase.engine.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a simulation meta file: a "Start At:" line, an "End At:" line, then one "time:offset" line
 * per index point. Entries after the first are read lazily as later times are asked for.
 */
public class CMetaDataFile extends File {

	private static final long				serialVersionUID			= -699581750042624517L;

	long m_lCurrentPosition;
	float		m_fCurrentTime;
	float		m_fStartTime;
	float		m_fEndTime;
	private ArrayList<CTimeIndexedFileLocation> m_alTimeIndexLocations;
	private BufferedReader m_pBufferedFileReader;

	/**
	 * Only the header and first index entry are read here, and only when the path is an existing
	 * regular file. The reader stays open so getByteIndexForTime can continue from the same
	 * position.
	 */
	public CMetaDataFile(String szFullFilePath) {
		super(szFullFilePath);
		
		// Setup file reading variables.
		if (isMetaFileOK())
		{
		
			try {
				m_pBufferedFileReader = new BufferedReader(new FileReader(this));
			} catch (FileNotFoundException e) {
				// An unreadable file is read no further.
				return;
			}
	
			try {
				// Read Start_Time, End_Time and first Byte type time indexed location.
				String szBuffer;
				szBuffer = m_pBufferedFileReader.readLine();
				// A header line that does not start with the expected label leaves the time at 0.
				if (szBuffer.indexOf("Start At:") == 0)
					m_fStartTime = Float.parseFloat(szBuffer.substring(szBuffer
							.indexOf(":") + 1));
				szBuffer = m_pBufferedFileReader.readLine();
				if (szBuffer.indexOf("End At:") == 0)
					m_fEndTime = Float.parseFloat(szBuffer.substring(szBuffer
							.indexOf(":") + 1));
	
				// We should be a the start of the first TimeLocation.
				szBuffer = m_pBufferedFileReader.readLine();
				// Note we could check at this point for first location = Start_Time but we won't bother as this should
				// be true.
				m_alTimeIndexLocations = new ArrayList<CTimeIndexedFileLocation>();
				// Index lines split at the first colon: time before it, file offset after it.
				m_alTimeIndexLocations.add(new CTimeIndexedFileLocation(Float.parseFloat(szBuffer.substring(0, szBuffer.indexOf(":"))), Long.parseLong(szBuffer.substring(szBuffer.indexOf(":")+1))));
	
			} catch (IOException e) {}
		}
	}

	public boolean isMetaFileOK() {
		return exists() && isFile();
	}
	
	/**
	 * Returns the last index entry at or before fTime (the last one for a time past the end), or
	 * null for a time before the first. Loaded entries are kept, so later calls for earlier times
	 * read nothing more.
	 */
	public CTimeIndexedFileLocation getByteIndexForTime(float fTime) {
		float fLastTime = m_alTimeIndexLocations.get(
				m_alTimeIndexLocations.size() - 1).getTime();
		String szBuffer;
		// Reads more entries until the last loaded time reaches fTime or the file ends.
		while (fTime > fLastTime) {
			try {
				// Read in strings while we can.
				szBuffer = m_pBufferedFileReader.readLine();
				if (szBuffer == null)
					break;
				m_alTimeIndexLocations.add(new CTimeIndexedFileLocation(
						Float.parseFloat(szBuffer.substring(0, szBuffer
								.indexOf(":"))), Long.parseLong(szBuffer
								.substring(szBuffer.indexOf(":") + 1))));
				fLastTime = m_alTimeIndexLocations.get(
						m_alTimeIndexLocations.size() - 1).getTime();
			} catch (IOException e) {}
		}
		
		// We need to findout the best possible start point for our search.
		// We assume that time between points is approximately the same.
		int	nSearchStart	= (int)((m_alTimeIndexLocations.size()-1) * ((fTime-m_fStartTime)/(fLastTime-m_fStartTime)));
		nSearchStart = Math.max(0, Math.min(m_alTimeIndexLocations.size() - 1, nSearchStart));
		
		// Now search forward while the next entry is not after the wanted time,
		// or search backwards until the entry is not after it.
		if (m_alTimeIndexLocations.get(nSearchStart).getTime() <= fTime)
		{
			while (nSearchStart + 1 < m_alTimeIndexLocations.size() && m_alTimeIndexLocations.get(nSearchStart + 1).getTime() <= fTime)
				nSearchStart++;
		}
		else
			while (nSearchStart >= 0 && m_alTimeIndexLocations.get(nSearchStart).getTime() > fTime)
				nSearchStart--;
		return nSearchStart < 0 ? null : m_alTimeIndexLocations.get(nSearchStart);
	}

}
