/*
 * Writes the project-wide header (include guard _PRJ_H) in one pass inside the constructor, so
 * creating the object is what generates the file. It first scans the device list to mark the
 * needed bus and device headers. It then emits F_CPU, the AVR library includes, the pin config
 * header, the I2C/SPI/ADC headers and the device headers. UART, timer and interrupt headers follow
 * only when their settings call for them, and main.h comes last. Any previous copy is deleted, the
 * new file is scanned, and its path is appended to the caller's files list.
 */
package app.codegen;

import android.content.Context;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.InterruptData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.ReturnData;
import com.norritec.db.UartData;

import java.util.ArrayList;

public class PrjHeaderGenerator {
    /**********************************************************************************************/
    public PrjHeaderGenerator(Myapp app, Context context, Mega16_Data device, ArrayList files) {
    /**********************************************************************************************/
        StringBuilder filebuf;
        String full_path;
        // flag_enable is indexed by device kind, but only slots 13 and 15 are ever set.
        // type_enable has one slot per device type, matching the 33 entries of header_define, so
        // dd.type must lie in 0..32.
        int flag_enable[] = new int[24];
        int type_enable[] = new int[33];

        full_path = app.getStoredPath() + "/" + SourceFileNames.prjHeader;
        StorageUtils.deleteFile(full_path);

        // Header names are listed by device type index. An empty string marks a type with no
        // header of its own, which the include loop skips.
        final String header_define[] = {
                SourceFileNames.ledHeader, SourceFileNames.ledx8Header, SourceFileNames.buzzerHeader, SourceFileNames.relayHeader,
                SourceFileNames.keyHeader, SourceFileNames.keypadHeader, SourceFileNames.humanSensorHeader, SourceFileNames.segmentHeader,
                SourceFileNames.segmentx2Header, SourceFileNames.segmentx4Header, SourceFileNames.matrix8x8Header, SourceFileNames.lcm4bHeader,
                SourceFileNames.lcm8bHeader, SourceFileNames.eepromI2cHeader, SourceFileNames.eepromUwireHeader, SourceFileNames.eepromSpiHeader,
                "", SourceFileNames.lcm12864Header, SourceFileNames.adcAdc0832Header, SourceFileNames.adcLtc1864Header,
                SourceFileNames.rtcDs1307Header, "", "", "",
                "", "", "", "",
                "", "", "", "", SourceFileNames.segment1621Header
        };

        for (int i = 0; i < device.devices.size(); i++) {
            DeviceData dd = device.devices.get(i);
            // UART devices are skipped, so their kind and type never enable headers here; the UART
            // header is decided from device.uart further down.
            if (dd.isUart() == true) continue;  //avoid this item

            //kind 13: I2C device, kind 15: SPI device
            if (dd.kind == 13) flag_enable[dd.kind] = 1;
            if (dd.kind == 15) flag_enable[dd.kind] = 1;

            type_enable[dd.type] = 1;
        }

        filebuf = new StringBuilder();
        filebuf.append("#ifndef _PRJ_H\r\n");
        filebuf.append("#define _PRJ_H\r\n");
        filebuf.append("\r\n");
        // F_CPU is defined before util/delay.h is included because that header uses F_CPU to
        // compute its delays.
        filebuf.append(String.format("#define F_CPU %dUL\r\n", device.clockHz));
        filebuf.append("#include <avr/io.h> \r\n");
        filebuf.append("#include <avr/sfr_defs.h> \r\n");
        filebuf.append("#include <util/delay.h> \r\n");
        filebuf.append("#include <avr/interrupt.h>\r\n");
        filebuf.append("#include <avr/pgmspace.h>\r\n");

        //<HARDWARE>
        if (flag_enable[13] == 1) filebuf.append("#include <util/twi.h>\r\n");
        if (device.uart.enabled == true) filebuf.append("#include <stdio.h>\r\n");
        if (device.watchdog.enabled == true) filebuf.append("#include <avr/wdt.h>\r\n");

        filebuf.append("\r\n");
        filebuf.append("#include \"" + SourceFileNames.pinConfigHeader + "\"\r\n");
        if (flag_enable[13] == 1) filebuf.append("#include \"" + SourceFileNames.i2cHeader + "\"\r\n");
        if (flag_enable[15] == 1) filebuf.append("#include \"" + SourceFileNames.spiHeader + "\"\r\n");
        if (device.adc.enabled == true) filebuf.append("#include \"" + SourceFileNames.adcHeader + "\"\r\n");
        // Types are walked in ascending index, so device headers appear in type order whatever the
        // device order is. Clearing each slot after use leaves type_enable all zero by the end.
        for (int i = 0; i < 33; i++) {
            if (type_enable[i] == 0) continue;
            // UART, ADC channel and INT entries have no header of their own.
            if (header_define[i].length() == 0) continue;
            if (i < 33) {
                filebuf.append("#include \"" + header_define[i] + "\"\r\n");
                type_enable[i] = 0;
            }
        }

        //<UART> //defined only if UART clock settings are valid
        if (device.uart.enabled == true) {
            // The UART header is included only when the baud divisor computed from clockHz is
            // valid; an error result drops it without any message.
            ReturnData rd = device.uart.calculateUbrr(device.clockHz);
            if (rd.isError() == false)
                filebuf.append("#include \"" + SourceFileNames.uartHeader + "\"\r\n");
        }

        int timer_bit = 0;
        // Bits 0..2 mark which of the three timers are enabled, and the value is only tested for
        // nonzero.
        if (device.timers[0].isEnabled() == true) timer_bit |= (1 << 0);
        if (device.timers[1].isEnabled() == true) timer_bit |= (1 << 1);
        if (device.timers[2].isEnabled() == true) timer_bit |= (1 << 2);
        if (timer_bit != 0) {
            //<TIMERS>
            ReturnData rd0 = device.timers[0].calculateTimer(device.clockHz);
            ReturnData rd1 = device.timers[1].calculateTimer(device.clockHz);
            ReturnData rd2 = device.timers[2].calculateTimer(device.clockHz);

            //defined if any timer's settings are valid
            if (rd0.isError() == false || rd1.isError() == false || rd2.isError() == false)
                filebuf.append("#include \"" + SourceFileNames.timerHeader + "\"\r\n");
        }

        //<INTERRUPTS> //defined only if Interrupts enabled
        int interrupt_bit = 0;
        // All interrupts set the same bit, so any one enables the interrupt header.
        if (device.interrupts[0].enabled == true) interrupt_bit |= 1;
        if (device.interrupts[1].enabled == true) interrupt_bit |= 1;
        if (device.interrupts[2].enabled == true) interrupt_bit |= 1;
        if (interrupt_bit != 0)
            filebuf.append("#include \"" + SourceFileNames.interruptHeader + "\"\r\n");

        // main.h is included last, after every generated header.
        filebuf.append("#include \"main.h\" \r\n");
        filebuf.append("#endif\r\n");

        // The save, scan and record steps follow the same sequence as the pin config generator.
        TextFileWriter.saveText(context, filebuf, full_path);

        String[] filename_array = new String[2];
        filename_array[0] = filename_array[1] = full_path;
        FileUtil.scanFiles(context, filename_array);
        files.add(full_path);
    }

}
