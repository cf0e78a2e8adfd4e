/*
 * An empty interface that declares no methods and adds nothing to its implementers.
 */
package com.dalmetec.hase.edl;

public interface ParamDef {

} // interface
