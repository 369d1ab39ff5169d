/*
 * Generates the C driver for the ADC: a header declaring adc_init and adc_get_value and a source
 * defining them, each written under the app's stored path, media-scanned and appended to the
 * shared generatedFiles list that later feeds the project XML and the zip. writeAdcFiles is the
 * gated entry point and skips both files when data.adc.enabled is false. appendAdcInit adds the
 * matching adc_init() call to the caller's init body under the same flag. appendPrescaler supplies
 * the ADCSRA line that both generated functions contain.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.ADCData;
import com.norritec.db.Mega16_Data;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import java.util.ArrayList;

public class AdcSourceWriter {
    Myapp app;
    Context context;
    Mega16_Data data;
    /**
     * Caller-owned list of written paths; each write method appends the full path of the file it
     * saved.
     */
    ArrayList generatedFiles;
    ADCData adcData;

    final String headerFileName = SourceFileNames.adcHeader;
    final String sourceFileName = SourceFileNames.adcSource;
    final String headerGuard = SourceFileNames.adcGuard;

    public AdcSourceWriter(Context ctx, Mega16_Data data, ArrayList generatedFiles) {
        this.app = (Myapp) ctx.getApplicationContext();
        this.context = ctx;
        this.data = data;
        this.generatedFiles = generatedFiles;
        this.adcData = data.adc;
    }

    /**
     * Writes ADC init code calls into the given StringBuilder.
     */
    public void appendAdcInit(int indent, StringBuilder sb) {
        String space_txt = "";
        String space = "";

        // Builds the leading padding from indent, so indent 4 produces the line "    adc_init();".
        for (int i = 0; i < indent; i++) {
            space += " ";
        }
        for (int i = 0; i < 4; i++) {
            space_txt += " ";
        }

        // Returns before appending when the ADC is disabled, so init() never calls a function
        // whose files writeAdcFiles skipped.
        if (!data.adc.enabled) {
            return;
        }

        sb.append(space + "adc_init();\r\n");
    }

    /**
     * Generates the ADC source file.
     */
    public void writeAdcSource() {
        String fn = app.getStoredPath() + "/" + sourceFileName;
        // Both slots hold the same path; this two-element array is the form passed to scanFiles
        // everywhere in these writers.
        String[] s = new String[2];
        s[0] = fn;
        s[1] = fn;

        // The old file is deleted first so the saved text replaces it rather than being added to
        // it.
        StorageUtils.deleteFile(fn);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append(String.format("void adc_init() \r\n"));
    sb.append(String.format("{ \r\n"));
        sb.append(String.format("    // divider = %d  \r\n", adcData.divider));
    sb.append(String.format("\t// fadc = %s  \r\n", adcData.formatFrequency(data)));
    // The prescaler line is emitted here and again in adc_get_value, right after ADMUX is set to
    // the requested channel.
    appendPrescaler(sb);
    sb.append(String.format("} \r\n"));
    sb.append(String.format(" \r\n"));
        sb.append(String.format("unsigned int adc_get_value(unsigned char ch) \r\n"));
        sb.append(String.format("{ \r\n"));
    sb.append(String.format("    ADMUX = ch; \r\n"));
    appendPrescaler(sb);
    sb.append(String.format("\t_delay_ms(10); \r\n"));
    sb.append(String.format("\treturn ( (unsigned int ) ( ADCL + (ADCH<<8) ) ); \r\n"));
        sb.append(String.format("} \r\n"));
    sb.append("\r\n");

    TextFileWriter.saveText(context, sb, fn);
    FileUtil.scanFiles(context, s);
    // Recording the path is what makes the project XML builders and the zip step include this
    // file.
    generatedFiles.add(fn);
    }

    public void writeAdcFiles() {
        if (!data.adc.enabled) {
            return;
        }
        writeAdcHeader();
        writeAdcSource();
    }

    public void writeAdcHeader() {
        String fn = app.getStoredPath() + "/" + headerFileName;
        String[] s = new String[2];
        s[0] = fn;
        s[1] = fn;

        StorageUtils.deleteFile(fn);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("void         adc_init(); \r\n");
        sb.append("unsigned int adc_get_value(unsigned char ch); \r\n");
        sb.append("\r\n");

        sb.append("#endif\r\n");

        TextFileWriter.saveText(context, sb, fn);
        FileUtil.scanFiles(context, s);
        generatedFiles.add(fn);
    }

    /**
     * Maps the divider to a 3-bit code ORed into the fixed upper bits 0xE0. Each power of two from
     * 2 to 128 maps to its base-2 logarithm: 64 gives v=6 and the line "ADCSRA |= 0xE6;". Any
     * other divider takes the default and gets 1, the same code as divider 2.
     */
    public void appendPrescaler(StringBuilder sb) {
        int v;

        switch (adcData.divider) {
            case 2:
                v = 1;
                break;
            case 4:
                v = 2;
                break;
            case 8:
                v = 3;
                break;
            case 16:
                v = 4;
                break;
            case 32:
                v = 5;
                break;
            case 64:
                v = 6;
                break;
            case 128:
                v = 7;
                break;
            default:
                v = 1;
                break;
        }
    sb.append(String.format("    ADCSRA |= 0x%02X; \r\n", 0xe0 | v));
    }
}
