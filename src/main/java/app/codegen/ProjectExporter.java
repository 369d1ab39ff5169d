/*
 * Drives a full export: exportZip runs every code generator in a fixed order against one project
 * data object and one generatedFiles list, and each writer appends the paths it saves to that
 * list. After the peripheral files, the main source and prj header are produced by their
 * constructors. writeMakefile and writeProjectFile then render XML from the collected paths, which
 * is why they run last. Finally all recorded paths are zipped into the share directory under a
 * timestamped name, and that zip path is returned.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.Mega16_Data;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Central exporter for MCU project files.
 * <p>
 * Coordinates generation of all source files into a zip archive.
 */
public class ProjectExporter {

    Myapp app;
    Mega16_Data data;
    /**
     * Public so callers can read the collected paths after exportZip; paths are appended in
     * generation order.
     */
    public ArrayList generatedFiles = new ArrayList();
    Context context;

    public ProjectExporter(Context ctx, Mega16_Data data) {
        this.app = (Myapp) ctx.getApplicationContext();
        this.context = ctx;
        this.data = data;
    }


    /**
     * Builds the XML from generatedFiles as it stands, so every source must already be recorded;
     * this file's own path is added only afterwards and so is not listed inside it.
     */
    public void writeProjectFile() {
        String f = app.getStoredPath() + "/" + SourceFileNames.projectCproj;

        // ---- delete file if exist ---
        StorageUtils.deleteFile(f);

        StringBuilder sb = ProjectXmlBuilder.build(generatedFiles);

        TextFileWriter.saveText(context, sb, f);
        // scanFiles receives the path twice in a two-element array, the same form every writer
        // here uses.
        String[] s = new String[]{f, f};
        FileUtil.scanFiles(context, s);
        generatedFiles.add(f);
    }

    /**
     * Writes the projectAps file from ProjectXmlBuilder2 using the current list; exportZip runs it
     * before writeProjectFile, so that path is already in the list the later builder reads.
     */
    public void writeMakefile() {
        String f = app.getStoredPath() + "/" + SourceFileNames.projectAps;

        // ---- delete file if exist ---
        StorageUtils.deleteFile(f);

        StringBuilder sb = ProjectXmlBuilder2.buildProjectXml(generatedFiles);

        TextFileWriter.saveText(context, sb, f);
        String[] s = new String[]{f, f};
        FileUtil.scanFiles(context, s);
        generatedFiles.add(f);
    }

    public void onFinish() {
    }

    /*--------------------------------------------------------------
     * Step: export_zip
     ---------------------------------------------------------------*/
    public String exportZip() {
        String zip_var;
        // Taken once at the start and used only to name the zip.
        long timestamp = System.currentTimeMillis();

        // PIN config
        PinConfigGenerator pcfg = new PinConfigGenerator(app, context, data,
                generatedFiles);
        // Pin configuration runs first, so its files lead the list and the zip.
        pcfg.generate();

        // output_pins
        OutputPinsGenerator opins = new OutputPinsGenerator(context, data,
                generatedFiles,
                0);
        // Selectors 0, 2 and 3 match the three instances MainSourceWriter uses for init calls.
        opins.generateIfDevices();
        opins = new OutputPinsGenerator(context, data, generatedFiles, 2);
        opins.generateIfDevices();
        opins = new OutputPinsGenerator(context, data, generatedFiles, 3);
        opins.generateIfDevices();

        // port_code
        PortCodeGenerator portgen = new PortCodeGenerator(context, data, generatedFiles);
        portgen.generate();

        // input_pin
        InputPinGenerator inpingen = new InputPinGenerator(context, data, generatedFiles);
        inpingen.generate();
        // code_pin
        PinCodeGen pingen = new PinCodeGen(context, data, generatedFiles);
        pingen.generate();

        // keypad_code
        KeypadCodeGen kbgen = new KeypadCodeGen(context, data, generatedFiles);
        kbgen.generate();

        // segment_code
        SegmentCodeGenerator seggen1 = new SegmentCodeGenerator(context, data, generatedFiles);
        seggen1.generate();
        SegmentCodeGenerator2 seggen2 = new SegmentCodeGenerator2(context, data, generatedFiles);
        seggen2.generate();

        // max7219
        Max7219Writer max7219 = new Max7219Writer(context, data, generatedFiles);
        max7219.generate();

        //HT1621
        Ht1621CodeGenerator ht1621gen = new Ht1621CodeGenerator(context, data, generatedFiles);
        ht1621gen.generate();

        // lcd_code
        LcdCodeWriter lcdwrite = new LcdCodeWriter(context, data, generatedFiles);
        lcdwrite.generate();

        LcdCodeGenerator lcdgen = new LcdCodeGenerator(context, data, generatedFiles);
        lcdgen.generate();
        LcdCodeGenerator2 lcdgen2 = new LcdCodeGenerator2(context, data, generatedFiles);
        lcdgen2.generate();

        // max7219_code
        Max7219CodeGenerator max7219gen = new Max7219CodeGenerator(context, data, generatedFiles);
        max7219gen.generate();

        SpiEepromCodeGenerator eeepromgen = new SpiEepromCodeGenerator(context, data, generatedFiles);
        eeepromgen.generateFiles();

        EepromCodeGenerator eepromgen24xx = new EepromCodeGenerator(context, data, generatedFiles);
        eepromgen24xx.generate();

        // ds1307
        Ds1307CodeGenerator ds1307 = new Ds1307CodeGenerator(context, data, generatedFiles);
        ds1307.generate();

        // uart_code
        UartCodeGen uartgen = new UartCodeGen(context, data, generatedFiles);
        uartgen.generate();

        // timer_code
        TimerCodeGen timergen = new TimerCodeGen(context, data, generatedFiles);
        timergen.generate();

        // ADC code
        AdcSourceWriter adcWriter = new AdcSourceWriter(context, data, generatedFiles);
        // Writes nothing when the ADC is disabled.
        adcWriter.writeAdcFiles();

        // watchdog_code
        WatchdogCodeGen wdtgen = new WatchdogCodeGen(context, data, generatedFiles);
        wdtgen.isEnabled();

        // interrupt_code
        InterruptCodeGen intgen = new InterruptCodeGen(context, data, generatedFiles);
        intgen.generate();

        // spi code
        SpiWriter spiwriter = new SpiWriter(context, data, generatedFiles);
        spiwriter.generate();

        // i2c code
        I2cDriverGenerator i2cgen = new I2cDriverGenerator(context, data, generatedFiles);
        i2cgen.generate();

        // main source
        MainSourceWriter mainwriter = new MainSourceWriter(app, context, data, generatedFiles);

        // header
        PrjHeaderGenerator prjwriter = new PrjHeaderGenerator(app, context, data, generatedFiles);

        // MainSourceWriter and PrjHeaderGenerator have already written and recorded their files
        // from their constructors above, so both XML builders see every source.
        writeMakefile();

        onFinish();

        // Runs after writeMakefile, so the projectAps path is in its input, but ProjectXmlBuilder
        // lists only .c and .h files.
        writeProjectFile();


        // ---------------------------------------------------------------------------
        // zip
        // ---------------------------------------------------------------------------
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The pattern gives an eight-digit date, an underscore and a six-digit time, so exports of
        // one project a second or more apart get distinct zip names.
        String d = formatter.format(timestamp);
        // The zip goes to the share directory, not to the stored path where the sources were
        // written.
        zip_var = app.getShareDir() + "/" + d + "_" + data.projectName + ".zip";

        // Every recorded path, including both project XML files, goes into the archive.
        FileUtil.zipFiles(context, generatedFiles, zip_var);

        String[] s = new String[]{zip_var, zip_var};
        FileUtil.scanFiles(context, s);

        String project = data.projectName;

        // Callers receive the zip path; generatedFiles keeps its contents after return.
        return zip_var;
    }

}
