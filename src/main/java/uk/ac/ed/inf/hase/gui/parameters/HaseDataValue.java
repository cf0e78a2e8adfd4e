/*
 * Wraps one engine HParameter for the GUI: reads and writes its value as text, keeps an optional
 * Label showing it, and picks the panel that edits it. The base parameter type taken at
 * construction drives the switches in setValue, toString and makeInterface. The ElfPanel supplies
 * the image cache for icon labels and is revalidated when a value is saved. Viewers call setValue
 * and then saveValueToModel, which makes the value the initial one; reset restores it.
 */
package uk.ac.ed.inf.hase.gui.parameters;

import com.dalmetec.hase.gui.elf.ElfPanel;

import java.awt.Color;
import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HEnumParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HRangeParameter;
import uk.ac.ed.inf.hase.engine.util.HParameterList;
import uk.ac.ed.inf.hase.gui.trash.Label;

public class HaseDataValue
{
    /**
     * Taken once from the parameter's base type; array parameters are recognised by their class
     * instead.
     */
    private HEnumTypes.HParameterType m_HParameterType;
    private HParameter m_pValue;
    /**
     * May be null, in which case updateLabel does nothing.
     */
    private Label m_pLabel;
    ElfPanel m_pElfPanel;
    /**
     * Selection backgrounds used by the viewers: one for read accesses, one for write accesses,
     * and white when cleared.
     */
    public static final Color READ_COLOUR = new Color(153, 153, 255);
    public static final Color WRITE_COLOUR = new Color(255, 153, 153);
    public static final Color READY_COLOUR = Color.white;
    public HaseDataValue(ElfPanel pElfPanel,HParameter hValue,Label pLabel)
    {
        m_pLabel = pLabel;
        m_pValue = hValue;
        m_pElfPanel = pElfPanel;
        m_HParameterType = hValue.getBaseParameterType();
        // Wrapping a parameter restores its value and syncs the label at once.
        reset();
    }

    public boolean isReadOnly()
    {
        return m_pValue.isLabelReadOnly();
    }

    public boolean isArray()
    {
        return m_pValue instanceof HArrayParameter;
    }

    /**
     * Valid only for enumeration parameters; any other parameter fails the cast.
     */
    public String[] getComboItems()
    {
        HEnumParameter pHEnumParameter = (HEnumParameter)m_pValue;
        return pHEnumParameter.getEnumeration();
    }
    public final void reset()
    {
        m_pValue.restoreParameterValue();
        updateLabel();
    }
    public String getName()
    {
        return m_pValue.getInstanceName();
    }
    /**
     * Range parameters give their value; every other kind is cast as an enumeration, whose value
     * is the item index.
     */
    public int getIntValue()
    {
        if(m_pValue instanceof HRangeParameter)return ((HRangeParameter)m_pValue).getValue();
        else return ((HEnumParameter)m_pValue).getValue();
    }

    public int getMaxValue()
    {
        return ((HRangeParameter)m_pValue).getUpper();
    }
    public int getMinValue()
    {
        return ((HRangeParameter)m_pValue).getLower();
    }

    /**
     * Builds a new list on each call, holding one parsable text per element in order, and returns
     * it empty when there are no elements.
     */
    public ArrayList<String> getArrayValue()
    {
        ArrayList<String> pReturnValue = new ArrayList<>();
        if(m_pValue != null)
        {
            HArrayParameter pArrayParameter = (HArrayParameter)m_pValue;
            HParameterList pElements = pArrayParameter.getElements();
            if(pElements != null)
                for(HParameter pHParameter:pElements.getParameters())
                    pReturnValue.add(pHParameter.getValueAsParsableText());
        }
        return pReturnValue;
    }

    public ArrayList<String> getArrayValueLabels()
    {
        HArrayParameter pArrayParameter = (HArrayParameter)m_pValue;
        return pArrayParameter.getLabels();
    }

    public boolean isArrayLabeled()
    {
        HArrayParameter pArrayParameter = (HArrayParameter)m_pValue;
        return pArrayParameter.hasLabels();
    }

    /**
     * An icon label gets the cached image for the icon file name that matches the current text;
     * any other label gets the text itself.
     */
    public void updateLabel()
    {
        if(m_pLabel != null)
        {
            if(m_pLabel.isIcon())
            {
                m_pLabel.setValue(m_pElfPanel.m_pProject.getImageCache().cacheImageIcon(((HEnumParameter)m_pValue).getIconFileName(this.toString())));
            }
            else
            {
                m_pLabel.setValue(toString());
            }
        }
    }

    /**
     * Returns whether the parameter accepted the text. An enumeration is given the item's index,
     * so items LOW and HIGH turn HIGH into 1; text that matches no item returns false and leaves
     * the value as it was.
     */
    public boolean setValue(String szValue)
    {
        switch(m_HParameterType)
        {
            case ENUMR:
                // enumerations are stored by index, so look up the item's position
                for(int n=0;n<getComboItems().length;n++)
                {
                    if(szValue.equals(getComboItems()[n]))
                    {
                        return m_pValue.setValueFromParsableText(n+"");
                    }
                }
               return false;
            default: return m_pValue.setValueFromParsableText(szValue);
        }

    }
    /**
     * Sets one array element; an index at or past the element count returns false without changing
     * anything.
     */
    public boolean setValue(String szValue,int nIndex)
    {
        HArrayParameter pArrayParameter = (HArrayParameter)m_pValue;
        HParameterList hParamList = pArrayParameter.getElements();
        if(hParamList.size() <= nIndex)return false;
        return pArrayParameter.getElements().get(nIndex).setValueFromParsableText(szValue);
    }
    /**
     * Pairs with reset: the value becomes the initial value here, restoreParameterValue there. The
     * editors show it, a static's on every instance of its entity type.
     */
    public void saveValueToModel()
    {
        m_pValue.setInitialValue(m_pValue.getValueAsParsableText());
        m_pElfPanel.revalidateParameters();
    }

    @Override
    public String toString()
    {
        // An array has no single text form; its viewer reads the elements through getArrayValue
        // instead.
        if(HArrayParameter.class.isAssignableFrom(m_pValue.getClass()))return "THIS MESSAGE SHOULD NOT BE SEEN REF:#HaseParameters.java,toString,case(ARRAY)";
        switch(m_HParameterType)
        {
            // Shows the enumeration item name at the stored index rather than the index itself.
            case ENUMR:return ""+getComboItems()[((HEnumParameter)m_pValue).getValue()];
            default: return m_pValue.getValueAsParsableText();
        }
    }
    public HaseParameters makeInterface()
    {
        // Arrays are checked first, so they get the table viewer whatever their base type; after
        // that, RANGEP and RANGER get a slider, ENUMR gets a combo box, and everything else gets a
        // text field.
        if(HArrayParameter.class.isAssignableFrom(m_pValue.getClass()))
        {
            return new HaseArrayViewer(this);
        }
        
        switch(m_HParameterType)
        {
            case ENUMR:
            {
                return new HaseEmunViewer(m_pElfPanel,this);
            }
            case RANGEP:
            case RANGER:
            {
                return new HaseSliderVarableViewer(m_pElfPanel,this);
            }
            default:
            {
                return new HaseSimpleVarableViewer(m_pElfPanel,this);
            }
        }
    }
}
