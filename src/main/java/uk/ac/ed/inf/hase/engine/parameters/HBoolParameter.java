package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** A Boolean parameter. */
public class HBoolParameter extends HParameter {

    /** Constructor. */
    public HBoolParameter() {
        super();
        m_eBaseType = HEnumTypes.HParameterType.BOOLP;
        setInstanceName("bool");
    }

    @Override
    public HBoolParameter derive() {
        return (HBoolParameter) super.derive();
    }

    @Override
    public void backupParameterValue() {
        // Paired with restoreParameterValue, which copies this backup back after a simulation
        // reset.
        m_bBackupValue = value;
    }

    @Override
    public void writeInitCpp(StringBuilder sb) {
        sb.append("\t");
        sb.append(getInstanceName());
        sb.append(" = false;\n");
    }

    @Override
    public void restoreParameterValue() {
        value = m_bBackupValue;
    }

    
    /** Stores a backup of the value during restore states in the simulation reset. */
    private boolean m_bBackupValue;

    /** Value of the parameter. */
    private boolean value;

    @Override
    public boolean setValueFromParsableText(String szValue) {
        // Boolean.parseBoolean gives false for null and for any text other than "true" (case
        // ignored), so this never reports failure.
        return setValue(Boolean.parseBoolean(szValue));
    }

    @Override
    public String getValueAsParsableText() {
        return Boolean.toString(value);
    }

    @Override
    public String getAllowedRange() {
        return Boolean.toString(false) + RANGE_SEPERATOR + Boolean.toString(true);
    }
    
    /** Sets the internal value to the value supplied. */
    public boolean setValue(boolean value) {
        this.value = value;
        return true;
    }

    /** Returns the internal value of this parameter. */
    public boolean getValue() {
        return value;
    }

    @Override
    public String getValue(int valueOnly) {
        // valueOnly 2 always gives "name = value" and 1 always gives the bare value. Other values
        // follow the display mode.
        if ((valueOnly != 1 && super.getDisplayMode().equals(HEnumTypes.HDisplayMode.NAME_VALUE)) || valueOnly == 2) {
            return getInstanceName() + " = " + value;
        } else {
            return Boolean.toString(value);
        }
    }

    /** Deterimines the initial value of the parameter based on its internal state. */
    @Override
    public void putInitialValue(StringBuilder paramsTrace) {
        // Written as 1 or 0 because the generated C reader parses it with %d.
        paramsTrace.append(value ? 1 : 0);
        paramsTrace.append(" (");
        paramsTrace.append(getInstanceName());
        paramsTrace.append(")\n");
    }

    /** Introduces the necessary code to show booleans as true or false. */
    @Override
    public void buildAnimationTraceMethod(StringBuilder mainTrace) {
        if (m_eBaseType.equals(HEnumTypes.HParameterType.BOOLP)) {
            mainTrace.append("void PutValue( char* buff, ");
            mainTrace.append(getTypeName());
            mainTrace
                    .append(" val )\n{\n  char tmp[15];\n  sprintf( tmp, \"%s \", val ? \"true\" : \"false\");\n");
            mainTrace.append("  strcat( buff, tmp );\n}\n\n");
        }
    }

    /** Writes the observable get with "*" as the destination prefix. */
    public void writeGetFromType(StringBuilder headerTrace, String instance) {
        writeGetFromType(headerTrace, instance, "*");
    }

    /**
     * Writes a 'C' observable member get pointer
     * which sets this parameter to the value of the observable.
     * <br><b><i>This is C ONLY!</i></b>
     * @param sbHeaderTrace - the header code.
     * @param szTypeVar - the name of the variable that holds the observable type
     * @param szDestVar - the name of the prefix destination type, this would be
     *  be used by dynamic parameters (where parameters are pointers) i.e. set to
     *  "*" = just the instance name, or "->" = instance name pointer.
     **/
    @Override
    public void writeGetFromType(StringBuilder sbHeaderTrace, String szTypeVar,
            String szDestVar) {
        // With "*" this emits, for example, "  *name = ((Bool *)var)->boolValue();".
        sbHeaderTrace.append("  ").append(szDestVar).append(getInstanceName()).append(" = ((Bool *)")
                .append(szTypeVar).append(")->boolValue();\n");
    }

    /** Writes the code to read in the initial parameter value at startup. */
    @Override
    public void writeReadInitialValue(StringBuilder mainTrace, String structure) {

        // Read into an int: %d would write 4 bytes into the bool.
        mainTrace.append("  if (fgets(buffer,80,FP)!=NULL){\n    int n=0; (void)sscanf(buffer,\"%d\",&n); "
                + super.getInstanceStructName(structure) + "=n!=0;}\n  else printf(\"Couldn't read "
                + getInstanceName() + "\\n\");\n");
    }

    @Override
    public boolean initArray(StringBuilder entityTrace, boolean typeDeclared) {
        // The type declaration is written only once; later calls with typeDeclared true add
        // nothing.
        if (!typeDeclared) {
            entityTrace.append("  Bool __" + getTypeName() + "(0);");
        }

        return true;
    }
         
    
}
