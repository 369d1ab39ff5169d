package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.fenmevel.PinMatch;
import app.fenmevel.PinNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Mega16_Data implements Parcelable {

    public String projectName = "";
    public String description = "";
    public int chipIndex;
    public int clockHz = 11059200;
    /**
     * Indexed by port * 8 + bit (0..31). Each entry holds the owning device's index in devices, or
     * -1 when the pin is free.
     */
    int[] pinOwners = new int[32];
    /**
     * The share count of each mappable pin is stored at its start index.
     */
    int[] pinShareCounts = new int[32];
    public TimerData[] timers = new TimerData[3];
    public UartData uart = new UartData();
    public InterruptData[] interrupts = new InterruptData[3];
    public TWIData twi = new TWIData();
    public SPIData spi = new SPIData();
    public WatchdogData watchdog = new WatchdogData();
    public ADCData adc = new ADCData();
    public ArrayList<DeviceData> devices = new ArrayList<DeviceData>();
    public int selectedIndex;
    public long timestamp;
    /**
     * Holds one name, so chipIndex must be 0 wherever a name is looked up.
     */
    final String[] chipNames = {"MEGA16"};

    public Mega16_Data() {
        for (int i = 0; i < 32; i++) {
            pinOwners[i] = -1;
            pinShareCounts[i] = 0;
        }
        projectName = "Project1";
        description = "";
        chipIndex = 0;
        // The no-arg constructor replaces the field's initial clock with 7372800 Hz. The Parcel
        // constructor keeps whatever was written.
        clockHz = 7372800;
        for (int i = 0; i < 3; i++) {
            timers[i] = new TimerData(i);
        }
        for (int i = 0; i < 3; i++) {
            interrupts[i] = new InterruptData(i);
        }
        timestamp = System.currentTimeMillis();
        selectedIndex = -1;
    }

    /**
     * Fields are read back in exactly the order writeToParcel writes them. Any change to one side
     * must be made to the other, or every later field is read from the wrong offset.
     */
    public Mega16_Data(Parcel in) {
        projectName = in.readString();
        description = in.readString();
        clockHz = in.readInt();
        timestamp = in.readLong();
        chipIndex = in.readInt();
        // readIntArray fills the 32-element arrays already allocated by the field initializers.
        // The written arrays must also hold 32 entries, or the read throws.
        in.readIntArray(pinOwners);
        in.readIntArray(pinShareCounts);
        // readParcelableArray returns Parcelable[], which cannot be cast to TimerData[].
        // Arrays.copyOf with a target class builds a correctly typed array instead.
        Parcelable[] ta = in.readParcelableArray(TimerData.class.getClassLoader());
        timers = Arrays.copyOf(ta, ta.length, TimerData[].class);
        uart = in.readParcelable(UartData.class.getClassLoader());
        Parcelable[] da = in.readParcelableArray(DeviceData.class.getClassLoader());
        DeviceData[] d = Arrays.copyOf(da, da.length, DeviceData[].class);
        devices = new ArrayList<DeviceData>(Arrays.asList(d));
        selectedIndex = in.readInt();
        Parcelable[] ia = in.readParcelableArray(InterruptData.class.getClassLoader());
        interrupts = Arrays.copyOf(ia, ia.length, InterruptData[].class);
        twi = in.readParcelable(TWIData.class.getClassLoader());
        spi = in.readParcelable(SPIData.class.getClassLoader());
        adc = in.readParcelable(ADCData.class.getClassLoader());
        watchdog = in.readParcelable(WatchdogData.class.getClassLoader());
    }

    /**
     * Get summary text of project, chip, clock, UART, timers, watchdog and interrupts
     *
     * @return summary string
     */
    public String getSummary() {
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s\r\n", projectName));
        sb.append(String.format("%s\r\n", description));
        sb.append(String.format("%s", chipNames[chipIndex]));
        // clockHz is in Hz; e.g. 7372800 prints as "7.3728 MHz".
        sb.append(String.format(", %.4f MHz", clockHz / 1e6));

        sb.append(uart.formatBaud());

        sb.append(timers[0].formatTimerInfo(0));
        sb.append(timers[1].formatTimerInfo(1));
        sb.append(timers[2].formatTimerInfo(2));

        if (watchdog.enabled) {
            sb.append(String.format("%sWDT", "\r\n"));
            cnt++;
        }

        for (int i = 0; i < interrupts.length; i++) {
            if (interrupts[i].enabled) {
                // The first of WDT/INTn starts a new line and later ones are joined by commas.
                // E.g. WDT, INT0 and INT2 give "\r\nWDT,INT0,INT2".
                sb.append(String.format("%sINT%d", (cnt == 0) ? "\r\n" : ",", i));
                cnt++;
            }
        }
        return sb.toString();
    }

    /**
     * counts number of free pins
     *
     * @return free pin count
     */
    public int countFreePins() {
        int cnt = 0;
        for (int i = 0; i < 32; i++) {
            if (pinOwners[i] == -1) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * get summary of chip, clock, UART, timers and device counts
     *
     * @return summary string
     */
    public String getDeviceSummary() {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s @ %.4f MHz", chipNames[chipIndex], clockHz / 1e6));
        if (uart.enabled) {
            sb.append("\r\n");
            sb.append("UART");
            count++;
        }
        for (int i = 0; i < 3; i++) {
            if (timers[i].enabled) {
                // The first item after the clock line starts a new line and later ones are joined
                // with ", ". E.g. UART plus Timer0 gives "UART, Timer0".
                sb.append((count == 0) ? "\r\n" : "");
                sb.append((count > 0) ? ", " : "");
                sb.append("Timer" + i);
                count++;
            }
        }
        // Sized 33, so every dd.type must lie in 0..32 or the count throws.
        int[] type_count = new int[33];
        Iterator<DeviceData> it = devices.iterator();
        while (it.hasNext()) {
            DeviceData dd = it.next();
            type_count[dd.type]++;
        }
        for (int i = 0; i < 33; i++) {
            // Type 16 (the UART device) is skipped here because the UART already appears as "UART"
            // above.
            if ((i != 16) && (type_count[i] != 0)) {
                sb.append("\r\n" + DeviceData.deviceNames[i] + " x " + type_count[i]);
            }
        }
        return sb.toString();
    }

    public String getClockText() {
        String s;

        // Values from 1 MHz up print in MHz, lower ones in kHz; e.g. 32768 gives "32.7680 kHz".
        if (clockHz >= 1e6) {
            s = String.format("%.4f MHz", clockHz / 1e6);
        } else {
            s = String.format("%.4f kHz", clockHz / 1e3);
        }
        return s;
    }

    /**
     * get full report of device. It includes: clk freq, timers, interrupts,
     * device list, pin list
     *
     * @return full report
     */
    public String getFullReport() {
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s\r\n", projectName));
        sb.append(String.format("%s\r\n", description));
        sb.append(String.format("%s", chipNames[chipIndex]));

        sb.append(String.format(", %.4f MHz", clockHz / 1e6));

        sb.append(uart.formatBaud());

        sb.append(timers[0].formatTimerInfo(0));
        sb.append(timers[1].formatTimerInfo(1));
        sb.append(timers[2].formatTimerInfo(2));
        if (watchdog.enabled) {
            sb.append(String.format("%sWDT", "\r\n"));
            cnt++;
        }

        for (int i = 0; i < interrupts.length; i++) {
            if (interrupts[i].enabled) {
                sb.append(String.format("%sINT%d", ((cnt == 0) ? "\r\n" : ","), i));
                cnt++;
            }
        }

        // device list
        sb.append("\r\n");
        int[] type_count = new int[33];
        Iterator<DeviceData> it = devices.iterator();
        while (it.hasNext()) {
            DeviceData dd = it.next();
            type_count[dd.type]++;
        }
        for (int i = 0; i < 33; i++) {
            // Types 16, 29, 30 and 31 are left out of the device list.
            if ((i == 16) || (i == 29) || (i == 30) || (i == 31)
                    || (type_count[i] == 0)) {
                continue;
            }
            sb.append("\r\n" + DeviceData.deviceNames[i] + " x " + type_count[i]);
        }
        sb.append("\r\n");

        // pin list
        sb.append("\r\n");
        String[] title = {"PORTA", "PORTB", "PORTC", "PORTD"};
        for (int i = 0; i < 32; i++) {
            // Pin index i is port i / 8 and bit i % 8; e.g. 13 is PORTB bit5.
            int port = i / 8;
            int bit = i % 8;
            if (bit == 0) {
                sb.append("\r\n" + title[port] + "\r\n");
            }
            sb.append(String.format("    bit%d, %s = %s\r\n", bit, PinNames.getPinName(i), (pinOwners[i] == -1) ? "available" : "used"));
        }
        sb.append("\r\n");

        return sb.toString();
    }

    /**
     * check duplicate pins. If true, found duplicate
     *
     * @return result with duplicate flag
     */
    public ReturnData checkDuplicatePins() {
        int pc, k;
        boolean found = false;
        int[] sum = new int[32];  // count how many devices are using this pin
        ReturnData rdata = new ReturnData();

        Iterator<DeviceData> it = devices.iterator();
        while (it.hasNext()) {
            DeviceData dd = it.next();
            Iterator<PinData> it2 = dd.pins.iterator();
            while (it2.hasNext()) {
                PinData pd = it2.next();
                if (pd.port == -1) {
                    continue;
                }
                pc = pd.getNormalizedWidth();
                // Assumes pd.port + width stays at or below 32. A port near the end with a wider
                // width would index past the array.
                for (k = 0; k < pc; k++) {
                    sum[pd.port + k]++;
                }
            }
        }
        for (k = 0; k < 32; k++) {
            if (sum[k] > 1) {
                // A pin counted more than once is only a duplicate when more pins use it than its
                // recorded share count allows, so legitimately shared mappable pins pass.
                if (sum[k] > pinShareCounts[k]) {
                    found = true;
                    break;
                }
            }
        }
        rdata.extraFlag1 = found;
        if (found) {
            // After the break, k is the first offending pin index. It is used here only when found
            // is true.
            rdata.setResult(-1, "Duplicate pin " + PinNames.getPinDescription(k, 1, true));
        }
        return rdata;
    }

    /**
     * check duplicate reference name (device ID). If true, found duplicate
     *
     * @return result with duplicate flag
     */
    public ReturnData checkDuplicateReferences() {
        boolean found = false;
        ReturnData rdata = new ReturnData();
        for (int i = 0; i < devices.size(); i++) {
            String s1 = devices.get(i).label;
            for (int j = i + 1; j < devices.size(); j++) {
                String s2 = devices.get(j).label;
                // Labels are compared case-insensitively, so "LED1" and "led1" count as
                // duplicates. The message does not say which label is repeated.
                if (s1.equalsIgnoreCase(s2)) {
                    found = true;
                }
            }
        }
        rdata.extraFlag2 = found;
        if (found) {
            rdata.setResult(-1, "Duplicate reference name ");
        }

        return rdata;
    }

    /**
     * check if empty
     *
     * @return true if there is no device
     */
    public boolean isEmpty() {
        return (devices.size() == 0);
    }

    /**
     * check if any pin of any device is unassigned
     *
     * @return true if an unassigned pin is found
     */
    public boolean hasUnassignedPin() {
        boolean found = false;
        for (int i = 0; i < devices.size(); i++) {
            DeviceData dd = devices.get(i);
            for (int j = 0; j < dd.pins.size(); j++) {
                PinData pd = dd.pins.get(j);
                if (pd.port == -1) {
                    found = true;
                    // The break leaves only the inner loop. The outer loop keeps going, but found
                    // stays true.
                    break;
                }
            }
        }

        return found;
    }

    /**
     * release all unlocked pins
     *
     * @param didx device index
     */
    public void releaseUnlockedPins(int didx) {
        if ((didx < 0) || (didx >= devices.size())) {
            return;
        }
        DeviceData dd = devices.get(didx);
        // Type 16 is the device created by addUartDeviceIfNeeded. Its pins are never released
        // here.
        if (dd.type == 16) {
            return;
        }
        for (int i = 0; i < dd.pins.size(); i++) {
            PinData pd = dd.pins.get(i);
            if (pd.port == -1) {
                continue;
            }
            // Only non-mappable pins are reset. Mappable pins keep their ports, and the rebuild
            // recounts their shares.
            if (!pd.mappable) {   // not mappable
                pd.port = -1;
                dd.pins.set(i, pd);
            }
        }
        devices.set(didx, dd);  // update device

        // rebuild pin map
        rebuildPinMapAndShareCounts();
    }

    /**
     * set / update pin value, for mappable pins only
     *
     * @param didx device index
     * @param pidx pin index
     * @param pd   pin data
     * @param val  new value
     */
    public void setPinValue(int didx, int pidx, PinData pd, int val) {
        String pdname = pd.name;
        ArrayList lkup = pd.findMatches(this, didx, pidx);
        if (lkup.size() == 0) {  // no matching pin found
            DeviceData dd = devices.get(didx);
            pd.port = val;
            dd.pins.set(pidx, pd);
            devices.set(didx, dd);
        } else {
            // Every pin reported as matching gets the new port, so shared pins move together.
            for (int j = 0; j < lkup.size(); j++) { // update every matching pin
                PinMatch m = (PinMatch) lkup.get(j);
                DeviceData dd = devices.get(m.deviceIndex);
                PinData pd2 = dd.pins.get(m.pinIndex);

                pd.port = val;
                pd2.port = val;
                dd.pins.set(m.pinIndex, pd2);
                devices.set(m.deviceIndex, dd);
            }
        }
        // rebuild pin map
        rebuildPinMapAndShareCounts();
    }

    /**
     * rebuild global pinOwners array from devices
     */
    void rebuildPinMap() {
        for (int i = 0; i < 32; i++) {
            pinOwners[i] = -1;
        }

        for (int dev_i = 0; dev_i < devices.size(); dev_i++) {
            DeviceData dd = devices.get(dev_i);
            for (int p_i = 0; p_i < dd.pins.size(); p_i++) {
                PinData pd = dd.pins.get(p_i);
                // find pin width
                int w = (pd.width == 1) ? 1 : (pd.width == 4) ? 4 : 8;
                if (pd.port != -1) {
                    for (int i = 0; i < w; i++) {
                        pinOwners[pd.port + i] = dev_i;
                    }
                }
            }
        }
    }

    /**
     * Remove device and release its pins
     *
     * @param index device index
     */
    public void removeDevice(int index) {
        if ((index < 0) || (index >= devices.size())) {
            return;
        }
        DeviceData dd = devices.get(index);

        // update corresponding device enabled flag
        if (dd.kind == 21) {
            // The ADC channel bit is the pin offset from adc0Port; e.g. port adc0Port + 3 clears
            // bit 3, which is mask &= ~8.
            int adc_index = dd.pins.get(0).port - PinData.adc0Port;
            adc.channelMask &= ~(1 << adc_index);
        }
        if (dd.type == 16) {
            uart.enabled = false;
        }

        // remove device pins
        for (int p_i = 0; p_i < dd.pins.size(); p_i++) {
            PinData pd = dd.pins.get(p_i);
            if (pd.port == -1) {
                continue;
            }
            // A mappable pin can be shared. Its owner slot is freed only when the last sharer
            // goes; e.g. a share count of 2 drops to 1 and the pin stays owned.
            if (pd.mappable) {
                pinShareCounts[pd.port]--;
                if (pinShareCounts[pd.port] == 0) {
                    pinOwners[pd.port] = -1;
                }
            } else {
                for (int i = 0; i < pd.getNormalizedWidth(); i++) {
                    pinOwners[pd.port + i] = -1;
                }
            }
        }
        dd.pins.clear();

        // remove device from devices list
        devices.remove(index);
        rebuildPinMapAndShareCounts();
    }

    /**
     * Get chip name
     *
     * @return chip name
     */
    public String getChipName() {
        return chipNames[chipIndex];
    }

    /**
     * clear all unlocked pins to a device. Update pinOwners array
     */
    public void clearUnlockedPins() {
        int i, j;
        DeviceData dd;
        PinData pd;

        for (i = 0; i < devices.size(); i++) {
            dd = devices.get(i);
            if (dd.type == 16) {
                continue;
            }

            for (j = 0; j < dd.pins.size(); j++) {
                pd = dd.pins.get(j);
                if (pd.port == -1) {
                    continue;
                }  // unassigned pin, skip
                // Only non-mappable pins are reset. Mappable pins keep their ports, and the rebuild
                // below recounts owners and shares.
                if (pd.mappable == false) {
                    pd.port = -1;
                    dd.pins.set(j, pd);
                }
            }
            // update to devices list
            devices.set(i, dd);
        }

        rebuildPinMapAndShareCounts();
    }

    /**
     * Add new device of the given type and assign its pins. A mappable pin reuses the port of a
     * matching pin of an existing device.
     *
     * @return always 0
     */
    public int addDevice(int type) {
        int i, pidx;
        PinData pd;
        // The index is taken before the add, so it is the position the new device will have in the
        // list.
        int index = devices.size();
        DeviceData dd = new DeviceData(type);
        // The label is generated before the device joins the list, so the new device is never
        // compared against itself.
        if (dd.label.length() == 0) {
            dd.label = generateRefName(dd);
        }
        devices.add(dd);

        // auto enabled
        if ((type == 13) || (type == 20)) {
            twi.enabled = true;
        }
        if (type == 15) {
            spi.enabled = true;
        }

        // update ADC channel mask
        if (dd.kind == 21) {
            int adc_index = dd.pins.get(0).port - PinData.adc0Port;
            adc.channelMask |= (1 << adc_index);
        }
        // evaluate pins
        for (i = 0; i < dd.pins.size(); i++) {
            pd = dd.pins.get(i);
            if (pd.mappable) {  // mappable type
                pidx = pd.findMatchingPort(this, index, i);
                // Joining an existing match raises the share count without writing pinOwners. The
                // owner stays the device that placed the pin first.
                if (pidx != -1) {   // found existing match, copy to it
                    pd.port = pidx;
                    pinShareCounts[pidx]++;  // update share count
                } else {    // no match found, assign based on pinWidth
                    // Widths other than 1, 4 or 8 leave the pin unassigned. Assignment failures
                    // are ignored, and the method returns 0 in every case.
                    switch (pd.width) {
                        case 1:
                            assignSinglePin(dd, i, index);
                            break;
                        case 4:
                            assignNibblePins(dd, i, index);
                            break;
                        case 8:
                            assignBytePins(dd, i, index);
                            break;
                    }
                }
            } else {    // not mappable type
                switch (pd.width) {
                    case 1:
                        assignSinglePin(dd, i, index);
                        break;
                    case 4:
                        assignNibblePins(dd, i, index);
                        break;
                    case 8:
                        assignBytePins(dd, i, index);
                        break;
                }

            }
        }
        // Bus pins come with a fixed port and are not counted while they are placed, so owners
        // and share counts are recounted from the device list.
        rebuildPinMapAndShareCounts();
        return 0;
    }

    /**
     * Add uart device to devices array if an enabled RXD or TXD pin is free.
     *
     * @return true if UART added, false if UART not added (not enabled or not free)
     */
    public boolean addUartDeviceIfNeeded() {
        boolean found = false;
        // devIndex equals the index the UART device gets when it is appended below. The RXD/TXD
        // owner slots are claimed before the device is added.
        int devIndex = devices.size();

        if (uart.rxEnabled) {
            if (pinOwners[PinData.rxdPin] == -1) {
                pinOwners[PinData.rxdPin] = devIndex;
                found = true;
            }
        }
        if (uart.txEnabled) {
            if (pinOwners[PinData.txdPin] == -1) {
                pinOwners[PinData.txdPin] = devIndex;
                found = true;
            }
        }
        // The device is added if either line could be claimed. A line whose pin is already owned
        // is simply not claimed.
        if (found) {
            DeviceData dd = new DeviceData(this, 16);
            devices.add(dd);
        }
        return found;
    }


    /**
     * Get text of a sub item. Depends on index
     *
     * @param subitem_index sub item index
     * @return sub item text
     */
    public String getItemText(int subitem_index) {
        String s = "";
        // Indexes outside 0..10 return an empty string.
        switch (subitem_index) {
            case 0:
                s = "ATMEGA16";
                break;
            case 1:
                s = getClockText();
                break;
            case 2:
                s = uart.describe();
                break;
            case 3:
                s = timers[0].formatTimeout();
                break;
            case 4:
                s = timers[1].formatTimeout();
                break;
            case 5:
                s = timers[2].formatTimeout();
                break;
            case 6:
                s = adc.describeChannels(this);
                break;
            case 7:
                s = watchdog.getTimeoutText();
                break;
            case 8:
                s = interrupts[0].getTriggerName();
                break;
            case 9:
                s = interrupts[1].getTriggerName();
                break;
            case 10:
                s = interrupts[2].getTriggerName();
                break;
        }
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same rebuild as rebuildPinMapAndShareCounts, but pinShareCounts is left untouched.
     */
    public void rebuildOwnersFromDevices() {
        DeviceData dd;
        PinData pd;

        // reset all owners
        for (int j = 0; j < 32; j++) {
            pinOwners[j] = -1;
        }

        for (int i = 0; i < devices.size(); i++) {
            dd = devices.get(i);
            for (int p_i = 0; p_i < dd.pins.size(); p_i++) {
                pd = dd.pins.get(p_i);
                if (pd.port == -1) {
                    continue;
                }
                int pw = pd.getNormalizedWidth();

                for (int j = 0; j < pw; j++) {
                    pinOwners[pd.port + j] = i;
                }
            }
        }
    }

    /**
     * Recomputes both pinOwners and pinShareCounts from scratch out of the device list. This is
     * the only shown method that rebuilds both together.
     */
    public void rebuildPinMapAndShareCounts() {
        // reset all
        for (int j = 0; j < 32; j++) {
            pinOwners[j] = -1;
            pinShareCounts[j] = 0;
        }
        for (int i = 0; i < devices.size(); i++) {
            DeviceData dd = devices.get(i);

            for (PinData pd : dd.pins) {
                if (pd.port == -1) {
                    continue;
                }

                // The share count is kept only at a pin's start port. N mappable pins on one port
                // give that port a count of N.
                if (pd.mappable) {
                    pinShareCounts[pd.port]++;
                }

                // When groups overlap, the owner entry ends up as the highest device index that
                // covers the pin.
                for (int b = 0; b < pd.getNormalizedWidth(); b++) {
                    pinOwners[pd.port + b] = i;
                }
            }
        }
    }

    /**
     * assign nibble pins (4-bit)
     *
     * @param dd            Device data
     * @param pin_index     index of pin in device
     * @param device_index  index of device
     * @return true=success false = fail
     */
    boolean assignNibblePins(DeviceData dd, int pin_index, int device_index) {
        PinData pd = dd.pins.get(pin_index);
        if (pd.port != -1) {
            return true;
        }   //already assigned pin

        int start_index = 0;
        boolean found = false;

        // Only 4-aligned groups (0, 4, ..., 28) are candidates. A free run starting at 2 is not
        // used.
        for (int j = 0; j < 32; j += 4) {
            int m = 0;
            for (int k = 0; k < 4; k++) {
                if (pinOwners[j + k] == -1) {
                    m++;
                }
            }
            if (m == 4) {   // all 4 pins are free
                found = true;
                start_index = j;
                break;
            }
        }
        if (found) {
            pd.port = start_index;
            pd.width = 4;
            dd.pins.set(pin_index, pd);
            for (int j = 0; j < 4; j++) {
                pinOwners[j + start_index] = device_index;
            }

            devices.set(device_index, dd);
        }

        return found;
    }

    /**
     * assign single pin
     *
     * @param dd            device data
     * @param pin_index     index of pin in device
     * @param device_index  index of device
     * @return true=success false = fail
     */
    boolean assignSinglePin(DeviceData dd, int pin_index, int device_index) {
        PinData pd = dd.pins.get(pin_index);
        // A pin that already has a port counts as success without checking pinOwners.
        if (pd.port != -1) {
            return true;
        }   // already assigned pin
        // A mappable pin first tries to share a port already used by a matching pin. Only if there
        // is none does it take a free pin.
        if (pd.mappable) {  // check pin map
            int port = pd.findMatchingPort(this, device_index, pin_index);
            if (port != -1) {
                pd.port = port;
                pinShareCounts[port]++;
                dd.pins.set(pin_index, pd);
                devices.set(device_index, dd);
                return true;
            }
        }

        // pin map not found, assign first free pin in port order
        int start_index = 0;
        boolean found = false;
        // Takes the lowest free index, so PORTA bit0 is tried first and PORTD bit7 last.
        for (int j = 0; j < 32; j++) {
            if (pinOwners[j] == -1) {
                found = true;
                start_index = j;
                break;
            }
        }
        if (found) {
            pd.port = start_index;
            pd.width = 1;
            dd.pins.set(pin_index, pd);
            pinOwners[start_index] = device_index;

            devices.set(device_index, dd);
            // A newly placed mappable pin starts its share count at 1, so a later sharer makes it
            // 2.
            if (pd.mappable) {
                pinShareCounts[pd.port]++;
            }

        }

        return found;
    }

    /**
     * assign a pin of a device after checking the indexes and the pin width
     *
     * @param dd           device data
     * @param device_index index of device
     * @param pd           pin data
     * @param pin_index    index of pin in device
     * @param pin_width    expected pin width
     * @return result
     */
    public ReturnData assignPins(DeviceData dd, int device_index, PinData pd, int pin_index, int pin_width) {
        ReturnData rdata = new ReturnData();

        // The indexes are checked against the device list, but the assignment itself works on the
        // dd passed in.
        if ((device_index < 0) || (device_index >= devices.size())) {
            rdata.setResult(-1, "index out of range");
            return rdata;
        }
        DeviceData dd2 = devices.get(device_index);
        if ((pin_index < 0) || (pin_index >= dd2.pins.size())) {
            rdata.setResult(-1, "index out of range");
            return rdata;
        }

        // A pin whose width is not 1, 4 or 8 passes this check only if pin_width matches. It then
        // falls through the switch with res false and is reported as an error.
        if (pd.width != pin_width) {
            rdata.setResult(-1, "Pintype not match");
            return rdata;
        }
        boolean res = false;
        switch (pd.width) {
            case 1:
                res = assignSinglePin(dd, pin_index, device_index);
                break;
            case 4:
                res = assignNibblePins(dd, pin_index, device_index);
                break;
            case 8:
                res = assignBytePins(dd, pin_index, device_index);
                break;
        }
        if (res == false) {
            rdata.setResult(-1, "Not all pins are assigned successfully");
        } else {
            rdata.setResult(ReturnData.STATUS_OK, "Pins are assigned successfully");
        }
        return rdata;
    }

    /**
     * assign byte pins (8-bit)
     *
     * @param dd           device data
     * @param pin_index    index of pin in device
     * @param device_index index of device
     * @return true = success false = fail
     */
    boolean assignBytePins(DeviceData dd, int pin_index, int device_index) {
        PinData pd = dd.pins.get(pin_index);
        if (pd.port != -1) {
            return true;
        }   // already assigned pin

        int start = 0;
        boolean found = false;
        // Only whole ports (starts 0, 8, 16, 24) are candidates for byte pins.
        for (int j = 0; j < 32; j += 8) {
            int m = 0;
            for (int k = 0; k < 8; k++) {
                if (pinOwners[j + k] == -1) {
                    m++;
                }
            }
            if (m == 8) {   // all 8 pins are free
                found = true;
                start = j;
                break;
            }
        }
        if (found) {
            pd.port = start;
            pd.width = 8;
            dd.pins.set(pin_index, pd);

            for (int k = 0; k < 8; k++) {
                pinOwners[start + k] = device_index;
            }
            devices.set(device_index, dd);
        }
        return found;
    }

    /**
     * Assign all pins to a device
     *
     * @param dd            device data
     * @param device_index  index of device inside
     * @return result
     */
    public ReturnData assignDevicePins(DeviceData dd, int device_index) {
        ReturnData rdata = new ReturnData();

        if ((device_index < 0) || (device_index >= devices.size())) {
            rdata.setResult(-1, "index out of range");
            return rdata;
        }

        // UART devices return the ReturnData as created, without touching any pins.
        if (dd.isUart()) { //  uart. do nothing
            return rdata;
        }

        boolean res = false;
        for (int pidx = 0; pidx < dd.pins.size(); pidx++) {
            PinData pd = dd.pins.get(pidx);
            switch (pd.width) {
                case 1:
                    res = assignSinglePin(dd, pidx, device_index);
                    break;
                case 4:
                    res = assignNibblePins(dd, pidx, device_index);
                    break;
                case 8:
                    res = assignBytePins(dd, pidx, device_index);
                    break;
                default:
                    res = false;
                    break;
            }

            // Assignment stops at the first pin that fails. Pins placed before it keep their
            // ports, and the rebuild below is skipped.
            if (res == false) {
                break;
            }
        }
        if (res == false) {
            rdata.setResult(-1, "Not all pins are assigned successfully");
        } else {
            rebuildPinMapAndShareCounts();  // rebuild pinSharedCounts and pinOwners
            rdata.setResult(ReturnData.STATUS_OK, "Pins are assigned successfully");
        }
        return rdata;
    }

    /**
     * Assign all pins to all devices: byte pins first, then nibble pins, single pins and finally whole devices.
     *
     * @return status
     */
    public ReturnData assignAllPins() {

        // Errors are appended rather than returned early, so one failing pin does not stop the
        // remaining devices from being assigned.
        ReturnData rd_any = new ReturnData();

        // byte pins
        for (int dev_i = 0; dev_i < devices.size(); dev_i++) {
            DeviceData dd = devices.get(dev_i);
            if (dd.type == 16) {
                continue;
            }
            for (int pin_i = 0; pin_i < dd.pins.size(); pin_i++) {
                PinData pd = dd.pins.get(pin_i);
                if (pd.width != 8) {
                    continue;
                }
                ReturnData res2 = assignPins(dd, dev_i, pd, pin_i, 8);
                if (res2.isError()) {
                    rd_any.appendMessage(res2.status, res2.getMessage());
                }
            }
        }

        // nibble pins
        for (int dev_i = 0; dev_i < devices.size(); dev_i++) {
            DeviceData dd = devices.get(dev_i);
            if (dd.type == 16) {
                continue;
            }

            for (int pin_i = 0; pin_i < dd.pins.size(); pin_i++) {
                PinData pd = dd.pins.get(pin_i);
                if (pd.width != 4) {
                    continue;
                }
                ReturnData res2 = assignPins(dd, dev_i, pd, pin_i, 4);
                if (res2.isError()) {
                    rd_any.appendMessage(res2.status, res2.getMessage());
                }
            }
        }
        // single pins
        for (int dev_i = 0; dev_i < devices.size(); dev_i++) {
            DeviceData dd = devices.get(dev_i);
            if (dd.type == 16) {
                continue;
            }

            for (int pin_i = 0; pin_i < dd.pins.size(); pin_i++) {
                PinData pd = dd.pins.get(pin_i);
                if (pd.width != 1) {
                    continue;
                }
                ReturnData res2 = assignPins(dd, dev_i, pd, pin_i, 1);
                if (res2.isError()) {
                    rd_any.appendMessage(res2.status, res2.getMessage());
                }
            }
        }
        // assign all devices (refer to pin)
        for (int dev_i = 0; dev_i < devices.size(); dev_i++) {
            DeviceData dd = devices.get(dev_i);
            if (dd.type == 16) {
                continue;
            }

            ReturnData res2 = assignDevicePins(dd, dev_i);
            if (res2.isError()) {
                rd_any.appendMessage(res2.status, res2.getMessage());
            }
        }
        return rd_any;
    }

    /**
     * Move a group of 4 pins to new location pos
     *
     * @param oldpos old port
     * @param newpos new port
     */
    public void movePin(int devIndex, int pinIndex, int oldpos, int newpos) {
        DeviceData dd = devices.get(devIndex);
        PinData pd = dd.pins.get(pinIndex);

        if ((oldpos < 32) && (newpos < 32) && (oldpos != newpos)) {
            if ((oldpos == -1) && (newpos != -1)) { // from unlocked to locked
                pd.port = newpos;
                // Always moves four pins whatever the pin's width. Callers must pass a start whose
                // +3 stays below 32.
                for (int i = 0; i < 4; i++) {
                    pinOwners[newpos + i] = devIndex;
                }
            } else if ((oldpos != -1) && (newpos == -1)) {        // from locked to unlocked
                pd.port = -1;
                for (int i = 0; i < 4; i++) {
                    pinOwners[oldpos + i] = -1;
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    pinOwners[oldpos + i] = -1;     // clear old pin
                    pinOwners[newpos + i] = devIndex;
                }
                pd.port = newpos;
            }
            dd.pins.set(pinIndex, pd);
            // The owner entries written above are replaced by this rebuild from the device list.
            // pinShareCounts is left as it was.
            rebuildPinMap();
        }
    }

    /**
     * Change port. Need to check mappable or not. can lock/ unlock
     *
     * @param devIndex device index
     * @param pinIndex pin index
     * @param oldpos   old port
     * @param newpos   new port
     */
    public void changeSharedPin(int devIndex, int pinIndex, int oldpos, int newpos) {
        DeviceData dd = devices.get(devIndex);
        PinData pd = dd.pins.get(pinIndex);

        if ((oldpos >= 32) || (newpos >= 32)) {
            return;     // range check
        }
        if (oldpos == newpos) {
            return;      // same location
        }

        // A non-mappable pin updates only its single owner slot here, and no rebuild runs. A
        // mappable pin goes through setPinValue, which does rebuild.
        if (pd.mappable == false) {    // non map able pin
            if ((oldpos != -1) && (newpos == -1)) {      // locked to unlock
                pd.port = -1;
                pinOwners[oldpos] = -1;     // pin ownership
            } else if ((oldpos == -1) && (newpos != -1)) { // unlocked to locked
                pd.port = newpos;
                pinOwners[newpos] = devIndex;
            } else {
                pinOwners[oldpos] = -1;     // clear old pin
                pinOwners[newpos] = devIndex;
                pd.port = newpos;
            }
        } else {    // mappable pin
            setPinValue(devIndex, pinIndex, pd, newpos);
        }

        dd.pins.set(pinIndex, pd);
    }

    public void setPinPosition(int devIndex, int pinIndex, int oldpos, int newpos) {
        DeviceData dd = devices.get(devIndex);
        PinData pd = dd.pins.get(pinIndex);

        if ((oldpos < 32) && (newpos < 32) && (oldpos != newpos)) {
            pd.port = newpos;
            dd.pins.set(pinIndex, pd);
            // Only the port and pinOwners change here; pinShareCounts is not recomputed.
            rebuildPinMap();
        }
    }

    /**
     * check conflicts. If any, reset the pin to be unlocked.
     *
     * @return result holding the list of conflicting device indexes
     */
    public ReturnData checkConflicts() {
        int end = 0;
        ReturnData rb = new ReturnData();

        // Devices are scanned from last to first, so the conflict list holds device indexes in
        // descending order. One device can appear several times, once for each conflicting pin and
        // check.
        for (int dev = devices.size() - 1; dev >= 0; dev--) {
            DeviceData dd = devices.get(dev);
            if (dd.type == 16) {
                continue;
            }
            // Kinds 21 and 22 are not checked against the UART, ADC or interrupt pins, and neither
            // is type 16.
            if ((dd.kind == 21) || (dd.kind == 22)) {
                continue;
            }
            for (int pin = 0; pin < dd.pins.size(); pin++) {
                PinData pd = dd.pins.get(pin);
                if (pd.port == -1) {
                    continue;
                }
                // end is the last pin the group covers; e.g. port 8 with width 8 covers 8..15. A
                // width other than 1, 4 or 8 leaves end at its previous value.
                if (pd.width == 1) {
                    end = pd.port;
                }
                if (pd.width == 4) {
                    end = pd.port + 3;
                }
                if (pd.width == 8) {
                    end = pd.port + 7;
                }

                if (uart.enabled) {   // UART
                    if (((uart.txEnabled) && ((pd.port <= PinData.txdPin) && (PinData.txdPin <= end))) ||
                            ((uart.rxEnabled) && (pd.port <= PinData.rxdPin) && (PinData.rxdPin <= end))) {
                        rb.list.add(new Integer(dev)); // record conflict device no
                        Log.v("avr", "Conflict UART");
                        // clear conflict
                        pd.port = -1;
                        dd.pins.set(pin, pd);
                    }
                }

                // adc
                if (((adc.enabled) && ((adc.isChannel0()) && ((pd.port <= PinData.adc0Port) && (PinData.adc0Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel1()) && ((pd.port <= PinData.adc1Port) && (PinData.adc1Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel2()) && ((pd.port <= PinData.adc2Port) && (PinData.adc2Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel3()) && ((pd.port <= PinData.adc3Port) && (PinData.adc3Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel4()) && ((pd.port <= PinData.adc4Port) && (PinData.adc4Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel5()) && ((pd.port <= PinData.adc5Port) && (PinData.adc5Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel6()) && ((pd.port <= PinData.adc6Port) && (PinData.adc6Port <= end)))) ||
                        ((adc.enabled) && ((adc.isChannel7()) && ((pd.port <= PinData.adc7Port) && (PinData.adc7Port <= end))))
                ) {
                    rb.list.add(new Integer(dev)); // record conflict device no
                    Log.v("avr", "Conflict ADC");
                    pd.port = -1;
                    dd.pins.set(pin, pd);
                }
                // interrupt
                if (((interrupts[0].enabled) && ((pd.port <= PinData.int0Port) && (PinData.int0Port <= end))) ||
                        ((interrupts[1].enabled) && ((pd.port <= PinData.int1Port) && (PinData.int1Port <= end))) ||
                        ((interrupts[2].enabled) && ((pd.port <= PinData.int2Port) && (PinData.int2Port <= end)))) {
                    rb.list.add(new Integer(dev)); // record conflict device no
                    Log.v("avr", "Conflict interrupt");
                    pd.port = -1;
                    dd.pins.set(pin, pd);
                }

            }
        }
        Log.v("avr", "Conflict list count = " + rb.list.size());
        // Cleared pins no longer own anything, so owners and share counts are recomputed from the
        // device list.
        rebuildPinMapAndShareCounts();
        return rb;
    }

    public void logDevices() {
        Iterator<DeviceData> it = devices.iterator();
        int dev = 0;
        while (it.hasNext()) {
            DeviceData dd = it.next();
            Log.v("avr", String.format("Device %d : %s %s", dev, dd.label, dd.describePins()));
            dev++;
        }
    }

    public void logPinMap() {
        Log.v("avr", "Pin map");
        for (int i = 0; i < 32; i += 8) {
            // Free pins print as -1, because %02d keeps the sign.
            Log.v("avr", String.format("Port%c : %02d, %02d, %02d, %02d, %02d, %02d, %02d, %02d", 'A' + (i / 8), pinOwners[i], pinOwners[i + 1], pinOwners[i + 2], pinOwners[i + 3],
                    pinOwners[i + 4], pinOwners[i + 5], pinOwners[i + 6], pinOwners[i + 7]));
        }
    }

    public void dumpShareMap() {
        Log.v("avr", "Dump_shareMap");
        Log.v("avr", "SharePinCount");
        for (int i = 0; i < 32; i += 8) {
            Log.v("avr", String.format("index [%02d] : %02d, %02d, %02d, %02d, %02d, %02d, %02d, %02d", i / 8, pinShareCounts[i], pinShareCounts[i + 1], pinShareCounts[i + 2], pinShareCounts[i + 3],
                    pinShareCounts[i + 4], pinShareCounts[i + 5], pinShareCounts[i + 6], pinShareCounts[i + 7]));
        }
    }

    /**
     * get all devices of a specific device kind
     *
     * @param t   device kind
     * @return found array list
     */
    public ArrayList getDevicesByType(int t) {
        ArrayList lst = new ArrayList();

        Iterator<DeviceData> it = devices.iterator();
        while (it.hasNext()) {
            DeviceData dd = it.next();
            // Matches on kind, while getDevicesByGroup matches on type.
            if (dd.kind == t) {
                lst.add(dd);
            }
        }
        return lst;
    }

    /**
     * get devices of a specific group type
     *
     * @param group group type
     * @return found array list
     */
    public ArrayList getDevicesByGroup(int group) {
        ArrayList lst = new ArrayList();

        Iterator<DeviceData> it = devices.iterator();
        while (it.hasNext()) {
            DeviceData dd = it.next();
            if (dd.type == group) {
                lst.add(dd);
            }
        }
        return lst;
    }


    /**
     * Copy pin owners to another array
     *
     * @return copy of pin owners
     */
    public int[] copyPinOwners() {
        // Returns a new array, so changes to it do not affect pinOwners.
        int[] d = new int[32];
        System.arraycopy(pinOwners, 0, d, 0, pinOwners.length);
        return d;
    }

    /**
     * Generate device reference name based on category and digit
     *
     * @return generated unique name
     */
    public String generateRefName(DeviceData dd2) {
        boolean bExist;
        int digit = 1;

        while (true) {
            // Picks the smallest positive number not already used, compared case-insensitively.
            // E.g. with category "R" and labels "R1" and "r2", the result is "R3".
            String new_name = dd2.category + String.format("%d", digit);
            // check exist or there is a new unique name
            bExist = false;
            Iterator<DeviceData> it = devices.iterator();
            while (it.hasNext()) {
                DeviceData dd = it.next();
                if (new_name.compareToIgnoreCase(dd.label) == 0) {
                    bExist = true;
                    break;
                }
            }
            if (!bExist) {
                return new_name;
            }
            digit++;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectName);
        dest.writeString(description);
        dest.writeInt(clockHz);
        dest.writeLong(timestamp);
        dest.writeInt(chipIndex);
        dest.writeIntArray(pinOwners);
        dest.writeIntArray(pinShareCounts);
        dest.writeParcelableArray(timers, flags);
        dest.writeParcelable(uart, flags);
        DeviceData[] d = new DeviceData[devices.size()];
        // Devices go out between pinShareCounts and selectedIndex, and the Parcel constructor must
        // read them back in this same order. Writing an exact-size array lets the reader rebuild
        // the list with the same length.
        dest.writeParcelableArray(devices.toArray(d), flags);  // DeviceData must implement Parcelable
        dest.writeInt(selectedIndex);
        dest.writeParcelableArray(interrupts, flags);
        dest.writeParcelable(twi, flags);
        dest.writeParcelable(spi, flags);
        dest.writeParcelable(adc, flags);
        dest.writeParcelable(watchdog, flags);
    }

    public static final Parcelable.Creator<Mega16_Data> CREATOR = new Parcelable.Creator<Mega16_Data>() {
        @Override
        public Mega16_Data createFromParcel(Parcel in) {
            return new Mega16_Data(in);
        }

        @Override
        public Mega16_Data[] newArray(int size) {
            return new Mega16_Data[size];
        }
    };

    /**
     * List all free pins wrt device. Pins of the device itself count as free
     *
     * @param pin_width  single pin, nibble pins , byte pins
     * @param device     target device to be locked
     * @return list of free start ports (index)
     */
    public ArrayList listFreePins(int pin_width, DeviceData device) {
        ArrayList lst = new ArrayList();
        int j, k;
        boolean found;
        int ccnt;

        // Works on a copy, so pinOwners itself is not changed. The device's own pins are marked
        // free so that its current position is also offered.
        int temp_owner[] = new int[32];
        // copies of device owners. pin substituted to free to simulate lock and unlock current pins

        for (int i = 0; i < 32; i++) {
            temp_owner[i] = pinOwners[i];
        }
        for (int i = 0; i < device.pins.size(); i++) {
            PinData arr = device.pins.get(i);
            if ((arr.width == 1) && (arr.port != -1)) {
                temp_owner[arr.port] = -1;
            }
            if ((arr.width == 4) && (arr.port != -1)) {
                temp_owner[arr.port + 0] = -1;
                temp_owner[arr.port + 1] = -1;
                temp_owner[arr.port + 2] = -1;
                temp_owner[arr.port + 3] = -1;
            }
            if ((arr.width == 8) && (arr.port != -1)) {
                temp_owner[arr.port + 0] = -1;
                temp_owner[arr.port + 1] = -1;
                temp_owner[arr.port + 2] = -1;
                temp_owner[arr.port + 3] = -1;
                temp_owner[arr.port + 4] = -1;
                temp_owner[arr.port + 5] = -1;
                temp_owner[arr.port + 6] = -1;
                temp_owner[arr.port + 7] = -1;
            }
        }

        // Results are start indexes; for width 4 they are multiples of 4. A width other than 1 or
        // 4 is treated as 8.
        if (pin_width == 1) {
            for (j = 0; j < 32; j++) {
                if (temp_owner[j] == -1) {
                    lst.add(j);
                }
            }
        } else if (pin_width == 4) {
            for (j = 0; j < 32; j += 4) {
                ccnt = 0;
                for (k = 0; k < 4; k++) {
                    if (temp_owner[j + k] == -1) {
                        ccnt++;
                    }
                }
                if (ccnt == 4) {
                    lst.add(j);
                }
            }

        } else {
            for (j = 0; j < 32; j += 8) {
                ccnt = 0;
                for (k = 0; k < 8; k++) {
                    if (temp_owner[j + k] == -1) {
                        ccnt++;
                    }
                }
                if (ccnt == 8) {
                    lst.add(j);
                }
            }
        }

        return lst;
    }

    /**
     * return timestamp string
     *
     * @return timestamp string
     */
    public String getTimestampString() {
        // Formats in the default time zone as 14 digits, year first.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        return fmt.format(timestamp);
    }

    /**
     * get date string
     *
     * @return date string
     */
    public String getDateString() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(timestamp);
    }

}
