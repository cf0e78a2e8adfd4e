/*
 * Parses a command line into flag and positional-argument holders that the caller supplies.
 * Callers bind flags and arguments first, then call processArgs, which walks the tokens: one
 * starting with a dash goes to processOpt by name, and any other fills the next bound argument in
 * binding order. Results land in the caller's Bool and StringBuilder objects, and displayHelp
 * prints the syntax from the same two lists.
 */
package com.dalmetec.application;

import com.dalmetec.console.AConsole;
import com.dalmetec.types.Bool;

import java.util.ArrayList;

/**
 * A class for parsing simple command lines into arguments and flags.
 */
public class Args {

	class Flag {
		public String m_szName;
		public String m_szDescription;
		public Bool m_bObj;
		public StringBuilder m_pString;
	};
	
	class Argument {
		public String m_szName;
		public String m_szDescription;
		public StringBuilder m_pString;
		public boolean m_bOptional;
	};
	
	
	String m_szAppName="";
	public Args(String szAppName) {
		m_szAppName=szAppName;
	}
	
	ArrayList<Flag> m_alOpts = new ArrayList<Flag>();
	ArrayList<Argument> m_alArgs = new ArrayList<Argument>();
	
	public void displayHelp() {
		
		AConsole.app_info("Syntax:");
		String szCmd=m_szAppName+" ";
		for (Argument pArg:m_alArgs) {
			if (pArg.m_bOptional)
				szCmd+=" [ "+pArg.m_szName+" ]";
			else
				szCmd+=" "+pArg.m_szName+"";
		}
		AConsole.app_info(szCmd);
		AConsole.app_info("Flags:");
		for (Flag pFlag:m_alOpts) {
			AConsole.app_info("-"+pFlag.m_szName+" : "+pFlag.m_szDescription);
		}
		
	}
	
	/**
	 * Required arguments must all be bound before any optional one, because positions fill in
	 * order; a required argument after an optional one is logged and not added.
	 */
	public void bindArgument(StringBuilder pString, String szName, String szDescription, boolean bOptional) {
		Argument pArg = new Argument();
		pArg.m_pString=pString;
		pArg.m_szName=szName;
		pArg.m_szDescription=szDescription;
		pArg.m_bOptional=bOptional;
		
		if (bOptional==false && m_alArgs.size() > 0) {
			if (m_alArgs.get(m_alArgs.size()-1).m_bOptional) {
				AConsole.app_error("bindArgument called with non optional argument after optional argument added.");
				return;
			}
		}
		m_alArgs.add(pArg);
	}

	
	public void bindFlag(Bool bObj, String szName, String szDescription) {
		Flag pArg = new Flag();
		pArg.m_bObj=bObj;
		pArg.m_szDescription=szDescription;
		pArg.m_szName=szName;
		pArg.m_pString=null;
		m_alOpts.add(pArg);
	}

	public void bindFlagAndString(Bool bObj, StringBuilder pString, String szName, String szDescription) {
		Flag pArg = new Flag();
		pArg.m_bObj=bObj;
		pArg.m_szDescription=szDescription;
		pArg.m_szName=szName;
		pArg.m_pString=pString;
		m_alOpts.add(pArg);
	}

	/**
	 * Returns how many tokens the flag consumed: 1 for a plain flag, 2 when it takes the next
	 * token as its string, and 0 when no flag matches or that string is missing. A bound string is
	 * appended to, not cleared.
	 */
	int processOpt(String szFlag, String []args, int n) {
		for (Flag pFlag:m_alOpts) {
			if (pFlag.m_szName.equals(szFlag)) {
				if (pFlag.m_bObj!=null) {
					pFlag.m_bObj.set(true);
					if (pFlag.m_pString!=null) {
						// must provide string
						if ((n+1) < args.length) {
							// has a string
							pFlag.m_pString.append(args[n+1]);
							return 2; // use 2 args.
						} else {
							AConsole.app_error("Missing arg after flag -"+szFlag);
							return 0; 
						}
					} else {
						return 1; // boolean only argument!
					}
					
				} else {
					AConsole.debug_error("Bound flag has no assoacted object to modify.");
				}
			}
		}		
		return 0; // failed.
	}
	
					
	public boolean processArgs(String []args) {
		int nArgsMatched=0;
		int nRequired=0;
		
		for (Argument pArg:m_alArgs) {
			if (pArg.m_bOptional==false)
				nRequired++;
		}
		
		for (int n=0; n<args.length; n++) {
			String szArg=args[n];
			if (szArg.startsWith("-")) {
				String szFlag=szArg.substring(1);
				int uArgsUsed=processOpt(szFlag, args, n);
				if (uArgsUsed>0) {
					// Skips the extra token a string flag consumed; with -o out.txt in, processOpt
					// returns 2, n moves to out.txt and the loop increment lands on in.
					n+=(uArgsUsed-1);
				} else {
					AConsole.app_error("Unexpected flag '"+szArg+"'.");
					return false;
				}
					
			} else {
				// argument
				if (nArgsMatched>=m_alArgs.size()) {
					// error
					AConsole.app_error("Too many arguments passed. Unexpected '"+szArg+"'.");
					return false;
				}
					
				// Clears the holder first, so a default set by the caller is replaced only when
				// that position is supplied.
				m_alArgs.get(nArgsMatched).m_pString.setLength(0);
				m_alArgs.get(nArgsMatched).m_pString.append(szArg);
				nArgsMatched++;
			}			
		}
		if (nArgsMatched<nRequired) {
			AConsole.app_error("Not enough arguments provided!");
			return false;
		}
		return true;
	}
	
}
