package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Same file layout as the other decoders; only the five-step mode cycle differs.
 */
public class ProjectFileDecryptorB {
    //keytable. It is constant (placeholder, 32 bytes)
    final byte[] keyTable = new byte[32];
    //file signature, only the first two bytes are checked
    final byte[] magic = {(byte) 77, (byte) 90, (byte) 64, (byte) 2, (byte) 65, (byte) 119, (byte) 0, (byte) 119, (byte) 0, (byte) 46, (byte) 0, (byte) 98, (byte) 0, (byte) 97, (byte) 0, (byte) 105, (byte) 0, (byte) 100, (byte) 0, (byte) 117, (byte) 0, (byte) 121, (byte) 0, (byte) 117, (byte) 0, (byte) 110, (byte) 0, (byte) 112, (byte) 0, (byte) 97, (byte) 0, (byte) 110};
    final int modeZero = 0, modeOne = 1, modeTwo = 2, modeThree = 3, modeFour = 4;

    long offset;
    int keyIndex;//current key index
    int mode;//XOR, Add or subtract
    long count;//transformed byte count

    public ProjectFileDecryptorB() {
        reset();
    }

    /**
     * Key index, mode and count persist between calls, so chunks must follow reset() in file
     * order. Bytes 0..7 use XOR, subtract, XOR, add, XOR, XOR, subtract, XOR.
     */
    public byte[] transform(byte[] data)
    {
        byte[] transformed = new byte[data.length];

        for (int x = 0; x < data.length; x++) {
            byte y = data[x];
            if (mode == modeZero) {
                y = (byte) (data[x] ^ keyTable[keyIndex]);
            } else if (mode == modeOne) {
                y = (byte) (data[x] - keyTable[keyIndex]);
            } else if (mode == modeTwo) {
                y = (byte) (data[x] ^ keyTable[keyIndex]);
            } else if (mode == modeThree) {
                y = (byte) (data[x] + keyTable[keyIndex]);
            } else if (mode == modeFour) {
                y = (byte) (data[x] ^ keyTable[keyIndex]);
            }
            transformed[x] = y;
            keyIndex++;
            mode++;

            count++;
            mode = mode % 5;

            // Every eighth byte restarts at XOR, so modes 3 and 4 only ever fall on positions 3
            // and 4 of each 8-byte block.
            if ((count % 8) == 0)
                mode = modeZero;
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

    public void setKeyPosition(int pos) {
        // Only pos % 4 matters, so the key starts at byte 0, 8, 16 or 24. For example, pos 6 gives
        // 16.
        keyIndex = (pos % 4) * 8;
    }
}
