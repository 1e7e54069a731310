/*
 * Unpacks each AAR into a numbered directory under --out, optionally jetifies its jars, rewrites
 * resources for aapt v1 and copies the jar contents into the class directory, then writes the aapt
 * properties from the unpacked tree. main drives every step, and the helpers share no state beyond
 * the paths and collections main passes in. A stamp file in the output directory records the
 * inputs. When the stamp matches, the unpack phase is skipped and R references are reloaded from a
 * cache file, but the source scan and the property file are always redone. Directory names and set
 * orders follow the AAR list, so aapt sees libraries in dependency order.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build helper: prepares AAR dependencies for aapt v1 + javac + Robolectric, since Maven cannot
 * (maven-dependency-plugin has no unarchiver for .aar).  Run by the JDK source launcher from
 * maven-antrun-plugin with Jetifier on the class path:
 *
 *   java -cp JETIFIER_CP AarPrep.java --out DIR --props FILE --repo LOCAL_REPO --aars AAR_CLASSPATH
 *        [--classes DIR] [--sources DIR]... [--assets DIR] [--no-jetify] [--all-r-packages]
 *
 * AAR_CLASSPATH is the output of dependency:build-classpath (includeTypes=aar), i.e. the AAR files
 * in Maven's dependency order.  For each AAR it:
 *   1. unzips it into DIR/NNN-groupId_artifactId_version/ (NNN keeps the dependency order);
 *   2. jetifies classes.jar and libs/*.jar of non-androidx AARs that still reference android/support/
 *      (old support library), like AGP's android.enableJetifier;
 *   3. rewrites AAPT2-only resource syntax that aapt v1 rejects (see sanitize());
 *   4. extracts classes.jar and libs/*.jar into the --classes directory (target/classes or
 *      target/test-classes: Maven puts no AAR on a class path, but always puts these directories),
 *      remembering the files in DIR.extracted so that they can be removed when the AAR set changes.
 * It then writes PROPS_FILE with
 *   aapt.lib.res.args     -S "dir" ... for every AAR with resources, in dependency order;
 *   aapt.asset.args       -A "dir" ... for the app's assets (--assets DIR, if it exists) and every AAR's assets;
 *   aapt.extra.packages   colon-separated package names of the AARs whose R class is used by a library
 *                         class or by the app/test sources given with --sources (all with --all-r-packages).
 * All of this is skipped when DIR/.inputs already lists the same AAR files and the extracted classes exist.
 */
public class AarPrep {
    /**
     * Each flag that takes a value reads the next argument with args[++i], so such a flag given
     * last with no value throws ArrayIndexOutOfBoundsException, and an unknown flag aborts the
     * run. --out and --props have no default and are used unconditionally below, so both are
     * required. --aars may be left out, which yields no AARs.
     */
    public static void main(String[] args) throws Exception {
        Path out = null, props = null, repo = null;
        List<Path> sourceDirs = new ArrayList<>();
        Path appAssets = null, classesDir = null;
        boolean allRPackages = false;
        String aarClasspath = "";
        boolean jetify = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--out": out = Paths.get(args[++i]); break;
                case "--props": props = Paths.get(args[++i]); break;
                case "--repo": repo = Paths.get(args[++i]); break;
                case "--aars": aarClasspath = args[++i]; break;
                case "--no-jetify": jetify = false; break;
                case "--sources": sourceDirs.add(Paths.get(args[++i])); break;
                case "--assets": appAssets = Paths.get(args[++i]); break;
                case "--classes": classesDir = Paths.get(args[++i]); break;
                case "--all-r-packages": allRPackages = true; break;
                default: throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        List<Path> aars = new ArrayList<>();
        // The split uses the platform path separator, quoted so it is taken literally. Entries are
        // trimmed, and anything not ending in .aar is dropped, including the single empty piece an
        // empty classpath produces.
        for (String entry : aarClasspath.split(Pattern.quote(File.pathSeparator))) {
            if (entry.trim().endsWith(".aar")) aars.add(Paths.get(entry.trim()));
        }

        // The stamp text changes whenever FORMAT, the jetify flag, the class directory, the AAR
        // list or its order, or any AAR's modification time changes. For example, it is a header
        // line such as "format 1 jetify true classes target/classes" followed by one "<path>
        // <millis>" line per AAR.
        StringBuilder inputs = new StringBuilder("format " + FORMAT + " jetify " + jetify + " classes " + classesDir + "\n");
        for (Path aar : aars) inputs.append(aar).append(' ').append(Files.getLastModifiedTime(aar).toMillis()).append('\n');
        Path stamp = out.resolve(".inputs");
        Path rRefsFile = out.resolve(".r-references");
        // The extracted-file list sits beside the output directory, not inside it, so
        // deleteRecursively(out) below cannot erase the record of what must be removed from the
        // class directory.
        Path extractedFile = out.getParent().resolve(out.getFileName() + ".extracted");
        Set<String> jarRRefs = new TreeSet<>();
        // Being up to date needs the stamp to match exactly and every file named in the extracted
        // list to still exist. A cleaned class directory therefore forces a full redo even when
        // the AARs are unchanged.
        boolean upToDate = Files.exists(stamp)
                && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).contentEquals(inputs)
                && allExist(classesDir, extractedFile);

        List<Path> dirs = new ArrayList<>();
        List<String> coords = new ArrayList<>();
        for (Path aar : aars) coords.add(coordinates(repo, aar));
        // The directory names are computed even when nothing is unpacked, because the property
        // pass below reads them. For example, index 7 with coordinates org.foo:bar:2.1 gives
        // out/007-org.foo_bar_2.1.
        for (int i = 0; i < aars.size(); i++) dirs.add(out.resolve(String.format("%03d-%s", i, coords.get(i).replace(':', '_'))));

        if (!upToDate) {
            // Everything under out is rebuilt from scratch, the stamp included, so a run that
            // stops partway leaves no matching stamp and is redone next time.
            deleteRecursively(out);
            Files.createDirectories(out);
            // remove the library classes extracted by the previous run (the AAR set may have changed)
            if (classesDir != null && Files.exists(extractedFile)) {
                // Only files are deleted; directories that the previous run created and that are
                // now empty stay in the class directory.
                for (String f : Files.readAllLines(extractedFile, StandardCharsets.UTF_8)) {
                    if (!f.isEmpty()) Files.deleteIfExists(classesDir.resolve(f));
                }
            }
            // This one set is shared across all AARs in order, so in extractClasses the first jar
            // to provide an entry wins. The set is then written out as the new extracted list.
            Set<String> extracted = new LinkedHashSet<>();
            // The processor is created lazily on the first jar that needs it, so a run where no
            // jar references the support library never loads the Jetifier configuration.
            Processor jetifier = null;
            for (int i = 0; i < aars.size(); i++) {
                Path dir = dirs.get(i);
                unzip(aars.get(i), dir);
                // like AGP: never jetify androidx / material artifacts (androidx.core legitimately
                // ships android.support.v4.* AIDL classes that Jetifier would move)
                String group = coords.get(i).substring(0, coords.get(i).indexOf(':'));
                if (jetify && !group.startsWith("androidx.") && !group.startsWith("com.google.android.material")) {
                    for (Path jar : jars(dir)) {
                        if (!referencesSupportLibrary(jar)) continue;
                        if (jetifier == null) jetifier = newJetifier();
                        // Jetifier writes to a sibling temporary file, which then replaces the jar
                        // in place, so the later steps read the rewritten classes.
                        Path tmp = jar.resolveSibling(jar.getFileName() + ".jetified");
                        jetifier.transform2(Collections.singleton(new FileMapping(jar.toFile(), tmp.toFile())), true, false);
                        Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
                        System.out.println("[aar-prep] jetified " + out.relativize(jar));
                    }
                    // This runs once for every non-androidx AAR while jetifying is on, whether or
                    // not any of its jars was rewritten.
                    warnAboutSupportLibraryXml(dir, out);
                }
                // Sanitizing finishes before the res directory is listed in the properties. An AAR
                // without res is accepted.
                sanitize(dir.resolve("res"));
                for (Path jar : jars(dir)) {
                    // R references are collected from every jar, jetified or not and even with no
                    // class directory, because the package filter below depends on them.
                    rReferences(jar, jarRRefs);
                    if (classesDir != null) extractClasses(jar, classesDir, extracted, out.relativize(jar));
                }
            }
            if (classesDir != null) {
                // The file holds one path per line, relative to the class directory. An empty set
                // writes an empty file, which allExist treats as satisfied.
                Files.write(extractedFile, String.join("\n", extracted).getBytes(StandardCharsets.UTF_8));
            }
            Files.write(rRefsFile, String.join("\n", jarRRefs).getBytes(StandardCharsets.UTF_8));
            // The stamp is written last, so it exists only when every earlier step finished.
            Files.write(stamp, inputs.toString().getBytes(StandardCharsets.UTF_8));
        } else if (Files.exists(rRefsFile)) {
            // When up to date, the R references come from the cache written by the last full run.
            // If that cache is missing the set stays empty, so only source references or
            // --all-r-packages can select packages.
            jarRRefs.addAll(Files.readAllLines(rRefsFile, StandardCharsets.UTF_8));
        }
        // R classes referenced by the app's own (and test) sources, e.g. com.google.android.material.R.attr.x
        Set<String> sourceRRefs = new TreeSet<>();
        // The pattern matches a dotted name starting with a lowercase letter and followed by .R as
        // a whole word. For example, "com.foo.bar.R.attr.x" and "import com.foo.bar.R;" both yield
        // com.foo.bar, while "com.foo.Rx" and an unqualified "R.id.x" yield nothing.
        Pattern qualifiedR = Pattern.compile("\\b([a-z][A-Za-z0-9_]*(?:\\.[A-Za-z0-9_]+)+)\\.R\\b");
        for (Path src : sourceDirs) {
            // Source roots that are missing or are not directories are skipped rather than failing
            // the run.
            if (!Files.isDirectory(src)) continue;
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".java"))::iterator) {
                    Matcher m = qualifiedR.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                    while (m.find()) sourceRRefs.add(m.group(1));
                }
            }
        }

        StringBuilder resArgs = new StringBuilder();
        StringBuilder assetArgs = new StringBuilder();
        // The app's own assets are listed first, ahead of the libraries' assets, which follow in
        // dependency order.
        if (appAssets != null && Files.isDirectory(appAssets)) assetArgs.append(" -A \"").append(appAssets).append('"');
        // The set keeps insertion order, which is dependency order, and a package declared by two
        // AARs is listed once.
        Set<String> packages = new LinkedHashSet<>();
        // The lazy [^>]*? also crosses line breaks, so package may sit on a later line of the
        // manifest element. Only the first match in each file is used.
        Pattern pkg = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
        // The loop iterates dirs rather than reading the stamp, so the same arguments come out
        // whether or not the unpack ran. An AAR lacking res, assets or a manifest adds nothing for
        // that part.
        for (Path dir : dirs) {
            if (Files.isDirectory(dir.resolve("res"))) {
                resArgs.append(" -S \"").append(dir.resolve("res")).append('"');
            }
            if (Files.isDirectory(dir.resolve("assets"))) {
                assetArgs.append(" -A \"").append(dir.resolve("assets")).append('"');
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = pkg.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                if (m.find()) {
                    String name = m.group(1);
                    // aapt writes a full R class per package (MBs of source each), so only for the packages
                    // whose R some library class or app source actually uses
                    if (allRPackages || jarRRefs.contains(name) || sourceRRefs.contains(name)) packages.add(name);
                }
            }
        }
        Properties properties = new Properties();
        // trim removes the leading space that each append adds. With no AARs, all three properties
        // are empty strings.
        properties.setProperty("aapt.lib.res.args", resArgs.toString().trim());
        properties.setProperty("aapt.extra.packages", String.join(":", packages));
        properties.setProperty("aapt.asset.args", assetArgs.toString().trim());
        // toAbsolutePath comes first so that a bare file name still has a parent directory to
        // create.
        Files.createDirectories(props.toAbsolutePath().getParent());
        try (Writer w = Files.newBufferedWriter(props, StandardCharsets.UTF_8)) {
            properties.store(w, "generated by AarPrep.java");
        }
        System.out.println("[aar-prep] " + aars.size() + " AARs" + (upToDate ? " (up to date)" : " unpacked")
                + ", R packages: " + packages.size());
    }

    /** Bump when the unpacking/sanitizing logic changes, so existing target/aar directories are redone. */
    private static final int FORMAT = 1;

    /**
     * Extracts the jar's entries (not META-INF/MANIFEST.MF) into the class directory; as on a class path,
     * the first jar that has an entry wins.  Duplicate classes are reported.
     */
    private static void extractClasses(Path jar, Path classesDir, Set<String> extracted, Path label) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                // Directories come from createDirectories below. The manifest entry is skipped, so
                // no jar's manifest lands in the class directory or in the extracted list.
                if (entry.isDirectory() || name.equals("META-INF/MANIFEST.MF")) continue;
                // A name already seen, in this jar or an earlier one, is skipped. Only class files
                // are reported; other duplicate entries are dropped silently.
                if (!extracted.add(name)) {
                    if (name.endsWith(".class")) System.out.println("[aar-prep] WARNING: duplicate class " + name + " in " + label);
                    continue;
                }
                Path target = classesDir.resolve(name).normalize();
                // Entries whose normalized path leaves the class directory, such as "../x.class",
                // abort the extraction with an IOException.
                if (!target.startsWith(classesDir)) throw new IOException("bad zip entry " + name);
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
                // The entry's time is copied when the zip records one, so an extracted file
                // carries the jar's time rather than the time of extraction.
                if (entry.getLastModifiedTime() != null) Files.setLastModifiedTime(target, entry.getLastModifiedTime());
            }
        }
    }

    /** Jetifier is applied to jars only: flag resource/manifest XML that still names android.support classes. */
    private static void warnAboutSupportLibraryXml(Path dir, Path out) throws IOException {
        // The walk covers the whole unpacked AAR, manifest and res alike, and only prints. Because
        // this is a plain substring test, a comment or text mentioning android.support. is flagged
        // too.
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                if (new String(Files.readAllBytes(f), StandardCharsets.UTF_8).contains("android.support.")) {
                    System.out.println("[aar-prep] WARNING: " + out.relativize(f) + " names android.support.* classes (not jetified)");
                }
            }
        }
    }

    /**
     * Without a class directory nothing was extracted, so the result is true. Otherwise the list
     * must exist and every non-empty line must name an existing file.
     */
    private static boolean allExist(Path classesDir, Path listFile) throws IOException {
        if (classesDir == null) return true;
        if (!Files.exists(listFile)) return false;
        for (String f : Files.readAllLines(listFile, StandardCharsets.UTF_8)) {
            if (!f.isEmpty() && !Files.exists(classesDir.resolve(f))) return false;
        }
        return true;
    }

    /** groupId:artifactId:version of an AAR file in the local repository (repository layout). */
    private static String coordinates(Path repo, Path aar) {
        // Only a path inside repo is read with the repository layout; any other path is reduced to
        // its file name.
        Path rel = repo != null && aar.startsWith(repo) ? repo.relativize(aar) : aar.getFileName();
        int n = rel.getNameCount();
        if (n < 4) return "unknown:" + aar.getFileName() + ":0";
        // For example, the repository-relative path org/foo/bar/2.1/bar-2.1.aar has five names,
        // giving group org.foo, artifact bar and version 2.1. A bare bar-2.1.aar has one name and
        // gives unknown:bar-2.1.aar:0.
        String group = rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.');
        return group + ":" + rel.getName(n - 3) + ":" + rel.getName(n - 2);
    }

    /**
     * AARs are built for AAPT2; aapt v1 (Debian) rejects a few constructs in their resources:
     *  - values: {@code <id name="x"/>}  -> {@code <item type="id" name="x"/>}
     *  - values: {@code <attr format="..." name="android:x"/>} inside declare-styleable
     *    ("Attribute android:x has already been defined")   -> drop the format
     *  - layouts: forward references {@code "@id/x"}  -> {@code "@+id/x"}
     */
    static void sanitize(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                // Only the name of the immediate parent directory decides, so qualified folders
                // such as values-v21 or layout-land are handled too.
                String dir = f.getParent().getFileName().toString();
                String original = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                String sanitized = original;
                if (dir.startsWith("values")) {
                    // This matches only a self-closing id element whose single attribute is name.
                    // An id element with other attributes or with a body is left as it is.
                    sanitized = sanitized.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Together, the two patterns cover format written before and after name. Any
                    // attr in a values file with an android: name loses its format, whether or not
                    // it is inside declare-styleable.
                    sanitized = sanitized.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                    sanitized = sanitized.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
                } else if (dir.startsWith("layout")) {
                    // Every quoted value starting with @id/ is rewritten, including references
                    // that already resolve. A value already written "@+id/" never matches because
                    // of the +.
                    sanitized = sanitized.replace("\"@id/", "\"@+id/");
                }
                // Files that did not change are not rewritten, so they keep their modification
                // time from unpacking.
                if (!sanitized.equals(original)) Files.write(f, sanitized.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static Processor newJetifier() {
        // createProcessor4(config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
        //     allowAmbiguousPackages, stripSignatures, dataBindingVersion, timestampsPolicy)
        return Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    }

    private static List<Path> jars(Path dir) throws IOException {
        List<Path> result = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) result.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(result::add);
            }
        }
        return result;
    }

    /** Packages P for which some class in the jar references P.R$something. */
    private static void rReferences(Path jar, Set<String> result) throws IOException {
        // Class bytes are decoded as ISO-8859-1, which maps each byte to one char, so
        // constant-pool names can be matched as text. For example, com/foo/R$string yields
        // com.foo. Only a lowercase inner name after R$ counts.
        Pattern rClassReference = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*(?:/[A-Za-z_][A-Za-z0-9_]*)*)/R\\$[a-z]+");
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".class")) continue;
                try (InputStream in = zip.getInputStream(entry)) {
                    Matcher m = rClassReference.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                    while (m.find()) result.add(m.group(1).replace('/', '.'));
                }
            }
        }
    }

    private static boolean referencesSupportLibrary(Path jar) throws IOException {
        // The scan looks at raw class bytes for the internal-name prefix and returns at the first
        // class containing it. Non-class entries are never examined.
        byte[] needle = "android/support/".getBytes(StandardCharsets.US_ASCII);
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".class")) continue;
                try (InputStream in = zip.getInputStream(entry)) {
                    if (contains(in.readAllBytes(), needle)) return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        // Every start index i with room for the whole needle is tried, and a mismatch jumps to the
        // next i. For example, a 16-byte needle in a 20-byte array tries i = 0 to 4, while an
        // array shorter than the needle is never searched and gives false.
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    private static void unzip(Path zipFile, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                Path target = dest.resolve(entry.getName()).normalize();
                // This is the same containment check as in extractClasses, so an entry such as
                // "../x" aborts the whole unpack with an IOException.
                if (!target.startsWith(dest)) throw new IOException("bad zip entry " + entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for every file because a zip need not list directory
                    // entries before the files inside them.
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void deleteRecursively(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // In reverse order every path comes before the directory that contains it, so each
            // directory is already empty when it is deleted. A missing path returns earlier as a
            // no-op.
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
