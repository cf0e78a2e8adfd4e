package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.itd.ITDClass;

import uk.ac.ed.inf.hase.engine.util.HParameterList;

/**
 * The parameter types of a project: the built-in types, then the types of the EDL PARAMLIB.
 */
public class HParameterLibrary extends HParameterList {

	/** Constructor, adds the built-in types bool, char, int, unsigned, long, double, char* and range. */
	public HParameterLibrary() {
		m_ppITDNames = new String[] { "ParameterLibrary", "ParameterLibrary", "ParameterLibrary" };
		add(new HBoolParameter());
		add(new HCharParameter());
		add(new HIntParameter());
		add(new HUIntParameter());
		add(new HLongParameter());
		add(new HFloatParameter());
		add(new HStringParameter());
		add(new HRangeParameter());
	}

	@Override
	public String toString() {
		return "Parameter Library";
	}

	/** A built-in type added again, e.g. from a loaded file, takes the place of the one the constructor added. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		// The same-named built-in is looked up before the new type goes in, so get() cannot return
		// the newcomer. Non-built-in types are never replaced this way.
		HParameter pOld = pItem instanceof HParameter && isHaseType((HParameter) pItem) ? get(((HParameter) pItem).getInstanceName()) : null;
		super.itemAdded(pItem);
		// Removed only after the new type is in, so the library always holds one type of that
		// name.
		if (pOld != null)
			remove(pOld);
	}

	/**
	 * @return true for a built-in type. A PARAMLIB can only declare arrays, enumerations and
	 * structures (instructions and links included), so every other type is built in.
	 */
	public boolean isHaseType(HParameter pParameter) {
		return !(pParameter instanceof HArrayParameter || pParameter instanceof HEnumParameter
				|| pParameter instanceof HStructParameter);
	}
}
