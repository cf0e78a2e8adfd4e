package uk.ac.ed.inf.hase.gui;

import com.dalmetec.application.AppSettings;

import java.awt.Frame;
import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HProject;

/**
 * Class to modify the new HASE IV file structure
 *
 */
public class HHaseIVProjectProperties extends HProjectProperties
{

	private static final long serialVersionUID = 1245401830400958414L;

	private HProject m_pProject;

	private Frame m_pParent;

	private AppSettings m_pAppSettings;

	/**
	 *
	 * Construct the object
	 * @param pHProject - The HASE III project
	 * @param pParent - parent Frame
	 * @see HProjectProperties
	 */
	public HHaseIVProjectProperties(HProject pHProject, AppSettings pAppSettings, Frame pParent)
	{
		// The fields are set before getCurrentValues, which reads m_pProject and m_pAppSettings.
		super(pParent);
		m_pProject = pHProject;
		m_pParent = pParent;
		setTitle("Project Properties");
		m_pAppSettings = pAppSettings;
		getCurrentValues(); 
		// applyChanges writes these back, so they are edited here
		m_jTextFieldProjectName.setEditable(true);
		m_jTextFieldAuthor.setEditable(true);
		m_jTextFieldDiscription.setEditable(true);
	}

	/**
	 *
	 * Apply any changes made to the project pane
	 * @see HProjectProperties.applyChanges
	 */
	public void applyChanges()
	{
		//Save settings
 		m_pAppSettings.setSetting("Hase3Path", m_jtfHase.getText());

 		//Save project details
 		m_pProject.setName(m_jTextFieldProjectName.getText());
 		m_pProject.setAuthor(m_jTextFieldAuthor.getText());
 		m_pProject.setDescription(m_jTextFieldDiscription.getText());

 		ArrayList<String> szBuffer = new ArrayList<String>();

 		//Parse external module string as space seperated
 		String szTempBuffer = m_jTextFieldExternals.getText();
 		// Splits on spaces. For example, "a  b c" gives [a, b, c]. Text that starts with a space
 		// gives indexOf 0, so the whole remainder is added as one entry.
 		while (szTempBuffer.length() > 0)
 		{
 			if(szTempBuffer.indexOf(" ")>0)
 			{
 				szBuffer.add(szTempBuffer.substring(0,szTempBuffer.indexOf(" ")).trim());
 				szTempBuffer = szTempBuffer.substring(szTempBuffer.indexOf(" ")).trim();
 			}
 			else
 			{
 				szBuffer.add(szTempBuffer);
 				szTempBuffer = "";
 			}
 		}

 		m_pProject.getEntityLibrary().setExternalModules(szBuffer);
 		m_pProject.setImagesPath(m_jTextFieldImageDirectory.getText());
 		m_pProject.setParametersFileName(m_jTextFieldParamsFile.getText());
 		m_pProject.setReportFile(m_jTextFieldReportFile.getText());
 		m_pProject.setResultsFile(m_jTextFieldResultsDirectory.getText());
 		// Stored as "major.minor"; for example, spinners 2 and 3 give "2.3".
 		m_pProject.setVersion(m_jSpinnerMajorVersion.getValue() + "." + m_jSpinnerMinorVersion.getValue());

 		//Update trace level
 		int nTraceLevel = 0;
 		// Bit weights are send=1, memory=2, params=4, so all three give 7. getCurrentValues
 		// decodes the same weights.
 		if(m_jCheckBoxTraceMemory.isSelected()) nTraceLevel+=2;
 		if(m_jCheckBoxTraceParams.isSelected()) nTraceLevel+=4;
 		if(m_jCheckBoxTraceSend.isSelected()) nTraceLevel++;

 		m_pProject.setTraceLevel(nTraceLevel);

 		//Set animation file path
 		m_pProject.setAnimationFile(m_jTextFieldReportFile.getText());

 		//Create the directory structure of the project
 		if(!m_pProject.setEnvironment())
 		{
 			HaseDialogBox.showHaseDialogBox(m_pParent,HaseDialogBox.ERROR,"Directory structure could not be created!");
 		}
 		else
 			this.dispose();
	}

	/**
	 *
	 * Update the state of the form to the current values of the HASE III project
	 * @see HProjectProperties.getCurrentValues
	 */
	public void getCurrentValues()
	{
		//Read settings
		String szHasePath = m_pAppSettings.getSetting("Hase3Path");
		// A missing setting shows as an empty field.
		m_jtfHase.setText(szHasePath!=null?szHasePath:"");

		//Get project info
		m_jTextFieldProjectName.setText(m_pProject.getName());
		m_jTextFieldAuthor.setText(m_pProject.getAuthor());
		m_jTextFieldDiscription.setText(m_pProject.getDescription());
		m_jTextFieldCompiler.setText(m_pProject.getCompiler());

		// Joined with spaces and trimmed, the inverse of the parsing in applyChanges.
		String szTempBuffer = "";
		for (String szString : m_pProject.getEntityLibrary().getExternalModules())
			szTempBuffer+= szString + " ";

		m_jTextFieldExternals.setText(szTempBuffer.trim());
		m_jTextFieldImageDirectory.setText(m_pProject.getImagesPath());
		m_jTextFieldParamsFile.setText(m_pProject.getParametersFileName());
		m_jTextFieldProjectDirectory.setText(m_pProject.getPath());
		m_jTextFieldReportFile.setText(m_pProject.getAnimationFile());
		m_jTextFieldResultsDirectory.setText(m_pProject.getResultsDir());

		try
		{
			// For "2.3" this gives 2 and 3. A version with no dot makes indexOf return -1,
			// substring throws, and the spinners fall back to 1.0, as they do for a part that is
			// not a number, such as "3" in "1.2.3".
			m_jSpinnerMajorVersion.setValue(Integer.parseInt(m_pProject.getVersion().substring(0,m_pProject.getVersion().indexOf("."))));
			m_jSpinnerMinorVersion.setValue(Integer.parseInt(m_pProject.getVersion().substring(1+m_pProject.getVersion().indexOf("."))));
		}
		catch (StringIndexOutOfBoundsException | NumberFormatException error)
		{
			m_jSpinnerMajorVersion.setValue(1);
			m_jSpinnerMinorVersion.setValue(0);
		}


		// Decoded from the highest weight down; for example, 5 sets params and then send.
		int nTraceLevel = m_pProject.getTraceLevel();

		//Update parameters on GUI
		if(nTraceLevel >= 4)
		{
			m_jCheckBoxTraceParams.setSelected(true);
			nTraceLevel -= 4;
		}
		else
			m_jCheckBoxTraceParams.setSelected(false);

		if(nTraceLevel >= 2)
		{
			m_jCheckBoxTraceMemory.setSelected(true);
			nTraceLevel -= 2;
		}
		else
			m_jCheckBoxTraceMemory.setSelected(false);

		if(nTraceLevel >= 1)
		{
			m_jCheckBoxTraceSend.setSelected(true);
			nTraceLevel++;
		}
		else
			m_jCheckBoxTraceSend.setSelected(false);
	}
}
