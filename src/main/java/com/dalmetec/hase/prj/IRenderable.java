package com.dalmetec.hase.prj;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

/**
 * An object of the project that the Project View draws and picks.
 */
public interface IRenderable
{
	/**
	 * Draws the parts of this object that the filter selects.
	 * @param pRenderTarget The graphics to draw on
	 * @param pFilter The render pass
	 * @param fElapsedTime Time since the last frame
	 * @param dWorldTime The simulation time shown
	 */
	void render(Graphics2D pRenderTarget, RenderFilter pFilter, float fElapsedTime, double dWorldTime);

	/**
	 * @return the object under the point, or null
	 */
	IRenderable pick(Point pt);

	/**
	 * @return a new Dimension holding the drawn size, which the caller may change
	 */
	Dimension getRenderSize();

	/**
	 * Appends the objects drawn with this one (ports, links) to the list.
	 */
	void buildRenderList(ArrayList<IRenderable> alRenderables);
}
