/*
 * Generates the UART C header and source from the board's uart settings and clock and writes them
 * to the app's storage path. generate returns early unless the uart is enabled and calculateUbrr
 * reports no error, then calls writeHeader followed by writeSource. writeSource recomputes the
 * baud divider and emits an init function whose UCSRB value is built from the receive, transmit
 * and interrupt flags. It also adds blocking send helpers, plus receive and transmit interrupt
 * routines only when their flags are set. Each saved path is appended to the caller's files list,
 * and writeUartInitCall emits the matching init call for other generators.
 */
package app.codegen;

import android.content.Context;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.Mega16_Data;
import com.norritec.db.ReturnData;
import com.norritec.db.UartData;

import java.util.ArrayList;

public class UartCodeGen {
    Myapp app;
    Context context;
    Mega16_Data board;
    ArrayList files;

    final String headerFile = SourceFileNames.uartHeader;
    final String sourceFile = SourceFileNames.uartSource;
    final String headerGuard = SourceFileNames.uartGuard;

    public UartCodeGen(Context c, Mega16_Data b, ArrayList f) {
        app = (Myapp) c.getApplicationContext();
        this.context = c;
        this.board = b;
        files = f;
    }



    /**
     * Emits uart_init(); prefixed with num spaces, or nothing when the uart is disabled. Unlike
     * generate, it does not check calculateUbrr.
     */
    public void writeUartInitCall(int num, StringBuilder sb) {
        int i;
        String s1 = "";
        String s2 = "";

        for (i = 0; i < num; i++)
        {
            s1 += " ";
        }
        for (i = 0; i < 4; i++)
        {
            s2 += " ";
        }

        if (board.uart.enabled == false) return;

        sb.append(s1 + "uart_init();\r\n");

    }


    public void writeSource() {
        UartData uartData = board.uart;

        // delete file
        final String filename = app.getStoredPath() + "/" + sourceFile;
        StorageUtils.deleteFile(filename);

        ReturnData rd = new ReturnData();
        rd = board.uart.calculateUbrr(board.clockHz);
        // The file has already been deleted at this point, so a calculation error leaves no source
        // file and adds no path to files.
        if (rd.isError()) return;

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFile + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("void uart_init() \r\n");
        sb.append("{\r\n");
        sb.append(String.format("    // fosc = %d Hz \r\n", board.clockHz));
        sb.append(String.format("    // baud=%d, actual_baud=%.1f, err=%.1f %%\r\n", board.uart.baudRate, rd.actualBaud, rd.baudErrorPercent));
        // The divider is split into its low and high bytes, e.g. ubrr 415 gives UBRRL = 0x9F and
        // UBRRH = 0x01.
        sb.append(String.format("    UBRRL = 0x%02X; \r\n", rd.ubrr % 256));
        sb.append(String.format("    UBRRH = 0x%02X; \r\n", rd.ubrr / 256));
        sb.append("   \r\n");

        sb.append("    // enable uart N81  \r\n");


        // UCSRB
        String s1="";
        String s2 = "    UCSRB = ";
        // s2 builds the UCSRB expression and n counts the terms added so far, so every term after
        // the first gets a leading bar. For example, rx and tx enabled give UCSRB =  _BV(RXEN) |
        // _BV(TXEN) ;.
        int  n  = 0;
        if (uartData.rxEnabled) {
            s1 = (n==0)? "" : "|";
            s2 += String.format("%s _BV(RXEN) ", s1);
            n++;
        }
        if (uartData.txEnabled) {
            s1 = (n==0)? "" : "|";
            s2 += String.format("%s _BV(TXEN) ", s1);
            n++;
        }
        if (uartData.rxInterruptEnabled) {
            s1 = (n==0)? "" : "|";
            s2 += String.format("%s _BV(RXCIE) ", s1);
            n++;
        }
        if (uartData.txInterruptEnabled) {
            s1 = (n==0)? "" : "|";
            s2 += String.format("%s _BV(TXCIE) ", s1);
        }

        // With no flag set the expression would be empty, so 0 is written instead, giving UCSRB =
        // 0;.
        if (n == 0 && !uartData.txInterruptEnabled) {
            s2 += "0";
        }
        s2 = s2 + ";\r\n";
        sb.append(s2);

        sb.append("    UCSRC = _BV(URSEL) | _BV(UCSZ1) | _BV(UCSZ0);\r\n");
        // The U2X line is written only when u2x equals 1; any other value leaves UCSRA out of the
        // init function.
        if (uartData.u2x == 1) {
            sb.append("    UCSRA = _BV(U2X);\r\n");
        }

        sb.append("   \r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        // uart_send_char
        sb.append("void uart_send_char(unsigned char ch)\r\n");
        sb.append("{\r\n");
        sb.append("   UDR = ch;\r\n");
        sb.append("\r\n");
        sb.append("   /* Wait for empty transmit buffer */\r\n");
        sb.append("   while (! (UCSRA & _BV(UDRE)) );\r\n");
        sb.append("\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");


        // uart_sendString()
        sb.append("void uart_sendString(char *s)\r\n");
        sb.append("{\r\n");
        sb.append("   unsigned int i=0;\r\n");
        // The Java escape yields the C literal '\x0', so the generated loop stops at the string
        // terminator.
        sb.append("   while (s[i] != '\\x0') \r\n");
        sb.append("   {\r\n");
        sb.append("       uart_send_char(s[i++]);\r\n");
        sb.append("    };\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        // uart_send_hex()
        sb.append("void  uart_send_hex(unsigned char ch)\r\n");
        sb.append("{\r\n");
        sb.append("    unsigned char i,temp;\r\n");
        sb.append("     \r\n");
        // The generated loop sends the high nibble first, then shifts the low nibble up, e.g. 0x3C
        // is sent as '3' then 'C'.
        sb.append("    for (i=0; i<2; i++)\r\n");
        sb.append("    {\r\n");
        sb.append("        temp = (ch & 0xF0)>>4;\r\n");
        sb.append("        if ( temp <= 9)\r\n");
        sb.append("            uart_send_char ( '0' + temp);\r\n");
        sb.append("        else\r\n");
        sb.append("            uart_send_char(  'A' + temp - 10);\r\n");
        sb.append("        ch = ch << 4;    \r\n");
        sb.append("     }   \r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        // Interrupt routines are emitted only with their enable flags, so each interrupt enabled
        // in UCSRB has a handler in the file.
        if (uartData.rxInterruptEnabled) {
            sb.append("// UART receiver interrupt routine \r\n");
            sb.append("//=================================\r\n");
            sb.append("ISR (USART_RXC_vect)\r\n");
            sb.append("{\r\n");
            sb.append("    char status,data;\r\n");
            sb.append("\r\n");
            sb.append("    status = UCSRA;\r\n");
            sb.append("    data   = UDR;\r\n");
            sb.append(" \r\n");
            sb.append("    // Check if error\r\n");
            // The generated handler reads UCSRA before UDR and returns early when the frame or
            // overrun error bits are set.
            sb.append("    if ((status & (_BV(FE) | _BV(DOR) ) ) !=0)\r\n");
            sb.append("       return ; \r\n");
            sb.append("\r\n");
            sb.append("    // write code here\r\n");
            sb.append("\r\n");
            sb.append("}\r\n");
            sb.append("\r\n");
        }

        if (uartData.txInterruptEnabled) {
            sb.append("// UART transmit interrupt routine\r\n");
            sb.append("//=================================\r\n");
            sb.append("ISR (USART_TXC_vect)\r\n");
            sb.append("{\r\n");
            sb.append("\r\n");
            sb.append("}\r\n");
        }


        TextFileWriter.saveText(context, sb, filename);
        FileUtil.scanFiles(context,new String[]{filename,filename});
        files.add(filename);
    }


    public void generate() {
        UartData uartData = board.uart;
        if (uartData.enabled == false) return;
        ReturnData rd = board.uart.calculateUbrr(board.clockHz);
        if (rd.isError()) return;
        writeHeader();
        writeSource();
    }

    public void writeHeader() {

        final String filename = app.getStoredPath() + "/" + headerFile;

        // delete file
        StorageUtils.deleteFile(filename);


        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // All four helpers are declared unconditionally, matching the functions writeSource always
        // emits once it gets past the divider check.
        sb.append("void uart_init(); \r\n");
        sb.append("void uart_send_char(unsigned char ch); \r\n");
        sb.append("void uart_sendString(char *s); \r\n");
        sb.append("void uart_send_hex(unsigned char ch); \r\n");
        sb.append("\r\n");
        sb.append("#endif \r\n");

        TextFileWriter.saveText(context, sb, filename);
        FileUtil.scanFiles(context,new String[]{filename,filename});
        files.add(filename);
    }
}
