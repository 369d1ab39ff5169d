package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Decodes a project file. It checks a two-byte signature, skips a header of variable length, then
 * reverses a rolling subtract/add/XOR key schedule.
 */
public class ProjectFileDecryptorA {
    //keytable. It is constant (placeholder, 32 bytes)
    final byte[] keyTable = new byte[32];
    //file signature, only the first two bytes are checked
    final byte[] magic = {(byte) 77, (byte) 90, (byte) 64, (byte) 2, (byte) 65, (byte) 119, (byte) 0, (byte) 119, (byte) 0, (byte) 46, (byte) 0, (byte) 98, (byte) 0, (byte) 97, (byte) 0, (byte) 105, (byte) 0, (byte) 100, (byte) 0, (byte) 117, (byte) 0, (byte) 121, (byte) 0, (byte) 117, (byte) 0, (byte) 110, (byte) 0, (byte) 112, (byte) 0, (byte) 97, (byte) 0, (byte) 110};
    final int modeSubtract = 0, modeAdd = 1, modeXor = 2;

    long offset;
    int keyIndex;//current key index
    int mode;//XOR, Add or subtract
    long count;//transformed byte count

    public ProjectFileDecryptorA() {
        reset();
    }

    /**
     * Key index, mode and count persist between calls, so after reset() chunks must be passed in
     * file order. Bytes 0..7 use modes 0,1,2,0,1,2,0,1.
     */
    public byte[] transform(byte[] data)
    {
        byte[] transformed = new byte[data.length];

        for (int x = 0; x < data.length; x++) {
            byte y = data[x];
            if (mode == modeSubtract) {
                y = (byte) (data[x] - keyTable[keyIndex]);
            } else if (mode == modeAdd) {
                y = (byte) (data[x] + keyTable[keyIndex]);
            } else if (mode == modeXor) {
                y = (byte) (data[x] ^ keyTable[keyIndex]);
            }
            transformed[x] = y;
            keyIndex++;
            mode++;

            count++;
            mode = mode % 3;

            // Every eighth byte forces subtract again, because the three-mode cycle does not
            // divide 8.
            if ((count % 8) == 0)
                mode = modeSubtract;
            keyIndex = keyIndex % 32;
        }
        return transformed;
    }

    //-1=some error, 0=OK
    public int decryptFile(String filename_src, String filename_dest) {
        byte data[] = new byte[1024];
        int count = 0;
        long skip_count = 0;
        boolean bad_header = false;


        // Reset first so that a reused instance starts the schedule from zero.
        reset();
        FileInputStream stream = null;
        FileOutputStream stream_out = null;
        try {
            File file = new File(filename_src);
            stream = new FileInputStream(file);

            File file_dest = new File(filename_dest);
            file_dest.createNewFile();
            stream_out = new FileOutputStream(file_dest);


            while ((count = stream.read(data)) > 0) // -1 = end of file
            {
                if (skip_count == 0) {//start of file, read offset
                    if (count <= 4) {
                        bad_header = true;
                        break;
                    }
                    if (data[0] != magic[0]) {
                        bad_header = true;
                        break;
                    }
                    if (data[1] != magic[1]) {
                        bad_header = true;
                        break;
                    }

                    byte bypass_size = data[2];//count of extra header bytes
                    int xor_idx = data[3] & 0xFF;
                    setKeyPosition(xor_idx);

                    // Example: data[2] = 2 gives a 6-byte header, so a 1024-byte first read yields
                    // 1018 output bytes.
                    int header_size = 4 + bypass_size;

                    //skip header and write decoded data to file
                    byte[] out_data = new byte[count - header_size];
                    byte[] temp = Arrays.copyOfRange(data, header_size, count);
                    byte[] data1 = transform(temp);
                    stream_out.write(data1, 0, out_data.length);

                } else {
                    byte[] data1 = transform(data);
                    // After a short read, only the first count bytes are written.
                    stream_out.write(data1, 0, count);
                }

                skip_count += count;

            }

            stream.close();
            stream_out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            FileUtil.closeQuietly(stream);
            FileUtil.closeQuietly(stream_out);
        }
        if (bad_header) {
            return -1;
        }
        return 0;
    }

    //init
    public void reset() {
        offset = 0;
        keyIndex = 0;
        mode = 0;
        count = 0;
    }

    /**
     * Only pos % 4 matters, so the key starts at byte 0, 8, 16 or 24. For example, pos 6 gives 16.
     */
    public void setKeyPosition(int pos) {
        keyIndex = (pos % 4) * 8;
    }
}
