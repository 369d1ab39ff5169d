package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The project-file decryptors: signature check, header skip, and output across several reads. */
public class ProjectFileDecryptorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    interface Decryptor {
        int decryptFile(String src, String dest);
    }

    private Decryptor[] all() {
        return new Decryptor[]{
                (s, d) -> new ProjectFileDecryptorA().decryptFile(s, d),
                (s, d) -> new ProjectFileDecryptorB().decryptFile(s, d),
                (s, d) -> new ProjectFileDecryptorC().decryptFile(s, d),
                (s, d) -> new ProjectFileDecryptorD().decryptFile(s, d),
        };
    }

    private byte[][] signatures() {
        byte[] mz = {77, 90};
        byte[] gz = {(byte) 0x1f, (byte) 0x8b};
        return new byte[][]{mz, mz, mz, gz};
    }

    private File write(String name, byte[] data) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void signedFileLosesItsHeaderAndKeepsAllPayload() throws Exception {
        byte[] payload = new byte[2500];          // longer than one 1024-byte read
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7);
        Decryptor[] ds = all();
        byte[][] sig = signatures();
        for (int k = 0; k < ds.length; k++) {
            byte[] file = new byte[4 + 3 + payload.length];
            file[0] = sig[k][0];
            file[1] = sig[k][1];
            file[2] = 3;                          // three extra header bytes
            file[3] = 1;
            System.arraycopy(payload, 0, file, 7, payload.length);
            File src = write("in" + k + ".prj", file);
            File dest = new File(tmp.getRoot(), "out" + k + ".zip");
            assertEquals(0, ds[k].decryptFile(src.getPath(), dest.getPath()));
            assertArrayEquals("decryptor " + k, payload, Files.readAllBytes(dest.toPath()));
        }
    }

    @Test
    public void wrongSignatureShortFileOrMissingFileFail() throws Exception {
        Decryptor[] ds = all();
        byte[][] sig = signatures();
        for (int k = 0; k < ds.length; k++) {
            File wrong = write("wrong" + k, new byte[]{sig[k][0], (byte) (sig[k][1] + 1), 0, 0, 1, 2, 3});
            assertEquals(-1, ds[k].decryptFile(wrong.getPath(), tmp.getRoot() + "/w" + k));
            File shortFile = write("short" + k, new byte[]{sig[k][0], sig[k][1], 0, 0});
            assertEquals(-1, ds[k].decryptFile(shortFile.getPath(), tmp.getRoot() + "/s" + k));
            assertEquals(-1, ds[k].decryptFile(tmp.getRoot() + "/none", tmp.getRoot() + "/n" + k));
        }
    }
}
