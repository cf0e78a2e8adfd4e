/*
 * Plain class with only a no-argument constructor and no fields.
 */
package com.dalmetec.hase.edl;

public class ProjectName {

	public ProjectName() {
		super();
	}

}
