/*
 * Describes one device signal: name, bit width, assigned port (-1 when none) and whether it may
 * share a port with same-named signals on other devices. Static fields give the preset ports that
 * DeviceData writes into I2C, SPI, UART, ADC and interrupt pins. findMatchingPort and findMatches
 * scan the devices list of a Mega16_Data for same-named mappable pins, skipping one device index
 * and every UART device. The Parcel constructor reads name, width, port and mappable in the order
 * writeToParcel writes them.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.fenmevel.PinMatch;

import java.util.ArrayList;

public class PinData implements Parcelable {
    public String name;
    public int width;
    /**
     * -1 means no port is assigned. The constructors without a port argument set it, and
     * findMatchingPort treats it as unmapped.
     */
    public int port;
    public boolean mappable;        //if set, this pin can also be mapped to other devices who has similar signal name


    /**
     * Preset ports copied into pins by DeviceData. Because they are mutable statics, a change
     * affects only pins built afterwards.
     */
    public static int i2cSclPin = 16;
    public static int i2cSdaPin = 17;
    public static int spiSiPin = 13;
    public static int spiSoPin = 14;
    public static int spiSckPin = 15;
    public static int txdPin = 25;
    public static int rxdPin = 24;
    public static int adc0Port = 0;     //port-pin = 0
    public static int adc1Port = 1;
    public static int adc2Port = 2;
    public static int adc3Port = 3;
    public static int adc4Port = 4;
    public static int adc5Port = 5;
    public static int adc6Port = 6;
    public static int adc7Port = 7;
    public static int int0Port = 26;
    public static int int1Port = 27;
    public static int int2Port = 10;


    PinData() {
        name = "";
        width = 1;
        port = -1;
        mappable = false;
    }

    PinData(int w, String n, boolean b) {
        name = n;
        width = w;
        port = -1;
        mappable = b;
    }

    PinData(int w, String n, boolean b, int p) {
        name = n;
        width = w;
        port = p;
        mappable = b;
    }

    public PinData(Parcel in) {
        name = in.readString();
        width = in.readInt();
        port = in.readInt();
        mappable = (in.readInt() == 1);
    }


    /**
     * Widths 1, 4 and 8 are kept, and every other width becomes 1. For example, width 3 gives 1
     * and width 8 gives 8.
     */
    public int getNormalizedWidth()
    {
        int w = width;
        if (width != 1) {
            if (width == 4)    // 4-bit
            {
                w = 4;
            } else if (width == 8)        //8-bit
            {
                w = 8;
            } else
            {
                w = 1;
            }
        }
        return w;
    }


    //goal: find mappable pin data in other devices whose name matches
    public int findMatchingPort(Mega16_Data g, int except_device, int except_pin)     //(device,pin)   omit device index = except_device  from searching
    {
        // Returns the port of the first pin, in device order then pin order, whose name equals
        // this one ignoring case and that is mappable with a port other than -1. It returns -1 if
        // there is none. Only the other pin's mappable flag is checked, not this one's.
        int i, j;
        DeviceData curDev;
        PinData curPin;
        int port = -1;

        for (i = 0; i < g.devices.size(); i++) {
            curDev = g.devices.get(i);

            if (i != except_device && (!curDev.isUart())) {
                for (j = 0; j < curDev.pins.size(); j++) {
                    curPin = curDev.pins.get(j);

                    if (this.name.compareToIgnoreCase(curPin.name) == 0)    //signal name is the same
                    {
                        if (curPin.port != -1 && curPin.mappable)      //this port is mapped to a portbit
                        {
                            port = curPin.port;
                            break;      //this is the first matched
                        }
                    }
                }     //for j
                // Stops the outer loop too, so the earliest device with a match wins.
                if (port != -1)     //have matched
                {
                    break;
                }
            }   //if not uart
        }       //for i

        return port;
    }

    //find all pin with the same name and mappable= true
    public ArrayList findMatches(Mega16_Data g, int except_device, int except_pin) {
        // Unlike findMatchingPort, this collects every mappable same-named pin, including those
        // still at port -1. Each match stores its device index, pin index and port in a PinMatch.
        // An empty list means no match.
        int i, j;
        DeviceData curDev;
        PinData curPin;
        ArrayList matchList = new ArrayList();

        for (i = 0; i < g.devices.size(); i++) {
            curDev = g.devices.get(i);

            if (i != except_device && (!curDev.isUart())) {
                for (j = 0; j < curDev.pins.size(); j++) {
                    curPin = curDev.pins.get(j);

                    if (this.name.compareToIgnoreCase(curPin.name) == 0 && (curPin.mappable)) {
                        PinMatch p = new PinMatch();
                        p.set(i, j, curPin.port);
                        matchList.add(p);
                    }
                }   //for j
            }       //if not uart
        }           //for i

        return matchList;
    }

    @Override
    public int describeContents()
    {   return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(width);
        parcel.writeInt(port);
        parcel.writeInt(mappable?1:0);
    }

    public static final Parcelable.Creator<PinData> CREATOR = new Parcelable.Creator<PinData>() {
        @Override
        public PinData createFromParcel(Parcel parcel) {
            return new PinData(parcel);
        }

        @Override
        public PinData[] newArray(int i) {
            return new PinData[i];
        }
    };


}
