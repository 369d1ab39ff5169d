/*
 * Builds the project's main C file and its header entirely inside the constructor, so creating an
 * instance performs the writes. The init() body is assembled by constructing each peripheral
 * generator against the same data and generatedFiles list and asking it to append its init lines
 * at a four-space indent. The order of those calls is the order of statements in the generated
 * init(). main() then calls init(), enables interrupts and loops, and the watchdog generator is
 * reused to place its reset inside the loop. Both file paths are added to generatedFiles after
 * saving.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.Mega16_Data;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import java.util.ArrayList;

/**
 * Writes out the main source file and its header.
 */
public class MainSourceWriter {

    /**
     * ProjectExporter calls this constructor after the peripheral generators have run and keeps no
     * reference to the instance.
     */
    public MainSourceWriter(Myapp app, Context ctx, Mega16_Data data,
                            ArrayList generatedFiles) {
        StringBuilder sb = new StringBuilder();
        String[] s;

        // --- main source ---
        String f = app.getStoredPath() + "/" + SourceFileNames.mainSource;
        // s is the two-slot scan array; a fresh one replaces it before the header is written.
        s = new String[2];

        // delete current file
        StorageUtils.deleteFile(f);

        sb.append("// " + SourceFileNames.mainSource + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");   // add prj.h

        sb.append("/******************************************************************\r\n");
        // Banner fields are filled from the project data; the Version and History lines are
        // emitted empty.
        sb.append("  Project     : " + data.projectName + "\r\n");
        sb.append("  Description : " + data.description + "\r\n");
        sb.append("  MCU         : " + data.getChipName() + "\r\n");
        sb.append("  F_OSC       : " + data.getClockText() + "\r\n");
        sb.append("  IDE         : AVR Studio 4.18" + "\r\n");
        sb.append("  Library     : WinAVR-20100110" + "\r\n");
        sb.append("  Date        : " + data.getDateString() + "\r\n");
        sb.append("  Version     : " + "\r\n");
        sb.append("  History     : " + "\r\n");
        sb.append("\r\n");
        sb.append("  Note\r\n");
        sb.append("  This program is distributed in the hope that it will be useful, \r\n");
        sb.append("  but WITHOUT ANY WARRANTY; without even the implied warranty of  \r\n");
        sb.append("  MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE. \r\n");
        sb.append("******************************************************************/\r\n");
        sb.append("\r\n");


        sb.append("// global variable\r\n\r\n");
        sb.append("\r\n");
        sb.append("void init()\r\n");
        sb.append("{ \r\n");
        // Indent for statements inside init()'s braces, passed to every generator below.
        int num_space = 4;

        // output_pins
        OutputPinsGenerator out1 = new OutputPinsGenerator(ctx, data, generatedFiles, 0);
        // Three output-pin instances with selectors 0, 2 and 3, the same three values
        // ProjectExporter passes when generating their files.
        out1.appendInitCode(num_space, sb);
        OutputPinsGenerator out3 = new OutputPinsGenerator(ctx, data, generatedFiles, 2);
        out3.appendInitCode(num_space, sb);
        OutputPinsGenerator out4 = new OutputPinsGenerator(ctx, data, generatedFiles, 3);
        out4.appendInitCode(num_space, sb);

        // port_code
        PortCodeGenerator portgen = new PortCodeGenerator(ctx, data, generatedFiles);
        portgen.appendInit(num_space, sb);

        // code_pin
        PinCodeGen pingen = new PinCodeGen(ctx, data, generatedFiles);
        pingen.writeInitCalls(num_space, sb);

        // segment_code
        SegmentCodeGenerator segcode = new SegmentCodeGenerator(ctx, data, generatedFiles);
        segcode.appendInit(num_space, sb);
        SegmentCodeGenerator2 segcode2 = new SegmentCodeGenerator2(ctx, data, generatedFiles);
        segcode2.appendInitCode(num_space, sb);

        // max7219
        Max7219Writer max7219 = new Max7219Writer(ctx, data, generatedFiles);
        max7219.appendInitCalls(num_space, sb);

        // input_pin
        InputPinGenerator input_pin = new InputPinGenerator(ctx, data, generatedFiles);
        input_pin.appendInitCode(num_space, sb);

        // max7219_code
        Max7219CodeGenerator max7219gen = new Max7219CodeGenerator(ctx, data, generatedFiles);
        max7219gen.appendInit(num_space, sb);

        SpiEepromCodeGenerator eeepromgen = new SpiEepromCodeGenerator(ctx, data, generatedFiles);
        eeepromgen.appendInitCalls(num_space, sb);

        // device_init_code
        DeviceInitCodeGen init_code_gen = new DeviceInitCodeGen(ctx, data, generatedFiles);
        init_code_gen.writeInitCalls(num_space, sb);

        // lcd_code
        LcdCodeGenerator lcdgen = new LcdCodeGenerator(ctx, data, generatedFiles);
        lcdgen.appendInitCalls(num_space, sb);
        LcdCodeGenerator2 lcdgen2 = new LcdCodeGenerator2(ctx, data, generatedFiles);
        lcdgen2.appendInitCalls(num_space, sb);

        // interrupt - code
        InterruptCodeGen intgen = new InterruptCodeGen(ctx, data, generatedFiles);
        intgen.writeInitCalls(num_space, sb);

        // timer_code
        TimerCodeGen timergen = new TimerCodeGen(ctx, data, generatedFiles);
        timergen.writeTimerInitCalls(num_space, sb);

        // uart code
        UartCodeGen uartgen = new UartCodeGen(ctx, data, generatedFiles);
        uartgen.writeUartInitCall(num_space, sb);

        // i2c code
        I2cDriverGenerator i2cgen = new I2cDriverGenerator(ctx, data, generatedFiles);
        i2cgen.appendInitCode(num_space, sb);

        // ADC
        AdcSourceWriter adc_writer = new AdcSourceWriter(ctx, data, generatedFiles);
        // Appends adc_init() only when the ADC is enabled, the same condition writeAdcFiles uses
        // to decide whether the ADC files exist.
        adc_writer.appendAdcInit(num_space, sb);

        // wdt
        WatchdogCodeGen wdtgen = new WatchdogCodeGen(ctx, data, generatedFiles);
        // wdtgen is kept for the reset call that is placed inside the main loop further down.
        wdtgen.writeWatchdogEnable(num_space, sb);

        // DS1307
        Ds1307CodeGenerator ds1307gen = new Ds1307CodeGenerator(ctx, data, generatedFiles);
        ds1307gen.appendInitCalls(num_space, sb);

        // ht1621
        Ht1621CodeGenerator ht1621 = new Ht1621CodeGenerator(ctx, data, generatedFiles);
        ht1621.appendInitCode(num_space, sb);

        // Closes init(); every generator's init lines must be appended before this point.
        sb.append("} \r\n");

        // start of main
        sb.append("\r\nint main()\r\n");
        sb.append("{\r\n");
        sb.append("    // define variables\r\n");
        sb.append("\r\n");
        // In the generated main, init() runs before sei(), so peripheral setup finishes before
        // interrupts are enabled.
        sb.append("    init();  \r\n");
        sb.append("    sei();  // enable interrupt\r\n");
        sb.append("    while(1)\r\n");
        sb.append("    {\r\n");
        // The watchdog reset appended next uses indent 8 because it sits inside the while loop's
        // braces.
        sb.append("        // add code here \r\n \r\n");

        // wdt
        wdtgen.writeWatchdogReset(8, sb);

        sb.append("    }\r\n");
        sb.append("}\r\n");

        // The main file is saved before its path is scanned and recorded; the header below gets
        // its own StringBuilder.
        TextFileWriter.saveText(ctx, sb, f);
        s[0] = f;
        s[1] = f;
        FileUtil.scanFiles(ctx, s);
        generatedFiles.add(f);

        // --- main header ---
        String f_h = app.getStoredPath() + "/" + SourceFileNames.mainHeader;
        s = new String[2];

        // delete current file
        StorageUtils.deleteFile(f_h);

        StringBuilder sb_h = new StringBuilder();

        sb_h.append("#ifndef " + SourceFileNames.mainGuard + "\r\n");
        sb_h.append("#define " + SourceFileNames.mainGuard + "\r\n\r\n");
        sb_h.append("#include \"prj.h\"\r\n\r\n");

        // The header carries only the include guard and the prj.h include.
        sb_h.append("#endif\r\n");

        TextFileWriter.saveText(ctx, sb_h, f_h);
        s[0] = f_h;
        s[1] = f_h;
        FileUtil.scanFiles(ctx, s);
        // Recorded after the source, so main's source path precedes its header in generatedFiles
        // and in the project's file list.
        generatedFiles.add(f_h);
    }

}
