package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    /** The exporters' zip: files from several folders land flat in it; a missing file is left out. */
    @Test
    public void zipHoldsFlatEntriesAndSkipsMissingFiles() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = ctx.getFilesDir();
        File a = write(dir, "temp/main.c", "int main(){}");
        File b = write(dir, "temp/inc/prj.h", "#define X 1");
        String zip = dir + "/share/out.zip";

        FileUtil.zipFiles(ctx, Arrays.asList(a.getPath(), dir + "/temp/missing.h", b.getPath()), zip);

        List<String> names = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                names.add(e.getName());
            }
        }
        assertEquals(Arrays.asList("main.c", "prj.h"), names);
    }

    /** DbFileManager reports copyFile's code: 0 copied, anything else an error (missing source). */
    @Test
    public void copyFileReturnsZeroOnlyWhenCopied() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = ctx.getFilesDir();
        File src = write(dir, "src.db", "data");
        File dest = new File(dir, "backup/copy.db");

        assertEquals(0, FileUtil.copyFile(src, dest));
        assertEquals(4, dest.length());
        assertEquals(FileUtil.COPY_NO_SOURCE, FileUtil.copyFile(new File(dir, "none.db"), dest));
    }
}
