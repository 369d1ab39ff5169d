/*
 * Generates C header and source text for three hardware timers from the board model and writes
 * both files to the app's storage path. generate runs calculateTimer for each enabled timer, and
 * only if at least one has no error does it call writeHeader and then writeSource. writeSource
 * makes three passes over timers 0 to 2 with the same skip rule: first the repeat counter
 * variables, then one init function per timer, then one overflow interrupt routine per timer, all
 * built on one StringBuilder by the per-timer writer methods. Each saved path is appended to the
 * files list passed in by the caller. writeTimerInitCalls lets another generator emit the matching
 * init calls.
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
import com.norritec.db.TimerData;

import java.util.ArrayList;

public class TimerCodeGen {
    Myapp app;
    Context context;
    /**
     * Board model read on every write; indices 0 to 2 of timers are used directly, so it must hold
     * at least three entries.
     */
    Mega16_Data board;
    /**
     * List owned by the caller and shared by reference; writeHeader and writeSource each append
     * the path they saved.
     */
    ArrayList files;

    final String headerFile = SourceFileNames.timerHeader;
    final String sourceFile = SourceFileNames.timerSource;
    final String headerGuard = SourceFileNames.timerGuard;


    public TimerCodeGen(Context c, Mega16_Data b, ArrayList f) {
        app = (Myapp) c.getApplicationContext();
        context = c;
        board = b;
        files = f;
    }

    public void writeTimer0Init(StringBuilder sb) {
        TimerData timerData;
        ReturnData rd;
        timerData = board.timers[0];
        // The calculation is run again here rather than passed in, so this method can be called on
        // its own; on an error it appends nothing.
        rd = timerData.calculateTimer(board.clockHz);
        if (rd.isError()) return;

        sb.append( String.format("// Timer %d  timeout= %s, fosc = %s \r\n", 0, timerData.formatTimeout(), board.getClockText() ));
        sb.append( String.format("//=========================================\r\n"));
        sb.append( String.format("void Timer0_Init()\r\n"));
        sb.append( String.format("{\r\n"));
        // The register gets the bit pattern returned for the chosen divider, while the trailing C
        // comment shows the divider value itself.
        sb.append( String.format("    TCCR0 = 0x%02X; // divider %d\r\n", TimerData.getTimer0ClockSelect(rd.timer0ClockSelect), rd.timer0ClockSelect));
        // Preloading 256 minus the count makes the 8-bit counter overflow after count ticks, e.g.
        // a count of 250 gives TCNT0 = 256 - 250, so the first overflow comes 250 ticks later.
        sb.append( String.format("    TCNT0 = 256 - %d;  \r\n", rd.timer0Count));
        // Only the overflow enable bit is ORed in, so other TIMSK bits already set stay as they
        // are.
        sb.append( String.format("    TIMSK |= _BV(%s);  \r\n", "TOIE0"));
        sb.append( String.format("}\r\n"));
        sb.append("\r\n");
    }

    public void writeTimer0Isr(StringBuilder sb) {
        TimerData timerData;
        ReturnData rd;
        Integer timerNo = 0;

        timerData = board.timers[timerNo];
        rd = timerData.calculateTimer(board.clockHz);
        if (rd.isError()) return;

        sb.append(String.format("// Timer %d interrupt service routine \r\n", timerNo));
        sb.append(String.format("// timeout %s , fosc = %s \r\n", timerData.formatTimeout(), board.getClockText()));
        sb.append( String.format("//====================================\r\n"));
        sb.append( String.format("ISR (TIMER%d_OVF_vect)\r\n", timerNo));
        sb.append( String.format("{\r\n"));
        // The routine reloads the same preload as the init function, because the counter runs on
        // from zero after an overflow and would otherwise take a full 256 ticks.
        sb.append( String.format("    TCNT%d = %d - %d; \r\n", timerNo, 256, rd.timer0Count));
        // The multiplier spreads one timeout over several overflows: with a multiplier of 4 the
        // user block runs on every 4th overflow and the counter goes back to 0. repeat_cnt0 is
        // declared by writeSource.
        sb.append( String.format("    if (++repeat_cnt%d == %d) \r\n", timerNo, rd.timer0Multiplier));
        sb.append( String.format("    {\r\n"));
        sb.append( String.format("        repeat_cnt%d = 0; \r\n", timerNo));
        sb.append( String.format("        // write your code \r\n"));
        sb.append( String.format("\r\n"));
        sb.append( String.format("    }\r\n"));
        sb.append( String.format("}\r\n"));
        sb.append("\r\n");
    }

    public void writeTimer1Init(StringBuilder sb) {
        TimerData timerData;
        ReturnData rd;
        timerData = board.timers[1];
        rd = timerData.calculateTimer(board.clockHz);
        if (rd.isError()) return;

        sb.append( String.format("// Timer %d  timeout= %s, fosc = %s \r\n", 1, timerData.formatTimeout(), board.getClockText() ));
        sb.append( String.format("//=========================================\r\n"));
        sb.append( String.format("void Timer1_Init()\r\n"));
        sb.append( String.format("{\r\n"));
        sb.append( String.format("    TCCR1B = 0x%02X; // divider %d\r\n", TimerData.getTimer0ClockSelect(rd.timer1ClockSelect), rd.timer1ClockSelect));
        // Timer 1 is 16-bit, so its preload is taken from 65536; a count of 50000 gives an
        // expression that evaluates to 15536.
        sb.append( String.format("    TCNT1  = 65536 - %d;  \r\n", rd.timer1Count));
        sb.append( String.format("    TIMSK |= _BV(%s);  \r\n", "TOIE1"));
        sb.append( String.format("}\r\n"));
        sb.append("\r\n");
    }

    public void writeTimer1Isr(StringBuilder sb) {
        TimerData timerData;
        ReturnData rd;
        Integer timerNo = 1;

        timerData = board.timers[timerNo];
        rd = timerData.calculateTimer(board.clockHz);
        if (rd.isError()) return;

        sb.append(String.format("// Timer %d interrupt service routine \r\n", timerNo));
        sb.append(String.format("// timeout %s , fosc = %s \r\n", timerData.formatTimeout(), board.getClockText()));
        sb.append( String.format("//====================================\r\n"));
        sb.append( String.format("ISR (TIMER%d_OVF_vect)\r\n", timerNo));
        sb.append( String.format("{\r\n"));
        // Same reload as in Timer1_Init, taken from the 16-bit range, so every overflow period
        // after the first matches the first.
        sb.append( String.format("    TCNT%d = %d - %d; \r\n", timerNo, 65536, rd.timer1Count));
        sb.append( String.format("    if (++repeat_cnt%d == %d) \r\n", timerNo, rd.timer1Multiplier));
        sb.append( String.format("    {\r\n"));
        sb.append( String.format("        repeat_cnt%d = 0; \r\n", timerNo));
        sb.append( String.format("        // write your code \r\n"));
        sb.append( String.format("\r\n"));
        sb.append( String.format("    }\r\n"));
        sb.append( String.format("}\r\n"));
        sb.append("\r\n");
    }


    public void writeTimer2Init(StringBuilder sb) {
        TimerData timerData;
        ReturnData rd;
        timerData = board.timers[2];
        rd = timerData.calculateTimer(board.clockHz);
        if (rd.isError()) return;

        sb.append( String.format("// Timer %d  timeout= %s, fosc = %s \r\n", 2, timerData.formatTimeout(), board.getClockText() ));
        sb.append( String.format("//=========================================\r\n"));
        sb.append( String.format("void Timer2_Init()\r\n"));
        sb.append( String.format("{\r\n"));
        // Timer 2 uses its own clock-select lookup and its own result fields in rd.
        sb.append( String.format("    TCCR2 = 0x%02X; // divider %d\r\n", TimerData.getTimer2ClockSelect(rd.timer2ClockSelect), rd.timer2ClockSelect));
        sb.append( String.format("    TCNT2 = 256 - %d;  \r\n", rd.timer2Count));
        sb.append( String.format("    TIMSK |= _BV(%s);  \r\n", "TOIE2"));
        sb.append( String.format("}\r\n"));
        sb.append("\r\n");
    }

    public void writeTimer2Isr(StringBuilder sb) {
        TimerData timerData;
        ReturnData rd;
        Integer timerNo = 2;

        timerData = board.timers[timerNo];
        rd = timerData.calculateTimer(board.clockHz);
        if (rd.isError()) return;

        sb.append(String.format("// Timer %d interrupt service routine \r\n", timerNo));
        sb.append(String.format("// timeout %s , fosc = %s \r\n", timerData.formatTimeout(), board.getClockText()));
        sb.append( String.format("//====================================\r\n"));
        sb.append( String.format("ISR (TIMER%d_OVF_vect)\r\n", timerNo));
        sb.append( String.format("{\r\n"));
        sb.append( String.format("    TCNT%d = %d - %d; \r\n", timerNo, 256, rd.timer2Count));
        sb.append( String.format("    if (++repeat_cnt%d == %d) \r\n", timerNo, rd.timer2Multiplier));
        sb.append( String.format("    {\r\n"));
        sb.append( String.format("        repeat_cnt%d = 0; \r\n", timerNo));
        sb.append( String.format("        // write your code \r\n"));
        sb.append( String.format("\r\n"));
        sb.append( String.format("    }\r\n"));
        sb.append( String.format("}\r\n"));
        sb.append("\r\n");
    }


    /**
     * Appends one Timer<n>_Init(); call for each timer that is enabled and whose calculation
     * succeeds, each prefixed with indents spaces. For example, indents 4 with only timer 2 usable
     * gives four spaces then Timer2_Init();. This matches which init functions writeSource emits.
     */
    public void writeTimerInitCalls(int indents, StringBuilder sb) {
        int i;
        String s1 = "";
        String s2 = "";
        TimerData timer;
        ReturnData rd;

        for (i = 0; i < indents; i++)
        {
            s1 += " ";
        }
        for (i = 0; i < 4; i++)
        {
            s2 += " ";
        }
        for (i = 0; i < 3; i++) {
            if (board.timers[i].isEnabled() == false) continue;
            timer = board.timers[i];
            rd = timer.calculateTimer(board.clockHz);
            if (rd.isError()) continue;
            sb.append(s1 + String.format("Timer%d_Init();\r\n", i));
        }
    }

    public void writeSource() {
        int i;
        TimerData timer;
        ReturnData rd;

        // delete file
        final String filename = app.getStoredPath() + "/" + sourceFile;
        // Deleting up front removes a source written for an earlier configuration before the new
        // text is saved.
        StorageUtils.deleteFile(filename);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFile + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        for (i=0; i<3; i++) {
            if (board.timers[i].isEnabled() == false) continue;
            timer = board.timers[i];
            rd = timer.calculateTimer(board.clockHz);
            if (rd.isError()) continue;
            // The counters are declared volatile because the generated interrupt routines change
            // them. They are written only for timers that pass the same checks as the routines
            // that use them.
            sb.append(String.format("volatile unsigned int repeat_cnt%d = 0;\r\n", i));
        }
        sb.append("\r\n");

        // timer initialization routines
        for (i = 0; i < 3; i++) {
            if (board.timers[i].isEnabled() == false) continue;
            timer = board.timers[i];
            rd = timer.calculateTimer(board.clockHz);
            if (rd.isError()) continue;
            // Dispatches by index to the fixed per-timer writer; index 2 falls to the else branch.
            if (i == 0)
                writeTimer0Init(sb);
            else if (i == 1)
                writeTimer1Init(sb);
            else
                writeTimer2Init(sb);
        }

        // interrupt service routine
        for (i = 0; i < 3; i++) {
            // Same skip rule as the init pass, so every emitted init function has a matching
            // interrupt routine emitted after all the init functions.
            if (board.timers[i].isEnabled() == false) continue;
            timer = board.timers[i];
            rd = timer.calculateTimer(board.clockHz);
            if (rd.isError()) continue;
            if (i == 0)
                writeTimer0Isr(sb);
            else if (i == 1)
                writeTimer1Isr(sb);
            else
                writeTimer2Isr(sb);
        }
        sb.append("\r\n");

        TextFileWriter.saveText(context, sb, filename);
        FileUtil.scanFiles(context, new String[]{filename,filename});

        // The path is recorded after saving; each further call adds it to the list again.
        files.add(filename);
    }

    public void generate() {
        int i,valid;
        TimerData timer;
        ReturnData rd;

        // if no timer enabled --> no need to generate code
        if (
            (board.timers[0].isEnabled()) ||
            (board.timers[1].isEnabled()) ||
            (board.timers[2].isEnabled())
        )
        {
            // valid counts enabled timers whose calculation has no error. The outer test only
            // skips this loop when all three timers are disabled.
            valid = 0;
            for (i = 0; i < 3; i++) {
                if (board.timers[i].isEnabled() == false) continue;
                timer = board.timers[i];
                rd = timer.calculateTimer(board.clockHz);
                if (rd.isError() == false) valid++;
            }

            if (valid!=0)
            {
                // Header first, then source. Both read the same board state during this call.
                writeHeader();
                writeSource();
            }

        }
    }

    public void writeHeader() {
        int i;
        final String filename = app.getStoredPath() + "/" + headerFile;

        // delete file
        StorageUtils.deleteFile(filename);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        for (i = 0; i < 3; i++) {
            if (board.timers[i].isEnabled() == false) continue;
            // Declarations are written for every enabled timer without running calculateTimer,
            // unlike the checks writeSource applies.
            sb.append(String.format("void Timer%d_Init();\r\n", i));
        }
        sb.append("\r\n");
        sb.append("#endif \r\n");

        TextFileWriter.saveText(context, sb, filename);

        FileUtil.scanFiles(context,new String[]{filename,filename});

        files.add(filename);
    }
}
