/*
 * Merges library manifests into an app manifest in one pass over a DOM tree. main first records
 * the app's own components, permissions and tools:node="remove" names in three shared collections,
 * so that every later library entry is checked against them and the app's entries win. It then
 * imports entries from each library manifest, merging the startup provider's meta-data through
 * mergeMetaData. Finally cleanup walks the whole tree recursively before the result is written
 * with a hand-written XML declaration.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * A small stand-in for AGP's manifest merger.
 *
 * Usage: java tools/ManifestMerge.java <appManifest> <aarsOutDir> <outManifest> <applicationId>
 *
 * Adds to the app manifest, from each <aarsOutDir>/<dir>/AndroidManifest.xml (in directory-name order):
 * uses-permission and permission entries (by android:name), and the activity, activity-alias, service,
 * receiver and provider entries of <application> (by fully-qualified android:name; the app's own win).
 * The meta-data of androidx.startup.InitializationProvider are merged into one provider. An app entry with
 * tools:node="remove" keeps the library entry of that name out (and is itself left out).
 * ${applicationId} is expanded, tools:* attributes and library <uses-sdk> are dropped.
 */
public class ManifestMerge {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * Components are keyed as "tag name", so an activity and a service with the same class name
     * are tracked separately.
     */
    static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider");
    static final Set<String> PERMISSIONS = Set.of("uses-permission", "permission");
    static final String STARTUP = "androidx.startup.InitializationProvider";

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java ManifestMerge.java <appManifest> <aarsOutDir> <outManifest> <applicationId>");
            System.exit(2);
        }
        Path appFile = Path.of(args[0]), aarsDir = Path.of(args[1]), outFile = Path.of(args[2]);
        String applicationId = args[3];

        Document doc = parse(appFile);
        Element root = doc.getDocumentElement();
        String appPkg = root.getAttribute("package");
        // appPkg is the base for qualifying the app's relative component names, so it must be set
        // before the component loop.
        if (appPkg.isEmpty()) root.setAttribute("package", appPkg = applicationId);  // aapt 1 needs a package
        Element application = first(root, "application");
        // A created application element is appended last, so library permissions inserted before
        // it still precede it.
        if (application == null) application = (Element) root.appendChild(doc.createElement("application"));

        // what the app declares (fully-qualified names) and what it removes
        Set<String> removed = new HashSet<>();
        Map<String, Element> components = new HashMap<>();
        Set<String> permissions = new HashSet<>();
        // children() returns a snapshot list, so removing the current child inside this loop does
        // not break the iteration.
        for (Element c : children(application)) {
            if (!COMPONENTS.contains(c.getTagName())) continue;
            // For example, with package com.example, ".Main" and "Main" both become
            // com.example.Main.
            String name = qualify(expand(androidAttr(c, "name"), applicationId), appPkg);
            // The removed set is shared by components, permissions and startup meta-data, so a
            // name removed as one kind also keeps out a library entry of any other kind with that
            // name.
            if ("remove".equals(c.getAttributeNS(TOOLS, "node"))) { removed.add(name); application.removeChild(c); }
            else components.put(c.getTagName() + " " + name, c);
        }
        for (Element p : children(root))
            if (PERMISSIONS.contains(p.getTagName())) {
                // Permission names are only expanded, never qualified against a package.
                String name = expand(androidAttr(p, "name"), applicationId);
                if ("remove".equals(p.getAttributeNS(TOOLS, "node"))) { removed.add(name); root.removeChild(p); }
                else permissions.add(p.getTagName() + " " + name);
            }
        // Meta-data removals are honoured only when the app declares this provider under exactly
        // that fully-qualified name.
        Element startup = components.get("provider " + STARTUP);
        if (startup != null)
            for (Element md : children(startup))
                if ("remove".equals(md.getAttributeNS(TOOLS, "node"))) { removed.add(androidAttr(md, "name")); startup.removeChild(md); }

        List<Path> libs;
        try (Stream<Path> s = Files.list(aarsDir)) {
            // Files.list goes one level deep; entries without an AndroidManifest.xml regular file
            // are filtered out, and sorting the paths gives directory-name order.
            libs = s.map(d -> d.resolve("AndroidManifest.xml")).filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        int added = 0;
        for (Path libFile : libs) {
            Element lib = parse(libFile).getDocumentElement();
            String libPkg = lib.getAttribute("package");
            for (Element p : children(lib)) {
                String name = expand(androidAttr(p, "name"), applicationId);
                // permissions.add runs only after the tag and removed checks pass, and returns
                // false for a duplicate, so the first library to declare a permission wins.
                if (!PERMISSIONS.contains(p.getTagName()) || removed.contains(name)
                        || !permissions.add(p.getTagName() + " " + name)) continue;
                // Inserting before application keeps every permission ahead of the application
                // element.
                root.insertBefore(doc.importNode(p, true), application);
                added++;
            }
            Element libApp = first(lib, "application");
            if (libApp == null) continue;
            for (Element c : children(libApp)) {
                if (!COMPONENTS.contains(c.getTagName())) continue;
                // Library names are qualified against the library's own package, not the app's.
                String name = qualify(expand(androidAttr(c, "name"), applicationId), libPkg);
                if (removed.contains(name)) continue;
                Element existing = components.get(c.getTagName() + " " + name);
                if (existing != null) {
                    // An existing entry wins; only the startup provider gains the library's
                    // missing meta-data.
                    if (name.equals(STARTUP)) added += mergeMetaData(existing, c, removed);
                    continue;
                }
                Element copy = (Element) doc.importNode(c, true);
                // The name is written back fully qualified because a relative name would otherwise
                // resolve against the app's package.
                copy.setAttributeNS(ANDROID, "android:name", name);
                if (copy.hasAttributeNS(ANDROID, "targetActivity"))
                    copy.setAttributeNS(ANDROID, "android:targetActivity", qualify(androidAttr(copy, "targetActivity"), libPkg));
                if (name.equals(STARTUP))
                    for (Element md : children(copy)) if (removed.contains(androidAttr(md, "name"))) copy.removeChild(md);
                application.appendChild(copy);
                // Registering the copy makes a later library's entry of the same name either merge
                // into it (startup) or be skipped.
                components.put(c.getTagName() + " " + name, copy);
                added++;
            }
        }

        // clean up: placeholders, tools:*, whitespace; make sure xmlns:android is there
        cleanup(root, applicationId);
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:android", ANDROID);
        // cleanup has already dropped any xmlns attribute bound to the tools URI; this also
        // removes a plain xmlns:tools declaration.
        root.removeAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "tools");

        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        if (outFile.toAbsolutePath().getParent() != null) Files.createDirectories(outFile.toAbsolutePath().getParent());
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");   // the JDK writes standalone="no" otherwise
        try (Writer w = Files.newBufferedWriter(outFile, StandardCharsets.UTF_8)) {
            // The declaration is written by hand because OMIT_XML_DECLARATION suppresses the
            // transformer's own.
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            t.transform(new DOMSource(doc), new StreamResult(w));
        }
        System.out.printf("ManifestMerge: %d library manifests, %d entries added -> %s%n", libs.size(), added, outFile);
    }

    /** Adds the library provider's meta-data that the app's provider lacks; returns how many. */
    static int mergeMetaData(Element into, Element from, Set<String> removed) {
        // Seeding with the app's names makes names.add reject both existing entries and duplicates
        // within the library provider.
        Set<String> names = children(into).stream().filter(e -> e.getTagName().equals("meta-data"))
                .map(e -> androidAttr(e, "name")).collect(Collectors.toCollection(HashSet::new));
        int n = 0;
        for (Element md : children(from)) {
            String name = androidAttr(md, "name");
            // Children other than meta-data are ignored; a name enters names only if it is not
            // removed.
            if (md.getTagName().equals("meta-data") && !removed.contains(name) && names.add(name)) {
                into.appendChild(into.getOwnerDocument().importNode(md, true));
                n++;
            }
        }
        return n;
    }

    /** Expands ${applicationId}, drops tools:* attributes and blank text (library <uses-sdk> is never copied). */
    static void cleanup(Element e, String applicationId) {
        NamedNodeMap attrs = e.getAttributes();
        // Iterating backwards keeps the indices valid while attributes are removed.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Tools-namespace attributes and any namespace declaration whose value is the tools
            // URI are dropped; every other attribute value gets ${applicationId} expanded.
            if (TOOLS.equals(a.getNamespaceURI()) || (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()) && TOOLS.equals(a.getValue())))
                e.removeAttributeNode(a);
            else a.setValue(expand(a.getValue(), applicationId));
        }
        for (Node n = e.getFirstChild(); n != null; ) {
            // next is read before the possible removeChild, which would detach n from its
            // siblings.
            Node next = n.getNextSibling();
            if (n instanceof Element) cleanup((Element) n, applicationId);
            else if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().isBlank()) e.removeChild(n);
            n = next;
        }
    }

    static String expand(String s, String applicationId) {
        // This is a literal replacement; no other placeholder is expanded.
        return s.replace("${applicationId}", applicationId);
    }

    /** ".Foo" and "Foo" (no dot) are relative to the manifest's package. */
    static String qualify(String name, String pkg) {
        // With pkg com.lib: ".A" gives com.lib.A and "A" gives com.lib.A, while "a.B" and a
        // missing (empty) name stay unchanged.
        if (name.startsWith(".")) return pkg + name;
        if (!name.contains(".") && !name.isEmpty()) return pkg + "." + name;
        return name;
    }

    static String androidAttr(Element e, String local) {
        return e.getAttributeNS(ANDROID, local);
    }

    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getAttributeNS lookups against the android and
        // tools URIs.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    static Element first(Element parent, String tag) {
        // This returns the first direct child with that tag, or null when there is none.
        return children(parent).stream().filter(e -> e.getTagName().equals(tag)).findFirst().orElse(null);
    }

    static List<Element> children(Element e) {
        // The returned list is a fresh snapshot, so callers may remove children while iterating
        // over it.
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) l.add((Element) n);
        return l;
    }
}
