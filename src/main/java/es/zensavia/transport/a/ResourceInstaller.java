/*
 * Copies packaged resources into a tools folder under a caller-chosen base directory, puts the
 * folder's library path on the class loader's native search list, and may write a config file that
 * names the chosen library path. install drives the whole flow and needs setBaseDir to have been
 * called first; setLibPath can supply the path used when the b.c flag skips the default choice.
 * Most helper calls go through static wrappers that each invoke one lazily built call site held in
 * a cell of Linkage.cells. Each call site's target comes from bootstrap, which decodes a class,
 * method name and descriptor from a char sequence and looks up the method.
 */
package es.zensavia.transport.a;

import gvh.ism.Handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides baseDir and libPath, an instance keeps the state read once at construction (arch, linux,
 * label). The static fields fileName, defaultFlag and injectPath are shared by every instance.
 */
public class ResourceInstaller
{
	private static final Logger LOG = LoggerFactory.getLogger(ResourceInstaller.class);

	/**
	 * Static, so the constructor's reassignment when b.a_2 is set changes the value for every
	 * instance, including ones built earlier.
	 */
	private static String fileName = a$d.E("");

	/**
	 * Passed as the second argument to formatContent when the config file is written; nothing
	 * shown changes it from true.
	 */
	private static boolean defaultFlag = true;

	/**
	 * Raw list of file names looked up in each resource directory; the constructor seeds it with
	 * the four defaultNames, so install does 4 x 4 = 16 resource lookups unless more names are
	 * added.
	 */
	private final List names = new ArrayList();

	/**
	 * Used twice: as the directory names install walks, and, copied into names, as the file names
	 * looked up in each directory.
	 */
	private String[] defaultNames = {d$e.A(""), d$e.A(""), d$e.A(""), d$e.A("")};
	/**
	 * Stays null until setBaseDir is called; install throws IllegalStateException while it is
	 * null.
	 */
	private File baseDir = null;
	/**
	 * Read once from a property in the constructor; may be null, and install then uses the first
	 * of its two library file name literals.
	 */
	private final String arch;
	/**
	 * libPath is chosen and rewritten inside install's config branch. jarPath holds the absolute
	 * path of the library location that is added to the native search list.
	 */
	private String libPath , jarPath;
	/**
	 * Static switch, true unless other code changes it; when false, install still computes jarPath
	 * but does not touch the class loader's search paths.
	 */
	private static boolean injectPath = true;
	private final boolean linux;
	/**
	 * Field initializers run before the constructor body, so label is resolved before arch;
	 * install compares it against three literals to decide whether to write the config file.
	 */
	private final String label = propertyOrDefault(d$e.A(""), d$e.A(""));

	/**
	 * Reads the architecture, logs the platform checks, records whether the OS is Linux and copies
	 * defaultNames into names. No files are touched until install.
	 */
	public ResourceInstaller()
	{
		this.arch = property(d$e.A(""));

		LOG.debug(d$e.A(""), this.arch);
		LOG.debug(d$e.A(""), SystemUtils.OS_NAME);
		LOG.debug(d$e.A(""), isWindowsBoxed(SystemUtils.IS_OS_WINDOWS));
		LOG.debug(d$e.A(""), isLinuxBoxed(SystemUtils.IS_OS_LINUX));

		this.linux = SystemUtils.IS_OS_LINUX;
		Collections.addAll(this.names, this.defaultNames);

		// Overwrites the shared static fileName; this affects the defaultLibPath choice made later
		// in install.
		if (b.a_2)
			fileName = d$e.A("");
	}

	/**
	 * Copies resources, links files on Linux, registers the library path and conditionally writes
	 * the config file, in that order. An IOException or ReflectiveOperationException is logged and
	 * rethrown wrapped in IllegalStateException. Other runtime exceptions, including the one
	 * thrown for a null baseDir, propagate unwrapped.
	 */
	public final void install()
	{
		try
		{
			// This check sits inside the try but is not wrapped, because IllegalStateException is
			// not among the caught types.
			if (this.baseDir == null)
				throw new IllegalStateException(a$d.E(""));

			// Every resource directory, the library file and the config file are placed under this
			// folder.
			File dstTools = new File(this.baseDir, a$d.E(""));
			makeDirs(dstTools);

			// Each default name becomes a subdirectory of dstTools; a missing one is created
			// before any copy into it.
			for (String dirName : this.defaultNames)
			{
				File dir = new File(dstTools, dirName);

				if (!exists(dir))
					makeDir(dir);

				if (this.linux) {
					LOG.info(a$d.E(""));
				}

				// The unchecked cast is needed because names is a raw List.
				for (String name : (List<String>) this.names) {
					// Builds the resource path by appending to a StringBuilder in this order:
					// prefix, directory name, separator, file name. The nesting of the append
					// wrappers runs inside-out, so appendDirName is applied first.
					String resPath = resourcePathString(appendFileName(appendSeparator(appendDirName(new StringBuilder(a$d.E("")), dirName), a$d.E("")), name));
					URL url = resourceUrl(ResourceInstaller.class, resPath);
					// A missing resource is only logged at debug level and skipped, so absent
					// files do not stop the remaining copies.
					if (url == null) {
						LOG.debug(a$d.E(""), resPath);
					}
					else {
						File dstFile = new File(dir, name);
						LOG.debug(a$d.E(""), name, dir);
						// FileUtils.copyURLToFile creates missing parent directories and
						// overwrites an existing dstFile, so a second run replaces earlier copies.
						FileUtils.copyURLToFile(url, dstFile);

						// Linking happens only on Linux, only after the copy is confirmed present,
						// and only for names that pass the suffix check.
						if ((this.linux) && (copiedExists(dstFile)) && (matchesSuffix(name, a$d.E("")))) {
							Path source = copiedPath(dstFile);
							// The link name is the part of the file name before the first
							// occurrence of the separator literal, plus a suffix literal. For a
							// made-up name "x.1.y" and separator ".", substringBefore gives "x".
							String target = linkNameString(appendLinkSuffix(appendLinkBase(new StringBuilder(), StringUtils.substringBefore(name, a$d.E(""))), a$d.E("")));

							Path symlink = linkPath(new File(dir, target));
							LOG.debug(linkMessageString(appendLinkPath(new StringBuilder(a$d.E("")), symlink)));

							// The old entry at the link path is removed first, so an entry left by
							// a previous run does not sit in the way of createLink.
							deleteLink(symlink);
							createLink(symlink, source, new FileAttribute[0]);
						}
					}

				}

			}

			LOG.debug(a$d.E(""), this.arch);

			// Picks the first literal when arch is null or does not match the compared literal,
			// and the second only when arch matches.
			String libFileName = (this.arch != null) && (!archMatches(this.arch, a$d.E(""))) ? a$d.E("") : a$d.E("");
			// On Linux, the chosen name is rebuilt with a suffix literal appended; elsewhere it is
			// used as is.
			if (SystemUtils.IS_OS_LINUX)
				libFileName = libNameString(appendLibSuffix(appendLibName(new StringBuilder(), libFileName), a$d.E("")));

			File lib = new File(dstTools, libFileName);
			// jarPath is set even when injectPath is false, so it always reflects the library
			// location computed by the latest install.
			this.jarPath = libAbsolutePath(lib);
			LOG.debug(a$d.E(""), this.jarPath);

			// Adding the path is skipped when it is already listed, so repeated installs do not
			// grow the search list.
			if (injectPath)
				addLibraryPath(this.jarPath);

			File configFile = new File(dstTools, a$d.E(""));

			LOG.debug(labelMessageString(appendLabel(new StringBuilder(a$d.E("")), this.label)));
			// The config is written when labelMatchesA is true, or when the file is missing and
			// labelMatchesB is true. For example, with A false, the file present and B true,
			// nothing is written. With A false, the file missing and B false, nothing is written
			// either; only a label matching C then produces the debug message.
			if (!labelMatchesA(a$d.E(""), this.label)
					&& (configExists(configFile) || !labelMatchesB(a$d.E(""), this.label)))
			{
				if (labelMatchesC(a$d.E(""), this.label)) {
					LOG.debug(a$d.E(""));
				}
			}
			else
			{
				String template = a$d.E("");
				// When b.c is set, both assignments below are skipped and libPath keeps the value
				// given to setLibPath, or null if none was set.
				if (!b.c)
				{
					this.libPath = defaultLibPath(new File(lib, fileName));
				}

				// On Linux without b.c, this replaces the value just set from fileName with a path
				// built from a separate literal.
				if ((SystemUtils.IS_OS_LINUX) && (!b.c))
				{
					this.libPath = linuxLibPath(new File(lib, a$d.E("")));
				}
				// Backslashes become forward slashes, so a path like C:\a\b is written as C:/a/b.
				// StringUtils.replaceChars returns null for a null libPath.
				this.libPath = StringUtils.replaceChars(this.libPath, '\\', '/');

				// SystemUtils.JAVA_VERSION_INT packs the version as a three-digit number, so 1.8.0
				// gives 180. Only from there on is the path wrapped between the two literals
				// below.
				if (SystemUtils.JAVA_VERSION_INT >= 180)
				{
					this.libPath = quotedPathString(appendQuoteEnd(appendQuotedPath(new StringBuilder(a$d.E("")), this.libPath), a$d.E("")));
				}

				// The template is filled with two arguments, in this order: libPath, then the
				// boxed defaultFlag.
				String content = formatContent(template, new Object[] { this.libPath, flagBoxed(defaultFlag) });
				LOG.debug(a$d.E(""), libDirPath(lib));

				// This writer handling has the structure of try-with-resources. A write failure is
				// recorded as primary and rethrown. The outer handler closes the writer and, if
				// closing also fails, attaches that failure to primary as suppressed, then
				// rethrows the original. On success the writer is closed separately.
				FileWriter writer = new FileWriter(configFile);
				Throwable primary = null;
				try
				{
					try
					{
						// The content is turned into a byte array using one charset literal, and
						// IOUtils.write decodes those bytes into the writer with another charset
						// literal.
						IOUtils.write((byte[]) contentBytes(content, a$d.E("")), writer, a$d.E(""));
					}
					catch (Throwable writeError)
					{
						primary = writeError;
						throw writeError;
					}
				}
				catch (Throwable failure)
				{
					if (primary != null)
					{
						try { closeOnError(writer); } catch (Throwable closeError) { addSuppressed(primary, closeError); }
					}
					else
						closeOnFailure(writer);
					throw failure;
				}
				// An IOException thrown while closing here escapes to the method-level handler and
				// ends up wrapped in IllegalStateException.
				closeWriter(writer);
			}
		}
		catch (IOException | ReflectiveOperationException e)
		{
			LOG.error(a$d.E(""), e);

			throw new IllegalStateException(e);
		}
	}

	// Appends the path to the class loader's native library search paths unless it is already listed.
	private static void addLibraryPath(String pathToAdd) throws ReflectiveOperationException {
		// The field is looked up on ClassLoader itself, and static access is used throughout,
		// which is why null is passed as the instance below.
		Field usrPathsField = declaredField(ClassLoader.class, a$d.E(""));
		setAccessible(usrPathsField, true);

		String[] paths = (String[]) fieldValue(usrPathsField, null);
		for (String str : paths) {
			// Comparison goes through pathEquals, so an entry counts as a duplicate only by that
			// wrapper's test; on a match nothing is written.
			if (pathEquals(str, pathToAdd))
			{
				return;
			}
		}

		// The array read from the field is left unmodified; a copy one slot longer is filled and
		// written back. For example, three existing entries give a four-slot array whose last slot
		// is pathToAdd.
		String[] newPaths = (String[]) copyOfPaths(paths, paths.length + 1);
		newPaths[newPaths.length - 1] = pathToAdd;
		setFieldValue(usrPathsField, null, newPaths);
	}

	/**
	 * Must be called before install; outputFile also resolves against this value.
	 */
	public final void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * Only takes effect in install's config branch when b.c is set; otherwise install overwrites
	 * it.
	 */
	public final void setLibPath(String libPath) {
		this.libPath = libPath;
	}

	/**
	 * Computes a location under baseDir and does not require install to have run. With a null
	 * baseDir, File treats the null parent as absent and returns a relative path.
	 */
	public final File outputFile() {
		File libDir = new File(this.baseDir, a$d.E(""));

		return new File(libDir, a$d.E(""));
	}

	/**
	 * Returns null when the class-based lookup finds nothing. Otherwise it returns a new URL built
	 * from a prefix literal plus the found URL's external form, with a Handler instance as its
	 * stream handler and no context URL.
	 */
	static URL resourceUrl(Class<?> clazz, String name) {
		try {
			// Runs on every lookup, so install triggers it once per resource name checked.
			ensureProperty();
			URL base = lookupResource(clazz, name);
			if (base == null) return null;
			return new URL(null, urlString(appendUrl(appendPrefix(new StringBuilder(), a$d.E("")), externalForm(base))), new Handler());
		}
		catch (Throwable thrown)
		{
			// rethrow throws the caught throwable unchanged, including checked exceptions such as
			// MalformedURLException, which is why no checked exception is declared here.
			throw rethrow(thrown);
		}
	}

	/**
	 * Sets the property to a literal when it is unset. Otherwise it appends a separator and suffix
	 * to the current value, unless that value already contains the checked literal, so repeated
	 * calls do not keep growing it.
	 */
	private static void ensureProperty()
	{
		if (readProperty(a$d.E("")) == null)
			writeProperty(a$d.E(""), a$d.E(""));
		else if (!propertyContains(currentProperty(a$d.E("")), a$d.E("")))
			extendProperty(a$d.E(""), extendedValueString(appendPropertySuffix(appendPropertySeparator(appendPropertyValue(new StringBuilder(), previousProperty(a$d.E(""))), a$d.E("")), a$d.E(""))));
	}

	// Decodes the target descriptor in info with the key in name and binds the named method as a constant call site.
	private static Object bootstrap(Object lookup, Object name, Object type, Object info)
	{
		// Any Exception in the steps below, such as a bad cast, a too-short key or a failed
		// lookup, becomes a BootstrapMethodError with no cause; Errors pass through unchanged.
		MethodHandle mh;
		try
		{
			int s0 = 0;
			int s1 = 0;
			int s2 = 0;
			int s3 = 0;
			// The first eight chars of name are packed into four ints, two chars each, with the
			// higher-index char in the upper 16 bits. For key "ab......", k[0] is 0x620061. A name
			// shorter than eight chars fails here with an index error.
			int[] k = new int[4];
			char[] key;
			// A name given as a String fails the char[] cast, and toCharArray then provides a
			// fresh copy.
			try {
				key = (char[]) name;
			} catch (Exception x) {
				key = ((String) name).toCharArray();
			}
			k[0] = (key[1] << 16 | key[0]);
			k[1] = (key[3] << 16 | key[2]);
			k[2] = (key[5] << 16 | key[4]);
			k[3] = (key[7] << 16 | key[6]);
			char[] data;
			// When info is already a char[], it is decoded in place; a String gives a fresh copy
			// instead.
			try {
				data = (char[]) info;
			} catch (Exception x) {
				data = ((String) info).toCharArray();
			}
			for (int pos = 0, len = data.length; pos < len; ++pos) {
				// Every eight chars, the four state words are advanced through 48 mixing rounds
				// that cycle through the four key ints. The state carries over between blocks, so
				// each block's output depends on all earlier ones.
				if (pos % 8 == 0) {
					for (int j = 0; j <= 47; ++j) {
						s1 += s0 + ((s0 << 6 ^ s0 >> 8) + (k[(j % 4)] + j));
						s0 += s1 + ((s1 << 6 ^ s1 >> 8) + (k[(j % 4)] + j));
						s3 += s2 + ((s2 << 6 ^ s2 >> 8) + (k[(j % 4)] + j));
						s2 += s3 + ((s3 << 6 ^ s3 >> 8) + (k[(j % 4)] + j));
					}
				}

				// Each char is XORed with the low 16 bits of one state word: the high halves of s0
				// and s2 at even offsets, and s1 and s3 directly at odd offsets. The pattern
				// repeats every four chars within an eight-char block.
				switch (pos % 8)
				{
				case 0:
					data[pos] = ((char)(data[pos] ^ s0 >> 16));

					break;
				case 1:
					data[pos] = ((char)(data[pos] ^ s1));

					break;
				case 2:
					data[pos] = ((char)(data[pos] ^ s2 >> 16));

					break;
				case 3:
					data[pos] = ((char)(data[pos] ^ s3));

					break;
				case 4:
					data[pos] = ((char)(data[pos] ^ s0 >> 16));

					break;
				case 5:
					data[pos] = ((char)(data[pos] ^ s1));

					break;
				case 6:
					data[pos] = ((char)(data[pos] ^ s2 >> 16));

					break;
				case 7:
					data[pos] = ((char)(data[pos] ^ s3));
				}

			}

			// The decoded layout is: tag at [0]; class name length at [1]; class name from [2];
			// method name length just after the class name; then the method name; the descriptor
			// fills the rest. With a class length of 5, the method name length is at [7] and the
			// name starts at [8].
			Class owner = Class.forName(new String(data, 2, data[1]));
			switch (data[0])
			{
			case '\u00b8':
				mh = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(data, data[1] + 3, data[(data[1] + 2)]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[(data[1] + 2)] + 3, data.length - (data[1] + data[(data[1] + 2)] + 3)), ResourceInstaller.class.getClassLoader()));
				break;
			default:
				mh = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(data, data[1] + 3, data[(data[1] + 2)]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[(data[1] + 2)] + 3, data.length - (data[1] + data[(data[1] + 2)] + 3)), ResourceInstaller.class.getClassLoader()));
			}

			// The handle is adapted to the exact type the call site was requested with, so the
			// wrappers' invokeExact types line up with it.
			mh = mh.asType((MethodType)type);
		} catch (Exception x) {
			throw new BootstrapMethodError();
		}
		return new ConstantCallSite(mh);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T) t;
	}

	/**
	 * Cell 1 holds this handle rather than a call site; it is resolved once and shared by every
	 * other cell's linking. A lookup failure is stored as a LinkageError and rethrown on each
	 * later get.
	 */
	private static MethodHandle bootstrapHandle()
	{
		Linkage linked = Linkage.cells.get(1);
		if (linked == null)
		{
			try {
				// The handle must take four Object parameters and return Object, matching the
				// shape bootstrap is called with through Linkage.site.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ResourceInstaller.class, "", MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class)), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Shared (Object, Object)String type used by cells 0, 59 and 62.
	 */
	private static MethodType concatType()
	{
		return MethodType.methodType(String.class, new Class[] { Object.class, Object.class });
	}

	/**
	 * Builds the call site for one cell from the bootstrap handle, a lookup, an empty name, the
	 * cell's method type and an empty info argument. That type must equal the one the matching
	 * wrapper passes to invokeExact. A LinkageError is stored in the cell rather than thrown.
	 * Index 1 and values outside 0 to 67 reach the IllegalArgumentException.
	 */
	private static Linkage instantiateLinkage(int currentIndex) {
		try {
			switch (currentIndex) {
			case 0:
				return Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType(), ""), null);
			case 2:
				return Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 3:
				return Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Boolean.class, boolean.class), ""), null);
			case 4:
				return Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Boolean.class, boolean.class), ""), null);
			case 5:
				return Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class), ""), null);
			case 6:
				return Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class), ""), null);
			case 7:
				return Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class), ""), null);
			case 8:
				return Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 9:
				return Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 10:
				return Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 11:
				return Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 12:
				return Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class), ""), null);
			case 13:
				return Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 14:
				return Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Path.class, Object.class), ""), null);
			case 15:
				return Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 16:
				return Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 17:
				return Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 18:
				return Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Path.class, Object.class), ""), null);
			case 19:
				return Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 20:
				return Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 21:
				return Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class), ""), null);
			case 22:
				return Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Path.class, Object.class, Object.class, FileAttribute[].class), ""), null);
			case 23:
				return Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 24:
				return Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 25:
				return Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 26:
				return Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 27:
				return Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 28:
				return Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 29:
				return Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 30:
				return Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 31:
				return Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class), ""), null);
			case 32:
				return Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 33:
				return Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 34:
				return Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 35:
				return Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 36:
				return Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 37:
				return Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 38:
				return Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 39:
				return Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class, Object[].class), ""), null);
			case 40:
				return Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Boolean.class, boolean.class), ""), null);
			case 41:
				return Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 42:
				return Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Object.class, Object.class, Object.class), ""), null);
			case 43:
				return Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, Object.class), ""), null);
			case 44:
				return Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, Object.class, Object.class), ""), null);
			case 45:
				return Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, Object.class), ""), null);
			case 46:
				return Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, Object.class), ""), null);
			case 47:
				return Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, Object.class, boolean.class), ""), null);
			case 48:
				return Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Field.class, Object.class, Object.class), ""), null);
			case 49:
				return Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Object.class, Object.class, Object.class), ""), null);
			case 50:
				return Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 51:
				return Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Object.class, Object[].class, int.class), ""), null);
			case 52:
				return Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, Object.class, Object.class, Object.class), ""), null);
			case 53:
				return Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(URL.class, Object.class, Object.class), ""), null);
			case 54:
				return Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 55:
				return Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 56:
				return Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 57:
				return Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 58:
				return Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 59:
				return Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType(), ""), null);
			case 60:
				return Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class, Object.class, Object.class), ""), null);
			case 61:
				return Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 62:
				return Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType(), ""), null);
			case 63:
				return Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			case 64:
				return Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 65:
				return Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 66:
				return Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(StringBuilder.class, Object.class, Object.class), ""), null);
			case 67:
				return Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Object.class), ""), null);
			}
		} catch (LinkageError error) {
			// Storing the error means every later call through this cell rethrows the same
			// LinkageError without retrying the link.
			return Linkage.keep(currentIndex, null, error);
		}
		throw new IllegalArgumentException("Index: " + currentIndex);
	}

	/**
	 * A fast path reads the cell first; only an empty cell pays for linking. Concurrent first
	 * calls may both link, but keep makes them all see the first stored result.
	 */
	private static Linkage linkage(int index)
	{
		Linkage linked = Linkage.cells.get(index);
		if (linked == null)
			linked = instantiateLinkage(index);
		return linked;
	}

	/**
	 * Like every wrapper below, this fetches its cell's call site and invokes the target with
	 * invokeExact. The argument and cast types here must match the cell's method type exactly, or
	 * the call fails with WrongMethodTypeException. Throwables from the target are rethrown
	 * unchanged through Linkage.pass.
	 */
	private static String propertyOrDefault(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(0);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String property(Object paramObject) {
		Linkage linked = linkage(2);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * The primitive parameter and the Boolean result match cell 3's (boolean)Boolean type; the
	 * same shape is used for cells 4 and 40.
	 */
	private static Boolean isWindowsBoxed(boolean paramBoolean) {
		Linkage linked = linkage(3);
		try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramBoolean); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static Boolean isLinuxBoxed(boolean paramBoolean) {
		Linkage linked = linkage(4);
		try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramBoolean); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean makeDirs(Object paramObject) {
		Linkage linked = linkage(5);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean exists(Object paramObject) {
		Linkage linked = linkage(6);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean makeDir(Object paramObject) {
		Linkage linked = linkage(7);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String resourcePathString(Object paramObject) {
		Linkage linked = linkage(8);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendFileName(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(9);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendSeparator(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(10);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendDirName(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(11);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean copiedExists(Object paramObject) {
		Linkage linked = linkage(12);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean matchesSuffix(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(13);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static Path copiedPath(Object paramObject) {
		Linkage linked = linkage(14);
		try { return (Path) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String linkNameString(Object paramObject) {
		Linkage linked = linkage(15);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendLinkSuffix(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(16);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendLinkBase(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(17);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static Path linkPath(Object paramObject) {
		Linkage linked = linkage(18);
		try { return (Path) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String linkMessageString(Object paramObject) {
		Linkage linked = linkage(19);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendLinkPath(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(20);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean deleteLink(Object paramObject) {
		Linkage linked = linkage(21);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * The only wrapper with a FileAttribute[] parameter; it matches cell 22's three-parameter
	 * type, and install passes an empty array.
	 */
	private static Path createLink(Object paramObject1, Object paramObject2, FileAttribute[] paramAttributes) {
		Linkage linked = linkage(22);
		try { return (Path) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2, paramAttributes); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean archMatches(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(23);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String libNameString(Object paramObject) {
		Linkage linked = linkage(24);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendLibSuffix(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(25);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendLibName(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(26);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String libAbsolutePath(Object paramObject) {
		Linkage linked = linkage(27);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String labelMessageString(Object paramObject) {
		Linkage linked = linkage(28);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendLabel(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(29);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean labelMatchesA(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(30);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean configExists(Object paramObject) {
		Linkage linked = linkage(31);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean labelMatchesB(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(32);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean labelMatchesC(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(33);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String defaultLibPath(Object paramObject) {
		Linkage linked = linkage(34);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String linuxLibPath(Object paramObject) {
		Linkage linked = linkage(35);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String quotedPathString(Object paramObject) {
		Linkage linked = linkage(36);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendQuoteEnd(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(37);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendQuotedPath(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(38);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * The Object[] parameter matches cell 39's type, so callers pass the format arguments as an
	 * explicit array.
	 */
	private static String formatContent(Object paramObject, Object[] paramArrayOfObject) {
		Linkage linked = linkage(39);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject, paramArrayOfObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static Boolean flagBoxed(boolean paramBoolean) {
		Linkage linked = linkage(40);
		try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramBoolean); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String libDirPath(Object paramObject) {
		Linkage linked = linkage(41);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * Declared to return Object to match cell 42's type; install casts the result to byte[]
	 * itself.
	 */
	private static Object contentBytes(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(42);
		try { return (Object) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * The void wrappers for cells 43 to 47 and 52 use invokeExact without a cast, which matches
	 * their void return types.
	 */
	private static void closeOnError(Object paramObject) {
		Linkage linked = linkage(43);
		try { ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static void addSuppressed(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(44);
		try { ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static void closeOnFailure(Object paramObject) {
		Linkage linked = linkage(45);
		try { ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static void closeWriter(Object paramObject) {
		Linkage linked = linkage(46);
		try { ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static void setAccessible(Object paramObject, boolean paramBoolean) {
		Linkage linked = linkage(47);
		try { ((CallSite) linked.get()).getTarget().invokeExact(paramObject, paramBoolean); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static Field declaredField(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(48);
		try { return (Field) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static Object fieldValue(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(49);
		try { return (Object) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean pathEquals(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(50);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * The int parameter is the new array length; install casts the Object result back to String[].
	 */
	private static Object copyOfPaths(Object[] paramArrayOfObject, int paramInt) {
		Linkage linked = linkage(51);
		try { return (Object) ((CallSite) linked.get()).getTarget().invokeExact(paramArrayOfObject, paramInt); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static void setFieldValue(Object paramObject1, Object paramObject2, Object paramObject3) {
		Linkage linked = linkage(52);
		try { ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2, paramObject3); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static URL lookupResource(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(53);
		try { return (URL) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String urlString(Object paramObject) {
		Linkage linked = linkage(54);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendUrl(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(55);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendPrefix(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(56);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String externalForm(Object paramObject) {
		Linkage linked = linkage(57);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	/**
	 * readProperty and currentProperty use separate cells, 58 and 61, so each has its own call
	 * site even where they may resolve to the same method.
	 */
	private static String readProperty(Object paramObject) {
		Linkage linked = linkage(58);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String writeProperty(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(59);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static boolean propertyContains(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(60);
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String currentProperty(Object paramObject) {
		Linkage linked = linkage(61);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String extendProperty(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(62);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String extendedValueString(Object paramObject) {
		Linkage linked = linkage(63);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendPropertySuffix(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(64);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendPropertySeparator(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(65);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static StringBuilder appendPropertyValue(Object paramObject1, Object paramObject2) {
		Linkage linked = linkage(66);
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(paramObject1, paramObject2); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	private static String previousProperty(Object paramObject) {
		Linkage linked = linkage(67);
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(paramObject); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}

	// Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
	private static final class Linkage { static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(68);
		/**
		 * When error is set, value is ignored and get throws instead.
		 */
		final LinkageError error;
		final Object value;

		Linkage(Object value, LinkageError error) { this.value = value;
			this.error = error; }

		/**
		 * The compareAndSet only fills an empty cell, so the first stored Linkage wins. Reading
		 * the cell back makes every racing caller return that same instance, even if its own
		 * attempt was discarded.
		 */
		static Linkage keep(int index, Object value, LinkageError error)
		{
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		/**
		 * Calls the bootstrap handle with objects in the order lookup, name, type, info, so
		 * objects[2] is the requested type. The result is rejected unless it is a CallSite whose
		 * current target has exactly that type.
		 */
		static Object site(MethodHandle mh, Object... objects) {
			try {
				Object obj = mh.invokeWithArguments(objects);
				if (!(obj instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite)obj).getTarget().type().equals(objects[2]))
					throw new WrongMethodTypeException();
				return obj;
			} catch (Error e1) {
				throw e1;
			} catch (Throwable e2) {
				throw new BootstrapMethodError(e2);
			}
		}

		/**
		 * Requires a handle with at least two parameters whose first is MethodHandles.Lookup. The
		 * handle's result is passed through an identity handle for the class at objects[2], which
		 * converts it to that class.
		 */
		static Object constant(MethodHandle mh, Object... objects) {
			try {
				if ((mh.type().parameterCount() < 2) || (mh.type().parameterType(0) != MethodHandles.Lookup.class))
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)objects[2]).invoke(mh.invokeWithArguments(objects)); } catch (Error e1) {
				throw e1;
			} catch (Throwable e2) {
				throw new BootstrapMethodError(e2); } 
		}

		/**
		 * A LinkageError already present as the cause is returned as is. Otherwise the default
		 * IncompatibleClassChangeError is replaced by a more specific error for access, missing
		 * method or missing field failures. The cause is set to the original cause if there is
		 * one, or else to e itself.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as the outer rethrow: it lets the wrappers pass on checked
		 * exceptions from their targets unchanged.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T
		{
			throw (T) t;
		}
	}
}
