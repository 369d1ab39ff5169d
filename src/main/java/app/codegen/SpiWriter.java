/*
 * Generates a C header and source for the microcontroller's SPI master, using the settings in
 * chipData.spi. The constructor loads the devices of type 15, and their count decides whether
 * anything is written: generate returns early when there are none, otherwise it writes the header
 * and then the source. Each write deletes the old file, saves the new text, scans it and appends
 * its path to the shared outputPaths list. appendSpiInit turns the chosen bit order, mode and
 * prescaler into the SPCR and SPSR statements inside SPI_init.
 */
package app.codegen;

import android.content.Context;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.SPIData;

import java.util.ArrayList;

//  generate ATMega16 SPI
public class SpiWriter {
    final String headerName = SourceFileNames.spiHeader;
    final String sourceName = SourceFileNames.spiSource;
    final String guardName = SourceFileNames.spiGuard;
    ArrayList devices;


    Myapp app;
    Context context;
    Mega16_Data chipData;
    ArrayList outputPaths;

    public SpiWriter(Context context, Mega16_Data chipData, ArrayList outputPaths) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.chipData = chipData;
        this.outputPaths = outputPaths;

        devices = new ArrayList();
        devices = chipData.getDevicesByType(15);
    }

    /**
     * Builds one SPCR statement in which SPE and MSTR are always set. For example, mode 3, MSB
     * first and prescaler 8 give SPE, MSTR, CPOL, CPHA and SPR0, plus a separate SPSR line that
     * sets SPI2X.
     */
    public void appendSpiInit(StringBuilder sb) {
        SPIData spiData = chipData.spi;
        int coeff;
        String opt = "";

        opt += "    SPCR |= _BV(SPE) ";
        if (spiData.lsbFirst)
            opt += "| _BV(DORD) ";
        opt += "| _BV(MSTR) ";
        // Modes 2 and 3 set CPOL, and the odd modes 1 and 3 set CPHA, so mode 0 adds neither bit.
        if (spiData.mode >= 2)
            opt += "| _BV(CPOL) ";
        if (spiData.mode == 1 || spiData.mode == 3)
            opt += "| _BV(CPHA) ";


        // coeff == 1 means the rate needs the SPI2X double-speed bit
        coeff = 0;
        // Prescalers 2, 8 and 32 reuse the SPR bits of 4, 16 and 64 and add SPI2X. Any value not
        // listed leaves SPR bits clear and SPI2X off, which is the same output as 4.
        switch (spiData.prescaler) {
            case 2:
                coeff = 1;
                break;
            case 4:
                break;
            case 8:
                opt += "| _BV(SPR0) ";
                coeff = 1;
                break;
            case 16:
                opt += "| _BV(SPR0) ";
                break;
            case 32:
                opt += "| _BV(SPR1) ";
                coeff = 1;
                break;
            case 64:
                opt += "| _BV(SPR1) ";
                break;
            case 128:
                opt += "| _BV(SPR1) ";
                opt += "| _BV(SPR0) ";
                break;
        }
        opt += "; \r\n";
        if (coeff == 1) {
            opt += "    SPSR |= _BV(SPI2X); \r\n";
        }

        sb.append("    // enable SPI \r\n");
        sb.append("    // SPI Master \r\n");
        if (spiData.lsbFirst)
            sb.append("    // LSB first \r\n");
        else
            sb.append("    // MSB first \r\n");

        sb.append(String.format("    // SPI mode %d \r\n", spiData.mode));
        // The frequency text comes from spiData.getFrequencyText, computed against chipData.
        sb.append(String.format("    // SPI Clock Rate 1/%d = %s \r\n",
                spiData.prescaler,
                spiData.getFrequencyText(chipData)));
        sb.append(opt);
    }

    public void writeSource() {
        // write source file

        String outputPath = app.getStoredPath() + "/" + sourceName;
        StorageUtils.deleteFile(outputPath);

        // Precondition: devices must be non-empty, or devices.get(0) throws; generate ensures this
        // before calling.
        DeviceData d1 = (DeviceData) devices.get(0);
        String grp = d1.category;

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");
        sb.append("void SPI_init() \r\n");
        sb.append("{\r\n");
        sb.append("\r\n");
        appendSpiInit(sb);
        sb.append("}\r\n");

        sb.append("\r\n");
        sb.append("unsigned char SPI_WriteByte(unsigned char ch)\r\n");
        sb.append("{\r\n");
        sb.append("    SPDR = ch;\r\n");
        // The generated code busy-waits until SPIF is set, then returns SPDR, which holds the byte
        // received during the transfer.
        sb.append("\t   while (!(SPSR & _BV(SPIF))); \r\n");
        sb.append("\t   SPSR |= _BV(SPIF);\r\n");
        sb.append("\t   return SPDR;\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");


        TextFileWriter.saveText(context, sb, outputPath);
        String[] sArray = {outputPath, outputPath};
        FileUtil.scanFiles(context, sArray);
        outputPaths.add(outputPath);

    }

    /**
     * Writes the header before the source; when there are no devices of type 15, nothing is
     * written.
     */
    public void generate() {
        if (devices.size() == 0)
            return;

        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        // write header file
        String outputPath = app.getStoredPath() + "/" + headerName;
        StorageUtils.deleteFile(outputPath);

        StringBuilder sb = new StringBuilder();

        sb.append("#ifndef " + guardName + "\r\n");
        sb.append("#define " + guardName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        sb.append("void          SPI_init(); \r\n");
        sb.append("unsigned char SPI_WriteByte(unsigned char ch); \r\n");
        sb.append("\r\n");
        sb.append("#endif\r\n");


        TextFileWriter.saveText(context, sb, outputPath);
        String[] sArray = {outputPath, outputPath};
        FileUtil.scanFiles(context, sArray);
        outputPaths.add(outputPath);
    }
}
