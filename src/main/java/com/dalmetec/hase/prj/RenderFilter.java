package com.dalmetec.hase.prj;

/**
 * Selects what one render pass draws. Passes run in this order, so links lie under entities and
 * moving data lies on top.
 */
public enum RenderFilter
{
	/**
	 * Reordering these constants changes the stacking of everything drawn.
	 */
	LINKS, ENTITIES, PORTS, PARAMETERS, DATA
}
