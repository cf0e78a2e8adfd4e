package uk.ac.ed.inf.hase.engine.parameters;

/** Display formats for integer parameters. */
public enum Format {
    /** Value is displayed in hex formatting. */
    HEX,
    /** Value is displayed in padded hex format. */
    HEX_PAD,
    /** Standard decimal display. */
    DEC,
    /** Value displayed in exponential notation for base 2. */
    EXP_BASE_2;
}
