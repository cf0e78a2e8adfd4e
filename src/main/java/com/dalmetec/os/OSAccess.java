package com.dalmetec.os;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <h3> Provider for base specific Operating System information. </h3>
 * <p>
 * Wrapper for accessing system specific information not provided by the JVM
 * Specification.
 * </p>
 */
public class OSAccess {

    /**
     * Available operating system types.
     */
    public enum OperatingSystem {

        OS_WIN32_X86,
        OS_WIN32_X64,
        OS_LINUX_X86,
        OS_LINUX_X64,
        OS_MAC_X86,
        OS_MAC_X64,
        OS_MAC_PPC_32,
        OS_MAC_PPC_64,
        OS_UNKNOWN
    }


    /**
     * Checks compatibility for OS strings
     *
     * @param szOSName OS string to check
     * @param eOS Operating System to check against
     *
     * @return True or False
     */
    public boolean isCompatable(String szOSName, OperatingSystem eOS) {
        // Each family name matches both widths of one platform. "OS_MAC" matches only the Intel
        // values and "OS_MAC_PPC" only the PowerPC ones. Matching is exact and case-sensitive, and
        // a null name throws.
        if (szOSName.equals("OS_WIN32") &&
                (eOS == OperatingSystem.OS_WIN32_X86 || eOS == OperatingSystem.OS_WIN32_X64)) {
            return true;
        }

        if (szOSName.equals("OS_LINUX") &&
                (eOS == OperatingSystem.OS_LINUX_X86 || eOS == OperatingSystem.OS_LINUX_X64)) {
            return true;
        }

        if (szOSName.equals("OS_MAC") &&
                (eOS == OperatingSystem.OS_MAC_X86 || eOS == OperatingSystem.OS_MAC_X64)) {
            return true;
        }

        if (szOSName.equals("OS_MAC_PPC") &&
                (eOS == OperatingSystem.OS_MAC_PPC_32 || eOS == OperatingSystem.OS_MAC_PPC_64)) {
            return true;
        }

        // "OS_ANY" matches every value, including OS_UNKNOWN.
        if (szOSName.equals("OS_ANY")) {
            return true;
        }

        return false;
    }

    /**
     * Provides a wrapper for getting environment
     *
     * @param szVar Variable name
     *
     * @return returns value -or- null for no value
     */
    public static String GetVar(String szVar) {

        // Looks for an exact, case-sensitive key among the environment variables and returns null
        // when none matches.
        Map<String, String> map = System.getenv();
        Set<String> keys = map.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = map.get(key);

            if (key.equals(szVar)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Returns an OperatingSystem enumeration for the current system.
     *
     * @return OperatingSystem -or- OperatingSystem.OS_UNKNOWN
     */
    public static OperatingSystem getOSType() {

        // Names are matched by substring, so any name containing "Windows" counts as Windows. An
        // arch not listed for its family gives OS_UNKNOWN.
        String szOSName = System.getProperty("os.name");
        String szOSArch = System.getProperty("os.arch");

        /*
         * Let's start with windows.
         */
        if (szOSName.contains("Windows")) {
            if (szOSArch.contains("x64")) {
                return OperatingSystem.OS_WIN32_X64;
            }

            if (szOSArch.contains("amd64")) {
                return OperatingSystem.OS_WIN32_X64;
            }

            if (szOSArch.contains("x86")) {
                return OperatingSystem.OS_WIN32_X86;
            }

            return OperatingSystem.OS_UNKNOWN;
        }

        if (szOSName.indexOf("Linux") > -1) {

            // The 64-bit checks must stay ahead of the "x86" test, because "x86_64" contains "x86"
            // and would otherwise report OS_LINUX_X86.
            if (szOSArch.contains("x86_64")) {
                return OperatingSystem.OS_LINUX_X64;
            }

            if (szOSArch.contains("amd64")) {
                return OperatingSystem.OS_LINUX_X64;
            }

            if (szOSArch.contains("x86")) {
                return OperatingSystem.OS_LINUX_X86;
            }

            if (szOSArch.contains("i386")) {
                return OperatingSystem.OS_LINUX_X86;
            }

            return OperatingSystem.OS_UNKNOWN;
        }

        // Only "x86_64" and "i386" are recognised for Mac OS X, so this never returns the PowerPC
        // values.
        if (szOSName.contains("Mac OS X")) {
            if (szOSArch.contains("x86_64")) {
                return OperatingSystem.OS_MAC_X64;
            }

            if (szOSArch.contains("i386")) {
                return OperatingSystem.OS_MAC_X86;
            }

            return OperatingSystem.OS_UNKNOWN;
        }

        return OperatingSystem.OS_UNKNOWN;
    }

    /**
     * Main body
     *
     * @param szArgs Argument list
     */
    public static void main(final String[] szArgs) {
        /*
         * Provide Operating System Info as string, not enumeration.
         */
        System.out.println(getOSInfoString());
    }

    /**
     * Provides a pretty C/C string of information about each item.
     *
     * @return Returns string
     */
    public static String getOSInfoString() {

        String szOSName = System.getProperty("os.name");// OS Name
        String szOSArch = System.getProperty("os.arch");// OS Arch
        String szOSVer = System.getProperty("os.version");// OS Version

        /*
         * Okay. Now, we need to compress all this. Use the C like format of:
         *
         * os.name, os.arch, os.version
         */
        String szOS = "" + szOSName + ", " + szOSArch + ", " + szOSVer;

        // Gives three comma-separated values in name, arch, version order, e.g. "Linux, amd64, "
        // followed by the version. A missing property shows as the text "null".
        return szOS;

    }
}
