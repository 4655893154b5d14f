import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Writes an aapt public.xml that pins the ids of the shipped R.java files, so that the resource apk built by
 * aapt agrees with the compiled R classes.
 *
 * Usage: java tools/RPublicXml.java <outPublicXml> <srcJavaRoot> <resDir>...
 *
 * Only resources that the given res dirs define are pinned (aapt rejects a pin of an undefined resource).
 * Exits non-zero when two R.java files disagree (same type/name with different ids, or one id for two
 * resources) or when one type's ids do not share a single type byte.
 */
public class RPublicXml {
    record Res(String type, String name) {
        public String toString() { return type + "/" + name; }
    }

    static final Set<String> VALUE_TYPES = Set.of("string", "color", "dimen", "bool", "integer", "plurals",
            "style", "attr", "drawable", "fraction");
    static final Set<String> ARRAY_TAGS = Set.of("array", "string-array", "integer-array");

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java RPublicXml.java <outPublicXml> <srcJavaRoot> <resDir>...");
            System.exit(2);
        }
        Path out = Path.of(args[0]), srcRoot = Path.of(args[1]);

        // 1. shipped ids: (type, java field name) -> id
        Map<Res, Integer> ids = new TreeMap<>(Comparator.comparing(Res::toString));
        Map<Res, Path> idFrom = new HashMap<>();
        Map<Integer, Res> byId = new HashMap<>();
        List<String> errors = new ArrayList<>();
        List<Path> rFiles;
        try (Stream<Path> w = Files.walk(srcRoot)) {
            rFiles = w.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
        }
        for (Path rFile : rFiles) {
            for (Map.Entry<Res, Integer> e : parseR(rFile).entrySet()) {
                Res r = e.getKey();
                int id = e.getValue();
                Integer prev = ids.putIfAbsent(r, id);
                if (prev != null && prev != id)
                    errors.add(String.format("%s is 0x%08x in %s but 0x%08x in %s", r, prev, idFrom.get(r), id, rFile));
                idFrom.putIfAbsent(r, rFile);
                Res other = byId.putIfAbsent(id, r);
                if (other != null && !other.equals(r))
                    errors.add(String.format("id 0x%08x is %s in %s but %s in %s", id, other, idFrom.get(other), r, rFile));
            }
        }
        Map<String, Integer> typeByte = new TreeMap<>();
        for (Map.Entry<Res, Integer> e : ids.entrySet()) {
            int tb = (e.getValue() >>> 16) & 0xff;
            Integer prev = typeByte.putIfAbsent(e.getKey().type(), tb);
            if (prev != null && prev != tb)
                errors.add(String.format("type %s uses type ids 0x%02x and 0x%02x (%s)", e.getKey().type(), prev, tb, e.getKey()));
        }
        Map<Integer, String> typeOfByte = new HashMap<>();
        typeByte.forEach((t, b) -> {
            String prev = typeOfByte.putIfAbsent(b, t);
            if (prev != null) errors.add(String.format("types %s and %s share type id 0x%02x", prev, t, b));
        });
        if (!errors.isEmpty()) {
            errors.forEach(m -> System.err.println("RPublicXml: ERROR " + m));
            fail(errors.size() + " conflicts in the shipped R.java files");
        }

        // 2. defined resources: (type, java field name) -> resource name as written in res
        Map<Res, String> defined = new HashMap<>();
        Map<Res, String> plusIds = new HashMap<>();   // ids that "@+id/x" in XML files create
        for (int i = 2; i < args.length; i++) scanResDir(Path.of(args[i]), defined, plusIds);
        Set<Res> layoutIds = new HashSet<>(plusIds.keySet());   // ... and that no values file defines
        layoutIds.removeAll(defined.keySet());
        plusIds.forEach(defined::putIfAbsent);

        // 3. the pins: shipped ids of defined resources
        TreeMap<Integer, Res> pins = new TreeMap<>();
        List<String> skipped = new ArrayList<>();
        ids.forEach((r, id) -> { if (defined.containsKey(r)) pins.put(id, r); else skipped.add(r.toString()); });
        Map<String, Integer> pinnedTypes = new TreeMap<>();
        pins.forEach((id, r) -> pinnedTypes.put(r.type(), (id >>> 16) & 0xff));
        // aapt 1 aborts ("First type is not attr!") unless type id 0x01 is attr or empty. Types without a pin fill
        // the free type ids from 0x01 up, so when attr is pinned elsewhere every other type gets an anchor pin:
        // its first resource at entry 0 of a type id above the shipped ones.
        pinnedTypes.forEach((t, b) -> {
            if (b == 1 && !t.equals("attr")) fail("type " + t + " has type id 0x01; aapt 1 allows only attr there");
        });
        int anchors = 0;
        if (pinnedTypes.getOrDefault("attr", 1) != 1) {
            int next = Collections.max(pinnedTypes.values()) + 1;
            TreeMap<String, String> firstOfType = new TreeMap<>();
            defined.forEach((r, name) -> firstOfType.merge(r.type(), r.name(), (a, b) -> a.compareTo(b) <= 0 ? a : b));
            for (Map.Entry<String, String> t : firstOfType.entrySet()) {
                if (pinnedTypes.containsKey(t.getKey())) continue;
                if (next > 0xff) fail("no type id left for an anchor of type " + t.getKey());
                pins.put(0x7f000000 | (next++ << 16), new Res(t.getKey(), t.getValue()));
                anchors++;
            }
        }

        // 4. public.xml, sorted by id
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- generated by tools/RPublicXml.java from the shipped R.java files -->\n<resources>\n");
        pins.forEach((id, r) -> {
            String name = defined.get(r);
            sb.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", r.type(), name, id));
            // aapt 1 checks public.xml before it compiles layouts and menus, so an id that only "@+id/x"
            // creates counts as undefined there: define it here as well
            if (layoutIds.contains(r)) sb.append(String.format("    <item type=\"id\" name=\"%s\"/>\n", name));
        });
        sb.append("</resources>\n");
        if (out.toAbsolutePath().getParent() != null) Files.createDirectories(out.toAbsolutePath().getParent());
        Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
        System.out.printf("RPublicXml: %d R.java files, %d ids: %d pinned, %d skipped (not defined in the res dirs), "
                + "%d type anchors -> %s%n", rFiles.size(), ids.size(), pins.size() - anchors, skipped.size(), anchors, out);
        if (System.getenv("RPUBLIC_VERBOSE") != null) skipped.stream().sorted().forEach(x -> System.out.println("  skipped " + x));
    }

    static void fail(String message) {
        System.err.println("RPublicXml: ERROR " + message);
        System.exit(1);
    }

    // ---- R.java parsing ----

    static final Pattern TOKENS = Pattern.compile(
            "\\bclass\\s+(\\w+)[^{;]*\\{"                                       // 1: class name
            + "|\\bint\\s*(\\[\\s*\\])?\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|-?\\d+)\\s*[;,]" // 2: [] 3: name 4: value
            + "|(\\{)|(\\})");                                                  // 5, 6: other braces

    /** Returns (type, field name) -> id for the int fields of the nested classes of one R.java. */
    static Map<Res, Integer> parseR(Path file) throws IOException {
        String src = Files.readString(file)
                .replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\n]*", " ");
        Map<Res, Integer> result = new LinkedHashMap<>();
        Deque<String> stack = new ArrayDeque<>();   // class names, "{" for other blocks
        Matcher m = TOKENS.matcher(src);
        while (m.find()) {
            if (m.group(1) != null) stack.push(m.group(1));
            else if (m.group(5) != null) stack.push("{");
            else if (m.group(6) != null) { if (!stack.isEmpty()) stack.pop(); }
            else if (m.group(3) != null && m.group(2) == null && stack.size() == 2) {
                String type = stack.peek();
                if (type.equals("styleable")) continue;
                String v = m.group(4);
                long id = v.toLowerCase().startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                result.put(new Res(type, m.group(3)), (int) id);
            }
        }
        return result;
    }

    // ---- res scanning ----

    static void scanResDir(Path resDir, Map<Res, String> defined, Map<Res, String> plusIds) throws Exception {
        if (!Files.isDirectory(resDir)) {
            System.err.println("RPublicXml: WARNING no res dir " + resDir);
            return;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        List<Path> files;
        try (Stream<Path> w = Files.walk(resDir)) {
            files = w.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        Pattern plusId = Pattern.compile("@\\+id/([\\w.]+)");
        for (Path f : files) {
            Path rel = resDir.relativize(f);
            if (rel.getNameCount() != 2 || f.getFileName().toString().startsWith(".")) continue;
            String dir = rel.getName(0).toString(), file = rel.getName(1).toString();
            String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            if (file.endsWith(".xml")) {
                Matcher m = plusId.matcher(Files.readString(f));
                while (m.find()) define(plusIds, "id", m.group(1));
            }
            if (type.equals("values")) {
                if (!file.endsWith(".xml")) continue;
                Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
                for (Element e : children(root)) {
                    String tag = e.getTagName(), name = e.getAttribute("name");
                    if (name.isEmpty()) continue;
                    if (VALUE_TYPES.contains(tag)) define(defined, tag, name);
                    else if (ARRAY_TAGS.contains(tag)) define(defined, "array", name);
                    else if (tag.equals("item") && !e.getAttribute("type").isEmpty()) define(defined, e.getAttribute("type"), name);
                    else if (tag.equals("id")) define(defined, "id", name);
                    else if (tag.equals("declare-styleable")) {
                        for (Element a : children(e)) {
                            String an = a.getAttribute("name");
                            if (a.getTagName().equals("attr") && !an.contains(":")
                                    && (a.hasAttribute("format") || !children(a).isEmpty()))
                                define(defined, "attr", an);
                        }
                    }
                }
            } else {
                String name = file.endsWith(".9.png") ? file.substring(0, file.length() - 6)
                        : file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
                define(defined, type, name);
            }
        }
    }

    /** Remembers a resource under its R field name (aapt maps '.' and '-' to '_'). */
    static void define(Map<Res, String> defined, String type, String name) {
        defined.putIfAbsent(new Res(type, name.replace('.', '_').replace('-', '_')), name);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) l.add((Element) n);
        return l;
    }
}
