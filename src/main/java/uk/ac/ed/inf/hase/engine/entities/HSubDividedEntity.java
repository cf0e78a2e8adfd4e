package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.hase.prj.IRenderable;
import com.dalmetec.hase.prj.RenderFilter;
import com.dalmetec.itd.ITDClass;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.DataInputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/** Represents a subdivided (ie. complex entity) in the system. */
public class HSubDividedEntity extends HEntity {

    /**
     * When false, this entity only groups its children and emits no code or parameters of its own.
     */
    protected boolean isObject;
    /** A container for (ITDO) child objects or "functions". */
    public HEntityTree m_pChildEntities;

    /** Constructor. */
    public HSubDividedEntity() {
        // The child container is assigned in itemAdded when an HEntityTree is added, so this add
        // gives m_pChildEntities its first value. The methods below dereference it with no null
        // check.
        add(new HEntityTree());
        setSimulationLevel(false);
        setEntityType(HEnumTypes.HEntityType.SUBDIVIDED);
    }

    @Override
    public HSubDividedEntity derive() {
        HSubDividedEntity pNewInstance = (HSubDividedEntity) super.derive();
        // The copy gets top-level ports for the unlinked ports of its children. combine reuses a
        // port that already has the same name, so ports carried over by super.derive are not
        // duplicated.
        pNewInstance.combine();
        return pNewInstance;
    }

    /** Takes over a newly added entity tree as the child container. */
    @Override
    protected void itemAdded(ITDClass<?> pItem) {
        super.itemAdded(pItem);
        if (HEntityTree.class.isAssignableFrom(pItem.getClass())) {
            HEntityTree pNewTree = (HEntityTree) pItem;
            // Children move into the new tree before the old one is removed. Otherwise they would
            // be lost with it.
            if (m_pChildEntities != null) {
                m_pChildEntities.moveAll(pNewTree);
                // itemRemoved still sees the old tree as current here and swaps in an empty one.
                // The next line then replaces that with the new tree, so this order leaves the new
                // tree in place.
                remove(m_pChildEntities);
            }
            m_pChildEntities = pNewTree;
        }
    }

    /** Replaces the child container with an empty tree when it is removed. */
    @Override
    protected void itemRemoved(ITDClass<?> pItem) {
        // The identity check limits the reset to removal of the current container.
        // m_pChildEntities therefore never becomes null, and removing any other tree leaves it
        // alone.
        if (HEntityTree.class.isAssignableFrom(pItem.getClass())
                && m_pChildEntities == pItem) {
            m_pChildEntities = new HEntityTree();
        }
        super.itemRemoved(pItem);

    }
    
    /** Returns the contained child entity with the given name,
     * or <code>null</code> if not found.
     * This is non-recursive. */
    public HEntity getEntity(String name) {
        return m_pChildEntities.get(name);
    }
    
    /** Returns the internal tree containing all children. */
    public HEntityTree getEntityTree() {
        return m_pChildEntities;
    }

    /** @see HEntity#restoreParameterValue() */
    /** Restores all Parameters to what they were before simulation started. */
    @Override
    public void restoreParameterValue() {
        super.restoreParameterValue();
        for (HEntity pEntity : m_pChildEntities.getEntities()) {
            pEntity.restoreParameterValue();
        }
    }

    /** @see HEntity#backupParameterValue() */
    /** Backups all parameters (can be restored later). */
    @Override
    public void backupParameterValue() {
        super.backupParameterValue();
        for (HEntity pEntity : m_pChildEntities.getEntities()) {
            pEntity.backupParameterValue();
        }
    }

    /**
     * Combines all the children in the group...
     * For each child.  Go through each output / input port
     * If the port has no link, then assign it to a duplicate
     * in the current collection of higher level assigned ports.
     */
    public void combine() {
        for (HEntity pEntity : m_pChildEntities.getEntities()) {
            for (HPort pPort : pEntity.getPortList().getPorts()) {
                // Only unlinked child ports are exported. A port wired to a sibling stays
                // internal.
                if (pPort.getLink() == null) {
                    // Ports are matched by name, so two children with an unlinked port of the same
                    // name share one parent port.
                    HPort pClonePort = getPort(pPort.getName());
                    if (pClonePort == null) {
                        pClonePort = pPort.derive();
                        getPortList().add(pClonePort);
                    }
                    pPort.setParentPort(pClonePort);
                }
            }
        }
    }

    /**
     * Joins port lists of two similarly structured subdivided components.
     * Assumes subdivided entities are same structure for their subcomponents.
     * <ul>
     *  <li> Join joins the array backrefs between the two subdiv entities.
     *   (PortList)<br>
     *    e.g. List   Array of redirecting ports
     *        [0] -> SubEntity.Port
     *        [1] -> 0
     *  </li>
     *  <li> For each linked subentity and port in the sub entity
     *        join that port with the one linked to it in the other
     *        sub entity.  Recursive...
     *   <br> e.g. list.add(subEntity) OtherList.add(otherSubEntity)
     *         port.setLink( otherSubEntity[0].getPort(x).getLink() )
     *  </li>
     * </ul>
     * <br>
     * Joins the ports between two subdiv entities.
     * Important: the two lists must be of the same structure !
     * It also recusively joins the rest of the child entity tree.
     * @param destEntity The destination subdivided entity.
     **/
    public void joinPorts(HSubDividedEntity destEntity) {
        /** First join the top level ports (parent backrefs). */
        // It is assumed the ports list will match the parent's
        int size = super.getPortList().size();
        int i;

        // Top-level ports are paired by position. destEntity must have at least as many top-level
        // ports as this entity, with the same order.
        for (i = 0; i < size; i++) {
            /** Get top level ports. */
            HPort childPort = super.getPortList().getPorts().get(i).getChildPort();
            if (childPort == null) {
                continue;
            }
            HEntity childEntity = childPort.getEntity();
            if (childEntity == null)
                continue;

            /** See what the index of the parent of this port is in the child
             * node of the export source list.
             * Then find this port's index in the parent childs port list. */
            int childEntityIndex = m_pChildEntities.getEntities().indexOf(childEntity);
            int childPortIndex = childEntity.getPortIndex(childPort);           
            // indexOf and getPortIndex give -1 when the child or port is not found here. Such
            // ports are skipped and left unjoined in the destination.
            if ((childEntityIndex > -1) && (childPortIndex > -1)) {
                /** Assumption: The dest entity has an identical port list
                 * to the source entity at the top level.  */
                HPort destTopLevel = destEntity.getPortList().getPorts().get(i);
                HPort destChild = destEntity.m_pChildEntities.getEntities().get(childEntityIndex)
                        .getPortList().getPorts().get(childPortIndex);
                destTopLevel.setChildPort(destChild);
                destChild.setParentPort(destTopLevel);
            }
        }

        /** Go ahead and join the child portions recursively (assuming both
         * have the same structure) */
        size = m_pChildEntities.getEntities().size();
        int j = destEntity.m_pChildEntities.getEntities().size();
        // The recursion stops at the shorter of the two child lists. Extra children on either side
        // are not joined.
        for (i = 0; i < size && i < j; i++) {
            /** Assumption: The port list in the current entity and the dest entity
             * have the same port count and order. */
            HEntity e = m_pChildEntities.getEntities().get(i);
            // Every child that is not NORMAL is cast to HSubDividedEntity. Any other entity type
            // here would throw a ClassCastException.
            if (!e.getEntityType().equals(HEnumTypes.HEntityType.NORMAL))
                ((HSubDividedEntity) e).joinPorts((HSubDividedEntity) destEntity.m_pChildEntities
                        .getEntities().get(i));
        }
    }

    /**
     * Joins list of two similarly structured subdivided components.
     * Assumes subdivided entities are same structure for their subcomponents.
     * <br>
     * Joins the links between two similarly structured subdivided entities.
     * The two lists must be of the identical tree structure for
     * the links to be correctly linked into the right ports.
     * @param destEntity The destination subdivided entity.
     **/
    public void joinLinks(HSubDividedEntity destEntity) {

        /** Links are assumed to be 1:1 between the two.  This is because
         * obviously each link connects to 2 identical port objects, one
         * in this entity's list, the other in the dest entity's list. */
        int thisSize = m_pChildEntities.getLinks().size();
        int destSize = destEntity.m_pChildEntities.getLinks().size();
        int i;
        // Link i here is paired with link i in destEntity, so the destination needs at least
        // thisSize links in the same order. Entities are then found by name, and ports by index
        // within them.
        for (i = 0; i < thisSize; i++) {
            HPort srcPort = m_pChildEntities.getLinks().getLink(i).getSourcePort();
            HPort destPort = m_pChildEntities.getLinks().getLink(i).getDestinationPort();
            if (srcPort == null || destPort == null)
                continue;

            HEntity sEntity = srcPort.getEntity();
            HEntity dEntity = destPort.getEntity();
            if (sEntity == null || dEntity == null)
                continue;
            int sPort = sEntity.getPortIndex(srcPort);
            int dPort = dEntity.getPortIndex(destPort);
            /** By assumption,  since the link connects to identical ports
             * except in the alternate entity, they should both have the
             * same indexes in both lists respectively. */
            HEntity pSrcEntity = destEntity.m_pChildEntities.get(sEntity.getName());
            HEntity pDestEntity = destEntity.m_pChildEntities.get(dEntity.getName());
            // If no entity of that name exists in destEntity, the port from this entity is kept as
            // it is.
            if (pSrcEntity != null) {
                srcPort = pSrcEntity.getPort(sPort);
            }
            if (pDestEntity != null) {
                destPort = pDestEntity.getPort(dPort);
            }
            if (srcPort != null && destPort != null) {
                HLink pLink = (destEntity.m_pChildEntities.getLinks().getLink(i));
                pLink.setSourcePort(srcPort);
                pLink.setDestinationPort(destPort);
            }
        }

        /** Go ahead and join the child portions recursively (assuming both
         * have the same structure) */
        thisSize = m_pChildEntities.getEntities().size();
        destSize = destEntity.m_pChildEntities.getEntities().size();
        for (i = 0; i < thisSize && i < destSize; i++) {
            /** Assumption: The link list in the current entity and the dest entity
             * have the same port count and order. */
            HEntity e = m_pChildEntities.getEntities().get(i);
            if (!e.getEntityType().equals(
                    HEnumTypes.HEntityType.NORMAL))
                ((HSubDividedEntity) e)
                        .joinLinks((HSubDividedEntity) destEntity.m_pChildEntities
                                .getEntities().get(i));
        }
    }

    /** @see HEntity#hasLinkTo(HAbstractEntity) */
    /** Recursively checks a backref linkage to a parent's
     * sibling. */
    @Override
    public boolean hasLinkTo(HAbstractEntity entity) {
        // Only children are searched. The ports of this entity itself are not checked.
        for (HEntity e : m_pChildEntities.getEntities()) {
            if (e.hasLinkTo(entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recursively determines the initial internal state
     * of the parameters for up to complex entites.
     * @param paramsTrace - trace buffer to place values in.
     **/
    @Override
    public void putInitialValues(StringBuilder paramsTrace) {
        // The order is own parameters first, then children in tree order. getInitialValues must
        // read in the same order, or values land in the wrong parameters.
        if (isObject) {
            super.putInitialValues(paramsTrace);
        }
        for (HEntity entity : m_pChildEntities.getEntities()) {
            entity.putInitialValues(paramsTrace);
        }
    }

    /** Reads the initial values of the parameter nodes. */
    @Override
    public void getInitialValues(DataInputStream file) {
        // Must mirror putInitialValues exactly: own values only when isObject, then each child in
        // the same order.
        if (isObject) {
            super.getInitialValues(file);
        }
        for (HEntity entity : m_pChildEntities.getEntities()) {
            entity.getInitialValues(file);
        }
    }

    public boolean isObject() {
        return isObject;
    }

    @Override
    public void writeClassDef(StringBuilder headerTrace, String szHeaderFileName) {
        if (isObject) {
            super.writeClassDef(headerTrace, szHeaderFileName);
        }
    }

    /** Adds entities and links node. */
    @Override
    public void writeCreate(StringBuilder mainTrace) {
        if (isObject) {
            super.writeCreate(mainTrace);
        }
        for (HEntity entity : m_pChildEntities.getEntities()) {
            entity.writeCreate(mainTrace);
        }
        for (HLink link : m_pChildEntities.getLinks().getLinks()) {
            link.writeCreate(mainTrace);
        }
    }

    @Override
    public void writeLinkerDefines(StringBuilder mainTrace, ArrayList added) {
        if (isObject) {
            super.writeLinkerDefines(mainTrace, added);
        }
        for (HEntity entity : m_pChildEntities.getEntities()) {
            entity.writeLinkerDefines(mainTrace, added);
        }
    }

    /** @see HEntity#writeDefineValues(StringBuilder, java.util.ArrayList, String) */
    @Override
    public void writeDefineValues(StringBuilder mainTrace, ArrayList added, String instance) {
        if (isObject) {
            super.writeDefineValues(mainTrace, added, instance);
        }
        m_pChildEntities.writeDefineValues(mainTrace, added, instance);
    }

    /** Only write entity body if object, otherwise just subentities. */
    @Override
    protected boolean writeEntityBody( boolean bClean) {
        if (isObject) {
            return super.writeEntityBody(bClean);
        }
        // A non-object has no body to write and reports success, so callers still carry on with
        // the children.
        return true;
    }

    @Override
    public void writeObjectName(StringBuilder mainTrace) {
        if (isObject) {
            super.writeObjectName(mainTrace);
        }
    }

    @Override
    public void writeLinker(StringBuilder headerTrace, ArrayList added,
            String entityType, String paramType, String paramInstance, boolean header) {
        // Unlike the other writers, this calls super even when isObject is false.
        super.writeLinker(headerTrace, added, entityType, paramType, paramInstance,
                header);
        for (HEntity entity : m_pChildEntities.getEntities()) {
            entity.writeLinker(headerTrace, added, entityType, paramType,
                    paramInstance, header);
        }
    }
    
    /** Only writes the parameter variable declarations if object. */
    @Override
    public void writeParamVarDecl( StringBuilder mainTrace) {
        if (isObject) {
            super.writeParamVarDecl(mainTrace);
        }
    }
    
    /**
     * Writes the fields of the parameter structure definition for this entity.
     * @param headerTrace The header StringBuilder to write info to.
     **/
    @Override
    public void writeParamStruct(StringBuilder headerTrace) {
        if (isObject) {
            super.writeParamStruct(headerTrace);
        }
    }
    
    /** Is this entity "collapsed"? */
    boolean m_bCollapsed = true;

    /** @return if the entity is collapsed or not. */
    public boolean isCollapsed() {
        return m_bCollapsed;
    }

    /**
     * Sets the collapse status of this entity.
     * @param bCollapsed - true to collapse the entity, false to expand it.
     */
    public void setCollapsed(boolean bCollapsed) {
        m_bCollapsed = bCollapsed;
    }


    /** @return true if the entity is visable and collapsed, else false. */
    @Override
    public boolean isVisable() {
        // An expanded entity counts as invisible, so it is not drawn itself. Its children are
        // listed instead by buildRenderList.
        return super.isVisable() & m_bCollapsed;
    }

    @Override
    public void render(Graphics2D pRenderTarget, RenderFilter pFilter, float fElapsedTime, double dWorldTime) {
        if (isVisable()) {
            super.render(pRenderTarget, pFilter, fElapsedTime, dWorldTime);
        }
    }

    /** @see IRenderable#pick(Point) */
    @Override
    public IRenderable pick(Point pt) {
        // When expanded, only the children can be picked. A point on the frame of this entity
        // returns null.
        if (!m_bCollapsed) {
            for (HEntity pEntity : m_pChildEntities.getEntities()) {
                IRenderable pPicked = pEntity.pick(pt);
                if (pPicked != null) {
                    return pPicked;
                }
            }
            return null;
        }
        return super.pick(pt);
    }

    /** @see IRenderable#getRenderSize() */
    /** Returns the render size of this entity and all its decendents. */
    @Override
    public Dimension getRenderSize() {
        if (m_bCollapsed)
            return super.getRenderSize();
        /**  Determine the size from children except ports. */
        Dimension dimThis = super.getRenderSize();
        ImageIcon pIcon = getIcon();
        if (pIcon != null)
            dimThis = new Dimension(dimThis.width, dimThis.height);
        else
            dimThis = new Dimension(0, 0);

        for (HEntity pEntity : m_pChildEntities.getEntities()) {
            Dimension dimChild = pEntity.getRenderSize();
            HPoint ptChild = pEntity.getPosition();
            // A child's far edge is its position plus its size. For example, a child at (10, 20)
            // sized 30x40 extends to 40x60.
            dimChild.width += ptChild.x;
            dimChild.height += ptChild.y;
            if (dimChild.width > dimThis.width) {
                dimThis.width = dimChild.width;
            }
            if (dimChild.height > dimThis.height) {
                dimThis.height = dimChild.height;
            }
        }
        return dimThis;
    }

    /** @see IRenderable#buildRenderList(ArrayList) */
    @Override
    public void buildRenderList(ArrayList<IRenderable> alRenderables) {
        // This branch is also taken when super.isVisable is false, because isVisable combines both
        // conditions.
        if (!isVisable()) {
            for (HEntity pEntity : m_pChildEntities.getEntities()) {
                alRenderables.add(pEntity);
                pEntity.buildRenderList(alRenderables);
            }
            for (HPort pPort : m_pPortList.getPorts()) {
                pPort.buildRenderList(alRenderables);
            }
        } else {
            super.buildRenderList(alRenderables);
        }
    }
}
