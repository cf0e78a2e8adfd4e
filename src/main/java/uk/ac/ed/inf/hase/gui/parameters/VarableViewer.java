package uk.ac.ed.inf.hase.gui.parameters;

import com.dalmetec.hase.elf.animation.ISimParameterListener;
import com.dalmetec.hase.gui.elf.ElfPanel;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/**
 * One displayed parameter of the project view: the parameter, its HaseDataValue and the editor
 * made by makeInterface. It listens to the parameter to show trace reads and writes.
 */
public class VarableViewer implements ISimParameterListener
{
	public HParameter m_hValue;
	public final HaseDataValue m_pHaseDataValue;
	public final HaseParameters m_pEditor;

	public VarableViewer(ElfPanel pElfPanel, HParameter hValue)
	{
		m_hValue = hValue;
		m_pHaseDataValue = new HaseDataValue(pElfPanel, hValue, null);
		m_pEditor = m_pHaseDataValue.makeInterface();
		hValue.addSimParamListener(this);
	}

	public String getName()
	{
		return m_pHaseDataValue.getName();
	}

	public String getType()
	{
		return m_hValue.getTypeName();
	}

	public void clearSelection()
	{
		m_pEditor.clearSelection();
	}

	@Override
	public void updateSimParameter(HParameter pParameter, HParameter.ESimParamState eState)
	{
		// The single-value form uses index -1, which editors holding one value, such as the
		// slider, ignore.
		updateSimParameter(pParameter, -1, eState);
	}

	/** Written shows the new value; Read and Written highlight the editor, Idle clears it. */
	@Override
	public void updateSimParameter(HParameter pParameter, int nIndex, HParameter.ESimParamState eState)
	{
		// Idle only removes the highlight; the shown value is left as it is.
		if (eState == HParameter.ESimParamState.Idle)
		{
			m_pEditor.clearSelection();
			return;
		}
		// Only a write refreshes the shown value; a Read only highlights.
		if (eState == HParameter.ESimParamState.Written)
			m_pEditor.updateDisplayValue(nIndex);
		// true picks the write colour and false the read colour.
		m_pEditor.selectIndex(nIndex, eState == HParameter.ESimParamState.Written);
	}
}
