package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.console.AConsole;
import com.dalmetec.itd.properties.BooleanProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Bool;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.util.HParameterList;

/**
 * An array parameter. The library type knows the element type; an instance holds one derived
 * element per index, named by its index.
 */
public class HArrayParameter extends HParameter {

	/** True for an ARRAYI (labelled) array. */
	public Bool m_bHasLabels = new Bool();

	/** Element type of a library type, a parameter of the same library, found again by its name after load. */
	private HParameter m_pArrayType = null;
	/**
	 * The element type name is saved with the array; getArrayType resolves m_pArrayType from it
	 * when it is first needed.
	 */
	private final StringBuilder m_szArrayType = new StringBuilder();

	/** Constructor. */
	public HArrayParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.ARRAYR;
		add(new BooleanProperty(m_bHasLabels, "labels", "Labelled"));
		add(new StringProperty(m_szArrayType, "elements", "Element type"));
	}

	/**
	 * Sets the element type by its name in the parameter library this array is in.
	 */
	public void setElementType(String szType) {
		// Call this only once the array sits inside a parameter library, because the lookup goes
		// through findParent.
		HParameterList pLibrary = findParent(HParameterList.class);
		m_pArrayType = pLibrary.get(szType);
		m_szArrayType.setLength(0);
		m_szArrayType.append(szType);
	}

	/** @return the element type (of the library type), or null */
	public HParameter getArrayType() {
		// Instances share the element type of their library type, so the base type is taken to be
		// an HArrayParameter.
		HArrayParameter pType = (HArrayParameter) getBaseType();
		HParameterList pLibrary = pType.findParent(HParameterList.class);
		// Resolved once, e.g. after load when only the name is known. It stays null if the name is
		// not in the library or the type has no library.
		if (pType.m_pArrayType == null && pLibrary != null)
			pType.m_pArrayType = pLibrary.get(pType.m_szArrayType.toString());
		return pType.m_pArrayType;
	}

	/**
	 * Makes the elements anew, each derived from the element type.
	 * @param szSize the element count as written in EDL
	 */
	public void setSize(String szSize) {
		int nSize;
		try {
			// Spaces around the number are allowed. On a non-number, the old elements stay; a
			// negative size leaves no elements.
			nSize = Integer.parseInt(szSize.trim());
		} catch (NumberFormatException ex) {
			AConsole.app_error("Array size '" + szSize + "' of '" + getInstanceName() + "' is not a number.");
			return;
		}
		// The old elements go with their list; getElements then makes an empty one.
		remove(getElements());
		HParameterList pElements = getElements();
		for (int n = 0; n < nSize; n++)
			pElements.add(getArrayType().derive(), Integer.toString(n));
	}

	/** @return the number of elements */
	public int getArraySize() {
		return getElements().getParameters().size();
	}

	/** @return the elements, index n at position n */
	public HParameterList getElements() {
		return getMembers();
	}

	/** @return the element names, one per element */
	public ArrayList<String> getLabels() {
		ArrayList<String> alLabels = new ArrayList<String>();
		for (HParameter pElement : getElements().getParameters())
			alLabels.add(pElement.getInstanceName());
		return alLabels;
	}

	public boolean hasLabels() {
		return m_bHasLabels.m_bVal;
	}

	/**
	 * Writes the code of an entity body that reads the array contents from the entity's memory
	 * file for this array, tracing each element read. Arrays of composites are not read.
	 */
	public void writeReadInMemory(StringBuilder entityTrace) {
		HParameter pType = getArrayType();
		String szType = pType.getLexerName();
		// Passes whether an earlier array already declared this element type. The method stops if
		// initArray refuses, as it does for composites.
		if (!pType.initArray(entityTrace, HParameterList.typesDeclared.contains(szType)))
			return;
		// Recorded only after initArray succeeds, so later arrays of the same type pass true.
		HParameterList.typesDeclared.add(szType);
		entityTrace.append("\n  {\n    HaseMemory mem(this, \"").append(getInstanceName()).append("\");\n");
		// The generated loop stops at the array size or when the memory file has no more values,
		// whichever comes first.
		entityTrace.append("    for (int i = 0; i < ").append(getArraySize()).append(" && mem.read(&__").append(szType).append("); i++)\n    {\n");
		entityTrace.append("      get").append(szType).append("FromType(&__").append(szType).append(", &").append(getInstanceName()).append("[i]);\n");
		entityTrace.append("      MEM_WRITE(").append(getInstanceName()).append(", i);\n    }\n  }\n");
	}
}
