package uk.ac.ed.inf.hase.engine.util;

import com.dalmetec.console.AConsole;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.ITDProperty;
import com.dalmetec.itd.properties.BooleanProperty;
import com.dalmetec.itd.properties.IndirectProperty;
import com.dalmetec.types.Bool;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStringParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStructParameter;

/**
 * List of all parameters associated with one entity, simulation or project.
 */
public class HParameterList extends ITDContainerClass<HParameterList> {
	// List used to track declaration state of array arrays.
	public static LinkedList<String>	typesDeclared = new LinkedList<String>();
	final ArrayList<HParameter>			m_alParameters = new ArrayList<HParameter>();
	/**
	 * True for an entity's static parameters. A property, so derive and loading keep it.
	 */
	final Bool					m_bStatic = new Bool();
	
	/** Constructor. */
	public HParameterList() {
		m_ppITDNames = new String[] { "HParameterList", "HParameterList", "HParameterList" };
		add(new BooleanProperty(m_bStatic, "static", "Static"));
	}
	
	public void setStatic() {
		m_bStatic.m_bVal = true;
	}
	
	public boolean isStatic() {
		return m_bStatic.m_bVal;
	}
	

	@Override
	public HParameterList derive() {
		HParameterList pNewInstance = super.derive();
		if (m_bStatic.m_bVal)
			pNewInstance.setStatic();
		return pNewInstance;
	}
	
	@Override
	public String toString() {
		if (m_bStatic.m_bVal)
			return "Static Parameters";
		return "Parameters";
	}
	
	/**
	 * Besides the typed list, each parameter with a "value" property is exposed on this list as an
	 * IndirectProperty named after its instance name.
	 */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		// Keep updated list of all parameters fitted.
		if (HParameter.class.isAssignableFrom(pItem.getClass()))
		{
			HParameter pHParam = (HParameter) pItem;
			m_alParameters.add(pHParam);
		    	
	    	// If parameter has a value then add to list.
	    	ITDProperty pProperty = pItem.getProperty("value");
	    	if (pProperty != null)
	    	{   
	    		// Add a directProperty to the ParameterList.
	    		String szName = pHParam.getInstanceName();
	    		add(new IndirectProperty(szName, szName, pProperty));
	    	}
		}
	}

	@Override
	protected void itemRemoved(ITDClass<?> pItem) {		
		// Keep updated list of all parameters.
		if (HParameter.class.isAssignableFrom(pItem.getClass()))
		{
			HParameter pHParam = (HParameter) pItem;
		    m_alParameters.remove(pHParam);
	    	
	    	// If parameter has a value then remove from list.
	    	ITDProperty pProperty = pItem.getProperty("value");
	    	if (pProperty != null)
	    	{   
	    		// Remove property from ParameterList.
	    		String szName = pHParam.getInstanceName();
	    		remove(new IndirectProperty(szName, szName, pProperty));
	    	}
		}
	}
	
	/**
	 * @return new list holding derived copies of the parameters
	 */
	public HParameterList	newInstance()
	{
		HParameterList parameters = new HParameterList();
		// Null entries are skipped. Order is kept, and the initial value methods depend on it.
		for (HParameter parameter : m_alParameters)
			if (parameter != null)
				parameters.add(parameter.derive());	
		return parameters;
	}
	
	/**
	 * This method generate the code for lexer run time.
	 * 
	 * @param headerTrace
	 * @param functionDecls
	 */
	private void lexer(StringBuilder headerTrace, boolean functionDecls)
	{
		// Keyed by array element type name, so each element type yields one function or
		// declaration even when several arrays share it.
		ArrayList<String> processed = new ArrayList<String>();
		
		for (HParameter parameter : m_alParameters)
		{
			if (HArrayParameter.class.isAssignableFrom(parameter.getClass()))
			{
				HParameter paramType = ((HArrayParameter) parameter.getBaseType()).getArrayType();
			
				if (!processed.contains(paramType.getTypeName()))
				{
					processed.add(paramType.getTypeName());
					if (!functionDecls)
					{
						// Create lexer.
						parameter.writeGetFromType(headerTrace);
						
					}else 
					{
						if (HStringParameter.class.isAssignableFrom(paramType.getClass()))
						{
							// String element types get one fixed prototype taking char**.
							headerTrace.append("\nvoid getStringFromType(Type *t, char* *str);\n");
						}else
						{
							// Example: element type "Reg" with instance "r" gives "void
							// getRegFromType(Type *t, Reg* pr );".
							headerTrace.append("\nvoid get" + paramType.getTypeName() + "FromType" + "(Type *t, " + paramType.getTypeName() + "* p" + paramType.getInstanceName() + " );\n");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Set the parameter values from a string of values, warning about unused data.
	 * 
	 * @param value
	 * @return always true
	 */
	public boolean getParameterFromString(String value) {
		value = value.trim();

		String szUnused = value;
		for (HParameter parameter : m_alParameters)
		{
			// Each parameter takes its part from the front of the remaining text, in list order.
			// Whatever is left after the last one is reported as extra data.
			szUnused = parameter.setValueFromStringPart(szUnused).trim();
		}
		
		if (szUnused.length( ) > 0) {
			AConsole.app_warning("Extra data in parameter value: " + value + " : " + szUnused);
		}
		
		// Never false; leftover data only produces a warning.
		return true;
	}
	
	/**
	 * @param paramsTrace
	 */
	public void putInitialValues(StringBuilder paramsTrace)
	{
		// Writes in list order; getInitialValues and writeReadInitialValues must see the same
		// order to read the values back.
		for (HParameter parameter : m_alParameters)
			parameter.putInitialValue(paramsTrace);
	}
	
	/**
	 * Read initial values from a data buffer.
	 * 
	 * @param file
	 */
	public void getInitialValues(DataInputStream file)
	{
		for (HParameter parameter : m_alParameters)
			parameter.getInitialValue(file);		
	}

	/**
	 * Write the code that reads the initial values into the given structure.
	 * 
	 * @param mainTrace
	 * @param structure
	 */
	public void writeReadInitialValues(StringBuilder mainTrace, String structure)
	{
		for (HParameter parameter : m_alParameters)
			parameter.writeReadInitialValue(mainTrace, structure);		
	}
	
	public void produceLexerFunctionDecls(StringBuilder headerTrace)
	{
		lexer(headerTrace, true);
	}
	
	public void produceLexerFunction(StringBuilder mainTrace)
	{
		lexer(mainTrace, false);
	}
	
	public void produceReadInMemory(StringBuilder entityTrace)
	{
		for (HParameter pParameter : m_alParameters) {
			if (HArrayParameter.class.isAssignableFrom(pParameter.getClass()))
				((HArrayParameter) pParameter).writeReadInMemory(entityTrace);
		}
		// typesDeclared is static and shared by all lists. Clearing it here lets the next
		// generation pass declare types again.
		typesDeclared.clear();
	}
	
	/**
	 * Add a parameter to a parameter list.
	 * 
	 * @param parameter parameter to add
	 * @param instanceName instance name to assign to parameter
	 * @return true if successful
	 */
	public boolean add(HParameter parameter, String instanceName)
	{
		if (parameter != null)
		{
			// The instance name is set before adding, because itemAdded names the IndirectProperty
			// after it.
			parameter.setInstanceName(instanceName);
			return add(parameter);
		}
		return false;
	}

	/**
	 * @return list of parameters in collection
	 */
	public ArrayList<HParameter>	getParameters()	{
		return m_alParameters;
	}
	
	/**
	 * @return array collection copied from this array.
	 */
	public HParameterList	getArrays()
	{
		HParameterList paramList = new HParameterList();
		for (HParameter parameter : m_alParameters)
		{
			// Arrays go through add and so fire itemAdded. Arrays inside structs are derived
			// copies appended straight to m_alParameters, so no itemAdded runs for them.
			if (HArrayParameter.class.isAssignableFrom(parameter.getClass()))
				paramList.add(parameter);
			else if (parameter.getBaseParameterType().equals(HEnumTypes.HParameterType.STRUCTR))
				paramList.m_alParameters.addAll(((HStructParameter)parameter).getArrayParameters().newInstance().m_alParameters);
		}
		return paramList;
	}
	
	/**
	 * Search for index of a parameter belonging to the same entity.
	 * 
	 * @param parameter
	 * @return index of parameter or -1
	 */
	public int	indexOfEntity(HParameter parameter)
	{
		int i = 0;
		for (HParameter p : m_alParameters)
		{
			// A match needs equals plus the same entity full name, or no entity on both. The index
			// counts positions in m_alParameters.
			if (p.equals(parameter))
			{
				if (p.getEntity() == null)
				{
					if (parameter.getEntity() == null)
						return i;
				}else if (parameter.getEntity() != null && 
						p.getEntity().getFullName().equals(parameter.getEntity().getFullName()))
					return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * Search for index of parameter of a specified type.
	 * 
	 * @param parameter
	 * @return index of parameter or -1
	 */
	public int indexOfEntityType(HParameter parameter)
	{
		int i = 0;
		for (HParameter p : m_alParameters)
		{
			// Returns the first parameter with the same type name, whatever its entity.
			if (p.getTypeName().equals(parameter.getTypeName()))
				return i;
			i++;
		}
		return -1;
	}
	
	/**
	 * Get instance of parameter whose instance name matches 'instance'
	 * 
	 * @param instance
	 * @return parameter instance name or null
	 */
	public HParameter	get(String instance)
	{
		for (HParameter parameter : m_alParameters)
			if (parameter.getInstanceName().equals(instance))
				return parameter;
		return null;
	}
	
	/**
	 * @param type
	 * @return first parameter of the given type or null
	 */
	public HParameter	getParameterOfType(String type)
	{
		for (HParameter parameter : m_alParameters)
			if (parameter != null && parameter.getTypeName().equals(type))
				return parameter;
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDContainerClass#get(int)
	 */
	@Override
	public HParameter get(int n) {
		// Indexes past the end give null. A negative index still throws from ArrayList.get.
		if (n >= m_alParameters.size())
			return null;
		return m_alParameters.get(n);
	}
}
