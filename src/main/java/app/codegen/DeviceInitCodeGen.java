/*
 * Looks up the devices of group 11 in the Mega16_Data model once, at construction. It then emits
 * one C call of the form label_Init(); per device into a buffer the caller supplies, indented by a
 * given number of spaces. It writes no files of its own.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.SourceFileNames;

//code gen for devices that only need to call their init()
public class DeviceInitCodeGen 
{
    /**
     * Group id handed to getDevicesByGroup in the constructor; the trailing comment ties it to the
     * 4-bit LCM.
     */
    int deviceTypeId=11;     //4_bit LCM
    final String defaultHeaderName = SourceFileNames.lcm4bHeader;
    final String defaultSourceName=SourceFileNames.lcm4bSource;
    final String defaultGuardName=SourceFileNames.lcm4bGuard;
    Context context;
    Myapp app;
    Mega16_Data device;
    ArrayList devices;
    ArrayList generatedFiles;

    public DeviceInitCodeGen(Context context, Mega16_Data d,ArrayList fl) 
    {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.device = d;
        this.generatedFiles=fl;
        this.devices=new ArrayList();
        this.devices=device.getDevicesByGroup(deviceTypeId);       
    }
    
    /**
     * Appends one CRLF-terminated line per device: indent 4 and label LCD1 give four spaces then
     * LCD1_Init();, and an empty group appends nothing.
     */
    public void writeInitCalls(int indent_level, StringBuilder wstr)
    {
        String indent_str = "";
        String indent_str2 = "";
        
        for (int i = 0; i < indent_level; i++) {
            indent_str += " ";
        }

        for (int i = 0; i < 4; i++) {
            indent_str2 += " ";
        }       
        
        for (Iterator it=devices.iterator();it.hasNext();)
        {
            DeviceData d=(DeviceData) it.next();
            wstr.append(indent_str +String.format("%s_Init();\r\n",d.label));
        }
    }
}
