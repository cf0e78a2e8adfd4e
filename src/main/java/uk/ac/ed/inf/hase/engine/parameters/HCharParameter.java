package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** A char parameter, used to distinguish characters from other types. */
public class HCharParameter extends HParameter {

    /** Constructor. */
    public HCharParameter() {
        super();
        m_eBaseType = HEnumTypes.HParameterType.CHARP;
        setInstanceName("char");
    }

    @Override
    public HCharParameter derive() {
        return (HCharParameter) super.derive();
    }

    @Override
    public void backupParameterValue() {
        m_cBackupValue = value;
    }

    @Override
    public void writeInitCpp(StringBuilder sb) {
        sb.append("\t");
        sb.append(getInstanceName());
        sb.append(" = (char)0;\n");
    }

    @Override
    public void restoreParameterValue() {
        value = m_cBackupValue;
    }

    /** Stores a backup of the value during restore states in the simulation reset. */
    private char m_cBackupValue;

    /** Value of the parameter. */
    private char value;

    public static int CHAR_MIN = 0;

    public static int CHAR_MAX = 255;

    @Override
    public boolean setValueFromParsableText(String szValue) {
        // Exactly one character is accepted, or empty text for the character 0. Null or longer
        // text is rejected.
        if (szValue != null && szValue.isEmpty()) {
            return setValue((char) 0);
        }
        if (szValue == null || szValue.length() != 1) {
            return false;
        }
        int nValue = szValue.charAt(0);
        // Only codes 0 to 255 pass. A character such as U+0100 is rejected and the value is left
        // unchanged.
        if (nValue >= CHAR_MIN && nValue <= CHAR_MAX) {
            return setValue((char) nValue);
        }
        return false;
    }

    @Override
    public String getValueAsParsableText() {
        // This round-trips through setValueFromParsableText for values from 0 to 255. The
        // character 0, which no XML or text field can hold, is empty text.
        return getValue() == 0 ? "" : getValue() + "";
    }

    @Override
    public String getAllowedRange() {
        return CHAR_MIN + RANGE_SEPERATOR + CHAR_MAX;
    }
    
    /** Sets the value; always returns true. */
    public boolean setValue(char value) {
        this.value = value;
        return true;
    }

    /** Returns the value. */
    public char getValue() {
        return value;
    }

    @Override
    public String getValue(int valueOnly) {
        String format = "";
        if ((valueOnly != 1 && super.getDisplayMode().equals(HEnumTypes.HDisplayMode.NAME_VALUE))
                || valueOnly == 2) {
            format = getInstanceName() + " = ";
        }
        // The char is appended as a character, not as its number. 'A' gives "A", not "65".
        return format += value;
    }

    /**
     * Deterimines the initial value of the parameter based on its internal state.
     */
    @Override
    public void putInitialValue(StringBuilder paramsTrace) {
        // The raw character is written, to match the %c read in the generated startup code.
        paramsTrace.append(value);
        paramsTrace.append(" (");
        paramsTrace.append(getInstanceName());
        paramsTrace.append(")\n");

    }

    /** Introduces the necessary code to show literal characters. */
    @Override
    public void buildAnimationTraceMethod(StringBuilder mainTrace) {

        mainTrace.append("void PutValue( char* buff, ");
        mainTrace.append(getTypeName());
        mainTrace.append(" val )\n{\n");
        // buff must have room for two bytes after its current terminator: the value, a space and a
        // new terminator go at l, l+1 and l+2.
        mainTrace.append("\tsize_t l = strlen(buff);\n");
        mainTrace.append("\tbuff[l]=val;\n");
        mainTrace.append("\tbuff[l+1]=' ';\n\tbuff[l+2]='\\0';\n");
        mainTrace.append("}\n\n");

    }

    /** Writes the code to read in the initial parameter value at startup. */
    @Override
    public void writeReadInitialValue(StringBuilder mainTrace, String structure) {

        mainTrace.append("  if (fgets(buffer,80,FP)!=NULL){\n    (void)sscanf(buffer,\"%c\",&");
        mainTrace.append(super.getInstanceStructName(structure));
        mainTrace.append(");}\n  else printf(\"Couldn't read ");
        mainTrace.append(getInstanceName());
        mainTrace.append("\\n\");\n");
    }

    @Override
    public boolean initArray(StringBuilder entityTrace, boolean typeDeclared) {
        if (!typeDeclared) {
            entityTrace.append("  Char __");
            entityTrace.append(getTypeName());
            entityTrace.append("(0);");
        }
        return true;
    }

}
