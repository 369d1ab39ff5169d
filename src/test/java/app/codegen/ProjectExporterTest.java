package app.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.new_project.Activity_NewProject;
import com.norritec.source.viewer.Activity_source;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Generate code: the editor writes the C files, zips them and opens the source viewer. */
@RunWith(RobolectricTestRunner.class)
public class ProjectExporterTest {
    Myapp app;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (Myapp) RuntimeEnvironment.getApplication();
        app.setStoredPath(Myapp.resolveFilesPath(app));
    }

    static Map<String, String> unzip(String path) throws Exception {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(path))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                files.put(e.getName().substring(e.getName().lastIndexOf('/') + 1), read(in));
            }
        }
        return files;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    Map<String, String> generate(Mega16_Data p) throws Exception {
        Intent i = new Intent(app, Activity_NewProject.class).putExtra("C8051", p);
        Activity_NewProject a = Robolectric.buildActivity(Activity_NewProject.class, i).setup().get();
        a.OnBtnGenCode_Click(null);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_source.class.getName(), viewer.getComponent().getClassName());
        assertEquals(p.projectName, viewer.getStringExtra("projectName"));
        assertFalse(viewer.getStringArrayListExtra("filelist").isEmpty());
        return unzip(viewer.getStringExtra("zipfile"));
    }

    @Test
    public void zipHoldsMainPrjPinConfigAndDeviceFilesWithTheAssignedPins() throws Exception {
        Mega16_Data p = new Mega16_Data();
        p.projectName = "Zipped";
        p.addDevice(0);
        p.addDevice(4);
        p.addDevice(11);
        DeviceData led = p.devices.get(0);
        led.pins.get(0).port = 19;      // PORTC bit 3
        p.rebuildPinMapAndShareCounts();

        Map<String, String> zip = generate(p);
        for (String f : new String[]{"main.c", "main.h", "prj.h", "pin_config.h", "led.h", "led.c",
                "key.h", "key.c", "lcm4b.h", "lcm4b.c", "project.aps", "project.cproj"}) {
            assertTrue(f + " in " + zip.keySet(), zip.containsKey(f));
        }
        String pins = zip.get("pin_config.h");
        assertTrue(pins, pins.contains("#define Led1_PORT    PORTC"));
        assertTrue(pins, pins.contains("#define Led1_BIT     3"));
        assertTrue(zip.get("prj.h").contains("#include \"led.h\""));
        assertTrue(zip.get("main.c").contains("Zipped"));
        // a released key reads 1 on its own bit, whichever bit that is
        assertTrue(zip.get("key.h").contains("_BV(Key1_BIT)) != 0 )"));
    }

    @Test
    public void generatedHeadersCompileForPseudoDevicesInt2AndEeproms() throws Exception {
        Mega16_Data p = new Mega16_Data();
        p.clockHz = 11059200;
        p.addDevice(6);                  // human sensor
        p.addDevice(13);                 // I2C EEPROM
        p.devices.get(1).setEepromSize(7);
        p.addDevice(15);                 // SPI EEPROM
        p.devices.get(2).spiModel = 11;
        p.addDevice(21);                 // ADC0 pseudo-device
        p.adc.enabled = true;
        p.interrupts[2].enabled = true;
        p.interrupts[2].edgeIndex = 1;
        p.addDevice(31);                 // INT2 pseudo-device

        Map<String, String> zip = generate(p);
        String prj = zip.get("prj.h");
        assertFalse(prj, prj.contains("#include \"\""));
        assertTrue(prj, prj.contains("#include \"interrupt.h\""));
        assertTrue(zip.get("interrupt.c").contains("MCUCSR |= _BV(ISC2);"));
        assertTrue(zip.get("eeprom_i2c.h").contains("EEPROM_TYPE       EEPROM_24C128"));
        String spi = zip.get("eeprom_spi.h");
        assertTrue(spi.contains("#define   EEPROM_25M02"));
        assertTrue(spi.contains("EEPROM_25M02"));
        assertTrue(zip.get("human_sensor.h").contains("_BV(Sensor1_BIT)) != 0 )"));
        // 100 kHz SCL at 11.0592 MHz: TWBR 48 gives 98742.86 Hz, 1.26 % low
        assertTrue(zip.get("i2c.c"), zip.get("i2c.c").contains("// scl freq 98742.8571 Hz, err = -1.26 %"));
    }

    @Test
    public void secondDevicesAndAnIdleUartStillGiveCompilableC() throws Exception {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(5);                  // two keypads
        p.addDevice(5);
        p.addDevice(20);                 // two DS1307 clocks
        p.addDevice(20);
        p.addDevice(13);                 // I2C EEPROM
        p.uart.enabled = true;           // neither receive nor transmit
        p.uart.rxEnabled = false;
        p.uart.txEnabled = false;

        Map<String, String> zip = generate(p);
        String keypad = zip.get("keypad.c");
        assertTrue(keypad, keypad.contains("Keypad2_Data = Keypad2_Data + temp1;"));
        assertTrue(keypad, keypad.contains("Keypad2_State = KEY_RELEASE;\r\n              return Keypad2_Data;"));
        String rtc = zip.get("rtc_ds1307.c");
        assertTrue(rtc, rtc.contains("I2C_Read_n_bytes(Rtc2_DS1307_ADDRESS_WR, 0x00, &rtc_buf_second, 1);"));
        assertEquals(1, rtc.split("void CopyString\\(").length - 1);
        assertFalse(zip.get("eeprom_i2c.c").contains("i2c_wait()\r\n"));
        assertTrue(zip.get("uart.c").contains("UCSRB = 0;"));

        Mega16_Data q = new Mega16_Data();
        q.addDevice(8);                  // two 2-digit displays
        q.addDevice(8);
        String segments = generate(q).get("segmentx2.c");
        assertFalse(segments, segments.contains(" blank_seg"));
        assertFalse(segments, segments.contains("unsigned char k;"));
    }
}
