/*
 * Generates support for devices in group 4, each a single input pin named by label_DIR,
 * label_PORT, label_PIN and label_BIT. writeInitCalls emits pin setup lines into the caller's
 * buffer. For a non-empty group, generate() writes a header of press and release macros, then a
 * source holding only a comment line and an include. Both files are saved under the stored path,
 * scanned and listed in the shared generatedFiles.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

//Code generator for key pins
public class PinCodeGen 
{
    final String headerFileName = SourceFileNames.keyHeader;
    final String sourceFileName=SourceFileNames.keySource;
    final String guardMacro=SourceFileNames.keyGuard;
    Context context;
    Myapp app;
    Mega16_Data device;
    ArrayList devices;
    ArrayList generatedFiles;

    public PinCodeGen(Context context, Mega16_Data d,ArrayList fl) 
    {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.device = d;
        this.generatedFiles=fl;
        this.devices=new ArrayList();
        this.devices=device.getDevicesByGroup(4);         //pin devices
    }
    
    /**
     * Per device it appends a blank line, a comment, then a statement clearing the DIR bit and one
     * setting the PORT bit, giving an input with pull-high; with indent 2 and label K1 the second
     * line is two spaces then K1_DIR  &= ~_BV(K1_BIT);.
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
            wstr.append("\r\n");
            wstr.append(indent_str + String.format("// %s init \r\n", d.label));
            wstr.append(indent_str + String.format("%s_DIR  &= ~_BV(%s_BIT); // input    \r\n", d.label,d.label));
            wstr.append(indent_str + String.format("%s_PORT |=  _BV(%s_BIT); // pull-high\r\n", d.label,d.label));
        }
    }

    
    public void writeSource()
    {
        StringBuilder wstr;
        String full_path, d_category;

        full_path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(full_path);
        // Requires at least one device, which generate() checks; the source body itself holds no
        // per-device code.
        DeviceData d = (DeviceData) this.devices.get(0);
        d_category = d.category;
        wstr = new StringBuilder();
        wstr.append("// " + sourceFileName + "\r\n\r\n");
        wstr.append("#include \"prj.h\"" + "\r\n\r\n");
        
        TextFileWriter.saveText(context, wstr, full_path);
        String[] full_path_array = new String[]{full_path, full_path};
        FileUtil.scanFiles(context, full_path_array);
        this.generatedFiles.add(full_path);
    }
    
    //write key header and source files
    public void generate()
    {
        // With no pin devices neither file is written, which also keeps the get(0) calls in both
        // writers off an empty list.
        if (devices.size()==0)
            return;
        writeHeader();
        writeSource();
    }   
    
    public void writeHeader()
    {
        StringBuilder wstr;
        String full_path, d_category;
        
        full_path = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(full_path);
        wstr = new StringBuilder();
        wstr.append("#ifndef " + guardMacro + "\r\n");
        wstr.append("#define " + guardMacro + "\r\n\r\n");
        wstr.append("#include \"prj.h\"" + "\r\n\r\n");
        DeviceData d = (DeviceData) this.devices.get(0);
        d_category = d.category;

        for (int i=0;i< devices.size(); i++)
        {
            DeviceData dev=(DeviceData) devices.get(i);
            // Both macros read the pin as active low, matching the pull-high setup: press() is
            // true when the bit reads 0, release() when it reads 1.
            wstr.append(String.format("#define %s_press()     ( ( %s_PIN & _BV(%s_BIT)) == 0 )\r\n",dev.label,dev.label,dev.label));        //active low
            wstr.append(String.format("#define %s_release()   ( ( %s_PIN & _BV(%s_BIT)) != 0 )\r\n",dev.label,dev.label,dev.label));        //active low
        }
        
        // guard end
        wstr.append("\r\n");
        wstr.append("#endif \r\n");
        
        TextFileWriter.saveText(context, wstr, full_path);
        String[] full_path_array = new String[] {full_path, full_path};
        FileUtil.scanFiles(context, full_path_array);

        generatedFiles.add(full_path);
    }       
}
