package uk.ac.ed.inf.hase.engine;

/**
 * The enumerations used by the model. HDisplayMode and HSide constants are
 * the upper-case ELF keywords.
 */
public class HEnumTypes {

	/** Kind of entity */
	public enum HEntityType {
		NORMAL, SUBDIVIDED, MESH
	}

	/** Base type of a parameter: P for plain values, R for types that refer to others */
	public enum HParameterType {
		BOOLP, CHARP, INTP, UINTP, LONGP, FLOATP, STRINGP, RANGEP, RANGER, ENUMR, ARRAYR, STRUCTR, LINKR
	}

	/** How a parameter is shown on its entity */
	public enum HDisplayMode {
		NONE, VALUE, NAME_VALUE, ICON
	}

	/** Role of a port */
	public enum HPortType {
		NONE, SRC, DEST
	}

	/** Side of the entity icon a port sits on */
	public enum HSide {
		/**
		 * HPort stores the side and role as these names and reads them back with valueOf, so
		 * renaming a constant breaks files holding the old name.
		 */
		UNKNOWN, TOP, BOTTOM, LEFT, RIGHT
	}
}
