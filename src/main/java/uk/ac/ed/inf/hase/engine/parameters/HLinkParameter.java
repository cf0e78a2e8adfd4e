package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.itd.properties.ReadWriteProperty;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.util.HTags;

/**
 * A link (message) type: a list of bus parameters, each with a tag. The tags belong to the
 * library type, so derived copies read them from their base type.
 */
public class HLinkParameter extends HStructParameter {

	/** Bus tags of a type, {tag, icon}, index-aligned with the bus parameters. */
	private final HTags m_pTags = new HTags();

	/** Constructor. */
	public HLinkParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.LINKR;
		add(new ReadWriteProperty<HTags>(m_pTags, "getAsString", "setFromString", "tags", "Bus tags"));
	}

	/** Adds a bus parameter with its tag. */
	public boolean add(HParameter pParameter, String szTag) {
		// The tag is appended next to its bus, so that tag i belongs to parameter i of the list.
		m_pTags.add(szTag, pParameter.getIconName());
		return getParameterList().add(pParameter);
	}

	/** @return the bus tags, index-aligned with getParameterList() */
	public HTags getTags() {
		// Reads the base type's tags, not this object's own list, so a derived copy sees the
		// library type's tags.
		return ((HLinkParameter) getBaseType()).m_pTags;
	}

	/** @return the bus tags, as getTags() */
	public HTags getValue() {
		return getTags();
	}
}
