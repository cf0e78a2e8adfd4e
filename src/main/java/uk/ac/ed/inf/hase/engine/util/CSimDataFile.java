package uk.ac.ed.inf.hase.engine.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class CSimDataFile extends File {

	private static final long serialVersionUID = 2346351203335724568L;

	public CSimDataFile(String szFullFilePath) {
		super(szFullFilePath);
	}
	
	/**
	 * Finds the run or interactive parameter line at the index entry for fTime and returns this
	 * parameter's field, or null if the line or entity does not match.
	 */
	public String getValue(HParameter pHParameter, float fTime) {
		
		CTimeIndexedFileLocation pCTimeIndexedFileLocation = pHParameter.getProject().getSimulationMetaFile().getByteIndexForTime(fTime);
		BufferedReader	m_pBufferedFileReader;
		long			lByteLocation	= pCTimeIndexedFileLocation.getLocation();
		String			szEntityID		= pHParameter.getInstanceName();
		String			szEntityName	= pHParameter.getEntity().getName();
		int				nParameterIndex	= pHParameter.getEntity().getParameterList().indexOfEntity(pHParameter);

		
		try {
			// A new reader per call, so the skip always counts from the start of the file.
			m_pBufferedFileReader = new BufferedReader(new FileReader(this));
			m_pBufferedFileReader.skip(lByteLocation);
			Float.valueOf(pCTimeIndexedFileLocation.getTime());
			String szLine = m_pBufferedFileReader.readLine();
			
			if (szLine.startsWith("I") || szLine.startsWith("P"))
			{	// Found start of run parameter or interactive parameter line.
				// Check the entity name and pick the parameter value.
				String[] szElements = szLine.split(Pattern.quote(" "));
				if (szElements[1].equalsIgnoreCase(szEntityName))
				{
					// Field 0 is the I/P marker and field 1 the entity name, so values start at 2.
					// Example: "P cpu 5 7" with index 1 gives "7".
					return szElements[nParameterIndex+2];
				}
			}
						
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return null;
	}

}
