// Writes each library's R class, as Android's build does: the symbols of that AAR's own R.txt,
// with the values aapt gave them in the app's R.txt. Run by pom.xml (java LibraryR.java ...).
// Arguments: app R.txt, folder of unpacked AARs, source output folder, app package (skipped).
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryR {
    public static void main(String[] args) throws IOException {
        Map<String, String> values = new TreeMap<>();
        // Each app R.txt line splits into at most four parts, so "int[] styleable Name { a, b }"
        // keeps its whole brace list in p[3]. For "int string title V" the key is "string title"
        // and the value is "int V". Lines with fewer than four parts are skipped.
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Map<String, Map<String, Map<String, String>>> packages = new TreeMap<>();
        try (var dirs = Files.list(Paths.get(args[1]))) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                Path rTxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
                // Only folders named "main-…" that hold both an R.txt and an AndroidManifest.xml
                // are read.
                if (!dir.getFileName().toString().startsWith("main-") || !Files.exists(rTxt) || !Files.exists(manifest)) continue;
                Matcher m = pkg.matcher(Files.readString(manifest));
                // A manifest without a package attribute is skipped, as is a library whose package
                // equals the app package in args[3].
                if (!m.find() || m.group(1).equals(args[3])) continue;
                // Several AARs that declare the same package merge into one map, and so into one R
                // class.
                Map<String, Map<String, String>> types = packages.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ", 4);
                    // A library line needs only its type and name, because the value always comes
                    // from the app file.
                    if (p.length < 3) continue;
                    String v = values.get(p[1] + " " + p[2]);
                    // Symbols missing from the app R.txt are dropped. The TreeMaps sort the output
                    // by type, then by name.
                    if (v != null) types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], v);
                }
            }
        }
        for (var e : packages.entrySet()) {
            StringBuilder out = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var type : e.getValue().entrySet()) {
                out.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (var sym : type.getValue().entrySet()) {
                    String[] v = sym.getValue().split(" ", 2);
                    // "int[]" entries get a "new int[] " prefix before their "{ ... }" list. Plain
                    // ints keep the app's value text as it is.
                    String value = v[0].equals("int[]") ? "new int[] " + v[1] : v[1];
                    out.append("    public static ").append(v[0]).append(' ').append(sym.getKey())
                            .append(" = ").append(value).append(";\n");
                }
                out.append("  }\n");
            }
            out.append("}\n");
            // The package name becomes a folder path, for example lib.pkg gives
            // args[2]/lib/pkg/R.java.
            Path file = Paths.get(args[2], e.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            // Files.writeString truncates and replaces any R.java already written there.
            Files.writeString(file, out);
        }
    }
}
