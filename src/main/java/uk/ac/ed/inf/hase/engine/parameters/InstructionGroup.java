package uk.ac.ed.inf.hase.engine.parameters;

/** A group of opcodes of an instruction type that share one operand parameter. */
public class InstructionGroup {

	/** Number of opcodes in the group. */
	public int m_nMembers;

	/** Group tag, as written in EDL. */
	String m_szName;

	/** Operand parameter, or null. */
	HParameter m_pParameter;

	/**
	 * Package-private, so groups are only built within this package.
	 */
	InstructionGroup(int nMembers, String szName, HParameter pParameter) {
		m_nMembers = nMembers;
		m_szName = szName;
		m_pParameter = pParameter;
	}
}
