package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.console.AConsole;
import com.dalmetec.hase.prj.IRenderable;
import com.dalmetec.hase.prj.RenderFilter;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.ITDProperty;
import com.dalmetec.itd.properties.HPointProperty;
import com.dalmetec.itd.properties.ReadWriteProperty;
import com.dalmetec.itd.properties.StringProperty;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HParameterList;
import uk.ac.ed.inf.hase.engine.util.HPoint;
import uk.ac.ed.inf.hase.engine.util.HPortList;

/**
 * An entity: in the entity library a type, in an entity tree an instance derived from its type.
 * Its ports, parameters, static parameters and states are child lists, so derive copies them.
 */
public class HEntity extends ITDContainerClass<HEntity> implements IRenderable {

	/** Size of an entity drawn without an icon. */
	private static final int ENTITY_SIZE = 32;

	/** The abstract entity this one extends, or null. */
	public HAbstractEntity m_pAbstractEntity = null;
	protected HPortList m_pPortList;
	private HParameterList m_pParameterList;
	private HParameterList m_pStaticParams;
	private HEntityStateList m_pStates;

	private final StringBuilder m_szName = new StringBuilder();
	private final StringBuilder m_szDescription = new StringBuilder();
	private final StringBuilder m_szIcon = new StringBuilder();
	private final HPoint m_ptPosition = new HPoint();
	/** Name of the library project a referenced entity came from, "" for native ones. */
	private final StringBuilder m_szLibrary = new StringBuilder();

	private HEnumTypes.HEntityType m_eEntityType = HEnumTypes.HEntityType.NORMAL;
	/** False for an entity that only groups others and is not simulated itself. */
	protected boolean m_bSimulationLevel = true;
	/** Entities derived from this one. */
	private final ArrayList<HEntity> m_alInstances = new ArrayList<HEntity>();

	/** Current state. */
	private String m_szState = null;

	/** Constructor. */
	public HEntity() {
		String szITDName = getClass().getSimpleName();
		m_ppITDNames = new String[] { szITDName, szITDName, szITDName };
		add(new StringProperty(m_szName, "name", "Name"));
		add(new StringProperty(m_szDescription, "description", "Description"));
		add(new StringProperty(m_szIcon, "icon", "Icon"));
		add(new HPointProperty(m_ptPosition, "position", "Position"));
		add(new StringProperty(m_szLibrary, "library", "Library"));
		add(new ReadWriteProperty<HEntity>(this, "getAbstractName", "setAbstractName", "extends", "Abstract entity"));
		add(new HPortList());
		add(new HParameterList());
		HParameterList pStaticParams = new HParameterList();
		pStaticParams.setStatic();
		add(pStaticParams);
		add(new HEntityStateList());
	}

	/** Derives an instance, which keeps the abstract entity and is listed in getInstances(). */
	@Override
	public HEntity derive() {
		HEntity pNew = super.derive();
		if (pNew != null) {
			pNew.m_pAbstractEntity = m_pAbstractEntity;
			m_alInstances.add(pNew);
		}
		return pNew;
	}

	/** Links a loaded entity to its type, which lists it in getInstances() as derive does. */
	@Override
	public void setType(ITDClass<?> pType) {
		super.setType(pType);
		if (!((HEntity) pType).m_alInstances.contains(this))
			((HEntity) pType).m_alInstances.add(this);
	}

	/** Makes this entity a copy of an entity of a library project, and names that library. */
	protected void copyReference(HEntity pEntity) {
		for (ITDClass<?> pChild : pEntity)
			add(pChild.derive());
		ITDProperty[] pProperties = pEntity.getProperties();
		for (int n = 0; n < pProperties.length && n < m_alProperties.size(); n++)
			m_alProperties.get(n).setFromString(pProperties[n].getAsString());
		m_pAbstractEntity = pEntity.m_pAbstractEntity;
		HProject pLibrary = pEntity.findParent(HProject.class);
		m_szLibrary.setLength(0);
		if (pLibrary != null)
			m_szLibrary.append(pLibrary.getName());
	}

	/** Takes over newly added lists, e.g. from derive, in place of the empty ones. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		super.itemAdded(pItem);
		if (pItem instanceof HPortList)
			m_pPortList = replace(m_pPortList, pItem);
		else if (pItem instanceof HEntityStateList)
			m_pStates = replace(m_pStates, pItem);
		else if (pItem instanceof HParameterList && ((HParameterList) pItem).isStatic())
			m_pStaticParams = replace(m_pStaticParams, pItem);
		else if (pItem instanceof HParameterList)
			m_pParameterList = replace(m_pParameterList, pItem);
	}

	/** Removes the old child and returns the new one. */
	@SuppressWarnings("unchecked")
	private <T extends ITDClass<?>> T replace(T pOld, ITDClass<?> pNew) {
		if (pOld != null)
			remove(pOld);
		return (T) pNew;
	}

	public String getName() {
		return m_szName.toString();
	}

	public void setName(String szName) {
		m_szName.setLength(0);
		m_szName.append(szName);
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * @return the name within the whole project: the names of the enclosing subdivided entities
	 * and this one joined by '.', e.g. "sys.cpu", or "mesh[1][2]" for a mesh element
	 */
	public String getFullName() {
		HSubDividedEntity pParent = findParent(HSubDividedEntity.class);
		if (pParent == null)
			return getName();
		return pParent.getFullName() + (getName().startsWith("[") ? "" : ".") + getName();
	}

	/** @return the type name of an instance, the own name of a type */
	public String getTypeAsString() {
		return getType().getName();
	}

	public String getDescription() {
		return m_szDescription.toString();
	}

	public void setDescription(String szDescription) {
		m_szDescription.setLength(0);
		m_szDescription.append(szDescription);
	}

	/** Sets the name of the icon image. */
	public void setIcon(String szIcon) {
		m_szIcon.setLength(0);
		m_szIcon.append(szIcon);
	}

	/** @return the icon of the current state, else of the entity, from the project's image cache; null outside a project */
	public ImageIcon getIcon() {
		HProject pProject = findParent(HProject.class);
		if (pProject == null)
			return null;
		HEntityState pState = m_szState == null ? null : m_pStates.get(m_szState);
		String szIcon = pState != null && !pState.getImage().isEmpty() ? pState.getImage() : m_szIcon.toString();
		if (szIcon.isEmpty())
			return null;
		return pProject.getImageCache().cacheImageIcon(szIcon);
	}

	/** @return the position, relative to the enclosing subdivided entity if any; never null */
	public HPoint getPosition() {
		return m_ptPosition;
	}

	public void setPosition(HPoint ptPosition) {
		m_ptPosition.x = ptPosition.x;
		m_ptPosition.y = ptPosition.y;
		m_ptPosition.z = ptPosition.z;
	}

	/** @return where the entity is drawn: its position plus the origins of enclosing subdivided entities */
	public Point getOrigin() {
		Point pt = m_ptPosition.getPoint();
		HSubDividedEntity pParent = findParent(HSubDividedEntity.class);
		if (pParent != null) {
			Point ptParent = pParent.getOrigin();
			pt.translate(ptParent.x, ptParent.y);
		}
		return pt;
	}

	/** @return the name of the library project this entity came from, "" for a native one */
	public String getLibraryName() {
		return m_szLibrary.toString();
	}

	public void setAbstract(HAbstractEntity pAbstractEntity) {
		m_pAbstractEntity = pAbstractEntity;
	}

	/** @return the name of the abstract entity this one extends, "" if none */
	public String getAbstractName() {
		return m_pAbstractEntity == null ? "" : m_pAbstractEntity.getName();
	}

	/**
	 * Sets the abstract entity by its name in the entity library of the project, e.g. once a
	 * loaded entity is in its project.
	 * @return false if the entity is in no project or the project has no such abstract entity
	 */
	public boolean setAbstractName(String szName) {
		HProject pProject = findParent(HProject.class);
		HEntity pEntity = pProject == null ? null : pProject.getEntityLibrary().get(szName);
		if (pEntity instanceof HAbstractEntity)
			m_pAbstractEntity = (HAbstractEntity) pEntity;
		return szName.isEmpty() || pEntity instanceof HAbstractEntity;
	}

	public HEnumTypes.HEntityType getEntityType() {
		return m_eEntityType;
	}

	protected void setEntityType(HEnumTypes.HEntityType eEntityType) {
		m_eEntityType = eEntityType;
	}

	/** @param bSimulationLevel false if the entity only groups others and is not simulated itself */
	public void setSimulationLevel(boolean bSimulationLevel) {
		m_bSimulationLevel = bSimulationLevel;
	}

	/** @return the entities derived from this one, and those derived from them */
	public ArrayList<HEntity> getInstances() {
		ArrayList<HEntity> alInstances = new ArrayList<HEntity>();
		for (HEntity pInstance : m_alInstances) {
			alInstances.add(pInstance);
			alInstances.addAll(pInstance.getInstances());
		}
		return alInstances;
	}

	public HPortList getPortList() {
		return m_pPortList;
	}

	/** @return the port with that name, or null */
	public HPort getPort(String szName) {
		return m_pPortList.get(szName);
	}

	/** @return the port at that index, or null */
	public HPort getPort(int nIndex) {
		ArrayList<HPort> alPorts = m_pPortList.getPorts();
		return nIndex >= 0 && nIndex < alPorts.size() ? alPorts.get(nIndex) : null;
	}

	/** @return the index of the port, -1 if it is not one of this entity's */
	public int getPortIndex(HPort pPort) {
		return m_pPortList.getPorts().indexOf(pPort);
	}

	/** @return true if a port is linked to that entity or to an entity extending it */
	public boolean hasLinkTo(HAbstractEntity pEntity) {
		for (HPort pPort : m_pPortList.getPorts()) {
			HPort pOther = null;
			if (pPort.getLink() != null)
				pOther = pPort.getLink().getSourcePort() == pPort ? pPort.getLink().getDestinationPort() : pPort.getLink().getSourcePort();
			HEntity pOtherEntity = pOther == null ? null : pOther.getEntity();
			if (pOtherEntity != null && (pOtherEntity == pEntity || pOtherEntity.m_pAbstractEntity == pEntity))
				return true;
		}
		return false;
	}

	/** @return the instance parameters, never null */
	public HParameterList getParameterList() {
		return m_pParameterList;
	}

	/** @return the instance parameters, as getParameterList() */
	public HParameterList getParameters() {
		return m_pParameterList;
	}

	/** @return the static parameters, never null */
	public HParameterList getStaticParams() {
		return m_pStaticParams;
	}

	/** @return the instance or else the static parameter with that name, or null */
	public HParameter getParameter(String szName) {
		HParameter pParameter = m_pParameterList.get(szName);
		return pParameter != null ? pParameter : m_pStaticParams.get(szName);
	}

	/** Saves all parameter values, for restoreParameterValue after a simulation. */
	public void backupParameterValue() {
		for (HParameter pParameter : m_pParameterList.getParameters())
			pParameter.backupParameterValue();
		for (HParameter pParameter : m_pStaticParams.getParameters())
			pParameter.backupParameterValue();
	}

	/**
	 * Sets all parameters back to the values saved by backupParameterValue, with no state and no
	 * message on the links of the ports, as before a simulation.
	 */
	public void restoreParameterValue() {
		for (HParameter pParameter : m_pParameterList.getParameters())
			pParameter.restoreParameterValue();
		for (HParameter pParameter : m_pStaticParams.getParameters())
			pParameter.restoreParameterValue();
		m_szState = null;
		for (HPort pPort : m_pPortList.getPorts())
			if (pPort.getLink() != null)
				pPort.getLink().setTransiantData((String) null, 0, 0);
	}

	/** @return the states, never null */
	public HEntityStateList getStates() {
		return m_pStates;
	}

	/** Adds a state with its image name, which may be null. */
	public void addState(String szName, String szImage) {
		m_pStates.add(new HEntityState(szName, szImage));
	}

	public boolean hasStates() {
		return m_pStates.size() > 0;
	}

	/** Makes the state current now. */
	public void setState(String szState) {
		m_szState = szState;
	}

	/** @return false if there is no state with that name */
	public boolean setStateIcon(String szState, String szIcon) {
		HEntityState pState = m_pStates.get(szState);
		if (pState == null)
			return false;
		pState.setImage(szIcon);
		return true;
	}

	public boolean isVisable() {
		return true;
	}

	/** Draws the icon in the ENTITIES pass. */
	@Override
	public void render(Graphics2D pRenderTarget, RenderFilter pFilter, float fElapsedTime, double dWorldTime) {
		Point pt = getOrigin();
		if (pFilter == RenderFilter.ENTITIES) {
			ImageIcon pIcon = getIcon();
			if (pIcon != null)
				pIcon.paintIcon(null, pRenderTarget, pt.x, pt.y);
			else {
				pRenderTarget.drawRect(pt.x, pt.y, ENTITY_SIZE, ENTITY_SIZE);
				pRenderTarget.drawString(getName(), pt.x + 2, pt.y + ENTITY_SIZE / 2);
			}
		}
	}

	/** @return a port under the point, else this entity if the point is on it, else null */
	@Override
	public IRenderable pick(Point pt) {
		for (HPort pPort : m_pPortList.getPorts()) {
			IRenderable pPicked = pPort.pick(pt);
			if (pPicked != null)
				return pPicked;
		}
		if (new Rectangle(getOrigin(), getRenderSize()).contains(pt))
			return this;
		return null;
	}

	/** @return the icon size, or the size of the box drawn without an icon */
	@Override
	public Dimension getRenderSize() {
		ImageIcon pIcon = getIcon();
		if (pIcon == null)
			return new Dimension(ENTITY_SIZE, ENTITY_SIZE);
		return new Dimension(pIcon.getIconWidth(), pIcon.getIconHeight());
	}

	/** Adds the ports (and through them the links) of this entity. */
	@Override
	public void buildRenderList(ArrayList<IRenderable> alRenderables) {
		for (HPort pPort : m_pPortList.getPorts())
			pPort.buildRenderList(alRenderables);
	}

	/** @return the C name of the entity type: the name of the library type this was derived from */
	private String getCTypeName() {
		return getBaseType().getName();
	}

	/** @return the C name of the instance: its full name with '_' for other characters, e.g. STAGE_R1 */
	private String getCName() {
		return getFullName().replaceAll("[^A-Za-z0-9_]", "_");
	}

	/** @return the body file of the entity type, &lt;type&gt;.cpp in the project's build directory */
	File getBodyFile() {
		HProject pProject = findParent(HProject.class);
		return new File(pProject.getBuildDir(), getCTypeName() + ".cpp");
	}

	/** Appends the initial values of the parameters to the parameters file. */
	public void putInitialValues(StringBuilder paramsTrace) {
		m_pParameterList.putInitialValues(paramsTrace);
	}

	/** Reads back the initial values in the order putInitialValues wrote them. */
	public void getInitialValues(DataInputStream file) {
		m_pParameterList.getInitialValues(file);
	}

	/**
	 * Writes the C++ class of the entity type into the header. It derives from the simulation
	 * library's entity and from the parameter structure, has a member per port, and its dump()
	 * appends the parameters as trace lines show them (arrays and final parameters left out).
	 */
	public void writeClassDef(StringBuilder headerTrace, String szHeaderFileName) {
		String szType = getCTypeName();
		headerTrace.append("class ").append(szType).append(" : public HaseEntity, public ").append(szType).append("_params\n{\npublic:\n");
		for (HPort pPort : m_pPortList.getPorts())
			headerTrace.append("\tHasePort ").append(pPort.getName()).append(";\n");
		headerTrace.append("\n\t").append(szType).append("(const char* szName, const ").append(szType).append("_params& params) : HaseEntity(szName, ")
				.append(hasStates() ? "\"" + m_pStates.getStates().get(0).getName() + "\"" : "NULL").append("), ").append(szType).append("_params(params)");
		for (HPort pPort : m_pPortList.getPorts())
			headerTrace.append(", ").append(pPort.getName()).append("(this, \"").append(pPort.getName()).append("\")");
		headerTrace.append(" {}\n\tvoid body();\n\tvoid dump(char* buff)\n\t{\n");
		for (HParameter pParameter : m_pParameterList.getParameters())
			if (!(pParameter instanceof HArrayParameter) && !pParameter.isFinal())
				headerTrace.append("\t\tPutValue(buff, ").append(pParameter.getInstanceName()).append(");\n");
		headerTrace.append("\t}\n};\n\n");
	}

	/** Writes the C++ that creates the object of the instance from its parameter structure. */
	public void writeCreate(StringBuilder mainTrace) {
		mainTrace.append("\t");
		writeObjectName(mainTrace);
		mainTrace.append(" = new ").append(getCTypeName()).append("(\"").append(getFullName()).append("\", ");
		writeObjectName(mainTrace);
		mainTrace.append("_params);\n");
	}

	/** Defines the parameter structure variable of the instance, e.g. "producer_params PROD_params;". */
	public void writeLinkerDefines(StringBuilder mainTrace, ArrayList added) {
		mainTrace.append(getCTypeName()).append("_params ");
		writeObjectName(mainTrace);
		mainTrace.append("_params;\n");
	}

	/**
	 * Writes the code reading the initial values of the instance from the parameters file into its
	 * structure variable, whose name is the object name followed by 'instance'.
	 */
	public void writeDefineValues(StringBuilder mainTrace, ArrayList added, String instance) {
		m_pParameterList.writeReadInitialValues(mainTrace, getCName() + instance);
	}

	/**
	 * Writes the body file of the entity type: the code of &lt;type&gt;.hase in the project
	 * directory as the body() of its class, after the code reading its arrays from memory files. An
	 * unchanged file is not written again unless bClean, so that it is not compiled again.
	 * @return false if the file could not be written
	 */
	protected boolean writeEntityBody(boolean bClean) {
		HProject pProject = findParent(HProject.class);
		File fCode = new File(pProject.getPath(), getCTypeName() + ".hase");
		StringBuilder sb = new StringBuilder("// Generated from " + fCode.getName() + "; do not edit.\n");
		sb.append("#include \"").append(pProject.getBuildName()).append(".h\"\n\nvoid ").append(getCTypeName()).append("::body()\n{\n");
		m_pParameterList.produceReadInMemory(sb);
		try {
			// The #line makes the compiler's messages name the .hase file and its lines.
			if (fCode.isFile())
				sb.append("#line 1 \"").append(fCode.getAbsolutePath().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"\n")
						.append(new String(Files.readAllBytes(fCode.toPath()))).append("\n");
			else
				AConsole.app_warning(fCode.getPath() + " was not found, so " + getCTypeName() + " does nothing");
			sb.append("}\n");
			HProject.writeSource(getBodyFile(), sb.toString(), bClean);
			return true;
		} catch (IOException ex) {
			AConsole.app_error("Could not write " + getBodyFile().getPath() + ": " + ex.getMessage());
			return false;
		}
	}

	/** Writes the C name of the instance's object, e.g. STAGE_R1 for STAGE.R1. */
	public void writeObjectName(StringBuilder mainTrace) {
		mainTrace.append(getCName());
	}

	/**
	 * Declares the pointer to the instance's object: "extern" in the header, else its definition.
	 * Entities that are not simulated themselves write nothing. The type and parameter arguments
	 * are not used.
	 */
	public void writeLinker(StringBuilder headerTrace, ArrayList added, String entityType, String paramType, String paramInstance, boolean header) {
		if (!m_bSimulationLevel)
			return;
		headerTrace.append(header ? "extern " : "").append(getCTypeName()).append("* ");
		writeObjectName(headerTrace);
		headerTrace.append(";\n");
	}

	/** Defines the static parameters of the entity type, e.g. "char consumer_params::label[255];". */
	public void writeParamVarDecl(StringBuilder mainTrace) {
		for (HParameter pParameter : m_pStaticParams.getParameters()) {
			pParameter.writeDeclaration(mainTrace, getCTypeName() + "_params::");
			mainTrace.append(";\n");
		}
	}

	/** Writes the parameter structure of the entity type, the statics as static members. */
	public void writeParamStruct(StringBuilder headerTrace) {
		headerTrace.append("struct ").append(getCTypeName()).append("_params\n{\n");
		for (HParameter pParameter : m_pParameterList.getParameters()) {
			headerTrace.append("\t");
			pParameter.writeDeclaration(headerTrace, "");
			headerTrace.append(";\n");
		}
		for (HParameter pParameter : m_pStaticParams.getParameters()) {
			headerTrace.append("\tstatic ");
			pParameter.writeDeclaration(headerTrace, "");
			headerTrace.append(";\n");
		}
		headerTrace.append("};\n\n");
	}
}
