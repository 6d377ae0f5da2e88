import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper: Maven puts no AAR on a class path, so this copies the classes of each AAR
 * (its classes.jar and libs/*.jar) into a class folder.
 * Arguments: the target folder, then the AAR files, separated by File.pathSeparator.
 */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        File target = new File(args[0]);
        if (args.length < 2 || args[1].trim().isEmpty()) {
            return;
        }
        for (String aar : args[1].split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            unpack(in, target);
                        }
                    }
                }
            }
        }
    }

    private static void unpack(InputStream jar, File target) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            if (entry.isDirectory() || !entry.getName().endsWith(".class")) {
                continue;
            }
            File out = new File(target, entry.getName());
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            }
        }
    }
}
