/*
 * Callback for a parameter's simulation state, either for the whole parameter or for one element
 * by index.
 */
package com.dalmetec.hase.elf.animation;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public interface ISimParameterListener 
{
    void updateSimParameter(HParameter pParameter, HParameter.ESimParamState eState);
    void updateSimParameter(HParameter pParameter, int nIndex, HParameter.ESimParamState eState);
}
