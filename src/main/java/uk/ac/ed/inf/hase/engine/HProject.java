package uk.ac.ed.inf.hase.engine;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Int32;

import java.io.File;
import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityLibrary;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HGlobals;
import uk.ac.ed.inf.hase.engine.parameters.HParameterLibrary;
import uk.ac.ed.inf.hase.engine.util.CMetaDataFile;
import uk.ac.ed.inf.hase.engine.util.HLibraryList;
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
}
