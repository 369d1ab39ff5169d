/*
 * Generates a C header and source pair for external interrupts 0 to 2 described by
 * device.interrupts, plus init calls for the caller's code. generate() returns early unless one of
 * the first three entries is enabled, then writes the header before the source. Each writer builds
 * its text in a StringBuilder, deletes any old file at the stored path, saves, requests a media
 * scan and appends the path to the shared generatedFiles list. For every enabled interrupt i, the
 * header declares interrupt<i>_init(), the source defines it plus an empty ISR, and writeInitCalls
 * emits the matching call.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.InterruptData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

public class InterruptCodeGen 
{
    final String headerFileName = SourceFileNames.interruptHeader;
    final String sourceFileName=SourceFileNames.interruptSource;
    final String guardMacro=SourceFileNames.interruptGuard;
    Context context;
    Myapp app;
    Mega16_Data device;
    ArrayList generatedFiles;

    public InterruptCodeGen(Context context, Mega16_Data d,ArrayList fl) 
    {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.device = d;
        this.generatedFiles=fl;
    }
    
    /**
     * Only enabled entries yield a call, so the calls line up with the functions writeSource
     * defines: with entries 0 and 2 enabled and indent 4 it appends interrupt0_init(); then
     * interrupt2_init(), each after four spaces.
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
        
        for (int i=0; i< device.interrupts.length;i++)
        {
            if (device.interrupts[i].enabled)
                wstr.append(indent_str + String.format("interrupt%d_init(); \r\n",i));
        }
    }
        

    
    public void writeSource()
    {
        StringBuilder wstr;
        String full_path;
        
        // Any existing file at this path is deleted before the new text is saved, so a rerun
        // replaces it.
        full_path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(full_path);
        wstr = new StringBuilder();
        wstr.append("// " + sourceFileName + "\r\n\r\n");
        wstr.append("#include \"prj.h\"" + "\r\n\r\n");

        //init function
        for (int i=0; i< device.interrupts.length;i++)
        {
            InterruptData intr=device.interrupts[i];
            if (!intr.enabled)      //only for enabled interrupt
                continue;
            wstr.append(String.format("void interrupt%d_init()\r\n",i));
            wstr.append(String.format("{ \r\n"));
            wstr.append(String.format("    // enable external interrupt %d\r\n",i));
            String params="";
            // INT0 and INT1 each set their pin as input with pull-high on port D, then OR sense
            // bits into MCUCR by levelIndex: 0 adds nothing, 1 sets the low ISC bit, 2 the high
            // one, 3 both; any other index adds nothing.
            if (i==0)       //INT0
            {
                wstr.append("    DDRD  &= ~_BV(2); // input\r\n");
                wstr.append("    PORTD |=  _BV(2); // pull-high\r\n");
                String edge_parm="";
                if (intr.levelIndex==0)     //Low level
                {
                    params="";
                }
                else if (intr.levelIndex==1) //Any logical change
                {
                    edge_parm="    MCUCR |= _BV(ISC00); ";
                }
                else if (intr.levelIndex==2) //Falling edge
                {
                     edge_parm="    MCUCR |= _BV(ISC01); ";
                }
                else if (intr.levelIndex==3) //Rising edge
                {
                     edge_parm="    MCUCR |= _BV(ISC01) | _BV(ISC00); ";
                }
                // Only a non-empty edge line gets a line break, so the low-level case adds no
                // blank line.
                if (intr.levelIndex!=0)
                    edge_parm +="\r\n";
                params += edge_parm;
            }
            
            if (i==1)
            {
                wstr.append("    DDRD  &= ~_BV(3); // input\r\n");
                wstr.append("    PORTD |=  _BV(3); // pull-high\r\n");
                String edge_parm="";
                if (intr.levelIndex==0)     //Low level
                {
                    edge_parm="";
                }
                else if (intr.levelIndex==1) //Any logical change
                {
                    edge_parm="    MCUCR |= _BV(ISC10); ";
                }
                else if (intr.levelIndex==2) //Falling edge
                {
                     edge_parm="    MCUCR |= _BV(ISC11); ";
                }
                else if (intr.levelIndex==3) //Rising edge
                {
                     edge_parm="    MCUCR |= _BV(ISC11) | _BV(ISC10); ";
                }
                if (intr.levelIndex!=0)
                    edge_parm +="\r\n";                
                params += edge_parm;
                
            }
            
            // INT2 uses port B and edgeIndex rather than levelIndex: 0 writes no line, 1 sets ISC2
            // in MCUCSR, other values write nothing.
            if (i==2)       //INT2
            {
                wstr.append("    DDRB  &= ~_BV(2); // input\r\n");
                wstr.append("    PORTB |=  _BV(2); // pull-high\r\n");
                String edge_parm="";
                if (intr.edgeIndex==0) //falling edge
                    edge_parm="";
                else if (intr.edgeIndex==1)
                    edge_parm="    MCUCSR |= _BV(ISC2); \r\n";
                params += edge_parm;
            }
            
            // The emitted order is pin setup, then sense bits, then the GICR enable for INTi, so
            // the mode is set before the interrupt is enabled.
            wstr.append(params);
            wstr.append(String.format("    GICR  |= _BV(INT%d);\r\n",i));
            wstr.append("}    \r\n"); 
            wstr.append("\r\n");             
        }   //for loop    
        
        //ISR functions
        String [] isr_name=new String[] {"INT0_vect","INT1_vect","INT2_vect"};
        // The same index i selects INT0_vect, INT1_vect or INT2_vect, and each enabled interrupt
        // gets an empty handler for user code.
        for (int i=0; i< device.interrupts.length;i++)
        {
            InterruptData intr=device.interrupts[i];
            if (!intr.enabled)      //only for enabled interrupt
                continue;
            
            //ISR body
            wstr.append(String.format("ISR (%s) \r\n",isr_name[i]));
            wstr.append(String.format("{ \r\n"));
            wstr.append(String.format("    // write your code \r\n"));
            wstr.append(String.format(" \r\n"));
            wstr.append(String.format("} \r\n"));  
            wstr.append("\r\n");
        }
        
        
        // Since generate() calls writeHeader first, the header path precedes this source path in
        // generatedFiles.
        TextFileWriter.saveText(context, wstr, full_path);
        String[] full_path_array = new String[]{full_path, full_path};
        FileUtil.scanFiles(context, full_path_array);
        
        this.generatedFiles.add(full_path);
    }
    
    //write interrupt header and source files
    public void generate()
    {
        boolean enabled=false;
        
        // Only entries 0 to 2 are read, so device.interrupts needs at least three elements; with
        // none enabled, no file is written or listed.
        enabled = device.interrupts[0].enabled;
        enabled |= device.interrupts[1].enabled;
        enabled |= device.interrupts[2].enabled;
        if (!enabled)
            return;
        writeHeader();
        writeSource();
    }        
    
    public void writeHeader()
    {
        StringBuilder wstr;
        String full_path;
        
        full_path = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(full_path);
        wstr = new StringBuilder();
        wstr.append("#ifndef " + guardMacro + "\r\n");
        wstr.append("#define " + guardMacro + "\r\n\r\n");
        wstr.append("#include \"prj.h\"" + "\r\n\r\n");
        // One prototype per enabled interrupt, matching the definitions writeSource emits.
        for (int i=0; i< device.interrupts.length;i++)
        {
            InterruptData intr=device.interrupts[i];
            if (intr.enabled)
            {
                wstr.append(String.format("void interrupt%d_init(); \r\n",i));
                wstr.append("\r\n");
            }
        }   
        wstr.append("#endif \r\n");
        TextFileWriter.saveText(context, wstr, full_path);
        String[] full_path_array = new String[]{full_path, full_path};
        FileUtil.scanFiles(context, full_path_array);
        
        this.generatedFiles.add(full_path);
    }    
}
