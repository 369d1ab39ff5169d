/*
 * Holds one AVR timer's enable flag, its timeout in seconds and its index 0, 1 or 2, and works out
 * the prescaler, count and overflow multiplier that give that timeout. calculateTimer checks the
 * settings and hands off to the routine for the indexed timer. Each routine picks the smallest
 * prescaler whose tick count fits the counter width, then halves any remaining excess into a
 * power-of-two multiplier. The static clock-select helpers turn a chosen prescaler into its
 * register code.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerData implements Parcelable
{
    boolean enabled;
    double timeout;      // timeout in seconds
    public int timerIndex;       // 0, 1, or 2

    public TimerData(int timerIdx)
    {
        enabled = false;
        timeout = 0.001;
        timerIndex = timerIdx;

    }

    public TimerData(Parcel in)
    {
        enabled = in.readInt()==1;
        timeout = in.readDouble();
        timerIndex = in.readInt();
    }

    /**
     * index is printed as given, not taken from timerIndex; a disabled timer yields an empty
     * string so results can be concatenated directly.
     */
    public String formatTimerInfo(int index)
    {
        if (enabled==false) return "";
        String s="";
        s = String.format("\r\nTimer " + index + " : " + formatTimeout());
        return s;
    }

    /**
     * Picks the unit by size: 0.0005 becomes "500.000 μs", 0.25 becomes "250.000 ms" and 2.0 stays
     * "2.000 s".
     */
    public String formatTimeout()
    {
        String s = "";
        if (timeout < 0.001)
            s = String.format("%.3f μs", timeout*1000000);
        else if (timeout < 1.0)
        {
            s = String.format("%.3f ms", timeout*1000);
        }
        else
        {
            s = String.format("%.3f s", timeout);
        }
        return s;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<TimerData> CREATOR = new Creator<TimerData>() {
        @Override
        public TimerData createFromParcel(Parcel in) {
            return new TimerData(in);
        }

        @Override
        public TimerData[] newArray(int size) {
            return new TimerData[size];
        }
    };

    public double getTimeout()
    {
        return timeout;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Any timerIndex other than 0 or 1 falls through to timer 2. The validation errors use status
     * -1, which isError reports as an error.
     */
    public ReturnData calculateTimer(int fosc)
    {
        ReturnData d = new ReturnData();

        //disabled then return empty result
        if (enabled == false)
        {
            return d;
        }

        //timeout=0 is an error
        if (timeout == 0)
        {
            d.setResult(-1, "\r\nTimer " + timerIndex + " : timeout value = 0 error");
            return d;
        }

        //check frequency != 0
        if (fosc == 0)
        {
            d.setResult(-1, String.format("\r\nFosc : frequency = 0 error"));
            return d;
        }

        if (timerIndex == 0)
        {
            return calculateTimer0(fosc);
        }
        else if (timerIndex == 1)
        {
            return calculateTimer1(fosc);
        }
        else
        {
            return calculateTimer2(fosc);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeDouble(timeout);
        dest.writeInt(timerIndex);
    }

    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    public void setTimeout(double d)
    {
        timeout = d;
    }

    /**
     * Maps a prescaler divider, like those stored in timer0ClockSelect, to clock select code 1..5;
     * any other value gives 1.
     */
    public static int getTimer0ClockSelect(int prescaler)
    {
        int clk = 1;
        switch (prescaler)
        {
            case 1:
                clk = 1;
                break;
            case 8:
                clk = 2;
                break;
            case 64:
                clk = 3;
                break;
            case 256:
                clk = 4;
                break;
            case 1024:
                clk = 5;
                break;
        }
        return clk;
    }

    /**
     * Timer 2 also offers 32 and 128, so its codes run 1..7; unknown dividers give 1.
     */
    public static int getTimer2ClockSelect(int prescaler)
    {
        int clk = 1;
        switch (prescaler)
        {
            case 1:
                clk = 1;
                break;
            case 8:
                clk = 2;
                break;
            case 32:
                clk = 3;
                break;
            case 64:
                clk = 4;
                break;
            case 128:
                clk = 5;
                break;
            case 256:
                clk = 6;
                break;
            case 1024:
                clk = 7;
                break;
        }
        return clk;
    }

    public ReturnData calculateTimer0(int fosc)
    {
        int p[] = {1, 8, 64, 256, 1024};
        int select = -1;
        int timer0count = 0;
        int n = 1;

        ReturnData d = new ReturnData();

        for (int i = 0; i < 5; i++)
        {
            // Ticks needed at this prescaler, truncated toward zero.
            timer0count = (int) (((double) fosc / p[i]) * timeout);

            // Takes the first prescaler whose count is nonzero and fits 8 bits; the last one is
            // accepted however large its count, leaving the excess for the multiplier. With fosc
            // 16,000,000 and 1 ms, 1 gives 16000 and 8 gives 2000, so 64 with 250 ticks is chosen.
            if ((timer0count != 0) &&
                    ((timer0count <= 255) || (i == 4)))
            {
                select = i;
                break;
            }
        }

        //if p[i]==1 and cnt==0 error
        if ((select == -1) && (timer0count == 0))
        {
            d.setResult(ReturnData.STATUS_ERROR_TIMER0, "Timeout value is too small for timer0");
            return d;
        }

        double tcount_final = (double) timer0count;

        n = 1;
        // With 1 s at 16,000,000 Hz, prescaler 1024 gives 15625 ticks; six halvings reach 244.14,
        // so the count is 244 and the multiplier 64.
        while (tcount_final > 255.0)
        {
            n = n * 2;
            tcount_final = tcount_final / 2;
        }

        // Stores the divider itself, not the register code; getTimer0ClockSelect converts it.
        d.timer0ClockSelect = p[select];
        d.timer0Count = (int) tcount_final;
        d.timer0Multiplier = n;

        return d;
    }

    public ReturnData calculateTimer1(int fosc)
    {
        int p[] = {1, 8, 64, 256, 1024};
        int select = -1;
        int timer1count = 0;
        int n = 1;

        ReturnData d = new ReturnData();

        for (int i = 0; i < 5; i++)
        {
            // Same search as timer 0 with a 16-bit limit: 1 s at 16,000,000 Hz gives 62500 ticks
            // at prescaler 256, so the multiplier stays 1.
            timer1count = (int) (((double) fosc / p[i]) * timeout);
            if ((timer1count != 0) &&
                    ((timer1count <= 65535) || (i == 4)))
            {
                select = i;
                break;
            }
        }

        //if p[i]==1 and cnt==0 error
        if ((select == -1) && (timer1count == 0))
        {
            d.setResult(ReturnData.STATUS_ERROR_TIMER1, "Timeout value is too small for timer1");
            return d;
        }

        double tcount_final = (double) timer1count;

        n = 1;
        while (tcount_final > 65535.0)
        {
            n = n * 2;
            tcount_final = tcount_final / 2;
        }

        d.timer1ClockSelect = p[select];
        d.timer1Count = (int) tcount_final;
        d.timer1Multiplier = n;

        return d;
    }

    public ReturnData calculateTimer2(int fosc)
    {
        int p[] = {1, 8, 32, 64, 128, 256, 1024};
        int select = -1;
        int timer2count = 0;
        int n = 1;

        ReturnData d = new ReturnData();

        for (int i = 0; i < 7; i++)
        {
            timer2count = (int) (((double) fosc / p[i]) * timeout);

            // There are seven prescalers here, so i == 6 is the last-resort case.
            if ((timer2count != 0) &&
                    (timer2count <= 255 || (i == 6)))
            {
                select = i;
                break;
            }
        }

        //if p[i]==1 and cnt==0 error
        if ((select == -1) && (timer2count == 0))
        {
            d.setResult(ReturnData.STATUS_ERROR_TIMER1, "Timeout value is too small for timer2");
            return d;
        }

        double count_final = (double) timer2count;

        n = 1;
        while (count_final > 255.0)
        {
            n = n * 2;
            count_final = count_final / 2;
        }

        d.timer2ClockSelect = p[select];
        d.timer2Count = (int) count_final;
        d.timer2Multiplier = n;

        return d;
    }
}
