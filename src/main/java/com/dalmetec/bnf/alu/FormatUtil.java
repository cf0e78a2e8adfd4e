/*
 * Left-pads numbers for console output, decimal with spaces and hex with zeros; toWidthHex(255, 6)
 * gives 0000ff, and longer values are never cut.
 */
package com.dalmetec.bnf.alu;

public class FormatUtil {
  public static String toWidth(int nVal, int nWidth)
  {
    String szVal = "" + nVal;
    while(szVal.length()<nWidth)
    {
       szVal = " " + szVal;
    }
    return szVal;
  }
  
  public static String toWidthHex(int nVal, int nWidth)
  {
    String szVal = "" + Integer.toHexString(nVal);
    while(szVal.length()<nWidth)
    {
       szVal = "0" + szVal;
    }
    return szVal;
  }
}
