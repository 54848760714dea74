/*
 * Prepares an Android app for plain javac and Robolectric by running a fixed sequence from main
 * against two absolute roots that main stores in static fields before anything else reads them.
 * copySources, appRes and link empty and rebuild their output trees on every run. unpackAars and
 * lStarShim keep what an earlier run left in target and only fill in what is missing. unpackAars
 * fills two collections that link consumes later: the library res directories, passed to aapt as
 * extra -S inputs, and the set of packages aapt must also write Java sources for. link needs the
 * shim apk and the app res tree from the steps before it, and its output table label.ap_ is the
 * file the final properties point Robolectric at.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) before the compilers: gathers the sources that are in
 * the build (src/main/java less build/left-out.txt, plus stubs/java), unpacks each AAR's classes and
 * resources, links all resources with Debian's aapt into R classes and a resource table, and writes
 * Robolectric's test config. Usage: java AndroidPrep.java <project dir> <target dir>
 */
public class AndroidPrep {
    /**
     * Absolute project and target roots, set by main from its two arguments before any other
     * method runs. Every path below resolves against them, so calling a step without main first
     * fails on a null root.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        copySources();
        List<Path> libRes = new ArrayList<>();
        // A sorted set seeded with two fixed packages. unpackAars adds each library package whose
        // classes name its R$ classes, and the sort keeps the --extra-packages argument the same
        // from run to run.
        Set<String> extraPackages = new TreeSet<>(List.of("com.valvotra.app.mvi", "com.valvotra.app.drawingpad"));
        unpackAars(libRes, extraPackages);
        Path shim = lStarShim();
        Path appRes = appRes();
        // Runs last among the steps because it consumes libRes, extraPackages, the shim apk and
        // the app res tree that the calls above produce.
        link(appRes, libRes, extraPackages, shim);
        // Written under test-classes with absolute paths, so the properties only hold for this
        // checkout and target directory; writeString replaces the previous file on each run.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("label.ap_") + "\n"
                + "android_custom_package=com.valvotra.app.label\n");
    }

    /** Glob patterns, one a line, relative to src/main/java; '#' starts a comment. */
    static List<PathMatcher> leftOut() throws IOException {
        List<PathMatcher> out = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve("build/left-out.txt"))) {
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) out.add(FileSystems.getDefault().getPathMatcher("glob:" + line));
        }
        return out;
    }

    static void copySources() throws IOException {
        Path out = target.resolve("app-sources");
        // The whole tree is deleted first, so a file that was removed from src, or newly matched
        // by left-out.txt, does not survive from an earlier run.
        deleteTree(out);
        List<PathMatcher> skip = leftOut();
        Path src = base.resolve("src/main/java");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f);
                // Any file whose name starts with R$, such as R$id.java, is kept out of the copied
                // sources; appRes still reads those files in place for their values.
                if (f.getFileName().toString().startsWith("R$")) continue;
                // A file is skipped as soon as any one glob matches it; an empty left-out list
                // skips nothing.
                if (skip.stream().anyMatch(m -> m.matches(rel))) continue;
                copy(f, out.resolve(rel.toString()));
            }
        }
        // Stubs are copied after the sources and are not filtered by left-out.txt. A stub at the
        // same relative path as a kept source replaces that source's copy.
        Path stubs = base.resolve("stubs/java");
        if (Files.isDirectory(stubs)) {
            try (Stream<Path> files = Files.walk(stubs)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    copy(f, out.resolve(stubs.relativize(f).toString()));
                }
            }
        }
    }

    static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // REPLACE_EXISTING makes the later copy win at a shared destination. Parent directories
        // are created first because Files.copy does not create them.
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void unpackAars(List<Path> libRes, Set<String> extraPackages) throws IOException {
        // target/aars must already exist, since Files.list throws on a missing directory.
        Path aars = target.resolve("aars");
        Path classes = target.resolve("classes");
        Path unpacked = target.resolve("aar-unpacked");
        List<Path> list;
        try (Stream<Path> s = Files.list(aars)) {
            // Only names ending in .aar are taken, sorted by path, so libRes and the overwrites in
            // target/classes come out in the same order every run.
            list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : list) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            // An existing unpack directory marks the library as done by an earlier run, so its
            // classes and res are not written again. The manifest and jars are still read, so
            // readsR and extraPackages are complete on every run.
            boolean fresh = !Files.isDirectory(dir);
            if (fresh) Files.createDirectories(dir);
            String pkg = null;
            boolean readsR = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    // The package is the first package="..." attribute in the manifest text.
                    // Without one, pkg stays null and the library is neither checked for nor added
                    // as an extra package.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find()) pkg = m.group(1);
                }
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // classes.jar and every jar under libs/ are scanned. The manifest was fetched
                    // by name beforehand, so pkg is known whatever the entry order.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        byte[] jar = zip.getInputStream(e).readAllBytes();
                        if (pkg != null && contains(jar, pkg)) readsR = true;
                        // All libraries unpack into the shared target/classes, so a class file
                        // present in two libraries ends up as the copy from the library sorted
                        // last.
                        if (fresh) unzipJar(jar, classes);
                    } else if (fresh && n.startsWith("res/") && !e.isDirectory()) {
                        // The second path segment is the resource folder, e.g.
                        // res/values-v31/values.xml gives values-v31.
                        String folder = n.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                        // Folders whose first -vN qualifier is 30 or more are left out entirely:
                        // values-v31 is skipped, while values-v21 and drawable-v4 are kept.
                        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                        Path to = dir.resolve(n);
                        Files.createDirectories(to.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only .xml files go through rewrite; images and other files are written
                        // byte for byte.
                        if (n.endsWith(".xml")) data = rewrite(folder, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        Files.write(to, data);
                    }
                }
            }
            // Macros are inlined only after every file of the library is on disk, because a macro
            // defined in one file may be used in another. This runs only on a fresh unpack, since
            // the rewritten files are kept for later runs.
            if (fresh && Files.isDirectory(dir.resolve("res"))) inlineMacros(dir.resolve("res"));
            // Added on every run, fresh or not, so reruns still hand the kept res directory to
            // aapt.
            if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir.resolve("res"));
            // readsR is only set when pkg is non-null, so no null reaches the set.
            if (readsR) extraPackages.add(pkg);
        }
    }

    /** Whether a jar's classes name pkg's R class (scans the deflated jar's entries). */
    static boolean contains(byte[] jar, String pkg) throws IOException {
        // The needle is the package in slash form plus R$, e.g. a.b gives a/b/R$, which is how a
        // class file spells an inner class of a/b/R.
        byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                // Only .class entries are read, each fully into memory, and the first hit ends the
                // whole scan.
                byte[] b = in.readAllBytes();
                outer:
                for (int i = 0; i + needle.length <= b.length; i++) {
                    // A plain byte search: on the first mismatching byte, the labeled continue
                    // moves on to the next start offset i. A full run of matches falls through to
                    // return true.
                    for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
                    return true;
                }
            }
        }
        return false;
    }

    static void unzipJar(byte[] jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // && binds tighter than ||, so the entries skipped are directories plus META-INF
                // files ending in .SF. Other META-INF files are written out like any class.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                Path to = out.resolve(e.getName());
                Files.createDirectories(to.getParent());
                // Files.write truncates an existing file, so a later jar overwrites an earlier
                // jar's entry of the same name.
                Files.write(to, in.readAllBytes());
            }
        }
    }

    /** The rewrites that aapt 1 needs in newer library resources. */
    static String rewrite(String folder, String xml) {
        // Turns <id name="x"/> into <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Drops the format attribute from android: attr declarations written name-first, e.g.
        // <attr name="android:text" format="string"/> becomes <attr name="android:text"/>.
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        // Does the same for format written before name, keeping only the name attribute.
        xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        // A dimen whose value ends in %, e.g. 50%, becomes an item of type dimen with format
        // fraction that holds the same value.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Outside values folders, every @id/ reference becomes @+id/, so a reference also declares
        // the id. @android:id/ is untouched because no @ sits right before its id/.
        if (!folder.startsWith("values")) xml = xml.replace("@id/", "@+id/");
        return xml;
    }

    /** Inlines each {@code @macro/x} of a library's res and drops the macro definitions. */
    static void inlineMacros(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Only macros whose body contains no '<' are recognised, and the body is trimmed when
        // stored.
        Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmls) {
            // Definitions are collected from all files before any rewrite. A name defined twice
            // keeps the body from the file walked later.
            Matcher m = def.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // With no macros found, no file is rewritten.
        if (macros.isEmpty()) return;
        for (Path f : xmls) {
            // Definitions are removed from every file, and then each known macro reference is
            // replaced.
            String xml = def.matcher(Files.readString(f)).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // Pattern.quote keeps dots in a name literal, and the trailing \b stops @macro/a
                // from matching inside @macro/ab. quoteReplacement keeps $ and \ in a body
                // literal.
                xml = xml.replaceAll("@macro/" + Pattern.quote(e.getKey()) + "\\b", Matcher.quoteReplacement(e.getValue()));
            }
            Files.writeString(f, xml);
        }
    }

    /** A resource apk that defines android:lStar (API 31), which API 29's framework lacks. */
    static Path lStarShim() throws Exception {
        Path dir = target.resolve("lstar-shim");
        Path apk = dir.resolve("lstar.apk");
        // The apk is built once and then reused for as long as it exists in target.
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        // Declares the attr with float format and adds a public entry that pins it to the given
        // id.
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n  <attr name=\"lStar\" format=\"float\"/>\n"
                + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        // The manifest names the package android, so the attr lands in that package for the
        // resources linked against this apk.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -f overwrites the -F output; run throws if aapt exits non-zero.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /**
     * src/main/res copied to target/app-res with two generated value files: every id that the
     * R$id.java files name, and public.xml pinning each resource that res/ defines to the value that
     * the R$*.java files under src/main/java give it (those files stay out of compilation).
     */
    static Path appRes() throws IOException {
        Path src = base.resolve("src/main/res");
        Path out = target.resolve("app-res");
        // Rebuilt from src/main/res on every run, before the two generated files are added.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) copy(f, out.resolve(src.relativize(f).toString()));
        }
        // Maps each type to its field names and values, with both levels sorted.
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        // Matches int fields set to a hex or decimal literal. Integer.decode reads both, so 0x10
        // and 16 give the same value.
        Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java/com/valvotra/app"))) {
            // Walks the whole app package tree, so R$ files in every subpackage contribute.
            for (Path f : (Iterable<Path>) s.filter(f -> f.getFileName().toString().matches("R\\$\\w+\\.java"))::iterator) {
                // The type is the part between R$ and .java, e.g. R$dimen.java gives dimen.
                String type = f.getFileName().toString().replaceAll("^R\\$|\\.java$", "");
                if (type.equals("styleable")) continue;
                Matcher m = field.matcher(Files.readString(f));
                while (m.find()) {
                    int v = Integer.decode(m.group(2));
                    Integer old = ids.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), v);
                    // A name seen again with the same value is accepted, and a different value
                    // stops the build. old != v unboxes old, so the comparison is numeric.
                    if (old != null && old != v) throw new IllegalStateException(type + "/" + m.group(1) + " has two ids");
                }
            }
        }
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Writes one id item per name found in the R$id files, sorted, so each of those ids exists
        // even when no layout declares it.
        for (String name : ids.getOrDefault("id", Map.of()).keySet()) idXml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
        Files.createDirectories(out.resolve("values"));
        // Written before the scan below, so the scan sees these ids and pins them too.
        Files.writeString(out.resolve("values/generated_ids.xml"), idXml.append("</resources>\n"));

        Set<String> defined = new TreeSet<>();
        // Has three alternatives: a typed element such as <string name="x">, an item with type
        // before name, and an item with name before type. Each alternative fills its own pair of
        // groups.
        Pattern valueDef = Pattern.compile("<(string|color|dimen|style|attr|integer|bool|array|string-array|integer-array|plurals|fraction|drawable)\\s+name=\"([^\"]+)\"|<item\\s+[^>]*?type=\"(\\w+)\"[^>]*?name=\"([^\"]+)\"|<item\\s+[^>]*?name=\"([^\"]+)\"[^>]*?type=\"(\\w+)\"");
        try (Stream<Path> s = Files.walk(out)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Qualifiers are cut at the first dash, e.g. values-zh gives values and
                // drawable-xxhdpi gives drawable.
                String folder = f.getParent().getFileName().toString().replaceAll("-.*", "");
                if (folder.equals("values")) {
                    // Items inside each style are stripped first, matching lazily up to the next
                    // </style> across lines, so only the style element itself counts as a
                    // definition there.
                    String xml = Pattern.compile("(?s)<style\\b[^>]*>.*?</style>").matcher(Files.readString(f))
                            .replaceAll(m2 -> Matcher.quoteReplacement(m2.group().replaceAll("<item[^>]*>", "")));
                    Matcher m = valueDef.matcher(xml);
                    while (m.find()) {
                        // Picks the groups of whichever alternative matched, e.g. <item name="x"
                        // type="id"/> matches the third and yields id/x.
                        String type = m.group(1) != null ? m.group(1) : m.group(3) != null ? m.group(3) : m.group(6);
                        String name = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(4) : m.group(5);
                        // string-array and integer-array are both counted as array.
                        type = switch (type) { case "string-array", "integer-array" -> "array"; default -> type; };
                        // References to framework attrs, e.g. <attr name="android:text"/> inside a
                        // styleable, define nothing in this package and are left out.
                        if (!name.startsWith("android:")) defined.add(type + "/" + name);
                    }
                } else {
                    // Outside values, the file name up to its first dot is the resource name, e.g.
                    // drawable/bg.9.png gives drawable/bg.
                    defined.add(folder + "/" + f.getFileName().toString().replaceAll("\\..*", ""));
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String d : defined) {
            String type = d.substring(0, d.indexOf('/')), name = d.substring(d.indexOf('/') + 1);
            // aapt 1 needs attr to be the package's first type ("First type is not attr!"), while
            // the R$attr values put it third: attrs are left to aapt (code reads them by name).
            if (type.equals("attr")) continue;
            // Field names use _ where resource names use ., so style Theme.App is looked up as
            // Theme_App.
            Integer v = ids.getOrDefault(type, Map.of()).get(name.replace('.', '_'));
            // Only resources that have a known value are pinned; aapt assigns ids to the rest.
            if (v != null) pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, v));
        }
        Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n"));
        return out;
    }

    static void link(Path appRes, List<Path> libRes, Set<String> extraPackages, Path shim) throws Exception {
        Path gen = target.resolve("generated-sources/aapt");
        // The -J output directory is emptied, so sources for packages that are no longer linked do
        // not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        // --non-constant-id makes the generated fields non-final, and --auto-add-overlay lets the
        // later -S directories add resources that the app res lacks. -I adds framework-res and the
        // shim as packages to link against.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-I", shim.toString(),
                "-J", gen.toString(), "-F", target.resolve("label.ap_").toString(),
                "-A", base.resolve("src/main/assets").toString(),
                "-S", appRes.toString()));
        // Without an assets directory, -A and its path are dropped. The first remove shifts the
        // path into index i, so the same index is removed twice.
        if (!Files.isDirectory(base.resolve("src/main/assets"))) {
            int i = cmd.indexOf("-A");
            cmd.remove(i);
            cmd.remove(i);
        }
        // Library res comes after the app res. aapt gives earlier -S directories precedence, so an
        // app resource wins over a library resource of the same name.
        for (Path r : libRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        cmd.add("--extra-packages");
        // The packages are joined with ':' in sorted order. aapt writes Java sources for each of
        // them into the same -J tree.
        cmd.add(String.join(":", extraPackages));
        run(cmd);
    }

    static void run(List<String> cmd) throws Exception {
        // stderr is merged into stdout so that a single read drains both. Reading to the end
        // before waitFor keeps a full pipe from blocking the process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        for (String line : out.split("\n")) {
            // Two kinds of aapt messages and blank lines are not echoed; every other line is
            // printed.
            if (!line.contains("entry count inconsistent") && !line.contains("is beyond type entryCount") && !line.isBlank()) System.out.println(line);
        }
        // The message names only the first two words, e.g. aapt package, because the tool's output
        // was already printed above.
        if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd.subList(0, 2)));
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is a no-op.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes files and subdirectories before the directory that holds
            // them.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
