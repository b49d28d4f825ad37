// Stand-in for the host platform, written from its callers.
package istad.chs.documents;

import istad.chs.UserContext;
import istad.print.templates.Document;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Print templates by name: from the folder of setting templates.dir, else from the class path (top, templates/, or beside the asking class). */
public class DocumentFactory {

    public static Document getDocument(UserContext context, String name) throws Exception {
        Path p = Paths.get(System.getProperty("templates.dir", "templates"), name);
        if (Files.exists(p))
            return new Document(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
        for (String r : new String[] {"/" + name, "/templates/" + name, "/istad/chs/documents/" + name})
            try (InputStream in = DocumentFactory.class.getResourceAsStream(r)) {
                if (in != null)
                    return new Document(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        // else beside the class that asks for it
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        try (InputStream in = caller.getResourceAsStream(name)) {
            if (in != null)
                return new Document(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        throw new FileNotFoundException("Print template " + name);
    }
}
