package uk.ac.ed.inf.hase.engine;

import com.dalmetec.compiler.CPlusPlusCompiler;
import com.dalmetec.console.AConsole;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDClassRegister;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.itd.serialiser.XMLReader;
import com.dalmetec.os.OSAccess;
import com.dalmetec.types.Int32;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityIcon;
import uk.ac.ed.inf.hase.engine.entities.HEntityLibrary;
import uk.ac.ed.inf.hase.engine.entities.HEntityState;
import uk.ac.ed.inf.hase.engine.entities.HEntityStateList;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.entities.HMeshEntity;
import uk.ac.ed.inf.hase.engine.entities.HRefAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HRefEntity;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HBoolParameter;
import uk.ac.ed.inf.hase.engine.parameters.HCharParameter;
import uk.ac.ed.inf.hase.engine.parameters.HEnumParameter;
import uk.ac.ed.inf.hase.engine.parameters.HFloatParameter;
import uk.ac.ed.inf.hase.engine.parameters.HGlobals;
import uk.ac.ed.inf.hase.engine.parameters.HInstrParameter;
import uk.ac.ed.inf.hase.engine.parameters.HIntParameter;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HLongParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameterLibrary;
import uk.ac.ed.inf.hase.engine.parameters.HRangeParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStringParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStructParameter;
import uk.ac.ed.inf.hase.engine.parameters.HUIntParameter;
import uk.ac.ed.inf.hase.engine.util.CMetaDataFile;
import uk.ac.ed.inf.hase.engine.util.HLibraryList;
import uk.ac.ed.inf.hase.engine.util.HLinkList;
import uk.ac.ed.inf.hase.engine.util.HParameterList;
import uk.ac.ed.inf.hase.engine.util.HPortList;
import uk.ac.ed.inf.hase.gui.Cache;

/**
 * A HASE project: the preamble and settings, the library projects, the entity and parameter
 * libraries, the global parameters and the structure of entity instances. Relative directories
 * are taken from the project directory (getPath), the directory of the .edl file.
 */
public class HProject extends ITDContainerClass<HProject> {

	private HLibraryList m_pLibraries;
	private HEntityLibrary m_pEntityLibrary;
	private HEntityTree m_pEntityTree;
	private HParameterLibrary m_pParameterLibrary;
	private HGlobals m_pGlobals;

	private final StringBuilder m_szName = new StringBuilder();
	private final StringBuilder m_szDescription = new StringBuilder();
	private final StringBuilder m_szPath = new StringBuilder();
	private final StringBuilder m_szAuthor = new StringBuilder();
	private final StringBuilder m_szVersion = new StringBuilder("1.0");
	private final StringBuilder m_szCompiler = new StringBuilder();
	private final StringBuilder m_szLinker = new StringBuilder();
	private final StringBuilder m_szLibrary = new StringBuilder();
	private final StringBuilder m_szImagesPath = new StringBuilder("images");
	private final StringBuilder m_szParametersFile = new StringBuilder();
	private final StringBuilder m_szAnimationFile = new StringBuilder();
	private final StringBuilder m_szResultsDir = new StringBuilder("results");
	private final Int32 m_nTraceLevel = new Int32();

	/** Icon cache, and the images directory it was last pointed at. */
	private final Cache m_pImageCache = new Cache();
	private String m_szCachePath = null;

	/** True while a trace is loaded: the values are the trace's, and none may become an initial value. */
	private boolean m_bTraceLoaded = false;

	/** Constructor. */
	public HProject() {
		m_ppITDNames = new String[] { "HProject", "HProject", "HProject" };
		add(new StringProperty(m_szName, "name", "Name"));
		add(new StringProperty(m_szDescription, "description", "Description"));
		add(new StringProperty(m_szPath, "path", "Project directory"));
		add(new StringProperty(m_szAuthor, "author", "Author"));
		add(new StringProperty(m_szVersion, "version", "Version"));
		add(new StringProperty(m_szCompiler, "compiler", "Compiler"));
		add(new StringProperty(m_szLinker, "linker", "Linker"));
		add(new StringProperty(m_szLibrary, "library", "Library"));
		add(new StringProperty(m_szImagesPath, "images", "Images directory"));
		add(new StringProperty(m_szParametersFile, "parameters", "Parameters file"));
		add(new StringProperty(m_szAnimationFile, "animation", "Animation file"));
		add(new StringProperty(m_szResultsDir, "results", "Results directory"));
		add(new IntegerProperty(m_nTraceLevel, "tracelevel", "Trace level: send 1, memory 2, parameters 4"));
		m_nTraceLevel.set(7);
		add(new HLibraryList());
		add(new HEntityLibrary());
		add(new HEntityTree());
		add(new HParameterLibrary());
		add(new HGlobals());
	}

	/** Takes over newly added children, e.g. from a loaded file, in place of the empty ones. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		if (pItem instanceof HLibraryList)
			m_pLibraries = replace(m_pLibraries, pItem);
		else if (pItem instanceof HEntityLibrary)
			m_pEntityLibrary = replace(m_pEntityLibrary, pItem);
		else if (pItem instanceof HEntityTree)
			m_pEntityTree = replace(m_pEntityTree, pItem);
		else if (pItem instanceof HParameterLibrary)
			m_pParameterLibrary = replace(m_pParameterLibrary, pItem);
		else if (pItem instanceof HGlobals)
			m_pGlobals = replace(m_pGlobals, pItem);
	}

	/** Removes the old child and returns the new one. */
	@SuppressWarnings("unchecked")
	private <T extends ITDClass<?>> T replace(T pOld, ITDClass<?> pNew) {
		if (pOld != null)
			remove(pOld);
		return (T) pNew;
	}

	/** Sets the preamble (the library list is not used). An empty directory keeps the project directory. */
	public void setProject(String szName, String szDescription, String szDirectory, String szAuthor, String szVersion,
			String szCompiler, String szLinker, String szLibrary, ArrayList<String> alLibs) {
		setName(szName);
		setDescription(szDescription);
		if (!szDirectory.isEmpty())
			setPath(szDirectory);
		setAuthor(szAuthor);
		setVersion(szVersion);
		set(m_szCompiler, szCompiler);
		set(m_szLinker, szLinker);
		set(m_szLibrary, szLibrary);
	}

	private static void set(StringBuilder sz, String szValue) {
		sz.setLength(0);
		if (szValue != null)
			sz.append(szValue);
	}

	/** @return the file or directory, taken from the project directory if relative */
	private File getFile(String szName) {
		File pFile = new File(szName);
		return pFile.isAbsolute() || getPath().isEmpty() ? pFile : new File(getPath(), szName);
	}

	public String getName() {
		return m_szName.toString();
	}

	public void setName(String szName) {
		set(m_szName, szName);
	}

	@Override
	public String toString() {
		return getName();
	}

	public String getDescription() {
		return m_szDescription.toString();
	}

	public void setDescription(String szDescription) {
		set(m_szDescription, szDescription);
	}

	/** @return the project directory, the directory of the .edl file */
	public String getPath() {
		return m_szPath.toString();
	}

	public void setPath(String szPath) {
		set(m_szPath, szPath);
	}

	public String getAuthor() {
		return m_szAuthor.toString();
	}

	public void setAuthor(String szAuthor) {
		set(m_szAuthor, szAuthor);
	}

	/** @return "major.minor" */
	public String getVersion() {
		return m_szVersion.toString();
	}

	public void setVersion(String szVersion) {
		set(m_szVersion, szVersion);
	}

	public String getCompiler() {
		return m_szCompiler.toString();
	}

	public String getImagesPath() {
		return m_szImagesPath.toString();
	}

	public void setImagesPath(String szImagesPath) {
		set(m_szImagesPath, szImagesPath);
	}

	public String getParametersFileName() {
		return m_szParametersFile.toString();
	}

	public void setParametersFileName(String szFileName) {
		set(m_szParametersFile, szFileName);
	}

	/** @return the animation (report) file name, or null if not set */
	public String getAnimationFile() {
		return m_szAnimationFile.length() == 0 ? null : m_szAnimationFile.toString();
	}

	public void setAnimationFile(String szFileName) {
		set(m_szAnimationFile, szFileName);
	}

	/** Sets the report file, which is the animation file. */
	public void setReportFile(String szFileName) {
		setAnimationFile(szFileName);
	}

	public String getResultsDir() {
		return m_szResultsDir.toString();
	}

	/** Sets the results directory. */
	public void setResultsFile(String szResultsDir) {
		set(m_szResultsDir, szResultsDir);
	}

	/** @return the trace bit mask: send 1, memory 2, parameters 4 */
	public int getTraceLevel() {
		return m_nTraceLevel.get();
	}

	public void setTraceLevel(int nTraceLevel) {
		m_nTraceLevel.set(nTraceLevel);
	}

	public boolean isTraceLoaded() {
		return m_bTraceLoaded;
	}

	public void setTraceLoaded(boolean bTraceLoaded) {
		m_bTraceLoaded = bTraceLoaded;
	}

	/**
	 * Creates the project, images and results directories.
	 * @return false if there is no project directory or one could not be created
	 */
	public boolean setEnvironment() {
		if (getPath().isEmpty())
			return false;
		for (File pDir : new File[] { new File(getPath()), getFile(getImagesPath()), getFile(getResultsDir()) })
			if (!pDir.isDirectory() && !pDir.mkdirs())
				return false;
		return true;
	}

	/** @return the meta file of the last run's trace: &lt;results&gt;/&lt;animation file&gt;.trace.meta */
	public CMetaDataFile getSimulationMetaFile() {
		String szAnimationFile = getAnimationFile() != null ? getAnimationFile() : getName();
		return new CMetaDataFile(new File(getFile(getResultsDir()), szAnimationFile + ".trace.meta").getPath());
	}

	/** @return the trace file name: the animation file, else the project name, + ".trace"; the meta file adds ".meta" */
	private String getTraceName() {
		return (getAnimationFile() != null ? getAnimationFile() : getName()) + ".trace";
	}

	/** @return the parameters file name, the project name + ".params" if none is set */
	private String getParamsName() {
		return getParametersFileName().isEmpty() ? getName() + ".params" : getParametersFileName();
	}

	/** @return the directory of the generated sources, their objects and the program: "build" in the project directory */
	public File getBuildDir() {
		return getFile("build");
	}

	/** @return the project name as a C name; it names the generated header, the main source and the program */
	public String getBuildName() {
		return getName().replaceAll("[^A-Za-z0-9_]", "_");
	}

	/**
	 * Writes the text into the file unless the file holds it already, so that an unchanged source
	 * keeps its time and is not compiled again.
	 * @return true if the file was written
	 */
	public static boolean writeSource(File fFile, String szText, boolean bClean) throws IOException {
		if (!bClean && fFile.isFile() && new String(Files.readAllBytes(fFile.toPath())).equals(szText))
			return false;
		Files.write(fFile.toPath(), szText.getBytes());
		return true;
	}

	/**
	 * Builds the simulation program. The parameters file goes into the results directory; the C++
	 * sources (a header and a main source named by getBuildName(), and a &lt;type&gt;.cpp per
	 * entity type from its .hase file), their objects and the program go into getBuildDir(). The
	 * program is linked against the simulation library at szHase3Path (include/hase.h and
	 * lib/libhase.a). Run in the results directory, it reads the parameters file and writes
	 * &lt;animation file&gt;.trace and its .meta file there. The console shows each step and the
	 * error and warning counts. This takes a while, so call it off the event thread.
	 * @param bClean true to write and compile every source again
	 * @return the program, or null if the build failed; a program of an earlier build is then deleted
	 */
	public File build(String szHase3Path, boolean bClean) {
		File fBuild = getBuildDir();
		File fProgram = new File(fBuild, getBuildName());
		File fInclude = new File(szHase3Path, "include");
		File fLibrary = new File(new File(szHase3Path, "lib"), "libhase.a");
		AConsole.app_info("Building " + getName() + " in " + fBuild.getPath());
		if (!new File(fInclude, "hase.h").isFile() || !fLibrary.isFile()) {
			AConsole.app_error("The simulation library was not found at '" + szHase3Path + "' (the Hase3Path setting): it needs include/hase.h and lib/libhase.a");
			return buildFailed(fProgram, 1, 0);
		}
		CPlusPlusCompiler pCompiler = CPlusPlusCompiler.createCompiler(new OSAccess().isCompatable("OS_WIN32", OSAccess.getOSType())
				? CPlusPlusCompiler.ECompiler.MICROSOFT_VC : CPlusPlusCompiler.ECompiler.GnuCPlusPlus);
		if (!pCompiler.compilerExists()) {
			AConsole.app_error("The compiler " + pCompiler.getCompilerName() + " was not found");
			return buildFailed(fProgram, 1, 0);
		}

		ArrayList<File> alSources;
		boolean bHeaderChanged;
		try {
			if (!setEnvironment() || !(fBuild.isDirectory() || fBuild.mkdirs()))
				throw new IOException("the project directories could not be created");
			writeParameters();

			alSources = m_pEntityLibrary.writeEntityBodies(bClean);
			if (alSources == null)
				return buildFailed(fProgram, 1, 0);
			StringBuilder sbHeader = new StringBuilder();
			StringBuilder sbMain = new StringBuilder();
			generate(sbHeader, sbMain);
			File fMain = new File(fBuild, getBuildName() + ".cpp");
			writeSource(fMain, sbMain.toString(), bClean);
			alSources.add(0, fMain);
			// The compiler only compares a source with its object, so a changed header, or a newer
			// library header, compiles all.
			File fHeader = new File(fBuild, getBuildName() + ".h");
			bHeaderChanged = writeSource(fHeader, sbHeader.toString(), bClean || new File(fInclude, "hase.h").lastModified() > fHeader.lastModified());
			AConsole.app_info("Sources written to " + fBuild.getPath());
		} catch (IOException ex) {
			AConsole.app_error("Could not write the simulation: " + ex.getMessage());
			return buildFailed(fProgram, 1, 0);
		}

		pCompiler.addIncludeDir(fBuild);
		pCompiler.addIncludeDir(fInclude);
		int[] anCounts = new int[2];
		boolean bCompiled = true;
		for (File fSource : alSources) {
			File fObject = pCompiler.compileCPP(fSource, fBuild, bClean || bHeaderChanged);
			countMessages(pCompiler, anCounts);
			if (fObject == null)
				bCompiled = false;
			else
				pCompiler.addObj(fObject);
		}
		File fExecutable = null;
		if (bCompiled) {
			pCompiler.addLib(fLibrary);
			fExecutable = pCompiler.linkExecutable(getBuildName(), fBuild, bClean);
			countMessages(pCompiler, anCounts);
		}
		if (fExecutable == null)
			return buildFailed(fProgram, Math.max(anCounts[0], 1), anCounts[1]);
		AConsole.app_info("Build finished: " + fExecutable.getPath() + ", " + anCounts[0] + " errors, " + anCounts[1] + " warnings");
		return fExecutable;
	}

	/** @return the parameters file, which holds the initial values of the parameters */
	private File getParamsFile() {
		return new File(getFile(getResultsDir()), getParamsName());
	}

	/**
	 * @return the initial values as the parameters file holds them, in the order the generated
	 * main reads them: globals, the statics of each type, the instances
	 */
	public String getInitialValuesText() {
		StringBuilder sbParams = new StringBuilder();
		m_pGlobals.putInitialValues(sbParams);
		for (HEntity pType : m_pEntityLibrary.getEntities())
			if (hasCode(pType))
				pType.getStaticParams().putInitialValues(sbParams);
		for (HEntity pEntity : m_pEntityTree.getEntities())
			pEntity.putInitialValues(sbParams);
		return sbParams.toString();
	}

	/** Writes the initial values into the parameters file. */
	public void writeParameters() throws IOException {
		if (!setEnvironment())
			throw new IOException("the project directories could not be created");
		Files.write(getParamsFile().toPath(), getInitialValuesText().getBytes());
		AConsole.app_info("Parameters written to " + getParamsFile().getPath());
	}

	/**
	 * Reads the initial values back from the parameters file, if the project has one, in the order
	 * writeParameters writes them.
	 */
	public void readParameters() {
		File fParams = getParamsFile();
		if (!fParams.isFile())
			return;
		try (DataInputStream pFile = new DataInputStream(new FileInputStream(fParams))) {
			m_pGlobals.getInitialValues(pFile);
			for (HEntity pType : m_pEntityLibrary.getEntities())
				if (hasCode(pType)) {
					pType.getStaticParams().getInitialValues(pFile);
					// A static's value is its type's, which every instance takes
					for (HParameter pStatic : pType.getStaticParams().getParameters())
						pStatic.setInitialValue(pStatic.getValueAsParsableText());
				}
			for (HEntity pEntity : m_pEntityTree.getEntities())
				pEntity.getInitialValues(pFile);
			AConsole.app_info("Parameters read from " + fParams.getPath());
		} catch (IOException ex) {
			AConsole.app_error("Could not read " + fParams.getPath());
		}
	}

	/** Adds the error and the warning lines of the compiler's last output to the counts. */
	private static void countMessages(CPlusPlusCompiler pCompiler, int[] anCounts) {
		for (String szLine : pCompiler.getLastOutput()) {
			if (szLine.contains("error:"))
				anCounts[0]++;
			else if (szLine.contains("warning:"))
				anCounts[1]++;
		}
	}

	/** Deletes the program of an earlier build and reports the failure. @return null */
	private static File buildFailed(File fProgram, int nErrors, int nWarnings) {
		fProgram.delete();
		AConsole.app_error("Build failed: " + nErrors + " errors, " + nWarnings + " warnings");
		return null;
	}

	/** @return false for an entity type that has no code of its own: a compound that only groups others */
	private static boolean hasCode(HEntity pType) {
		return !(pType instanceof HSubDividedEntity) || ((HSubDividedEntity) pType).isObject();
	}

	/** @return the text as it goes between the quotes of a C string */
	private static String toC(String szText) {
		return szText.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Writes the C++ header and main source of the simulation program. The header declares the
	 * parameter types, the PutValue and memory file functions, the globals and a parameter
	 * structure and class per entity type. The main source defines them, reads the parameters file
	 * into the structures, creates the objects and the links and runs them.
	 */
	private void generate(StringBuilder sbHeader, StringBuilder sbMain) {
		String szName = getBuildName();
		ArrayList<String> alAdded = new ArrayList<String>();
		StringBuilder sbPutValue = new StringBuilder();
		for (HParameter pType : m_pParameterLibrary.getParameters())
			pType.buildAnimationTraceMethod(sbPutValue);
		// The arrays the entity bodies read from memory files; this list leaves their parent as it is.
		HParameterList pArrays = new HParameterList();
		for (HEntity pType : m_pEntityLibrary.getEntities())
			for (HParameter pParameter : pType.getParameterList().getParameters())
				if (pParameter instanceof HArrayParameter)
					pArrays.getParameters().add(pParameter);

		sbHeader.append("// Generated from the project ").append(getName()).append("; do not edit.\n#ifndef HASE_MODEL_H\n#define HASE_MODEL_H\n\n#include \"hase.h\"\n\n");
		writeTypes(sbHeader);
		for (String szLine : sbPutValue.toString().split("\n"))
			if (szLine.startsWith("void PutValue("))
				sbHeader.append(szLine).append(";\n");
		pArrays.produceLexerFunctionDecls(sbHeader);
		sbHeader.append("\n");
		for (HParameter pGlobal : m_pGlobals.getParameters()) {
			sbHeader.append("extern ");
			pGlobal.writeDeclaration(sbHeader, "");
			sbHeader.append(";\n");
		}
		sbHeader.append("\n");
		for (HEntity pType : m_pEntityLibrary.getEntities()) {
			pType.writeParamStruct(sbHeader);
			pType.writeClassDef(sbHeader, szName + ".h");
		}
		for (HEntity pEntity : m_pEntityTree.getEntities())
			pEntity.writeLinker(sbHeader, alAdded, null, null, null, true);
		sbHeader.append("\n#endif\n");

		sbMain.append("// Generated from the project ").append(getName()).append("; do not edit.\n#include \"").append(szName).append(".h\"\n\n");
		for (HParameter pGlobal : m_pGlobals.getParameters()) {
			pGlobal.writeDeclaration(sbMain, "");
			sbMain.append(";\n");
		}
		for (HEntity pType : m_pEntityLibrary.getEntities())
			pType.writeParamVarDecl(sbMain);
		for (HEntity pEntity : m_pEntityTree.getEntities()) {
			pEntity.writeLinkerDefines(sbMain, alAdded);
			pEntity.writeLinker(sbMain, alAdded, null, null, null, false);
		}
		sbMain.append("\n").append(sbPutValue);
		pArrays.produceLexerFunction(sbMain);
		sbMain.append("int main()\n{\n\tchar buffer[1024];\n\tFILE *FP = fopen(\"").append(toC(getParamsName())).append("\", \"r\");\n");
		sbMain.append("\tif (FP == NULL)\n\t{\n\t\tprintf(\"Couldn't open %s\\n\", \"").append(toC(getParamsName())).append("\");\n\t\treturn 1;\n\t}\n");
		m_pGlobals.writeReadInitialValues(sbMain, "");
		for (HEntity pType : m_pEntityLibrary.getEntities())
			if (hasCode(pType))
				pType.getStaticParams().writeReadInitialValues(sbMain, pType.getName() + "_params");
		for (HEntity pEntity : m_pEntityTree.getEntities())
			pEntity.writeDefineValues(sbMain, alAdded, "_params");
		sbMain.append("\tfclose(FP);\n\n");
		for (HEntity pEntity : m_pEntityTree.getEntities())
			pEntity.writeCreate(sbMain);
		for (HLink pLink : m_pEntityTree.getLinks().getLinks())
			pLink.writeCreate(sbMain);
		sbMain.append("\treturn hase_run(\"").append(toC(getTraceName())).append("\", ").append(getTraceLevel()).append(", \"")
				.append(toC(new File(getPath()).getAbsolutePath())).append("\");\n}\n");
	}

	/** Writes the C definitions of the enumeration and structure types of the parameter library. */
	private void writeTypes(StringBuilder sbHeader) {
		for (HParameter pType : m_pParameterLibrary.getParameters()) {
			if (pType instanceof HEnumParameter)
				sbHeader.append("enum ").append(pType.getTypeName()).append(" { ").append(String.join(", ", ((HEnumParameter) pType).getEnumeration())).append(" };\n\n");
			else if (pType instanceof HStructParameter) {
				sbHeader.append("struct ").append(pType.getTypeName()).append("\n{\n");
				for (HParameter pMember : ((HStructParameter) pType).getParameterList().getParameters()) {
					sbHeader.append("\t");
					pMember.writeDeclaration(sbHeader, "");
					sbHeader.append(";\n");
				}
				sbHeader.append("};\n\n");
			}
		}
	}

	/** @return the icon cache, searching the images directory */
	public Cache getImageCache() {
		String szPath = getFile(getImagesPath()).getPath();
		if (!szPath.equals(m_szCachePath)) {
			m_szCachePath = szPath;
			m_pImageCache.clear();
			m_pImageCache.setImagePath(szPath);
		}
		return m_pImageCache;
	}

	/** @return the loaded library project with that name, or null */
	public HProject getLibrary(String szName) {
		for (HProject pLibrary : m_pLibraries.getLibraries())
			if (pLibrary.getName().equals(szName))
				return pLibrary;
		return null;
	}

	/** @return the entity types, never null */
	public HEntityLibrary getEntityLibrary() {
		return m_pEntityLibrary;
	}

	/** @return the entity instances and links of the top level, never null */
	public HEntityTree getEntityTree() {
		return m_pEntityTree;
	}

	/** @return the parameter types, never null */
	public HParameterLibrary getParameterLibrary() {
		return m_pParameterLibrary;
	}

	/** @return the global parameters, never null */
	public HGlobals getGlobalParameters() {
		return m_pGlobals;
	}

	/**
	 * Finds an entity instance by its full name: names of nested instances joined by '.', and
	 * mesh elements by their indices, e.g. "sys.cpu" or "grid[1][2]".
	 * @return the entity, or null
	 */
	public HEntity findEntity(String szName) {
		HEntityTree pTree = m_pEntityTree;
		HEntity pEntity = null;
		for (String szPart : szName.split("\\.")) {
			int nIndex = szPart.indexOf('[');
			String[] aszNames = nIndex > 0 ? new String[] { szPart.substring(0, nIndex), szPart.substring(nIndex) } : new String[] { szPart };
			for (String szChild : aszNames) {
				pEntity = pTree == null ? null : pTree.get(szChild);
				if (pEntity == null)
					return null;
				pTree = pEntity instanceof HSubDividedEntity ? ((HSubDividedEntity) pEntity).getEntityTree() : null;
			}
		}
		return pEntity;
	}

	/** @return the register of the model classes, for XMLReader to load a project saved with XMLWriter */
	public static ITDClassRegister getClassRegister() {
		ITDClassRegister pRegister = new ITDClassRegister();
		pRegister.registerRootClass(HProject.class, "HProject");
		for (ITDClass<?> pClass : new ITDClass<?>[] { new HLibraryList(), new HEntityLibrary(), new HEntityTree(),
				new HParameterLibrary(), new HGlobals(), new HLinkList(), new HPortList(), new HParameterList(),
				new HEntityStateList(), new HEntityState(), new HPort(), new HLink(), new HEntity(), new HAbstractEntity(),
				new HRefAbstractEntity(), new HRefEntity(), new HSubDividedEntity(), new HMeshEntity(), new HEntityIcon(),
				new HArrayParameter(), new HBoolParameter(), new HCharParameter(), new HEnumParameter(), new HFloatParameter(),
				new HInstrParameter(), new HIntParameter(), new HLinkParameter(), new HLongParameter(), new HRangeParameter(),
				new HStringParameter(), new HStructParameter(), new HUIntParameter() })
			pRegister.registerClass(pClass);
		return pRegister;
	}

	/**
	 * Loads a project saved with new XMLWriter(hFile).saveElements(project).
	 * @return the project, or null if the file could not be read
	 */
	public static HProject loadHPX(File hFile) {
		ITDContainerClass<?> pRoot = new XMLReader(hFile).loadElements(getClassRegister());
		if (!(pRoot instanceof HProject))
			return null;
		// Exported ports of subdivided entities are joined again to the child ports they stand for.
		ArrayList<HSubDividedEntity> alEntities = new ArrayList<HSubDividedEntity>();
		pRoot.findAllRecursive(alEntities, HSubDividedEntity.class);
		for (HSubDividedEntity pEntity : alEntities)
			pEntity.combine();
		return (HProject) pRoot;
	}
}
