package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.util.HParameterList;

/** A structure parameter: a list of member parameters. */
public class HStructParameter extends HParameter {

	/** Constructor. */
	public HStructParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.STRUCTR;
	}

	/** @return the member parameters, never null */
	public HParameterList getParameterList() {
		return getMembers();
	}

	/**
	 * @return a new list holding the array members; they are not re-parented, so they stay
	 * members of this structure
	 */
	public HParameterList getArrayParameters() {
		HParameterList pArrays = new HParameterList();
		for (HParameter pMember : getParameterList().getParameters())
			if (HArrayParameter.class.isAssignableFrom(pMember.getClass()))
				pArrays.getParameters().add(pMember);
		return pArrays;
	}
}
