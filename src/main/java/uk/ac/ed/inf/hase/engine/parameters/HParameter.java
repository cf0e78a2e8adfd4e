package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.hase.elf.animation.ISimParameterListener;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.properties.BooleanProperty;
import com.dalmetec.itd.properties.HPointProperty;
import com.dalmetec.itd.properties.ReadWriteProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Bool;

import java.io.DataInputStream;
import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.util.HParameterList;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * Base class of all parameters. A parameter in the parameter library is a type; entities, globals
 * and members hold copies derived from it. The instance state lives in ITD properties, the member
 * parameters of composite types in an HParameterList child.
 */
public abstract class HParameter extends ITDContainerClass<HParameter> {

	/** State of a parameter during trace playback, shown by its listeners. */
	public enum ESimParamState {
		Idle, Read, Written
	}

	/** Separates the minimum and maximum in getAllowedRange. */
	public static String RANGE_SEPERATOR = " - ";

	/** Kind of value, set by the subclass constructors. */
	protected HEnumTypes.HParameterType m_eBaseType;

	private final StringBuilder m_sbInstanceName = new StringBuilder();
	private final StringBuilder m_sbDisplayMode = new StringBuilder(HEnumTypes.HDisplayMode.NONE.name());
	private final HPoint m_pPosition = new HPoint();
	private final StringBuilder m_sbIconName = new StringBuilder();
	private final Bool m_bFinal = new Bool();
	private final Bool m_bLabelReadOnly = new Bool();

	/** Value text saved by backupParameterValue, null until then. */
	private String m_szBackupValue = null;

	/** Member parameters (array elements, struct members, link buses), made on first use. */
	private HParameterList m_pMembers = null;

	private ESimParamState m_eSimParamState = ESimParamState.Idle;
	private final ArrayList<ISimParameterListener> m_alSimParamListeners = new ArrayList<ISimParameterListener>();

	/** Constructor. */
	public HParameter() {
		String szITDName = getClass().getSimpleName();
		m_ppITDNames = new String[] { szITDName, szITDName, szITDName };
		add(new StringProperty(m_sbInstanceName, "name", "Name"));
		add(new ReadWriteProperty<HParameter>(this, "getValueAsParsableText", "setValueFromParsableText", "value", "Value"));
		add(new StringProperty(m_sbDisplayMode, "mode", "Display mode"));
		add(new HPointProperty(m_pPosition, "position", "Position"));
		add(new StringProperty(m_sbIconName, "icon", "Icon"));
		add(new BooleanProperty(m_bFinal, "final", "Final"));
		add(new BooleanProperty(m_bLabelReadOnly, "readonly", "Read only"));
	}

	/**
	 * Derives a copy. Properties are copied in list order, so the value is set again once the
	 * properties it depends on (bounds, size) are in place.
	 */
	@Override
	public HParameter derive() {
		HParameter pNew = super.derive();
		pNew.setValueFromParsableText(getValueAsParsableText());
		return pNew;
	}

	/** Takes over a member list added as a child, e.g. by derive. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		if (HParameterList.class.isAssignableFrom(pItem.getClass()))
			m_pMembers = (HParameterList) pItem;
	}

	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		if (pItem == m_pMembers)
			m_pMembers = null;
	}

	/** @return the member list, created on first use */
	protected HParameterList getMembers() {
		if (m_pMembers == null)
			add(new HParameterList());
		return m_pMembers;
	}

	/**
	 * Parses the whole text as the value.
	 * @return false if the text is rejected; the value is then unchanged
	 */
	public abstract boolean setValueFromParsableText(String szValue);

	/** @return the value as text that setValueFromParsableText accepts */
	public abstract String getValueAsParsableText();

	/**
	 * Sets the value from the first space separated word of the text, as trace lines hold one word
	 * per value.
	 * @return the text after that word, trimmed
	 */
	public String setValueFromStringPart(String szValue) {
		String szText = szValue.trim();
		int nEnd = 0;
		while (nEnd < szText.length() && !Character.isWhitespace(szText.charAt(nEnd)))
			nEnd++;
		setValueFromParsableText(szText.substring(0, nEnd));
		return szText.substring(nEnd).trim();
	}

	/** @return the member values as text, in list order, separated by spaces */
	protected String getMembersAsParsableText() {
		StringBuilder sb = new StringBuilder();
		for (HParameter pMember : getMembers().getParameters()) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append(pMember.getValueAsParsableText());
		}
		return sb.toString();
	}

	/**
	 * Sets the member values in list order, each from the front of the text.
	 * @return the text the members did not use
	 */
	protected String setMembersFromStringPart(String szValue) {
		String szRest = szValue.trim();
		for (HParameter pMember : getMembers().getParameters())
			szRest = pMember.setValueFromStringPart(szRest);
		return szRest;
	}

	/**
	 * Parses whole numbers in decimal or, as EDL allows for initial values, in hex (0x1F).
	 * @throws NumberFormatException for any other text, null included
	 */
	protected static long parseWholeNumber(String szValue) {
		if (szValue != null && szValue.toLowerCase().startsWith("0x"))
			return Long.parseLong(szValue.substring(2), 16);
		return Long.parseLong(szValue);
	}

	/** Saves the value, for restoreParameterValue after a simulation. */
	public void backupParameterValue() {
		m_szBackupValue = getValueAsParsableText();
	}

	/** Sets the value saved by backupParameterValue, if any. */
	public void restoreParameterValue() {
		if (m_szBackupValue != null)
			setValueFromParsableText(m_szBackupValue);
	}

	/** @return "min" + RANGE_SEPERATOR + "max", or "" when the type gives no range */
	public String getAllowedRange() {
		return "";
	}

	/**
	 * @param valueOnly 1 for the bare value, 2 for "name = value", otherwise as the display mode
	 * says
	 * @return the display text
	 */
	public String getValue(int valueOnly) {
		if ((valueOnly != 1 && getDisplayMode().equals(HEnumTypes.HDisplayMode.NAME_VALUE)) || valueOnly == 2)
			return getInstanceName() + " = " + getValueAsParsableText();
		return getValueAsParsableText();
	}

	/** @return the member (instance) name; for a library type its type name */
	public String getInstanceName() {
		return m_sbInstanceName.toString();
	}

	public void setInstanceName(String szName) {
		m_sbInstanceName.setLength(0);
		m_sbInstanceName.append(szName);
	}

	/** @return the type name: the name of the library type this was derived from */
	public String getTypeName() {
		return getBaseType().getInstanceName();
	}

	/** @return the type name as written in EDL */
	public String getTypeAsString() {
		return getTypeName();
	}

	public HEnumTypes.HParameterType getBaseParameterType() {
		return m_eBaseType;
	}

	public HEnumTypes.HDisplayMode getDisplayMode() {
		return HEnumTypes.HDisplayMode.valueOf(m_sbDisplayMode.toString());
	}

	/** @return the display mode as the ELF MODE keyword */
	public String getDisplayModeAsString() {
		return m_sbDisplayMode.toString();
	}

	public void setDisplayMode(HEnumTypes.HDisplayMode eMode) {
		m_sbDisplayMode.setLength(0);
		m_sbDisplayMode.append(eMode.name());
	}

	/** @return true unless the display mode is NONE */
	public boolean isDisplayed() {
		return getDisplayMode() != HEnumTypes.HDisplayMode.NONE;
	}

	/** @return the position on the entity icon, never null */
	public HPoint getPosition() {
		return m_pPosition;
	}

	public void setPosition(HPoint pPosition) {
		m_pPosition.x = pPosition.x;
		m_pPosition.y = pPosition.y;
		m_pPosition.z = pPosition.z;
	}

	/** @return the icon name, or null if none is set */
	public String getIconName() {
		return m_sbIconName.length() == 0 ? null : m_sbIconName.toString();
	}

	public void setIconName(String szIconName) {
		m_sbIconName.setLength(0);
		m_sbIconName.append(szIconName);
	}

	/** @return true for an EDL 'final' parameter, which the trace does not change */
	public boolean isFinal() {
		return m_bFinal.m_bVal;
	}

	public void setFinal(boolean bFinal) {
		m_bFinal.m_bVal = bFinal;
	}

	/** @return true for an EDL 'read_only' parameter, which the user may not edit */
	public boolean isLabelReadOnly() {
		return m_bLabelReadOnly.m_bVal;
	}

	public void setLabelReadOnly(boolean bReadOnly) {
		m_bLabelReadOnly.m_bVal = bReadOnly;
	}

	/** @return true if the parameter is held in a static parameter list */
	public boolean isStatic() {
		return m_pParent instanceof HParameterList && ((HParameterList) m_pParent).isStatic();
	}

	/** @return the entity holding this parameter, or null for globals and library types */
	public HEntity getEntity() {
		return findParent(HEntity.class);
	}

	/** @return the project holding this parameter, or null */
	public HProject getProject() {
		return findParent(HProject.class);
	}

	/** @return the C lvalue of this parameter in the given structure */
	public String getInstanceStructName(String szStructure) {
		return szStructure + "." + getInstanceName();
	}

	/** Registers a listener told of the simulation state by updateSimParamListeners. */
	public void addSimParamListener(ISimParameterListener pListener) {
		m_alSimParamListeners.add(pListener);
	}

	/** Marks the parameter as read or written in the current trace step. */
	public void setSimParamState(ESimParamState eState) {
		m_eSimParamState = eState;
	}

	/** Sets the state back to Idle. */
	public void resetSimParamState() {
		m_eSimParamState = ESimParamState.Idle;
	}

	/** Tells every listener the current simulation state. */
	public void updateSimParamListeners() {
		for (ISimParameterListener pListener : m_alSimParamListeners)
			pListener.updateSimParameter(this, m_eSimParamState);
	}

	/** Writes the C++ initialisation of this parameter. */
	public void writeInitCpp(StringBuilder sb) {
		// Written by the issue "Build the simulation".
	}

	/** Appends the initial value line of the parameters file. */
	public void putInitialValue(StringBuilder paramsTrace) {
		// Written by the issue "Build the simulation".
	}

	/** Reads back what putInitialValue wrote. */
	public void getInitialValue(DataInputStream file) {
		// Written by the issue "Build the simulation".
	}

	/** Writes the C PutValue function that puts this type into the trace. */
	public void buildAnimationTraceMethod(StringBuilder mainTrace) {
		// Written by the issue "Build the simulation".
	}

	/** Writes the C get&lt;Type&gt;FromType function. */
	public void writeGetFromType(StringBuilder headerTrace) {
		// Written by the issue "Build the simulation".
	}

	/** Writes C code setting this parameter from an observable type. */
	public void writeGetFromType(StringBuilder sbHeaderTrace, String szTypeVar, String szDestVar) {
		// Written by the issue "Build the simulation".
	}

	/** Writes the C code reading the initial value into the structure. */
	public void writeReadInitialValue(StringBuilder mainTrace, String structure) {
		// Written by the issue "Build the simulation".
	}

	/** Writes the element type declaration for reading arrays of this type. */
	public boolean initArray(StringBuilder entityTrace, boolean typeDeclared) {
		// Written by the issue "Build the simulation".
		return false;
	}
}
