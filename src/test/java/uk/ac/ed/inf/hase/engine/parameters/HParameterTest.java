/*
 * Checks how text becomes a value for parameters that are derived from a library and then named:
 * bounds and number formats for scalars, names or indexes for enumerations, members read from the
 * front of the text for arrays, structs and bools, and restore going back to the last backup.
 * makeLibrary adds an enumeration and an int array type to a fresh library, and make derives a
 * named copy of any type by its name.
 */
package uk.ac.ed.inf.hase.engine.parameters;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Value text rules of the parameter kinds and backup/restore.
 */
public class HParameterTest
{
	/** A library holding an enumeration t_state {IDLE, BUSY:busy} and an int array t_mem. */
	static HParameterLibrary makeLibrary()
	{
		HParameterLibrary pLibrary = new HParameterLibrary();
		HEnumParameter pEnum = new HEnumParameter();
		pEnum.setInstanceName("t_state");
		pEnum.setField("IDLE", "");
		// Only BUSY gets an icon name, which getIconFileName later gives back.
		pEnum.setField("BUSY", "busy");
		pLibrary.add(pEnum);
		HArrayParameter pArray = new HArrayParameter();
		pArray.setInstanceName("t_mem");
		pLibrary.add(pArray);
		pArray.setElementType("int");
		return pLibrary;
	}

	/** Derives a library type and names the copy, as the EDL reference parameters do. */
	static HParameter make(HParameterLibrary pLibrary, String szType, String szName)
	{
		HParameter pParameter = pLibrary.get(szType).derive();
		pParameter.setInstanceName(szName);
		return pParameter;
	}

	@Test
	void scalarTextIsParsedAndBadTextKeepsTheOldValue()
	{
		// Nothing is added here, so "int", "unsigned", "long", "double", "char*", "range" and
		// "bool" must be in a new library already.
		HParameterLibrary pLibrary = new HParameterLibrary();

		HParameter pInt = make(pLibrary, "int", "n");
		assertTrue(pInt.setValueFromParsableText("42"));
		assertFalse(pInt.setValueFromParsableText("4x"));
		// 2147483648 is one above the largest int, so it fails like the bad text and null, and 42
		// stays.
		assertFalse(pInt.setValueFromParsableText("2147483648"));
		assertFalse(pInt.setValueFromParsableText(null));
		assertEquals("42", pInt.getValueAsParsableText());
		// Hex text is accepted and printed back in decimal: 0x1F is 31.
		assertTrue(pInt.setValueFromParsableText("0x1F"));
		assertEquals("31", pInt.getValueAsParsableText());

		HParameter pUint = make(pLibrary, "unsigned", "u");
		assertFalse(pUint.setValueFromParsableText("-1"));
		// The accepted range ends at 4294967295 (2^32 - 1); both -1 and 4294967296 are refused.
		assertTrue(pUint.setValueFromParsableText("4294967295"));
		assertFalse(pUint.setValueFromParsableText("4294967296"));
		assertEquals("4294967295", pUint.getValueAsParsableText());

		HParameter pLong = make(pLibrary, "long", "l");
		assertTrue(pLong.setValueFromParsableText("-9000000000"));
		assertEquals("-9000000000", pLong.getValueAsParsableText());

		HParameter pFloat = make(pLibrary, "double", "d");
		assertTrue(pFloat.setValueFromParsableText("1.5E-3"));
		assertFalse(pFloat.setValueFromParsableText("fast"));
		assertEquals(0.0015, Double.parseDouble(pFloat.getValueAsParsableText()));

		HStringParameter pString = (HStringParameter) make(pLibrary, "char*", "s");
		// With size 4, three characters fit and four do not.
		pString.setSize(4);
		assertTrue(pString.setValueFromParsableText("abc"));
		assertFalse(pString.setValueFromParsableText("abcd"));
		assertEquals("abc", pString.getValueAsParsableText());

		HRangeParameter pRange = (HRangeParameter) make(pLibrary, "range", "r");
		pRange.setLower(-2);
		pRange.setUpper(10);
		assertTrue(pRange.setValueFromParsableText("-2"));
		assertFalse(pRange.setValueFromParsableText("11"));
		// setValue keeps the same bounds as the text: -3 is below the lower bound -2, so the value
		// stays -2.
		assertFalse(pRange.setValue(-3));
		assertEquals(-2, pRange.getValue());
	}

	@Test
	void enumerationTakesNamesOrIndexes()
	{
		HEnumParameter pEnum = (HEnumParameter) make(makeLibrary(), "t_state", "mode");
		assertArrayEquals(new String[] { "IDLE", "BUSY" }, pEnum.getEnumeration());
		assertTrue(pEnum.setValueFromParsableText("BUSY"));
		assertEquals(1, pEnum.getValue());
		assertEquals("busy", pEnum.getIconFileName("BUSY"));
		assertFalse(pEnum.setValueFromParsableText("DONE"));
		// Index 2 is past the last of the two fields; "0" picks IDLE, and the value is always
		// written back as a name.
		assertFalse(pEnum.setValueFromParsableText("2"));
		assertEquals("BUSY", pEnum.getValueAsParsableText());
		assertTrue(pEnum.setValueFromParsableText("0"));
		assertEquals("IDLE", pEnum.getValueAsParsableText());
	}

	@Test
	void compositesReadTheirMembersFromTheFrontOfTheText()
	{
		HParameterLibrary pLibrary = makeLibrary();
		HArrayParameter pArray = (HArrayParameter) make(pLibrary, "t_mem", "mem");
		pArray.setSize("3");
		assertEquals(3, pArray.getArraySize());
		assertEquals("int", pArray.getElements().get(2).getTypeName());
		assertTrue(pArray.getElements().get(1).setValueFromParsableText("7"));
		assertEquals("0 7 0", pArray.getValueAsParsableText());
		// Reads exactly three elements from the front, skipping extra spaces, and returns the rest
		// of the text.
		assertEquals("true x", pArray.setValueFromStringPart(" 1 2  3 true x"));
		assertEquals("1 2 3", pArray.getValueAsParsableText());
		// Four values for three elements fail, since the whole text must be used up.
		assertFalse(pArray.setValueFromParsableText("4 5 6 7"));

		HStructParameter pStruct = new HStructParameter();
		pStruct.setInstanceName("t_pair");
		pStruct.getParameterList().add(make(pLibrary, "int", "n"));
		pStruct.getParameterList().add(make(pLibrary, "t_state", "mode"));
		pLibrary.add(pStruct);
		HParameter pPair = make(pLibrary, "t_pair", "pair");
		// Members are read in list order: 5 goes to n and BUSY to mode.
		assertTrue(pPair.setValueFromParsableText("5 BUSY"));
		assertEquals("5 BUSY", pPair.getValueAsParsableText());

		HParameter pBool = make(pLibrary, "bool", "b");
		// The bool takes "true" and returns what follows.
		assertEquals("x y", pBool.setValueFromStringPart("true x y"));
		assertEquals("true", pBool.getValueAsParsableText());
	}

	@Test
	void restoreGivesBackTheValueSavedByBackup()
	{
		HParameterLibrary pLibrary = makeLibrary();
		HParameter pInt = make(pLibrary, "int", "n");
		pInt.setValueFromParsableText("3");
		// Without an earlier backup, restore leaves the value at 3.
		pInt.restoreParameterValue();
		assertEquals("3", pInt.getValueAsParsableText());
		pInt.backupParameterValue();
		pInt.setValueFromParsableText("9");
		pInt.restoreParameterValue();
		assertEquals("3", pInt.getValueAsParsableText());

		HArrayParameter pArray = (HArrayParameter) make(pLibrary, "t_mem", "mem");
		pArray.setSize("2");
		pArray.setValueFromParsableText("1 2");
		pArray.backupParameterValue();
		pArray.getElements().get(0).setValueFromParsableText("8");
		// The backup covers element values too, so element 0 goes from 8 back to 1.
		pArray.restoreParameterValue();
		assertEquals("1 2", pArray.getValueAsParsableText());
	}
}
