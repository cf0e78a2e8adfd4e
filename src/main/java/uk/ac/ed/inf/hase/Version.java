package uk.ac.ed.inf.hase;

/**
 * The version of HASE III, written into the EDL and ELF files and shown in the About box.
 */
public class Version
{
	/**
	 * Changing this changes what newly written EDL and ELF files record.
	 */
	private static final String g_szVersion = "3.0";

	public static String getVersion()
	{
		return g_szVersion;
	}
}
