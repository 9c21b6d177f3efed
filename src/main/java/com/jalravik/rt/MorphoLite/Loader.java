package com.jalravik.rt.MorphoLite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class Loader {

    private static boolean ms_z_isLoaded;
    private static String ms_o_Path;
    // Result of the load (to call method)
    private static String ms_o_loadResult;
    // Library path (java.library.path property)
    private static final String ms_o_LibraryPath = System.getProperty("java.library.path");

    /**
     * Retrieves the platform tuple
     *
     * @return  the platform tuple used to generate default path
     */
    private static String getTuple() {
        // Any os.arch containing "64" maps to x86_64, anything else to i386; any OS not named
        // exactly Linux is treated as win32.
        String arch = System.getProperty("os.arch").contains("64") ? "x86_64" : "i386";
        return arch + "-" + (System.getProperty("os.name").equals("Linux") ? "linux-gnu" : "win32");
    }

    /**
     * Retrieves the directory containing the libraries
     *
     * @return  the library directory
     */
    private static File getLibraryDirectory() {
        // If default path use specific path
        if (ms_o_Path != null) {
            // With an explicit path the libraries live in a per-platform subfolder, e.g.
            // "lib/x86_64-linux-gnu/" under the given path.
            String dir = "lib/" + getTuple() + "/";
            return new File(ms_o_Path, dir);
        }
        // Without an explicit path the whole java.library.path value is used as one directory.
        return new File(ms_o_LibraryPath);
    }

    /**
     * Load a library from the given directory name or the default library.
     *
     * @param   i_o_Library library to load
     * @param   i_b_UsePath if true use the given path
     */
    public static synchronized void loadLibrary(String i_o_Library, boolean i_b_UsePath) {
        // Load from path else default loader
        if (i_b_UsePath) {
            // True when Operating System is Windows
            boolean i_b_UseJavaPath = System.getProperty("os.name").startsWith("Windows");
            File ft = getLibraryDirectory();
            File fi = new File(ft, System.mapLibraryName(i_o_Library));
            // Check if file exist
            if (fi.exists())
            {
                // The previous value is restored after the load so the change only lasts while the
                // library loads.
                String i_o_OldValue = System.getProperty("java.library.path");
                // On Windows, point java.library.path to the library directory while loading
                if (i_b_UseJavaPath) {
                    System.setProperty("java.library.path", ft.getAbsolutePath());
                }
                // Load the library
                System.load(fi.getPath());
                if (i_b_UseJavaPath) {
                    System.setProperty("java.library.path", i_o_OldValue);
                }
            } else {
                throw new UnsatisfiedLinkError(fi.getPath() + " not found");
            }
        } else {
            System.loadLibrary(i_o_Library);
        }
    }

    /**
     * Retrieves the library name for i_o_Prefix
     *
     * @param   i_o_Directory path where retrieve library
     * @param   i_o_Prefix     prefix of the library (ex: MorphoLite)
     * @return  the library name, or null if not found
     */
    private static String getLibraryName(File i_o_Directory, String i_o_Prefix) {
        // listFiles returns null when the directory does not exist, so files.length would then
        // throw.
        File[] files = i_o_Directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().startsWith(i_o_Prefix)) {
                String extension = ".";
                String name = files[i].getName();
                // Returns the first matching file name cut at its last dot, e.g. "MorphoLite.dll"
                // gives "MorphoLite".
                return name.substring(0, name.lastIndexOf(extension));
            }
        }
        return null;
    }

    /**
     * Get the internal library names to load
     *
     * @return the internal libraries to load
     */
    static List<String> getLibraries() {
        ArrayList<String> libs = new ArrayList<String>();
        // Add internal libraries to load
        if (System.getProperty("os.name").startsWith("Windows") && null != ms_o_Path) {
            String spp = "libspp";
            String mo = "libMovie";
            String fnc = "FndFaceCoding";
            String em = "EcmFace";
            String code = "MI_Code";
            // libspp
            libs.add(spp);
            getLibraryDirectory();
            // libMovie
            libs.add(mo);
            // FndFaceCoding
            libs.add(fnc);
            // EcmFace
            libs.add(em);
            // MI code
            libs.add(code);
        }

        // On Android these dependencies are loaded by name before the bindings library.
        if (System.getProperty("java.runtime.name").startsWith("Android")) {
            libs.add("gnustl_shared");
            libs.add("MI_Code");
            libs.add("EcmFace");
        }

        return libs;
    }

    /**
     * Internal load of libraries
     *
     * @param   i_b_byPath if true load will be done with the path property value
     */
    static void load(boolean i_b_byPath) {
        StringBuilder sb = new StringBuilder();

        // Load internal libraries
        for (String l : Loader.getLibraries()) {
            sb.append(l);
            try {
                loadLibrary(l, i_b_byPath);
                sb.append(" : OK\n");
            } catch (Throwable e) {
                ms_o_loadResult = sb.append(" : KO\n").append(e.toString()).append("\n").toString();
                throw new RuntimeException(e);
            }
        }
        try {
            // Load Java Bindings Library
            sb.append("MorphoLite");
            // The bindings library is loaded last, after all its dependencies.
            loadLibrary("MorphoLite", i_b_byPath);
            sb.append(" : OK\n");
        } catch (Throwable e) {
            sb.append(" : KO\n");
            sb.append(e.toString());
            sb.append("\n");
            throw new RuntimeException(e);
        } finally {
            // The status is recorded whether the load succeeded or failed.
            ms_o_loadResult = sb.toString();
        }
        // Get the result of the load
        ms_o_loadResult = sb.toString();
    }

    /**
     * Load default libraries
     */
    public static void load() {
        load(null);
    }

    /**
     * Load libraries from i_o_Path
     *
     * @param   i_o_Path library path to load
     */
    public static void load(String i_o_Path) {
        // Check if already loaded
        if (!ms_z_isLoaded) {
            // Load from the given path if any, else from the default library path
            if ((i_o_Path == null) || (i_o_Path.trim().equals(""))) {
                // A null or blank path falls back to the default system loader.
                load(false);
            } else {
                ms_o_Path = i_o_Path.trim();
                load(true);
            }
            // Not reached when a load throws, so a later call tries the load again.
            ms_z_isLoaded = true;
        }
    }

    /**
     * Retrieves the library path
     *
     * @return  the path where libraries are loaded
     */
    public static String getPath() {
        return ms_o_Path;
    }

    /**
     * Retrieves the information status of the SDK load
     *
     * @return  the information
    */
    public static String getStatus() {
        // Get the information collected during the load
        StringBuilder sb = new StringBuilder();
        sb.append("Loaded = ").append(ms_z_isLoaded ? "True\n" : "False\n");
        if (ms_o_Path != null) {
            sb.append("Path = ").append(ms_o_Path).append("\n");
        }
        if (ms_o_loadResult != null) {
            sb.append(ms_o_loadResult).append("\n");
        }
        return sb.toString();
    }

    /**
     * Retrieves the library information as a string
     * deprecated only use getStatus
     *
     * @return  the information
     */
    @Deprecated
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();

        // Get the naming of Library
        sb.append("Loaded=").append(ms_z_isLoaded ? "true\n" : "false\n");
        if (ms_z_isLoaded == true) {
            sb.append("Path=");
            sb.append(ms_o_Path);
            // Prints "null" for the path or result when they were never set.
            sb.append(ms_o_loadResult);
        }
        return sb.toString();
    }
}
