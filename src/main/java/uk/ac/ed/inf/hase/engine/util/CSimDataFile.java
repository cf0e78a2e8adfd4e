package uk.ac.ed.inf.hase.engine.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class CSimDataFile extends File {

	private static final long serialVersionUID = 2346351203335724568L;

	public CSimDataFile(String szFullFilePath) {
		super(szFullFilePath);
	}
	
	/**
	 * Returns the value the parameter had at fTime: the value after every index entry at or before
	 * fTime is applied, i.e. its text in the last "P" or "I" line of its entity in those entries.
	 * Such lines are read as HaseAnimator2 reads them: the state token of an entity with states
	 * comes first, array and final parameters have no values, and the words of the parameters
	 * before this one are skipped. Example: "P CONS 5 BUSY 1 false 0 DATA 0" gives "1" for
	 * received and "0 DATA 0" for the struct last.
	 * @return the value as text, or null if no line at or before fTime holds it
	 */
	public String getValue(HParameter pHParameter, float fTime) {
		
		HProject		pProject		= pHParameter.getProject();
		CMetaDataFile	pMetaDataFile	= pProject.getSimulationMetaFile();
		CTimeIndexedFileLocation pCTimeIndexedFileLocation = pMetaDataFile.getByteIndexForTime(fTime);
		HEntity			pEntity			= pHParameter.getEntity();

		try (RandomAccessFile pFile = new RandomAccessFile(this, "r")) {
			// Goes back one entry at a time until an entry's block holds a line for the parameter.
			while (pCTimeIndexedFileLocation != null)
			{
				pFile.seek(pCTimeIndexedFileLocation.getLocation());
				String szValue = null;
				String szLine;
				// The block ends at a line without a space; its last line for the parameter counts.
				while ((szLine = pFile.readLine()) != null && szLine.contains(" "))
				{
					// Event line: <Type> <EntityName> <Field> <TraceData>
					String[] szElements = szLine.split("\\s+", 4);
					if ((szLine.startsWith("I") || szLine.startsWith("P")) && szElements.length == 4 && pProject.findEntity(szElements[1]) == pEntity)
					{	// Found a run or interactive parameter line of the entity.
						String szData = szElements[3];
						if (pEntity.hasStates())
							szData = szData.replaceFirst("\\S+", "").trim();
						for (HParameter pParameter : pEntity.getParameters().getParameters())
						{
							if (pParameter instanceof HArrayParameter || pParameter.isFinal())
								continue;
							// A copy parses the words, so the model keeps its values.
							String szRest = pParameter.derive().setValueFromStringPart(szData);
							if (pParameter == pHParameter)
								szValue = szData.substring(0, szData.length() - szRest.length()).trim();
							szData = szRest;
						}
					}
				}
				if (szValue != null)
					return szValue;
				pCTimeIndexedFileLocation = pMetaDataFile.getByteIndexForTime(Math.nextDown(pCTimeIndexedFileLocation.getTime()));
			}
		} catch (IOException e) {
		}

		return null;
	}

}
