/*
 * Produces a C header and source for every device in group 5, each a keypad reached through
 * label_DIR, label_PORT and label_PIN names. generate() does nothing when the group is empty;
 * otherwise it writes the header and then the source. Each write deletes the old file under the
 * stored path, saves the new text, requests a media scan and adds the path to the shared
 * generatedFiles list. The header holds KEYPAD_NO_PRESS, KEY1_PRESS to KEY16_PRESS and one
 * Get_label_Press() prototype per device, and the source defines that function with its state
 * variables.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

//Code generator for Keypad
public class KeypadCodeGen 
{
    /**
     * File and guard names come from SourceFileNames; the writers use them both for the paths and
     * inside the generated text.
     */
    final String headerFileName = SourceFileNames.keypadHeader;
    final String sourceFileName=SourceFileNames.keypadSource;
    final String guardMacro=SourceFileNames.keypadGuard;
    Context context;
    Myapp app;
    Mega16_Data device;
    ArrayList devices;
    ArrayList generatedFiles;

    public KeypadCodeGen(Context context, Mega16_Data d,ArrayList fl) 
    {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.device = d;
        this.generatedFiles=fl;
        this.devices=new ArrayList();
        // Group 5 is read once here; generate, writeHeader and writeSource all work from this
        // list.
        this.devices=device.getDevicesByGroup(5);         //keypad devices
    }
    
    //source file generation
    public void writeSource()
    {
        StringBuilder wstr;
        String full_path, d_category;
        
        full_path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(full_path);
        // Requires at least one device, which generate() ensures; get(0) throws
        // IndexOutOfBoundsException on an empty list.
        DeviceData d = (DeviceData) this.devices.get(0);
        d_category = d.category;
        
        wstr = new StringBuilder();
        wstr.append("// " + sourceFileName + "\r\n\r\n");
        wstr.append("#include \"prj.h\"" + "\r\n\r\n");
        // Wrapped in #ifndef so these values match the header's definitions without redefining
        // them when both are seen.
        wstr.append("#ifndef KEY_RELEASE\r\n");
        wstr.append("#define KEY_RELEASE   1\r\n");
        wstr.append("#endif \r\n");    
        wstr.append("#ifndef KEY_PRESS\r\n");
        wstr.append("#define KEY_PRESS     0\r\n");
        wstr.append("#endif\r\n");   
        wstr.append("\r\n");
        //key state variables
        
        for (int i=0; i< devices.size(); i++)
        {
            DeviceData dev=(DeviceData) devices.get(i);
            // Names are built straight from dev.label, so labels must be valid C identifiers and
            // distinct across the group or the generated globals clash.
            wstr.append(String.format("unsigned char %s_Data  = 0;\t\t\r\n",dev.label));        
            wstr.append(String.format("unsigned char %s_State = KEY_RELEASE; // KEY_RELEASE ,KEY_PRESS\r\n",dev.label));        
            wstr.append("\r\n");
        }
        
        for (int i=0; i< devices.size(); i++)
        {
            DeviceData dev=(DeviceData) devices.get(i);
            
        // The generated function is a two-phase scan: while the state is KEY_RELEASE it sets one
        // nibble as output, reads the other, stores four times the matched index in label_Data,
        // then swaps direction and adds the second index. For example, 0xD0 then 0x0B gives 1*4 +
        // 2 = 6, which is KEY7_PRESS; the state becomes KEY_PRESS but this call still returns
        // KEYPAD_NO_PRESS.
        wstr.append(String.format("unsigned char Get_%s_Press() \r\n",dev.label));
        wstr.append(String.format("{ \r\n"));
        wstr.append(String.format("    unsigned char temp1 = 0xff;\r\n"));
        wstr.append(String.format("   \r\n"));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("    if (%s_State == KEY_RELEASE)\r\n",dev.label));
        wstr.append(String.format("    {\r\n"));
        wstr.append(String.format("        // input | output\r\n"));
        wstr.append(String.format("        %s_DIR = 0x0F;       \r\n",dev.label));
        wstr.append(String.format("        %s_PORT = 0xF0;    \r\n",dev.label));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("        _delay_loop_2(4);   \r\n"));
        wstr.append(String.format("\r\n"));
        // A masked reading of 0xB0 sets temp1 to 2 and later label_Data to 8; 0xF0 or any unlisted
        // value hits default.
        wstr.append(String.format("        switch (%s_PIN & 0xF0)\r\n",dev.label));
        wstr.append(String.format("        {\r\n"));
        wstr.append(String.format("               case 0xE0 : temp1=0 ; break;\r\n"));
        wstr.append(String.format("               case 0xD0 : temp1=1 ; break;\r\n"));
        wstr.append(String.format("               case 0xB0 : temp1=2 ; break;\r\n"));
        wstr.append(String.format("               case 0x70 : temp1=3; break;\r\n"));
        wstr.append(String.format("               default : temp1=0xff; break;\r\n"));
        wstr.append(String.format("         }\r\n"));
        // A reading matching none of the four cases leaves temp1 at 0xFF, so the function stores
        // and returns KEYPAD_NO_PRESS and stays in KEY_RELEASE.
        wstr.append(String.format("         if (temp1==0xff)\r\n"));
        wstr.append(String.format("         {\r\n"));
        wstr.append(String.format("             %s_Data = KEYPAD_NO_PRESS;\r\n",dev.label));
        wstr.append(String.format("             return KEYPAD_NO_PRESS; \r\n"));
        wstr.append(String.format("         }\r\n"));
        wstr.append(String.format("         %s_Data = temp1 * 4;\r\n",dev.label));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("        //  output | input\r\n"));
        wstr.append(String.format("        %s_DIR = 0xF0;       \r\n",dev.label));
        wstr.append(String.format("        %s_PORT = 0x0F;   \r\n",dev.label));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("        _delay_loop_2(4);    \r\n"));
        wstr.append(String.format("\r\n"));
        // The second switch reads the lower nibble with the same four-case pattern, and its index
        // is added to the base the first phase stored.
        wstr.append(String.format("        switch (%s_PIN & 0x0F) \r\n",dev.label));
        wstr.append(String.format("        {\r\n"));
        wstr.append(String.format("               case 0x0E : temp1=0 ; break;\r\n"));
        wstr.append(String.format("               case 0x0D : temp1=1 ; break;\r\n"));
        wstr.append(String.format("               case 0x0B : temp1=2 ; break;\r\n"));
        wstr.append(String.format("               case 0x07 : temp1=3;  break;\r\n"));
        wstr.append(String.format("               default : temp1=0xff; break;\r\n"));
        wstr.append(String.format("         }\r\n"));
        wstr.append(String.format("        if (temp1==0xff)\r\n"));
        wstr.append(String.format("        {\r\n"));
        wstr.append(String.format("            %s_Data = KEYPAD_NO_PRESS; \r\n",dev.label));
        wstr.append(String.format("            return KEYPAD_NO_PRESS; \r\n"));
        wstr.append(String.format("        }\r\n"));
        wstr.append(String.format("        else\r\n"));
        wstr.append(String.format("        {\r\n"));
        wstr.append(String.format("            _delay_ms(25);\r\n"));
        wstr.append(String.format("            %s_Data = %s_Data + temp1; \r\n",dev.label,dev.label));
        wstr.append(String.format("            %s_State = KEY_PRESS;\r\n",dev.label));
        wstr.append(String.format("            return  KEYPAD_NO_PRESS ;\r\n"));
        wstr.append(String.format("        }   \r\n"));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("      }\r\n"));
        // In KEY_PRESS the code only waits for release: while a first-phase reading still matches
        // it returns KEYPAD_NO_PRESS, and once none matches it sets KEY_RELEASE and returns the
        // stored code, so each key is reported once, on release.
        wstr.append(String.format("      else \r\n"));
        wstr.append(String.format("      {\r\n"));
        wstr.append(String.format("          %s_DIR = 0x0F;   \r\n",dev.label));
        wstr.append(String.format("          %s_PORT = 0xF0;  \r\n",dev.label));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("          _delay_loop_2(4);   \r\n"));
        wstr.append(String.format("\r\n"));
        wstr.append(String.format("             switch (%s_PIN & 0xF0) \r\n",dev.label));
        wstr.append(String.format("          { \r\n"));
        wstr.append(String.format("                   case 0xE0 : temp1=0 ; break;\r\n"));
        wstr.append(String.format("                   case 0xD0 : temp1=1 ; break;\r\n"));
        wstr.append(String.format("                   case 0xB0 : temp1=2 ; break;\r\n"));
        wstr.append(String.format("                   case 0x70 : temp1=3; break;\r\n"));
        wstr.append(String.format("                   default : temp1=0xff; break;\r\n"));
        wstr.append(String.format("             }\r\n"));
        wstr.append(String.format("          if (temp1 != 0xff)\r\n"));
        wstr.append(String.format("              return KEYPAD_NO_PRESS;\r\n"));
        wstr.append(String.format("          else \r\n"));
        wstr.append(String.format("          {\r\n"));
        wstr.append(String.format("              %s_State = KEY_RELEASE;\r\n",dev.label));
        wstr.append(String.format("              return %s_Data;\r\n",dev.label));
        wstr.append(String.format("          }     \r\n"));
        wstr.append(String.format("     }\r\n"));
        wstr.append(String.format("}\r\n"));
        wstr.append("\r\n");             
        }
        
        TextFileWriter.saveText(context, wstr, full_path);
        String[] full_path_array = new String[]{full_path, full_path};
        FileUtil.scanFiles(context, full_path_array);
        
        this.generatedFiles.add(full_path);        
    }
    
    //write keypad header and source files
    public void generate()
    {
        // An empty keypad group writes no files, which also keeps writeSource from calling get(0)
        // on an empty list.
        if (devices.size()==0)
            return;
        writeHeader();
        writeSource();
    }   
    
    //header defination generation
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
        //MUST defines
        wstr.append("#define KEYPAD_NO_PRESS  (unsigned char) 0xFF \r\n");
        wstr.append("#define KEY1_PRESS       (unsigned char) 0  \r\n");
        wstr.append("#define KEY2_PRESS       (unsigned char) 1  \r\n");
        wstr.append("#define KEY3_PRESS       (unsigned char) 2  \r\n");
        wstr.append("#define KEY4_PRESS       (unsigned char) 3  \r\n");
        wstr.append("#define KEY5_PRESS       (unsigned char) 4  \r\n");
        wstr.append("#define KEY6_PRESS       (unsigned char) 5  \r\n");
        wstr.append("#define KEY7_PRESS       (unsigned char) 6  \r\n");
        wstr.append("#define KEY8_PRESS       (unsigned char) 7  \r\n");
        wstr.append("#define KEY9_PRESS       (unsigned char) 8  \r\n");         
        wstr.append("#define KEY10_PRESS      (unsigned char) 9  \r\n");  
        wstr.append("#define KEY11_PRESS      (unsigned char) 10  \r\n");  
        wstr.append("#define KEY12_PRESS      (unsigned char) 11  \r\n");  
        wstr.append("#define KEY13_PRESS      (unsigned char) 12  \r\n");  
        wstr.append("#define KEY14_PRESS      (unsigned char) 13  \r\n");
        wstr.append("#define KEY15_PRESS      (unsigned char) 14  \r\n");
        wstr.append("#define KEY16_PRESS      (unsigned char) 15  \r\n");
        wstr.append(" \r\n");
        // Guarded the same way as in the source so either file may define these first.
        wstr.append("#ifndef KEY_RELEASE \r\n");
        wstr.append("    #define KEY_RELEASE   1 \r\n");
        wstr.append("#endif  \r\n");
        wstr.append("#ifndef KEY_PRESS \r\n");
        wstr.append("    #define KEY_PRESS     0 \r\n");
        wstr.append("#endif \r\n");        
        wstr.append(" \r\n");
        // One prototype per device, in the same order as the source definitions.
        for (int i=0; i< devices.size(); i++)
        {
            DeviceData dev=(DeviceData) devices.get(i);
            wstr.append(String.format("unsigned char Get_%s_Press();\r\n",dev.label));
        }
        
        // guard end
        wstr.append("\r\n");
        wstr.append("#endif \r\n");
        
        TextFileWriter.saveText(context, wstr, full_path);
        String[] full_path_array = new String[]{full_path, full_path};
        FileUtil.scanFiles(context, full_path_array);
        
        // Added before writeSource adds the source path, since generate() calls this first.
        generatedFiles.add(full_path);
        return; 
    }   
    
    
    
}
