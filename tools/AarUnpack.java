/*
 * Turns a Maven classpath listing into class and resource trees for a build. main reads the
 * listing, hashes it together with the rewrite settings, and stops early when the stamp in aarsOut
 * matches. Otherwise it empties both output trees and walks the AARs in classpath order, merging
 * jar entries into classesOut through an entry-to-hash map so the first copy wins, while service
 * files are only buffered. A second pass over each AAR copies res, R.txt and the manifest, sends
 * res XML through fixResXml, and records the res directory and manifest package. Only after all
 * AARs are done are the buffered service files, the two lists and finally the stamp written.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Unpacks the AARs listed in a `mvn dependency:build-classpath -Dmdep.includeTypes=aar` output file.
 *
 * Usage: java tools/AarUnpack.java <classpathFile> <classesOutDir> <aarsOutDir>
 *
 * - merges classes.jar and libs/*.jar of every AAR into classesOutDir (META-INF/services concatenated,
 *   signatures and module-info skipped, other duplicates with different bytes: warning, first wins);
 * - extracts res/, R.txt, AndroidManifest.xml into aarsOutDir/<groupId>_<artifactId>/, rewriting what
 *   Debian's aapt 1 (with the API 29 framework) rejects;
 * - writes aarsOutDir/aapt-res-dirs.txt and aarsOutDir/r-packages.txt;
 * - does nothing when the classpath file is unchanged since the last run (stamp file).
 */
public class AarUnpack {
    /** Framework attributes unknown to API 29's framework-res.apk; their uses are removed from AAR res. */
    static final String[] DROP_ANDROID_ATTRS = {"lStar"};

    /**
     * true: a declare-styleable reference <attr name="android:X"/> becomes a reference to a local stand-in
     * attr "android_X" (defined in the same file), so R.styleable.<Styleable>_android_X still exists
     * (androidx.core code references ColorStateListItem_android_lStar). false: the reference is dropped.
     */
    static final boolean KEEP_STYLEABLE_FIELDS = true;

    /**
     * The stamp lives inside aarsOut, so deleteTree(aarsOut) below removes it too. A run that
     * fails midway therefore leaves no stamp, and the next run starts over.
     */
    static final String STAMP = ".aar-unpack.stamp";

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java AarUnpack.java <classpathFile> <classesOutDir> <aarsOutDir>");
            System.exit(2);
        }
        Path cpFile = Path.of(args[0]), classesOut = Path.of(args[1]), aarsOut = Path.of(args[2]);
        String cp = Files.readString(cpFile).trim();
        // The hashed text also carries the rewrite settings, so changing them forces a rerun. For
        // example, with {"lStar"} and true, the text ends in "\nlStartrue".
        String stamp = hex(sha256((cp + "\n" + String.join(",", DROP_ANDROID_ATTRS) + KEEP_STYLEABLE_FIELDS)
                .getBytes(StandardCharsets.UTF_8)));
        Path stampFile = aarsOut.resolve(STAMP);
        // classesOut must still exist as well. If it was deleted by hand, the stamp alone does not
        // skip the work.
        if (Files.exists(stampFile) && Files.readString(stampFile).trim().equals(stamp) && Files.isDirectory(classesOut)) {
            System.out.println("AarUnpack: up to date (" + aarsOut + ")");
            return;
        }
        // The split uses the platform path separator. Entries not ending in .aar, such as plain
        // jars, are dropped, and an empty listing gives zero AARs and empty output lists.
        List<Path> aars = Arrays.stream(cp.split(Pattern.quote(File.pathSeparator)))
                .map(String::trim).filter(s -> s.endsWith(".aar")).map(Path::of).collect(Collectors.toList());

        // Both trees are wiped whole, so files from AARs no longer listed cannot linger.
        deleteTree(aarsOut);
        deleteTree(classesOut);
        Files.createDirectories(aarsOut);
        Files.createDirectories(classesOut);

        // Keyed by entry name across all AARs, so later copies of a name are compared with the
        // first one and never written.
        Map<String, byte[]> seen = new HashMap<>();            // entry -> sha256 of the bytes written
        Map<String, String> seenFrom = new HashMap<>();        // entry -> source (for warnings)
        // A TreeMap, so service files are written in name order, each once, after all AARs are
        // read.
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        List<String> resDirs = new ArrayList<>();
        SortedSet<String> rPackages = new TreeSet<>();
        int classCount = 0, warnings = 0;

        for (Path aar : aars) {
            String key = coordinates(aar);
            Path outDir = aarsOut.resolve(key);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // 1. classes
                List<ZipEntry> jars = zip.stream()
                        .filter(e -> e.getName().equals("classes.jar")
                                || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
                        .sorted(Comparator.comparing(ZipEntry::getName)).collect(Collectors.toList());
                for (ZipEntry jarEntry : jars) {
                    String source = aar.getFileName() + "!" + jarEntry.getName();
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(jarEntry))) {
                        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                            String name = e.getName();
                            if (e.isDirectory() || skipJarEntry(name)) continue;
                            byte[] bytes = jar.readAllBytes();
                            // "META-INF/services/" itself is 18 characters, so the check keeps
                            // only named service files.
                            if (name.startsWith("META-INF/services/") && name.length() > 18) {
                                ByteArrayOutputStream buf = services.computeIfAbsent(name, n -> new ByteArrayOutputStream());
                                buf.write(bytes);
                                // A missing final newline is added so the next AAR's first line
                                // does not run into this one's last line. An empty file adds
                                // nothing.
                                if (bytes.length > 0 && bytes[bytes.length - 1] != '\n') buf.write('\n');
                                continue;
                            }
                            byte[] hash = sha256(bytes);
                            // putIfAbsent returns the earlier hash. Equal bytes are skipped
                            // silently; different bytes count a warning.
                            byte[] prev = seen.putIfAbsent(name, hash);
                            if (prev != null) {
                                if (!Arrays.equals(prev, hash)) {
                                    System.err.println("AarUnpack: WARNING duplicate " + name + " in " + source
                                            + " differs from " + seenFrom.get(name) + "; keeping the first");
                                    warnings++;
                                }
                                continue;
                            }
                            seenFrom.put(name, source);
                            // Rejects names such as "../x" that would land outside classesOut.
                            Path out = safeResolve(classesOut, name);
                            Files.createDirectories(out.getParent());
                            Files.write(out, bytes);
                            // Only .class entries are counted for the summary; resources and other
                            // files are written but not counted.
                            if (name.endsWith(".class")) classCount++;
                        }
                    }
                }
                // 2. res/, R.txt, AndroidManifest.xml
                boolean hasRes = false;
                // A second pass over the same AAR, this time for its resources and metadata.
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // A second slash must follow "res/", so "res/values/a.xml" passes (slash at
                    // 10), while "res/x" (none) and "res//x" (at 4) do not.
                    boolean res = name.startsWith("res/") && name.indexOf('/', 4) > 4;
                    if (!res && !name.equals("R.txt") && !name.equals("AndroidManifest.xml")) continue;
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    // Only XML under res is rewritten; R.txt and AndroidManifest.xml are copied
                    // byte for byte.
                    if (res && name.endsWith(".xml")) bytes = fixResXml(name, bytes);
                    Path out = safeResolve(outDir, name);
                    Files.createDirectories(out.getParent());
                    Files.write(out, bytes);
                    hasRes |= res;
                }
                // A res dir is listed only when the AAR held at least one res file, given as an
                // absolute path.
                if (hasRes) resDirs.add(outDir.resolve("res").toAbsolutePath().toString());
                Path rTxt = outDir.resolve("R.txt"), manifest = outDir.resolve("AndroidManifest.xml");
                // The package is recorded only for an AAR with a non-blank R.txt and a manifest.
                // The sorted set drops packages shared by several AARs.
                if (Files.exists(rTxt) && !Files.readString(rTxt).isBlank() && Files.exists(manifest)) {
                    String pkg = manifestPackage(manifest);
                    if (pkg.isEmpty()) System.err.println("AarUnpack: WARNING no package in " + manifest);
                    else rPackages.add(pkg);
                }
            }
        }
        // Written after the loop, so each service file holds the lines of every AAR that has it,
        // in classpath order.
        for (Map.Entry<String, ByteArrayOutputStream> s : services.entrySet()) {
            Path out = safeResolve(classesOut, s.getKey());
            Files.createDirectories(out.getParent());
            Files.write(out, s.getValue().toByteArray());
        }
        // d is "<aarsOut>/<key>/res", so the list is ordered by the per-AAR key, not by classpath
        // order.
        Collections.sort(resDirs, Comparator.comparing(d -> Path.of(d).getParent().getFileName().toString()));
        Files.write(aarsOut.resolve("aapt-res-dirs.txt"), resDirs);
        Files.write(aarsOut.resolve("r-packages.txt"), rPackages);
        // Written last, so the stamp only marks a run that got this far.
        Files.writeString(stampFile, stamp + "\n");
        System.out.printf("AarUnpack: %d AARs, %d classes -> %s, %d res dirs, %d R packages, %d warnings%n",
                aars.size(), classCount, classesOut, resDirs.size(), rPackages.size(), warnings);
    }

    /**
     * Names are compared upper-cased, so signature files match whatever their case.
     */
    static boolean skipJarEntry(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        if (name.equals("module-info.class") || name.endsWith("/module-info.class")) return true;
        if (upper.equals("META-INF/MANIFEST.MF")) return true;
        // Only files directly under META-INF are skipped, because no slash may follow index 9.
        // "META-INF/CERT.RSA" is skipped, while "META-INF/x/CERT.RSA" is kept.
        return upper.startsWith("META-INF/") && upper.indexOf('/', 9) < 0
                && (upper.endsWith(".SF") || upper.endsWith(".RSA") || upper.endsWith(".DSA")
                    || upper.endsWith(".EC") || upper.startsWith("META-INF/SIG-"));
    }

    /** …/repository/<g path>/<a>/<v>/<a>-<v>.aar -> "<g>_<a>"; falls back to the file name. */
    static String coordinates(Path aar) {
        // Example: ".../repository/androidx/core/core/1.9.0/core-1.9.0.aar" has the file at n-1,
        // the version at n-2 and the artifact at n-3. So the group is the names between
        // "repository" and the artifact, and the result is "androidx.core_core".
        Path abs = aar.toAbsolutePath().normalize();
        int n = abs.getNameCount();
        // The search goes from the innermost name outward, so the "repository" nearest the file is
        // used. n-i >= 5 requires at least one group name.
        for (int i = n - 4; i >= 0; i--) {
            if (abs.getName(i).toString().equals("repository") && n - i >= 5) {
                String a = abs.getName(n - 3).toString(), v = abs.getName(n - 2).toString();
                // A file that does not start with "<a>-<v>" is not taken as Maven layout, and the
                // search goes on or falls back.
                if (abs.getFileName().toString().startsWith(a + "-" + v)) {
                    String g = IntStream.range(i + 1, n - 3).mapToObj(j -> abs.getName(j).toString())
                            .collect(Collectors.joining("."));
                    return g + "_" + a;
                }
            }
        }
        // Fallback example: "/tmp/foo.aar" gives "foo".
        return abs.getFileName().toString().replaceAll("\\.aar$", "");
    }

    // ---- resource rewriting for aapt 1 ----

    static final Pattern ID_EMPTY = Pattern.compile("<id(\\s[^>]*?)/>");
    /**
     * The attributes are matched lazily and the body may span lines (DOTALL), so each <id> pair is
     * rewritten separately.
     */
    static final Pattern ID_PAIR = Pattern.compile("<id(\\s[^>]*?)>(.*?)</id>", Pattern.DOTALL);
    static final Pattern RESOURCES_OPEN = Pattern.compile("<resources\\b[^>]*?>");

    static byte[] fixResXml(String name, byte[] bytes) {
        String s = new String(bytes, StandardCharsets.UTF_8), orig = s;
        // The id and item rewrites touch only values folders; attribute removal below applies to
        // every res XML file.
        boolean values = name.startsWith("res/values/") || name.startsWith("res/values-");
        if (values) {
            // <id name="x"/> becomes <item type="id" name="x"/>, and the attributes are kept as
            // captured.
            s = ID_EMPTY.matcher(s).replaceAll("<item type=\"id\"$1/>");
            s = ID_PAIR.matcher(s).replaceAll("<item type=\"id\"$1>$2</item>");
        }
        for (String attr : DROP_ANDROID_ATTRS) {
            String q = Pattern.quote("android:" + attr);
            if (values) {
                // <item name="android:X">…</item> in styles/themes
                s = s.replaceAll("\\s*<item\\s+name=\"" + q + "\"[^>]*?(/>|>.*?</item>)", "");
                // <attr name="android:X"/> (declare-styleable reference)
                Pattern ref = Pattern.compile("<attr\\s+name=\"" + q + "\"\\s*(/>|>\\s*</attr>)");
                // A declare-styleable entry <attr name="android:lStar"/> becomes <attr
                // name="android_lStar"/>.
                if (KEEP_STYLEABLE_FIELDS) {
                    String local = "android_" + attr;
                    String t = ref.matcher(s).replaceAll("<attr name=\"" + local + "\"/>");
                    // The definition is added only when a reference was actually replaced. It goes
                    // once per attribute, just after the opening <resources> tag, so the local
                    // name resolves in the same file.
                    if (!t.equals(s)) {
                        Matcher m = RESOURCES_OPEN.matcher(t);
                        if (m.find()) t = t.substring(0, m.end()) + "\n    <attr name=\"" + local
                                + "\" format=\"float\"/>" + t.substring(m.end());
                        s = t;
                    }
                } else {
                    // Removes the references and then any lines left blank by the removal.
                    s = ref.matcher(s).replaceAll("").replaceAll("(?m)^[ \\t]*\\r?\\n", "");
                }
            }
            // android:X="…" attribute uses (color state lists, layouts, drawables)
            s = s.replaceAll("\\s+" + q + "\\s*=\\s*\"[^\"]*\"", "");
        }
        // Unchanged files are returned as their original bytes, so files with nothing to rewrite
        // are copied exactly.
        return s.equals(orig) ? bytes : s.getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    static String manifestPackage(Path manifest) throws Exception {
        // The attribute is read without namespace handling. A manifest with no package attribute
        // gives "", which triggers the warning in main.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package").trim();
    }

    static Path safeResolve(Path dir, String entry) throws IOException {
        Path p = dir.resolve(entry).normalize();
        // Both paths are normalized and compared by name parts, so a name that climbs out of dir
        // with ".." is refused.
        if (!p.startsWith(dir.normalize())) throw new IOException("bad zip entry: " + entry);
        return p;
    }

    static void deleteTree(Path dir) throws IOException {
        // A missing directory is not an error; a first run has nothing to delete.
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static byte[] sha256(byte[] b) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Two lowercase digits per byte; a negative byte such as -1 prints as "ff". The 32-byte
        // SHA-256 digest gives 64 characters.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
