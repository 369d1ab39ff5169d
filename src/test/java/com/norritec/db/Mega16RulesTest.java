package com.norritec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the wizard's jobs rest on: baud and timer calculation, pin assignment and conflicts. */
@RunWith(RobolectricTestRunner.class)
public class Mega16RulesTest {

    @Test
    public void ubrrTakesNormalSpeedFirstAndWarnsWhenBothSpeedsMissTheBaud() {
        UartData u = new UartData();
        u.enabled = true;
        u.baudRate = 9600;
        ReturnData ok = u.calculateUbrr(16000000);
        assertFalse(ok.isError());
        assertEquals(103, ok.ubrr);
        assertEquals(0, u.u2x);
        // 115200 at 16 MHz: normal speed is 8.5 % off, double speed (UBRR 16) only 2.1 %
        u.baudRate = 115200;
        assertEquals(16, u.calculateUbrr(16000000).ubrr);
        assertEquals(1, u.u2x);

        // 1 MHz cannot make 921600 baud: UBRR 0 at double speed is still 46 % off.
        u.baudRate = 921600;
        ReturnData bad = u.calculateUbrr(1000000);
        assertTrue(bad.isError());
        assertEquals(ReturnData.STATUS_WARNING, bad.status);
    }

    @Test
    public void timersPickTheSmallestPrescalerThatFitsAndRejectZero() {
        TimerData t0 = new TimerData(0);
        t0.setEnabled(true);
        t0.setTimeout(1.0);
        ReturnData r0 = t0.calculateTimer(16000000);
        assertEquals(1024, r0.timer0ClockSelect);
        assertEquals(244, r0.timer0Count);
        assertEquals(64, r0.timer0Multiplier);

        TimerData t1 = new TimerData(1);
        t1.setEnabled(true);
        t1.setTimeout(1.0);
        ReturnData r1 = t1.calculateTimer(16000000);
        assertEquals(256, r1.timer1ClockSelect);
        assertEquals(62500, r1.timer1Count);

        TimerData t2 = new TimerData(2);
        t2.setEnabled(true);
        t2.setTimeout(0.001);
        ReturnData r2 = t2.calculateTimer(16000000);
        assertEquals(64, r2.timer2ClockSelect);
        assertEquals(250, r2.timer2Count);

        t2.setTimeout(0);
        assertTrue(t2.calculateTimer(16000000).isError());
        // A disabled timer has nothing to check.
        assertFalse(new TimerData(0).calculateTimer(0).isError());
    }

    @Test
    public void devicesGetFreePinsByWidthAndShareBusPins() {
        Mega16_Data d = new Mega16_Data();
        d.addDevice(12);    // 8-bit LCM: DATA takes a whole port, then RS, RW, EN
        d.addDevice(0);     // LED
        d.addDevice(13);    // I2C EEPROM
        d.addDevice(20);    // RTC shares SCL/SDA
        DeviceData lcm = d.devices.get(0);
        assertEquals(0, lcm.pins.get(0).port);
        assertEquals(8, lcm.pins.get(1).port);
        assertEquals(11, d.devices.get(1).pins.get(0).port);
        assertEquals(PinData.i2cSclPin, d.devices.get(3).pins.get(0).port);
        // the EEPROM and the RTC share SCL/SDA: no duplicate, and the bus pins are taken
        assertFalse(d.checkDuplicatePins().isError());
        assertEquals(32 - 8 - 3 - 1 - 2, d.countFreePins());
        assertEquals("Lcm1", lcm.label);
        assertEquals("Led1", d.devices.get(1).label);

        d.clearUnlockedPins();
        assertFalse(d.checkDuplicatePins().isError());
        assertTrue(d.hasUnassignedPin());
        assertFalse(d.assignAllPins().isError());
        assertFalse(d.hasUnassignedPin());
        assertFalse(d.checkDuplicatePins().isError());
        assertEquals(32 - 8 - 3 - 1 - 2, d.countFreePins());
    }

    @Test
    public void conflictsWithEnabledUartOrInterruptUnassignThePin() {
        Mega16_Data d = new Mega16_Data();
        d.addDevice(0);
        DeviceData led = d.devices.get(0);
        led.pins.get(0).port = PinData.txdPin;
        d.interrupts[2].enabled = true;
        d.addDevice(0);
        d.devices.get(1).pins.get(0).port = PinData.int2Port;
        d.uart.enabled = true;

        ReturnData r = d.checkConflicts();
        assertTrue(r.list.contains(0));
        assertTrue(r.list.contains(1));
        assertEquals(-1, led.pins.get(0).port);
        assertEquals(-1, d.devices.get(1).pins.get(0).port);

        // an unassigned data port is no ADC conflict
        Mega16_Data e = new Mega16_Data();
        e.addDevice(12);
        e.devices.get(0).pins.get(0).port = -1;
        e.adc.enabled = true;
        e.adc.channelMask = 1;
        assertTrue(e.checkConflicts().list.isEmpty());
    }

    @Test
    public void twiBitRateStaysWithinOneByteAndAtOrBelowTheRequest() {
        TWIData t = new TWIData();
        t.enabled = true;
        t.frequency = 20000;     // prescaler 1 would need TWBR 392
        ReturnData slow = t.calculateBitRate(16000000);
        assertEquals(1, slow.twiPrescaler);
        assertEquals(98, slow.twiBitRate);

        t.frequency = 1000000;   // above F_CPU/16: the fastest rate, TWBR 0
        ReturnData fast = t.calculateBitRate(8000000);
        assertEquals(0, fast.twiBitRate);
        assertEquals(500000, fast.actualFrequency, 0.1);
    }

    @Test
    public void movingASharedPinMovesEveryMatchingPinOnItsOwnEntry() {
        Mega16_Data d = new Mega16_Data();
        d.addDevice(13);
        d.addDevice(20);
        PinData sclEeprom = d.devices.get(0).pins.get(0);
        d.changeSharedPin(0, 0, sclEeprom.port, 5);

        PinData sclRtc = d.devices.get(1).pins.get(0);
        assertEquals(5, sclEeprom.port);
        assertEquals(5, sclRtc.port);
        assertEquals("SCL", sclRtc.name);
        assertNotSame(sclEeprom, sclRtc);
    }

    @Test
    public void uartDeviceListsOnlyTheEnabledDirections() {
        Mega16_Data d = new Mega16_Data();
        d.uart.enabled = true;
        d.uart.txEnabled = true;
        d.uart.rxEnabled = false;
        assertTrue(d.addUartDeviceIfNeeded());
        DeviceData uart = d.devices.get(0);
        assertEquals(1, uart.pins.size());
        assertEquals("TXD", uart.pins.get(0).name);
    }
}
