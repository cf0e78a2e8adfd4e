package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.console.AConsole;
import com.dalmetec.hase.elf.animation.ISimParameterListener;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.properties.BooleanProperty;
import com.dalmetec.itd.properties.HPointProperty;
import com.dalmetec.itd.properties.ReadWriteProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Bool;

import java.io.DataInputStream;
import java.io.IOException;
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
		// Every ITD name slot takes the subclass's simple name, e.g. HIntParameter.
		m_ppITDNames = new String[] { szITDName, szITDName, szITDName };
		add(new StringProperty(m_sbInstanceName, "name", "Name"));
		// The value property writes through setInitialValue. Loading or editing it therefore also
		// backs up the value and hands it on to static copies.
		add(new ReadWriteProperty<HParameter>(this, "getValueAsParsableText", "setInitialValue", "value", "Value"));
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
		// The value property set an initial value, which a copy has only once one is backed up
		pNew.m_szBackupValue = null;
		return pNew;
	}

	/** Takes over a member list added as a child, e.g. by derive. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		// Any HParameterList child, subclasses included, becomes the member list. A later one
		// replaces the reference.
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
		// add() calls itemAdded, which sets m_pMembers. The return below relies on that.
		if (m_pMembers == null)
			add(new HParameterList());
		return m_pMembers;
	}

	/**
	 * Parses the whole text as the value; a composite takes one value per member, in order,
	 * separated by spaces.
	 * @return false if the text is rejected; a scalar's value is then unchanged
	 */
	public boolean setValueFromParsableText(String szValue) {
		// The text must be used up completely. A composite's members are set before this check, so
		// text with words left over returns false but can leave members changed.
		return szValue != null && setValueFromStringPart(szValue).isEmpty();
	}

	/** @return the value as text that setValueFromParsableText accepts: a composite's member values separated by spaces */
	public String getValueAsParsableText() {
		StringBuilder sb = new StringBuilder();
		// A composite with no members gives "".
		for (HParameter pMember : getMembers().getParameters()) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append(pMember.getValueAsParsableText());
		}
		return sb.toString();
	}

	/**
	 * Sets the value from the first space separated word of the text, as trace lines hold one word
	 * per value; a composite sets its members in order, each from the front of the text.
	 * @return the text that was not used, trimmed
	 */
	public String setValueFromStringPart(String szValue) {
		if (isComposite()) {
			// Each member takes words from the front and hands back the rest. For example, a
			// struct {int a; int b} given "3 4 5" sets a=3 and b=4 and returns "5".
			String szRest = szValue.trim();
			for (HParameter pMember : getMembers().getParameters())
				szRest = pMember.setValueFromStringPart(szRest);
			return szRest;
		}
		String szText = szValue.trim();
		int nEnd = 0;
		// Stops at the first whitespace, so "12 34" uses "12" and returns "34".
		while (nEnd < szText.length() && !Character.isWhitespace(szText.charAt(nEnd)))
			nEnd++;
		// A rejected word is still consumed; the value then keeps its old content.
		setValueFromParsableText(szText.substring(0, nEnd));
		return szText.substring(nEnd).trim();
	}

	/**
	 * Parses whole numbers in decimal or, as EDL allows for initial values, in hex (0x1F).
	 * @throws NumberFormatException for any other text, null included
	 */
	protected static long parseWholeNumber(String szValue) {
		// The prefix test ignores case, so "0X1F" is hex too and gives 31. Null skips to
		// parseLong, which throws NumberFormatException.
		if (szValue != null && szValue.toLowerCase().startsWith("0x"))
			return Long.parseLong(szValue.substring(2), 16);
		return Long.parseLong(szValue);
	}

	/**
	 * Sets the initial value, as the properties grid and the Project View's editors do: it is kept
	 * for restoreParameterValue, and a static's value is its entity type's, so the type and every
	 * instance of it take it too. A member's value is part of its array's or structure's, which is
	 * handed on in the same way.
	 * @return false if the text is rejected, or while a trace is loaded, whose value is locked
	 */
	public boolean setInitialValue(String szValue) {
		HProject pProject = getProject();
		// Returns before anything changes. A rejected text therefore leaves the backups alone.
		if ((pProject != null && pProject.isTraceLoaded()) || !setValueFromParsableText(szValue))
			return false;
		backupParameterValue();
		HParameter pValue = this;
		// Each enclosing array or structure backs up its whole text too, so restoring the owner
		// brings back this member's new value. pValue ends as the outermost parameter.
		for (HParameter pOwner = findParent(HParameter.class); pOwner != null; pOwner = pOwner.findParent(HParameter.class)) {
			pOwner.backupParameterValue();
			pValue = pOwner;
		}
		// Only the outermost owner's static flag counts here.
		if (pValue.isStatic()) {
			HParameter pType = pValue;
			// Walks up through derived statics until it reaches one that is not static or not
			// derived.
			while (pType.isStatic() && pType.isDerived())
				pType = pType.getType();
			pType.setValueFromParsableText(pValue.getValueAsParsableText());
			// Every instance's static copy is looked up by the outermost name. Each copy gets the
			// whole value and backs it up.
			for (HEntity pInstance : pType.getEntity().getInstances()) {
				HParameter pCopy = pInstance.getStaticParams().get(pValue.getInstanceName());
				pCopy.setValueFromParsableText(pValue.getValueAsParsableText());
				pCopy.backupParameterValue();
			}
		}
		return true;
	}

	/** Saves the value, for restoreParameterValue after a simulation. */
	public void backupParameterValue() {
		m_szBackupValue = getValueAsParsableText();
	}

	/** Sets the value saved by backupParameterValue, if any. */
	public void restoreParameterValue() {
		// Does nothing until a backup exists; derive clears the backup on copies.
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
		// 2 always gives "name = value" and 1 always the bare value. Any other number follows the
		// display mode, e.g. NAME_VALUE gives "count = 3".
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

	@Override
	public String toString() {
		return getInstanceName();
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

	/** @return this parameter once its display mode is set, else the parameter it was derived from that has one */
	private HParameter getLayout() {
		// A copy whose mode is still NONE uses its type's layout, both display mode and position,
		// until it sets a mode of its own.
		if (m_pType == null || !m_sbDisplayMode.toString().equals(HEnumTypes.HDisplayMode.NONE.name()))
			return this;
		return ((HParameter) m_pType).getLayout();
	}

	public HEnumTypes.HDisplayMode getDisplayMode() {
		// valueOf throws IllegalArgumentException if the stored text is not an HDisplayMode name.
		// The mode property holds plain text.
		return HEnumTypes.HDisplayMode.valueOf(getLayout().m_sbDisplayMode.toString());
	}

	/** @return the display mode as the ELF MODE keyword */
	public String getDisplayModeAsString() {
		return getLayout().m_sbDisplayMode.toString();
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
		// The position comes from the same parameter getLayout picks for the display mode.
		return getLayout().m_pPosition;
	}

	public void setPosition(HPoint pPosition) {
		m_pPosition.x = pPosition.x;
		m_pPosition.y = pPosition.y;
		m_pPosition.z = pPosition.z;
	}

	/** @return the icon name, or null if none is set */
	public String getIconName() {
		// An empty name reads as null, so setIconName("") clears the icon.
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
		// Only the direct parent list is checked.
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

	/**
	 * @return the C lvalue of this parameter in the given structure: the bare name for "" (a
	 * global), "structure::name" for a static, "structure[name]" for an array element
	 */
	public String getInstanceStructName(String szStructure) {
		// Checked in this order. Name x in s gives "s::x" for a static, "s[x]" for an element and
		// "s.x" otherwise.
		if (szStructure.isEmpty())
			return getInstanceName();
		if (isStatic())
			return szStructure + "::" + getInstanceName();
		if (isElement())
			return szStructure + "[" + getInstanceName() + "]";
		return szStructure + "." + getInstanceName();
	}

	/** @return true for an element of an array */
	private boolean isElement() {
		// An element's parent is the member list, and that list's parent is the array.
		return m_pParent != null && m_pParent.getParent() instanceof HArrayParameter;
	}

	/** @return true for a parameter made of member parameters: a structure, link, instruction or array */
	private boolean isComposite() {
		// HLinkParameter extends HStructParameter, so links count as composite too.
		return this instanceof HStructParameter || this instanceof HArrayParameter;
	}

	/** @return the type name as the memory file code names its variables and functions: String for char* */
	String getLexerName() {
		return m_eBaseType == HEnumTypes.HParameterType.STRINGP ? "String" : getTypeName();
	}

	/**
	 * Writes the C declaration of this parameter without the ';', e.g. "int history[8]".
	 * @param szScope what goes before the name, e.g. "consumer_params::" to define a static
	 */
	public void writeDeclaration(StringBuilder sb, String szScope) {
		// An array is named by its element type. A string is a char buffer of its size, NUL
		// included, e.g. "char label[255]".
		if (this instanceof HArrayParameter)
			sb.append(((HArrayParameter) this).getArrayType().getTypeName()).append(" ").append(szScope).append(getInstanceName())
					.append("[").append(((HArrayParameter) this).getArraySize()).append("]");
		else if (m_eBaseType == HEnumTypes.HParameterType.STRINGP)
			sb.append("char ").append(szScope).append(getInstanceName()).append("[").append(((HStringParameter) this).getSize()).append("]");
		else
			sb.append(getTypeName()).append(" ").append(szScope).append(getInstanceName());
	}

	/** Registers a listener told of the simulation state by updateSimParamListeners. */
	public void addSimParamListener(ISimParameterListener pListener) {
		// Duplicates are kept, so a listener added twice is told twice.
		m_alSimParamListeners.add(pListener);
	}

	/** Marks the parameter as read or written in the current trace step. */
	public void setSimParamState(ESimParamState eState) {
		// Listeners only hear of the new state at the next updateSimParamListeners.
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

	/** Writes the C++ initialisation of this parameter, to zero, in the scope of its structure. */
	public void writeInitCpp(StringBuilder sb) {
		// Zeroes the whole member with memset, whatever its type.
		sb.append("\tmemset(&").append(getInstanceName()).append(", 0, sizeof(").append(getInstanceName()).append("));\n");
	}

	/**
	 * Appends the initial value line of the parameters file, "value (name)"; a composite writes the
	 * lines of its members, an enumeration its index.
	 */
	public void putInitialValue(StringBuilder paramsTrace) {
		if (isComposite()) {
			getMembers().putInitialValues(paramsTrace);
			return;
		}
		// An enumeration writes its index rather than its text, e.g. "2 (state)".
		paramsTrace.append(this instanceof HEnumParameter ? Integer.toString(((HEnumParameter) this).getValue()) : getValueAsParsableText());
		paramsTrace.append(" (").append(getInstanceName()).append(")\n");
	}

	/** Reads back what putInitialValue wrote. */
	@SuppressWarnings("deprecation")
	public void getInitialValue(DataInputStream file) {
		if (isComposite()) {
			getMembers().getInitialValues(file);
			return;
		}
		try {
			// readLine returns null at end of stream. The resulting NullPointerException is caught
			// below and reported.
			String szLine = file.readLine();
			// Cuts at the last " (", so a string value containing " (" keeps it: "a (b) (msg)"
			// gives "a (b)". A line without " (" throws and is reported.
			String szValue = szLine.substring(0, szLine.lastIndexOf(" ("));
			// The file holds booleans as numbers; any text but "0" reads as true.
			if (m_eBaseType == HEnumTypes.HParameterType.BOOLP)
				szValue = Boolean.toString(!szValue.equals("0"));
			setValueFromParsableText(szValue);
		} catch (IOException | RuntimeException ex) {
			AConsole.app_error("Could not read the initial value of " + getInstanceName());
		}
	}

	/**
	 * Writes the C PutValue function that appends a value of this type and a space to the trace
	 * text. A range is an int; arrays are traced element by element.
	 */
	public void buildAnimationTraceMethod(StringBuilder mainTrace) {
		String szFormat = null;
		// Apart from enumerations and structures, a type with no format here gets no PutValue at
		// all.
		switch (m_eBaseType) {
		case INTP:
			szFormat = "%d";
			break;
		case UINTP:
			szFormat = "%u";
			break;
		case LONGP:
			szFormat = "%ld";
			break;
		case FLOATP:
			// %.15g prints up to 15 significant digits, e.g. 0.1 as "0.1".
			szFormat = "%.15g";
			break;
		case STRINGP:
			szFormat = "%s";
			break;
		default:
			if (!(this instanceof HEnumParameter) && !(this instanceof HStructParameter))
				return;
		}
		mainTrace.append("void PutValue( char* buff, ").append(getTypeName()).append(" val )\n{\n");
		// Every value ends with a space, because setValueFromStringPart splits trace lines at
		// whitespace. An enumeration prints names[val], so the value must be the index of its name
		// in getEnumeration().
		if (szFormat != null)
			mainTrace.append("  sprintf( buff + strlen(buff), \"").append(szFormat).append(" \", val );\n");
		else if (this instanceof HEnumParameter)
			mainTrace.append("  static const char* names[] = { \"").append(String.join("\", \"", ((HEnumParameter) this).getEnumeration()))
					.append("\" };\n  strcat( buff, names[val] );\n  strcat( buff, \" \" );\n");
		else
			for (HParameter pMember : getMembers().getParameters()) {
				// Each member calls the PutValue overload for its own type. An array member does
				// this once per element, e.g. "for (int i = 0; i < 8; i++) PutValue( buff,
				// val.history[i] );".
				if (pMember instanceof HArrayParameter)
					mainTrace.append("  for (int i = 0; i < ").append(((HArrayParameter) pMember).getArraySize()).append("; i++)\n  ");
				mainTrace.append("  PutValue( buff, val.").append(pMember.getInstanceName()).append(pMember instanceof HArrayParameter ? "[i]" : "").append(" );\n");
			}
		mainTrace.append("}\n\n");
	}

	/**
	 * On an array, writes the C get&lt;Type&gt;FromType function that sets an element from a value
	 * read from a memory file. Elements of composite types are not read from memory files.
	 */
	public void writeGetFromType(StringBuilder headerTrace) {
		if (!(this instanceof HArrayParameter))
			return;
		HParameter pType = ((HArrayParameter) this).getArrayType();
		// Strings are copied with strdup, since an element of a char* array is a pointer.
		if (pType.m_eBaseType == HEnumTypes.HParameterType.STRINGP)
			headerTrace.append("void getStringFromType(Type *t, char* *str)\n{\n  *str = strdup(((String *)t)->stringValue());\n}\n\n");
		else if (!pType.isComposite()) {
			headerTrace.append("void get").append(pType.getTypeName()).append("FromType(Type *t, ").append(pType.getTypeName()).append("* p")
					.append(pType.getInstanceName()).append(" )\n{\n");
			pType.writeGetFromType(headerTrace, "t", "*p");
			headerTrace.append("}\n\n");
		}
	}

	/**
	 * Writes C code setting this parameter from an observable type, e.g. with "*p" as the
	 * destination prefix "*pint = (int)((Int *)t)->intValue();". Whole numbers and enumerations
	 * come from an Int; composites and strings write nothing.
	 */
	public void writeGetFromType(StringBuilder sbHeaderTrace, String szTypeVar, String szDestVar) {
		String szValue;
		if (m_eBaseType == HEnumTypes.HParameterType.CHARP)
			szValue = "((Char *)" + szTypeVar + ")->charValue()";
		else if (m_eBaseType == HEnumTypes.HParameterType.FLOATP)
			szValue = "((Double *)" + szTypeVar + ")->doubleValue()";
		else if (isComposite() || m_eBaseType == HEnumTypes.HParameterType.STRINGP)
			return;
		else
			szValue = "(" + getTypeName() + ")((Int *)" + szTypeVar + ")->intValue()";
		sbHeaderTrace.append("  ").append(szDestVar).append(getInstanceName()).append(" = ").append(szValue).append(";\n");
	}

	/**
	 * Writes the C code reading the initial value from the parameters file (FP, into buffer) into
	 * the structure; a composite reads its members.
	 */
	public void writeReadInitialValue(StringBuilder mainTrace, String structure) {
		// The target is built before the composite branch, so nested members read into paths such
		// as "s.inner.x".
		String szTarget = getInstanceStructName(structure);
		if (isComposite()) {
			getMembers().writeReadInitialValues(mainTrace, szTarget);
			return;
		}
		// Reads one line per value, in the order putInitialValue wrote them. A missing line prints
		// a message and leaves the target unset.
		mainTrace.append("  if (fgets(buffer,sizeof(buffer),FP)!=NULL){\n    ");
		switch (m_eBaseType) {
		case UINTP:
			mainTrace.append("(void)sscanf(buffer,\"%u\",&").append(szTarget).append(");}\n");
			break;
		case LONGP:
			mainTrace.append("(void)sscanf(buffer,\"%ld\",&").append(szTarget).append(");}\n");
			break;
		case FLOATP:
			mainTrace.append("(void)sscanf(buffer,\"%lf\",&").append(szTarget).append(");}\n");
			break;
		case STRINGP:
			// The text runs up to the blank before the last '('. An array element is a char*.
			mainTrace.append("char *e = strrchr(buffer,'(');\n    if (e!=NULL && e>buffer) e[-1]=0;\n    ");
			// An element gets its own strdup copy. A buffer member is copied with at most size - 1
			// characters.
			if (isElement())
				mainTrace.append(szTarget).append("=strdup(buffer);}\n");
			else
				mainTrace.append("strncpy(").append(szTarget).append(",buffer,sizeof(").append(szTarget).append(")-1);}\n");
			break;
		case ENUMR:
			// The value is read through an int and then cast, so it is not scanned straight into
			// the enum.
			mainTrace.append("int n=0; (void)sscanf(buffer,\"%d\",&n); ").append(szTarget).append("=(").append(getTypeName()).append(")n;}\n");
			break;
		default:
			mainTrace.append("(void)sscanf(buffer,\"%d\",&").append(szTarget).append(");}\n");
		}
		mainTrace.append("  else printf(\"Couldn't read ").append(getInstanceName()).append("\\n\");\n");
	}

	/**
	 * Writes the declaration of the value that reads elements of this type from a memory file, e.g.
	 * "Int __int(0);", unless typeDeclared.
	 * @return false for a composite type, which memory files do not hold
	 */
	public boolean initArray(StringBuilder entityTrace, boolean typeDeclared) {
		if (isComposite())
			return false;
		// char* names its reader "__String", e.g. "String __String("");"; other types give e.g.
		// "Int __int(0);".
		if (!typeDeclared)
			entityTrace.append(m_eBaseType == HEnumTypes.HParameterType.FLOATP ? "  Double" : m_eBaseType == HEnumTypes.HParameterType.STRINGP ? "  String" : "  Int")
					.append(" __").append(getLexerName()).append(m_eBaseType == HEnumTypes.HParameterType.STRINGP ? "(\"\");" : "(0);");
		return true;
	}
}
