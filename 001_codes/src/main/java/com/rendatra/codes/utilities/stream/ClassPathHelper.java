package com.rendatra.codes.utilities.stream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * A helper class for accessing classpath elements.
 * <p>
 * Provides several convenience methods for retrieving resources from the class path. Unless a
 * class loader is passed explicitly, the class loader of
 * <code>com.rendatra.codes.utilities.stream.ClassPathHelper</code> is used. For convenience,
 * each method has a corresponding method whose contract takes an explicit class loader.
 */
public final class ClassPathHelper {

	/** The URL separator. */
	private static final String URL_SEPARATOR = "/";

	/** The URL separator char. */
	private static final char URL_SEPARATOR_CHAR = '/';

	/**
	 * Builds a ClassPathHelper.
	 */
	private ClassPathHelper() {
	}

	/**
	 * Returns a <code>java.io.File</code> instance representing the named resource. That
	 * resource must be a valid <code>java.io.File</code>, and be on the classpath as a single file
	 * on the filesystem. Calls the corresponding method with a <code>null</code> for the
	 * <code>packageName</code>.
	 * 
	 * @param resourceName
	 *            the name of the resource expressed as a fully qualified file name.
	 * 
	 * @return the file
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static File getFile(final String resourceName) throws NotFoundInClassPathException {

		// resourceName is used as a full path from the class path root, and none of its dots are
		// converted. For example, "com/a/x.txt" is looked up as given, and "x.txt" keeps its
		// extension.
		return getFile(null, resourceName, ClassPathHelper.class.getClassLoader());

	}

	/**
	 * Returns a <code>java.io.File</code> instance representing the named resource. That resource
	 * must be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. Uses the class loader of <code>ClassPathHelper</code> and passes the arguments
	 * to {@link #getFile(String, String, ClassLoader)}.
	 * 
	 * @param parentPackage
	 *            the fully qualified parent package (as with classname but without trailing class);
	 *            will be translated into its equivalent path name. Note this may be expressed with
	 *            java path separators or java standard ".".
	 * 
	 * @param resourceName
	 *            the name of the resource expressed as a fully qualified file name.
	 * 
	 * @return the file.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static File getFile(final String parentPackage, final String resourceName) throws NotFoundInClassPathException {

		// Only parentPackage has its dots turned into "/". resourceName is appended unchanged, so
		// ("com.a", "x.txt") resolves to "com/a/x.txt".
		return getFile(parentPackage, resourceName, ClassPathHelper.class.getClassLoader());

	}

	/**
	 * Returns a <code>java.io.File</code> instance representing the named resource. That resource
	 * must be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. Performs the same action as {@link #getFile(String, String, ClassLoader)},
	 * passing <code>null</code> for <code>parentPackage</code>.
	 * 
	 * @param resourceName
	 *            the name of the resource expressed as a fully qualified file name.
	 * 
	 * @param loader
	 *            the <code>ClassLoader</code> to use to resolve against.
	 * 
	 * @return the file.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static File getFile(final String resourceName, final ClassLoader loader)
		throws NotFoundInClassPathException {

		return getFile(null, resourceName, loader);

	}

	/**
	 * Returns a <code>java.io.File</code> instance representing the named resource. That resource
	 * must be a valid <code>java.io.File</code>, and be available as a single item on the file
	 * system in the classpath. This method merges the parameters into a resource identifier and
	 * uses the provided <code>ClassLoader</code> to locate the resource itself. If no such resource
	 * is found, {@link NotFoundInClassPathException} will be thrown.
	 * 
	 * @param parentPackage
	 *            the fully qualified parent package (as with classname but without trailing class);
	 *            will be translated into its equivalent path name. Note this may be expressed with
	 *            java path separators or java standard ".".
	 * 
	 * @param resourceName
	 *            the name of the resource expressed as a fully qualified file name.
	 * 
	 * @param loader
	 *            the <code>ClassLoader</code> to use to resolve against.
	 * 
	 * @return the file.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static File getFile(final String parentPackage, final String resourceName, final ClassLoader loader)
		throws NotFoundInClassPathException {

		String filePath = null;
		File targetFile = null;
		URL fileResource = null;

		filePath = constructFilePath(parentPackage, resourceName);
		// getResource returns only the first match in the loader's search order. A resource with
		// the same path in a later class path entry is never returned here.
		fileResource = loader.getResource(filePath);
		if (null != fileResource) {
			// For a "file:" URL, getFile() is the path part and URI.create decodes escapes such as
			// "%20" into spaces. Inside a jar the URL is "jar:file:/x/lib.jar!/com/a", its
			// getFile() is "file:/x/lib.jar!/com/a", and getPath() yields "/x/lib.jar!/com/a".
			// That path is no file on disk, but listFilesInJarFolder can parse it. URI.create
			// throws IllegalArgumentException if the text is not a valid URI.
			targetFile = new File(URI.create(fileResource.getFile()).getPath());
		}
		else {
			// The message carries the merged path, so callers see exactly which name was tried.
			throw new NotFoundInClassPathException(filePath);
		}

		return targetFile;

	}

	/**
	 * Returns a <code>java.io.File</code> array representing the named resource. That resource must
	 * be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. Performs the same action as {@link #getFilesInPackage(String, String)} passing
	 * <code>null</code> for <code>parentPackage</code>.
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @return the file array. If the package does not exist, a zero length array will be returned.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 * @throws IOException
	 *             if an IOException occurs.
	 */
	public static File[] getFilesInPackage(final String packageName) throws NotFoundInClassPathException,
		IOException {

		// A dotted name such as "com.a.b" is searched as "com/a/b" from the class path root.
		return getFilesInPackage(null, packageName, ClassPathHelper.class.getClassLoader());

	}

	/**
	 * Returns a <code>java.io.File</code> array representing the named resource. That resource must
	 * be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. Uses the class loader of <code>ClassPathHelper</code> and invokes the
	 * corresponding method with the appropriate arguments.
	 * 
	 * @param parentPackage
	 *            the fully qualified parent package (as with classname but without trailing class);
	 *            will be translated into its equivalent path name. Note this may be expressed with
	 *            java path separators or java standard ".".
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @return the file array. If the package does not exist, a zero length array will be returned.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 * @throws IOException
	 *             if an IOException occurs.
	 */
	public static File[] getFilesInPackage(final String parentPackage, final String packageName)
		throws NotFoundInClassPathException, IOException {

		return getFilesInPackage(parentPackage, packageName, ClassPathHelper.class.getClassLoader());

	}

	/**
	 * Returns a <code>java.io.File</code> array representing the named resource. That resource must
	 * be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. Calls the corresponding method with an explicit <code>null</code> for the
	 * non-specified parameters.
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @param loader
	 *            the <code>ClassLoader</code> to use to resolve the resources.
	 * 
	 * @return the file array. If the package does not exist, a zero length array will be returned.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 * @throws IOException
	 *             if an IOException occurs.
	 */
	public static File[] getFilesInPackage(final String packageName, final ClassLoader loader)
		throws NotFoundInClassPathException, IOException {

		return getFilesInPackage(null, packageName, loader);

	}

	/**
	 * Returns a <code>java.io.File</code> array representing the named resource. That resource must
	 * be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. The <code>packageName</code> is used to resolve the target resource.
	 * <code>parentPackage</code> may be specified to constrain the resource search for packages
	 * with homonymous names. If the package does not represent an existing directory, a zero length
	 * array is returned.
	 * 
	 * @param parentPackage
	 *            the fully qualified parent package (as with classname but without trailing class);
	 *            will be translated into its equivalent path name. Note this may be expressed with
	 *            java path separators or java standard ".".
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @param loader
	 *            the <code>ClassLoader</code> to use to resolve the resources.
	 * 
	 * @return the file array, sorted by file name. If the package does not exist, a zero length
	 *         array will be returned.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 * @throws IOException
	 *             if an java I/O error occurs.
	 */
	public static File[] getFilesInPackage(final String parentPackage, final String packageName, final ClassLoader loader)
		throws NotFoundInClassPathException, IOException {

		Map fileMap = null;
		File[] resolvedFiles = null;
		Enumeration fileEnumeration = null;
		List fileNames = null;

		// Unlike getResource, getResources returns every class path entry holding this path, so
		// directories and jars contributing to the same package are all listed. The package's dots
		// are replaced here because constructFilePath converts only its first argument. For
		// example, (null, "com.a") becomes "com/a".
		fileEnumeration = loader.getResources(constructFilePath(parentPackage, packageName.replace('.', URL_SEPARATOR_CHAR)).toString());

		fileNames = null;
		// The map is keyed by simple file name. If no entry matches, it stays empty and a
		// zero-length array is returned.
		fileMap = new HashMap();

		File currentFile = null;
		File[] currentFiles = null;
		File currentSubFile = null;
		URL currentResource = null;

		while (fileEnumeration.hasMoreElements()) {
			currentResource = ((URL) fileEnumeration.nextElement());
			currentFile = new File(URI.create(currentResource.getFile()).getPath());

			// A directory is listed directly, subdirectories included. Anything else goes to the
			// jar lookup, which returns only direct file entries, or an empty array when the path
			// holds no "*.jar!" element.
			if (currentFile.isDirectory()) {

				currentFiles = currentFile.listFiles();

			}
			else {
				// is this a jar archive?
				currentFiles = listFilesInJarFolder(currentFile);
			}

			for (int i = 0, n = currentFiles.length; i < n; i++) {
				currentSubFile = currentFiles[i];
				// WE DO NOT OVERWRITE already found files.
				if (!fileMap.containsKey(currentSubFile.getName())) {
					fileMap.put(currentSubFile.getName(), currentSubFile);
				}
			}

		}

		resolvedFiles = new File[fileMap.size()];

		int i = 0;
		fileNames = new ArrayList(fileMap.keySet());
		// Natural String order is case sensitive, so "B.txt" sorts before "a.txt".
		Collections.sort(fileNames);
		Iterator j = fileNames.iterator();
		while (j.hasNext()) {
			resolvedFiles[i++] = (File) fileMap.get(j.next());
		}

		return resolvedFiles;

	}

	/**
	 * Returns a <code>java.io.File[]</code> instance representing the named resource. That resource
	 * must be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. Performs the same action as
	 * {@link #listFiles(String, String)}, passing <code>null</code> for <code>parentPackage</code>.
	 * listFiles allows searching for a resource relative to the package-equivalent in the
	 * classpath. The package name is translated into its file path equivalent (from qualified java
	 * class name to standard path), then the first matching directory in the classpath is listed.
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @return the file array.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 * @throws IOException
	 *             if an java I/O error occurs.
	 */
	public static File[] listFiles(final String packageName) throws NotFoundInClassPathException,
		IOException {

		return listFiles(null, packageName);

	}

	/**
	 * Returns a <code>java.io.File</code> array listing the named resource. That resource
	 * must be a valid <code>java.io.File</code>, and be on the classpath as a single file on the
	 * filesystem. listFiles allows searching for a resource relative to the package-equivalent in
	 * the classpath. The package name is translated into its file path equivalent (from qualified
	 * java class name to standard path), then the first matching directory in the classpath is
	 * listed, either on the file system or inside a jar.
	 * 
	 * @param parentPackage
	 *            the fully qualified parent package (as with classname but without trailing class);
	 *            will be translated into its equivalent path name. Note this may be expressed with
	 *            java path separators or java standard ".".
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @return the file array for the specified package.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 * @throws IOException
	 *             if an java I/O error occurs.
	 */
	public static File[] listFiles(final String parentPackage, final String packageName)
		throws NotFoundInClassPathException, IOException {

		File targetFile = null;
		File[] candidateFiles = null;

		// This goes through getFile, so only the first matching class path entry is listed, always
		// with the helper's own loader. A missing package throws NotFoundInClassPathException
		// instead of yielding an empty array.
		targetFile = getFile(parentPackage, packageName.replace('.', URL_SEPARATOR_CHAR));

		if (targetFile.isDirectory()) {

			candidateFiles = targetFile.listFiles();

		}
		else {
			// Does this lead to a folder inside a jar?
			candidateFiles = listFilesInJarFolder(targetFile);
		}

		return candidateFiles;

	}

	/**
	 * Returns a <code>java.io.InputStream</code> instance representing the named resource. That
	 * resource must be a valid <code>java.io.InputStream</code>, and be on the classpath as a
	 * single file on the filesystem. Performs the same action as
	 * {@link #openStream(String, String)} passing <code>null</code> for <code>packageName</code>.
	 * 
	 * @param resourceName
	 *            the name of the resource expressed as a fully qualified file name.
	 * 
	 * @return the input stream.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static InputStream openStream(final String resourceName) throws NotFoundInClassPathException {

		return openStream(null, resourceName, ClassPathHelper.class.getClassLoader());

	}

	/**
	 * Returns a <code>java.io.InputStream</code> instance representing the named resource. That
	 * resource must be a valid <code>java.io.InputStream</code>, and be on the classpath as a
	 * single file on the filesystem. The <code>packageName</code> and <code>resourceName</code> are
	 * used to resolve the target resource. The method performs the same action as
	 * {@link #openStream(String, String, ClassLoader)} passing the class loader of
	 * <code>ClassPathHelper</code>.
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @param resourceName
	 *            the name of the resource, expressed in a relative fashion to the
	 *            <code>packageName</code>.
	 * 
	 * @return the input stream.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static InputStream openStream(final String packageName, final String resourceName)
		throws NotFoundInClassPathException {

		return openStream(packageName, resourceName, ClassPathHelper.class.getClassLoader());

	}

	/**
	 * Returns a <code>java.io.InputStream</code> instance representing the named resource. That
	 * resource must be a valid <code>java.io.InputStream</code>, and be on the classpath as a
	 * single file on the filesystem. The <code>packageName</code> and <code>resourceName</code> are
	 * merged into a resource path, which is opened with the provided <code>ClassLoader</code>.
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @param resourceName
	 *            the name of the resource, expressed in a relative fashion to the
	 *            <code>packageName</code>.
	 * 
	 * @param loader
	 *            the <code>ClassLoader</code> to use to open the stream.
	 * 
	 * @return the input stream.
	 * 
	 * @throws NotFoundInClassPathException
	 *             if the resource cannot be found.
	 */
	public static InputStream openStream(final String packageName, final String resourceName, final ClassLoader loader)
		throws NotFoundInClassPathException {

		InputStream targetInputStream = null;
		String filePath = null;

		filePath = constructFilePath(packageName, resourceName);
		// getResourceAsStream returns null when nothing matches, and that null is turned into the
		// exception below. The caller owns the returned stream and must close it.
		targetInputStream = loader.getResourceAsStream(filePath);

		if (null == targetInputStream) {
			throw new NotFoundInClassPathException(filePath);
		}

		return targetInputStream;

	}

	/**
	 * Returns a normalized file path combining the <code>packageName</code> and
	 * <code>resourceName</code> into a resource reference that can be resolved by a
	 * <code>ClassLoader</code>.
	 * 
	 * @param packageName
	 *            the fully qualified package (as with classname); will be translated into its
	 *            equivalent path name. Note this may be expressed with java path separators or java
	 *            standard ".".
	 * 
	 * @param resourceName
	 *            the name of the resource, expressed in a relative fashion to the
	 *            <code>packageName</code>.
	 * 
	 * @return the normalized path.
	 */
	private static String constructFilePath(final String packageName, final String resourceName) {

		StringBuffer filePath = null;

		filePath = new StringBuffer();
		if (null != packageName) {
			// ("com.a", "x.txt") gives "com/a/x.txt", and a null package gives "x.txt" unchanged.
			// Only the package is converted, so dots in the resource name survive.
			filePath.append(packageName.replace('.', URL_SEPARATOR_CHAR));
			filePath.append(URL_SEPARATOR);
		}
		filePath.append(resourceName);

		return filePath.toString();

	}

	/**
	 * Gets the files in a <code>jar! folder (or subfolder)</code>.
	 * 
	 * @param parentFile
	 *            the file to test.
	 * 
	 * @return the files in the jar, if any.
	 * 
	 * @throws IOException
	 *             if an java I/O error occurs.
	 */
	private static File[] listFilesInJarFolder(final File parentFile) throws IOException {

		JarFile jar = null;
		File[] children = null;
		File currentFile = null;
		Enumeration fileEnum = null;
		ZipEntry currentEntry = null;
		boolean foundFiles = false;
		String currentPath = null;
		String currentName = null;
		String normalizedEntryPath = null;
		String jarName = null;
		List fileList = null;
		StringBuffer entryPath = new StringBuffer();
		int pathLengthLimit = -1;

		currentFile = parentFile;

		// Walk "UP" until the current file is the "jar!" marker. The names passed on the way form
		// the "normalized path", a reference element by which to compare zip entry paths in
		// pursuit of jar folder enumeration.

		String currentFileName = parentFile.getName();
		// For "/x/lib.jar!/com/a" the loop passes "a" and then "com", builds "com/a/", and stops
		// at "lib.jar!". If the given path is the jar marker itself, the prefix is "", which
		// matches every entry, and only top-level files are then kept.
		while (!currentFile.getName().endsWith(".jar!")) {
			currentFile = currentFile.getParentFile();
			// Reaching the root without a "*.jar!" element, as for a plain file, yields an empty
			// array rather than an exception.
			if (null == currentFile) {
				// neither a directory nor inside a jar: nothing to list
				return new File[0];
			}
			// Each name inserted is that of the element just left, so the prefix ends in "/" like
			// a jar directory entry.
			entryPath.insert(0, currentFileName + URL_SEPARATOR);
			currentFileName = currentFile.getName();
		}
		normalizedEntryPath = entryPath.toString();

		// We now have the path name of the jar entries.

		currentPath = currentFile.getPath();
		// drop the trailing "!" of the jar marker
		jarName = currentPath.substring(0, (currentPath.length() - 1));

		if (jarName.startsWith("file:")) {
			// strip the URL protocol prefix
			jarName = jarName.substring(5);
		}

		// JarFile throws IOException if the archive is missing or unreadable. Once it is open, the
		// finally block closes it even if enumeration fails.
		jar = new JarFile(jarName);
		try {
			fileEnum = jar.entries();

			fileList = new ArrayList();

			// A direct child has its last "/" at index length - 1. For prefix "com/a/" (length 6),
			// "com/a/x.txt" has its last "/" at 5 and is kept. "com/a/sub/" and "com/a/sub/y.txt"
			// have later slashes and are dropped, so subfolders and their contents are never
			// returned.
			pathLengthLimit = normalizedEntryPath.length();

			while (fileEnum.hasMoreElements()) {
				currentEntry = (ZipEntry) fileEnum.nextElement();
				currentName = currentEntry.getName();
				if (currentName.startsWith(normalizedEntryPath)) {
					// skip the folder itself and keep only its direct children
					if ((!currentName.equals(normalizedEntryPath))
						&& (currentName.lastIndexOf(URL_SEPARATOR_CHAR) == (pathLengthLimit - 1))) {

						// This builds a path such as "/x/lib.jar!/com/a/x.txt" with platform
						// separators. It names the entry; nothing is extracted to disk.
						fileList.add(new File(currentPath + File.separator + currentName.replace(URL_SEPARATOR_CHAR, File.separatorChar)));
						foundFiles = true;
					}
				}
				else {
					// Only the first contiguous run of the folder's entries, in the jar's stored
					// order, is collected. Scanning ends at the first non-matching entry after a
					// match.
					if (foundFiles) {
						// we've crossed a border of the resource.
						break;
					}
				}
			}
		}
		finally {
			jar.close();
		}

		// An empty list gives a zero-length array.
		children = new File[fileList.size()];

		children = (File[]) fileList.toArray(children);

		return children;

	}
}
