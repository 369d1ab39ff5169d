/*
 * Builds, in memory, the text of an AVR Studio project XML for an ATmega16 AVR GCC project.
 * Nothing is written to disk here; the caller gets the StringBuilder back. Everything is a fixed
 * template except the FILES block, where each path in filelist is listed by file name as a header
 * or source entry according to its extension.
 */
package app.codegen;

import app.util.FileUtil;

import java.util.ArrayList;

/**
 * Declared abstract and holds only a static method, so it is called through the class name without
 * creating an object.
 */
public abstract class ProjectXmlBuilder2 {
    /******************************************************************
     * Builds the AVR Studio project file listing the given .h and .c files
     * @param filelist
     * @return
     ******************************************************************/
    public static StringBuilder buildProjectXml(ArrayList filelist) {
        // Lines end in CRLF throughout, like the generated C headers.
        StringBuilder filebuf = new StringBuilder();
        // The management block holds fixed project name, type and build values that do not depend
        // on the input list.
        filebuf.append("<AVRStudio> \r\n");
        filebuf.append("    <MANAGEMENT> \r\n");
        filebuf.append("        <ProjectName>project</ProjectName> \r\n");
        filebuf.append("        <Created>24-Nov-2015 14:56:53</Created> \r\n");
        filebuf.append("       <LastEdit>24-Nov-2015 14:57:34</LastEdit> \r\n");
        filebuf.append("        <ICON>241</ICON> \r\n");
        filebuf.append("        <ProjectType>0</ProjectType> \r\n");
        filebuf.append("        <Created>24-Nov-2015 14:56:53</Created> \r\n");
        filebuf.append("        <Version>4</Version> \r\n");
        filebuf.append("        <Build>4, 18, 0, 670</Build> \r\n");
        filebuf.append("        <ProjectTypeName>AVR GCC</ProjectTypeName> \r\n");
        filebuf.append("    </MANAGEMENT> \r\n");
        filebuf.append("    <CODE_CREATION> \r\n");
        filebuf.append("        <ObjectFile></ObjectFile> \r\n");
        filebuf.append("        <EntryFile></EntryFile> \r\n");
        // SaveFolder is a fixed Windows-style directory, unrelated to the storage path where the
        // generators save their files.
        filebuf.append("        <SaveFolder>C:\\Users\\</SaveFolder> \r\n");
        filebuf.append("    </CODE_CREATION> \r\n");
        filebuf.append("    <DEBUG_TARGET> \r\n");
        // The debug target is the simulator with the ATmega16 part description, matching the
        // atmega16 PART in the configuration below.
        filebuf.append("        <CURRENT_TARGET>AVR Simulator</CURRENT_TARGET> \r\n");
        filebuf.append("        <CURRENT_PART>ATmega16.xml</CURRENT_PART> \r\n");
        filebuf.append("        <BREAKPOINTS></BREAKPOINTS> \r\n");
        filebuf.append("        <IO_EXPAND> \r\n");
        filebuf.append("            <HIDE>false</HIDE> \r\n");
        filebuf.append("        </IO_EXPAND> \r\n");
        filebuf.append("        <REGISTERNAMES> \r\n");
        // The names R00 to R31 cover the 32 AVR general-purpose registers.
        filebuf.append("            <Register>R00</Register> \r\n");
        filebuf.append("            <Register>R01</Register> \r\n");
        filebuf.append("            <Register>R02</Register> \r\n");
        filebuf.append("            <Register>R03</Register> \r\n");
        filebuf.append("            <Register>R04</Register> \r\n");
        filebuf.append("            <Register>R05</Register> \r\n");
        filebuf.append("            <Register>R06</Register> \r\n");
        filebuf.append("            <Register>R07</Register> \r\n");
        filebuf.append("            <Register>R08</Register> \r\n");
        filebuf.append("            <Register>R09</Register> \r\n");
        filebuf.append("            <Register>R10</Register> \r\n");
        filebuf.append("            <Register>R11</Register> \r\n");
        filebuf.append("            <Register>R12</Register>\r\n");
        filebuf.append("            <Register>R13</Register>\r\n");
        filebuf.append("            <Register>R14</Register>\r\n");
        filebuf.append("            <Register>R15</Register>\r\n");
        filebuf.append("            <Register>R16</Register>\r\n");
        filebuf.append("            <Register>R17</Register>\r\n");
        filebuf.append("            <Register>R18</Register>\r\n");
        filebuf.append("            <Register>R19</Register>\r\n");
        filebuf.append("            <Register>R20</Register>\r\n");
        filebuf.append("            <Register>R21</Register>\r\n");
        filebuf.append("            <Register>R22</Register>\r\n");
        filebuf.append("            <Register>R23</Register>\r\n");
        filebuf.append("            <Register>R24</Register>\r\n");
        filebuf.append("            <Register>R25</Register>\r\n");
        filebuf.append("            <Register>R26</Register>\r\n");
        filebuf.append("            <Register>R27</Register>\r\n");
        filebuf.append("            <Register>R28</Register>\r\n");
        filebuf.append("            <Register>R29</Register>\r\n");
        filebuf.append("            <Register>R30</Register>\r\n");
        filebuf.append("            <Register>R31</Register>\r\n");
        filebuf.append("        </REGISTERNAMES>\r\n");
        filebuf.append("        <COM>Auto</COM>\r\n");
        filebuf.append("        <COMType>0</COMType>\r\n");
        filebuf.append("        <WATCHNUM>0</WATCHNUM>\r\n");
        filebuf.append("        <WATCHNAMES>\r\n");
        filebuf.append("            <Pane0></Pane0>\r\n");
        filebuf.append("            <Pane1></Pane1>\r\n");
        filebuf.append("            <Pane2></Pane2>\r\n");
        filebuf.append("            <Pane3></Pane3>\r\n");
        filebuf.append("        </WATCHNAMES>\r\n");
        filebuf.append("        <BreakOnTrcaeFull>0</BreakOnTrcaeFull>\r\n");
        filebuf.append("    </DEBUG_TARGET>\r\n");
        filebuf.append("    <Debugger>\r\n");
        filebuf.append("        <Triggers></Triggers>\r\n");
        filebuf.append("    </Debugger>\r\n");
        filebuf.append("    <AVRGCCPLUGIN>\r\n");
        filebuf.append("        <FILES>\r\n");

        // Only the extension decides placement, and it is compared case-insensitively, so an H
        // extension also counts as a header. Files with any other extension are left out; for
        // example, a file name of led.h yields a HEADERFILE entry led.h. Each element is cast to
        // String, so a non-String entry throws ClassCastException.
        for (int i = 0; i < filelist.size(); i++) {
            String filename = FileUtil.getFileName((String) filelist.get(i));
            String ext = FileUtil.getExtension(filename);
            if (ext.compareToIgnoreCase("h") == 0) {
                filebuf.append("             " + "<HEADERFILE>" + filename + "</HEADERFILE>\r\n");
            } else if (ext.compareToIgnoreCase("c") == 0) {
                filebuf.append("              " + "<SOURCEFILE>" + filename + "</SOURCEFILE>\r\n");
            }
        }
        filebuf.append("        </FILES>\r\n");

        // There is a single default configuration: part atmega16, with hex, list and map output
        // enabled, producing project.elf in the default directory.
        filebuf.append("        <CONFIGS>\r\n");
        filebuf.append("            <CONFIG>\r\n");
        filebuf.append("                <NAME>default</NAME>\r\n");
        filebuf.append("                <USESEXTERNALMAKEFILE>NO</USESEXTERNALMAKEFILE>\r\n");
        filebuf.append("                <EXTERNALMAKEFILE></EXTERNALMAKEFILE>\r\n");
        filebuf.append("                <PART>atmega16</PART>\r\n");
        filebuf.append("                <HEX>1</HEX>\r\n");
        filebuf.append("                <LIST>1</LIST>\r\n");
        filebuf.append("                <MAP>1</MAP>\r\n");
        filebuf.append("                <OUTPUTFILENAME>project.elf</OUTPUTFILENAME>\r\n");
        filebuf.append("                <OUTPUTDIR>default\\</OUTPUTDIR>\r\n");
        filebuf.append("                <ISDIRTY>1</ISDIRTY>\r\n");
        filebuf.append("                <OPTIONS/>\r\n");
        filebuf.append("                <INCDIRS/>\r\n");
        filebuf.append("                <LIBDIRS/>\r\n");
        filebuf.append("                <LIBS/>\r\n");
        filebuf.append("                <LINKOBJECTS/>\r\n");
        // -Os optimizes for size and -std=gnu99 selects C99 with GNU extensions. -funsigned-char,
        // -fpack-struct and -fshort-enums change type signedness and layout for every source file
        // built under this configuration.
        filebuf.append("                <OPTIONSFORALL>-Wall -gdwarf-2 -Os -std=gnu99 -funsigned-char -funsigned-bitfields -fpack-struct -fshort-enums</OPTIONSFORALL>\r\n");
        filebuf.append("                <LINKEROPTIONS></LINKEROPTIONS>\r\n");
        filebuf.append("                <SEGMENTS/>\r\n");
        filebuf.append("            </CONFIG>\r\n");
        filebuf.append("        </CONFIGS>\r\n");

        filebuf.append("        <LASTCONFIG>default</LASTCONFIG>\r\n");
        // The compiler and make locations are fixed absolute paths and are not derived from
        // filelist.
        filebuf.append("        <USES_WINAVR>1</USES_WINAVR>\r\n");
        filebuf.append("        <GCC_LOC>C:\\WinAVR-20100110\\bin\\avr-gcc.exe</GCC_LOC>\r\n");
        filebuf.append("        <MAKE_LOC>C:\\WinAVR-20100110\\utils\\bin\\make.exe</MAKE_LOC>\r\n");
        filebuf.append("    </AVRGCCPLUGIN>\r\n");
        filebuf.append("    <IOView>\r\n");
        filebuf.append("        <usergroups/>\r\n");
        filebuf.append("        <sort sorted=\"0\" column=\"0\" ordername=\"0\" orderaddress=\"0\" ordergroup=\"0\"/>\r\n");
        filebuf.append("    </IOView>\r\n");
        // The Files block lists only main.c as an open document, whatever filelist holds.
        filebuf.append("    <Files>\r\n");
        filebuf.append("        <File00000>\r\n");
        filebuf.append("            <FileId>00000</FileId>\r\n");
        filebuf.append("            <FileName>main.c</FileName>\r\n");
        filebuf.append("            <Status>1</Status>\r\n");
        filebuf.append("        </File00000>\r\n");
        filebuf.append("    </Files>\r\n");
        filebuf.append("    <Events>\r\n");
        filebuf.append("        <Bookmarks></Bookmarks>\r\n");
        filebuf.append("    </Events>\r\n");
        filebuf.append("    <Trace>\r\n");
        filebuf.append("        <Filters></Filters>\r\n");
        filebuf.append("    </Trace>\r\n");
        filebuf.append("</AVRStudio>\r\n");
        // The text is returned unwritten; saving it is left to the caller.
        return filebuf;
    }
}
