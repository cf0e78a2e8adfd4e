package com.dalmetec.hase.gui.elf;

import com.dalmetec.hase.prj.IRenderable;
import com.dalmetec.hase.prj.RenderFilter;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.swing.PropertyGrid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.gui.parameters.VarableViewer;
import uk.ac.ed.inf.hase.gui.tasks.HFiber;

/**
 * The Project View: draws the entities, ports and links of a project and places an editor for
 * each displayed parameter. A click selects the object under it and shows its properties; a
 * click on a compound entity expands it, a click on the frame of an expanded one collapses it.
 */
public class ElfPanel extends JPanel
{
	private static final long serialVersionUID = 6094473418627310571L;

	/** Space round the drawing, and round the children of an expanded compound entity */
	private static final int MARGIN = 20;
	private static final int FRAME = 8;

	/** The project drawn */
	public HProject m_pProject;
	/** One viewer per displayed parameter */
	public ArrayList<VarableViewer> Parameters = new ArrayList<VarableViewer>();

	/** Times of the last animation frame, passed on to the objects drawn */
	private float m_fElapsedTime = 0;
	private double m_dWorldTime = 0;

	public ElfPanel(HProject pProject)
	{
		// No layout manager: doLayout places each editor at its parameter's position.
		super(null);
		m_pProject = pProject;
		setBackground(Color.WHITE);
		// The values loaded are the initial values that resetParams goes back to
		for (HEntity pEntity : pProject.getEntityTree().getEntities())
			pEntity.backupParameterValue();
		for (HParameter pParameter : pProject.getGlobalParameters().getParameters())
			pParameter.backupParameterValue();
		addViewers(pProject.getGlobalParameters().getParameters());
		addEntityViewers(pProject.getEntityTree().getEntities());
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				click(e.getPoint());
			}
		});
		// A value, position or icon edited in the properties grid shows at once
		PropertyGrid.g_pEditListener = new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				revalidateParameters();
				revalidate();
				repaint();
			}
		};
	}

	/** Adds the viewers of the entities' parameters, and of their children's. */
	private void addEntityViewers(ArrayList<HEntity> alEntities)
	{
		for (HEntity pEntity : alEntities)
		{
			addViewers(pEntity.getParameters().getParameters());
			addViewers(pEntity.getStaticParams().getParameters());
			if (pEntity instanceof HSubDividedEntity)
				addEntityViewers(((HSubDividedEntity) pEntity).getEntityTree().getEntities());
		}
	}

	private void addViewers(ArrayList<HParameter> alParameters)
	{
		for (HParameter pParameter : alParameters)
			if (pParameter.isDisplayed())
			{
				VarableViewer pViewer = new VarableViewer(this, pParameter);
				Parameters.add(pViewer);
				add(pViewer.m_pEditor);
			}
	}

	/** Puts every parameter back to its initial value. */
	public void resetParams()
	{
		for (HEntity pEntity : m_pProject.getEntityTree().getEntities())
			pEntity.restoreParameterValue();
		for (HParameter pParameter : m_pProject.getGlobalParameters().getParameters())
			pParameter.restoreParameterValue();
		revalidateParameters();
		repaint();
	}

	/** Shows the current parameter values in the editors, e.g. after a seek. */
	public void revalidateParameters()
	{
		for (VarableViewer pViewer : Parameters)
			pViewer.m_pEditor.updateDisplayValue(-1);
	}

	/** Draws an animation frame. */
	public void render(float fElapsedTime, double dWorldTime)
	{
		m_fElapsedTime = fElapsedTime;
		m_dWorldTime = dWorldTime;
		repaint();
	}

	/** @return the objects drawn, in drawing order: the top-level entities and what they list */
	private ArrayList<IRenderable> buildRenderList()
	{
		ArrayList<IRenderable> alRenderables = new ArrayList<IRenderable>();
		for (HEntity pEntity : m_pProject.getEntityTree().getEntities())
		{
			alRenderables.add(pEntity);
			pEntity.buildRenderList(alRenderables);
		}
		return alRenderables;
	}

	/** @return the frame round an expanded compound entity, or null for any other object */
	private static Rectangle getFrame(IRenderable pRenderable)
	{
		if (!(pRenderable instanceof HSubDividedEntity) || ((HSubDividedEntity) pRenderable).isCollapsed())
			return null;
		HSubDividedEntity pEntity = (HSubDividedEntity) pRenderable;
		Rectangle rc = new Rectangle(pEntity.getOrigin(), pEntity.getRenderSize());
		rc.grow(FRAME, FRAME);
		return rc;
	}

	/** @return where the editor goes: the parameter's position from its entity, or from the panel for a global */
	private static Rectangle getEditorBounds(VarableViewer pViewer)
	{
		HEntity pEntity = pViewer.m_hValue.getEntity();
		Point pt = pEntity == null ? new Point() : pEntity.getOrigin();
		pt.translate(pViewer.m_hValue.getPosition().x, pViewer.m_hValue.getPosition().y);
		return new Rectangle(pt, pViewer.m_pEditor.getPreferredSize());
	}

	/** @return true if the editor's entity is drawn, or it is a global */
	private static boolean isShown(VarableViewer pViewer, ArrayList<IRenderable> alRenderables)
	{
		HEntity pEntity = pViewer.m_hValue.getEntity();
		// && binds tighter than ||, so a global is always shown.
		return pEntity == null || alRenderables.contains(pEntity) && pEntity.isVisable();
	}

	/** Places the editors of the parameters of the entities drawn, and hides the others. */
	@Override
	public void doLayout()
	{
		ArrayList<IRenderable> alRenderables = buildRenderList();
		for (VarableViewer pViewer : Parameters)
		{
			pViewer.m_pEditor.setBounds(getEditorBounds(pViewer));
			pViewer.m_pEditor.setVisible(isShown(pViewer, alRenderables));
		}
	}

	/** @return the size of the drawing with its editors */
	@Override
	public Dimension getPreferredSize()
	{
		Rectangle rc = new Rectangle();
		for (HEntity pEntity : m_pProject.getEntityTree().getEntities())
			rc.add(new Rectangle(pEntity.getOrigin(), pEntity.getRenderSize()));
		ArrayList<IRenderable> alRenderables = buildRenderList();
		for (VarableViewer pViewer : Parameters)
			if (isShown(pViewer, alRenderables))
				rc.add(getEditorBounds(pViewer));
		// The empty starting rectangle sits at 0,0, so the size runs from the panel origin to the
		// far corner plus MARGIN; entities reaching x 300 give a width of 320.
		return new Dimension(rc.x + rc.width + MARGIN, rc.y + rc.height + MARGIN);
	}

	/** Renders every object once per pass; parameters are shown by their editors instead of drawn text. */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// A background task changes the model only while holding this lock
		HFiber.g_pCritical.lock();
		try
		{
			ArrayList<IRenderable> alRenderables = buildRenderList();
			g2.setColor(Color.LIGHT_GRAY);
			// Frames are drawn before the render passes, so entities lie over them.
			for (IRenderable pRenderable : alRenderables)
				if (getFrame(pRenderable) != null)
					g2.draw(getFrame(pRenderable));
			g2.setColor(Color.BLACK);
			// Passes run in enum order; PARAMETERS is skipped because the editors show those
			// values.
			for (RenderFilter eFilter : RenderFilter.values())
				if (eFilter != RenderFilter.PARAMETERS)
					for (IRenderable pRenderable : alRenderables)
						pRenderable.render(g2, eFilter, m_fElapsedTime, m_dWorldTime);
		}
		finally
		{
			HFiber.g_pCritical.unlock();
		}
	}

	/**
	 * Picks the topmost object under the point, else the innermost expanded compound entity whose
	 * frame holds it. A compound entity picked expands or collapses; the object picked shows its
	 * properties.
	 */
	private void click(Point pt)
	{
		ArrayList<IRenderable> alRenderables = buildRenderList();
		IRenderable pPicked = null;
		// Later objects are drawn over earlier ones, so the search runs from the end and the first
		// hit is the topmost.
		for (int n = alRenderables.size() - 1; n >= 0 && pPicked == null; n--)
			pPicked = alRenderables.get(n).pick(pt);
		for (int n = alRenderables.size() - 1; n >= 0 && pPicked == null; n--)
			if (getFrame(alRenderables.get(n)) != null && getFrame(alRenderables.get(n)).contains(pt))
				pPicked = alRenderables.get(n);
		if (pPicked instanceof HSubDividedEntity)
		{
			HSubDividedEntity pEntity = (HSubDividedEntity) pPicked;
			pEntity.setCollapsed(!pEntity.isCollapsed());
			// Expanding or collapsing changes which editors are shown, so layout must run again.
			revalidate();
			repaint();
		}
		// A compound entity that is also an ITDClass both toggles and shows its properties.
		if (pPicked instanceof ITDClass)
			PropertyGrid.showProperties(((ITDClass<?>) pPicked).getProperties());
	}
}
