package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.properties.ReadWriteProperty;

import java.util.ArrayList;

/**
 * An instruction type: an opcode enumeration (the instruction set, added as a child) plus the
 * operand parameters of the opcode groups, which are the structure members. The value is the
 * opcode followed by the member values.
 */
public class HInstrParameter extends HStructParameter {

	/** Opcode groups of a type, in EDL order; derived copies read them from their base type. */
	private final ArrayList<InstructionGroup> m_alGroups = new ArrayList<InstructionGroup>();

	/**
	 * Set by itemAdded when an HEnumParameter child is added. A later one replaces it.
	 */
	private HEnumParameter m_pInstructionSet = null;

	/** Constructor. */
	public HInstrParameter() {
		add(new ReadWriteProperty<HInstrParameter>(this, "getGroupsAsString", "setGroupsFromString", "groups", "Opcode groups"));
	}

	/** @return the groups as "members:tag", with a ':' added for a group with an operand, comma separated */
	public String getGroupsAsString() {
		StringBuilder sb = new StringBuilder();
		for (InstructionGroup pGroup : m_alGroups) {
			if (sb.length() > 0)
				sb.append(",");
			// For example, groups (4, "alu", operand) and (2, "nop", none) give "4:alu:,2:nop".
			sb.append(pGroup.m_nMembers).append(":").append(pGroup.m_szName).append(pGroup.m_pParameter != null ? ":" : "");
		}
		return sb.toString();
	}

	/**
	 * Sets the groups from the text of getGroupsAsString; the operands are the members in order.
	 * @return true
	 */
	public boolean setGroupsFromString(String szValue) {
		m_alGroups.clear();
		int nMember = 0;
		if (!szValue.isEmpty())
			for (String szGroup : szValue.split(",")) {
				// Limit -1 keeps the trailing empty part, so "4:alu:" gives three parts and marks
				// an operand. A plain split would drop that mark.
				String[] aszParts = szGroup.split(":", -1);
				// Operands are matched to members in order, so the members must already be there
				// when this runs.
				HParameter pParameter = aszParts.length > 2 ? getParameterList().get(nMember++) : null;
				// A tag containing ':' or ',' would not survive this parsing.
				m_alGroups.add(new InstructionGroup(Integer.parseInt(aszParts[0]), aszParts[1], pParameter));
			}
		return true;
	}

	/** Takes over the opcode enumeration added as a child. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		super.itemAdded(pItem);
		// Subclasses of HEnumParameter are taken as well.
		if (HEnumParameter.class.isAssignableFrom(pItem.getClass()))
			m_pInstructionSet = (HEnumParameter) pItem;
	}

	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		super.itemRemoved(pItem);
		if (pItem == m_pInstructionSet)
			m_pInstructionSet = null;
	}

	/**
	 * Adds an opcode group.
	 * @param nMembers number of opcodes in the group, the next ones of the instruction set
	 * @param szName group tag
	 * @param pParameter operand parameter, or null
	 */
	public void addParameter(int nMembers, String szName, HParameter pParameter) {
		m_alGroups.add(new InstructionGroup(nMembers, szName, pParameter));
		// Groups go to this object's own list, while the getters read the base type's list. Groups
		// therefore belong on the library type.
		if (pParameter != null)
			getParameterList().add(pParameter);
	}

	/** @return the opcode enumeration, or null */
	public HEnumParameter getInstructionSet() {
		return m_pInstructionSet;
	}

	/** @return the groups of the library type */
	private ArrayList<InstructionGroup> getGroups() {
		return ((HInstrParameter) getBaseType()).m_alGroups;
	}

	public int getGroupCount() {
		return getGroups().size();
	}

	public InstructionGroup getGroup(int nGroup) {
		return getGroups().get(nGroup);
	}

	public String getGroupName(int nGroup) {
		return getGroups().get(nGroup).m_szName;
	}

	/** @return the operand parameter of the group, or null */
	public HParameter getGroupParameter(int nGroup) {
		return getGroups().get(nGroup).m_pParameter;
	}

	/** @return the name of opcode nMember of the group */
	public String getGroupTag(int nGroup, int nMember) {
		// The groups take the opcodes of the instruction set in order.
		int nIndex = nMember;
		// For example, with groups of 4 and 2 opcodes, group 1 member 0 is opcode 4.
		for (int n = 0; n < nGroup; n++)
			nIndex += getGroups().get(n).m_nMembers;
		// The opcode names come from this object's own instruction set, not from the base type's.
		return m_pInstructionSet.getTags().getTag(nIndex);
	}

	/** Accepts the opcode, then one value per member, separated by spaces. */
	@Override
	public String setValueFromStringPart(String szValue) {
		// The opcode is read first, and the text it leaves goes to the members.
		return super.setValueFromStringPart(m_pInstructionSet.setValueFromStringPart(szValue));
	}

	/** @return the opcode, then the member values, separated by spaces */
	@Override
	public String getValueAsParsableText() {
		// trim drops the trailing space when there are no members.
		return (m_pInstructionSet.getValueAsParsableText() + " " + super.getValueAsParsableText()).trim();
	}
}
