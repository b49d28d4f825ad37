// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import istad.chs.UserContext;

import java.io.File;
import java.nio.file.Files;

/**
 * The download folder of a kind of document (downloads.dir/KIND): the documents received. For null,
 * the master envelope of every kind: it holds what it receives and files each document under its own
 * kind's folder (the document's root element), where the envelopes of that kind find it.
 */
public class MasterEnvelope extends Envelope {
    private final File dir;
    private final String kind;

    public MasterEnvelope(UserContext context, String kind) throws Exception {
        File root = new File(System.getProperty("downloads.dir", "downloads"));
        this.kind = kind;
        dir = kind == null ? root : new File(root, kind);
        dir.mkdirs();
        for (File f : files())
            try {
                read(Files.readAllBytes(f.toPath()));
            } catch (Exception e) {
                System.getLogger(MasterEnvelope.class.getName()).log(System.Logger.Level.INFO, "not a document: " + f + ": " + e);
            }
    }

    private File[] files() {
        File[] a = kind == null ? null : dir.listFiles(f -> f.isFile() && f.getName().endsWith(".xml"));
        return a == null ? new File[0] : a;
    }

    /** Takes a received document file into the folder (under the name given) and into this envelope. */
    public void receive(File f, String name) throws java.io.IOException {
        int n = getCount();
        try {
            read(Files.readAllBytes(f.toPath()));
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            throw new java.io.IOException("not a document: " + f, e);
        }
        File to = kind == null && getCount() > n ? new File(dir, getTransaction(n).getType()) : dir;
        to.mkdirs();
        Files.move(f.toPath(), to.toPath().resolve(name), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** The folder documents are received into. */
    public File getFolder() {
        return dir;
    }

    /** Deletes documents received more than the days of setting DOWNLOAD_KEEP_DAYS (30) ago. */
    public void pruneOld(UserContext context) {
        long keep = istad.chs.CHSC_PREFERENCES.get("DOWNLOAD_KEEP_DAYS", 30) * 86400000L;
        for (File f : files())
            if (System.currentTimeMillis() - f.lastModified() > keep)
                f.delete();
    }
}
