/*
 * Tree node holding a parent link and a list of child nodes.
 */
package com.dalmetec.bnf.alu;

import java.util.ArrayList;

public class FSMParseTree {
  private FSMParseTree m_pParent = null;
  private ArrayList<FSMParseTree> m_alChildren = new ArrayList<FSMParseTree>();
}
