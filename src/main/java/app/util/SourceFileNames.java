package app.util;

//c header and source file name definition
public abstract class SourceFileNames {
    /**
     * Fields are public and not final, so any code can reassign a name at run time. Readers see
     * the current value.
     */
    public static String segmentx4Source = "segmentx4.c";

    /**
     * Guard names are the upper-cased header name with a leading underscore and _H in place of .h.
     * For example, watchdog.h gives _WATCHDOG_H.
     */
    public static String watchdogGuard = "_WATCHDOG_H";
    public static String segmentx4Guard = "_SEGMENTX4_H";
    public static String segment1621Source = "segment1621.c";
    public static String matrix8x8Header = "matrix8x8.h";
    public static String segment1621Header = "segment1621.h";
    public static String matrix8x8Source = "matrix8x8.c";
    public static String segment1621Guard = "_SEGMENT1621_H";
    public static String matrix8x8Guard = "_MATRIX8X8_H";
    public static String lcm4bHeader = "lcm4b.h";
    public static String lcm4bSource = "lcm4b.c";
    public static String lcm4bGuard = "_LCM4B_H";
    public static String lcm8bHeader = "lcm8b.h";
    public static String lcm8bSource = "lcm8b.c";
    public static String lcm8bGuard = "_LCM8B_H";
    public static String eepromI2cHeader = "eeprom_i2c.h";
    public static String eepromI2cSource = "eeprom_i2c.c";
    public static String eepromI2cGuard = "_EEPROM_I2C_H";
    /**
     * Not every module has a full set. The eeprom_uwire, pin_config, prj and both adc chip
     * variants have a header only. The led, buzzer and relay modules have a header and a source
     * but no guard.
     */
    public static String eepromUwireHeader = "eeprom_uwire.h";
    public static String eepromSpiHeader = "eeprom_spi.h";
    public static String eepromSpiSource = "eeprom_spi.c";
    public static String eepromSpiGuard = "_EEPROM_SPI_H";
    public static String uartHeader = "uart.h";
    public static String uartSource = "uart.c";
    public static String uartGuard = "_UART_H";
    public static String timerHeader = "timer.h";
    public static String timerSource = "timer.c";
    public static String timerGuard = "_TIMER_H";
    public static String humanSensorHeader = "human_sensor.h";
    public static String humanSensorSource = "human_sensor.c";
    public static String pinConfigHeader = "pin_config.h";
    public static String humanSensorGuard = "_HUMAN_SENSOR_H";
    public static String prjHeader = "prj.h";
    public static String mainSource = "main.c";
    /**
     * Project files sit beside the sources under these fixed names.
     */
    public static String projectAps = "project.aps";
    public static String mainHeader = "main.h";
    public static String projectCproj = "project.cproj";
    public static String mainGuard = "_MAIN_H";
    public static String ledHeader = "led.h";
    /**
     * The underscore in lcm_12864 is kept in its guard, _LCM_12864_H.
     */
    public static String lcm12864Source = "lcm_12864.c";
    public static String ledSource = "led.c";
    public static String lcm12864Header = "lcm_12864.h";
    public static String buzzerHeader = "buzzer.h";
    public static String lcm12864Guard = "_LCM_12864_H";
    public static String buzzerSource = "buzzer.c";
    public static String adcAdc0832Header = "adc_adc0832.h";
    public static String relayHeader = "relay.h";
    public static String adcLtc1864Header = "adc_ltc1864.h";
    public static String relaySource = "relay.c";
    public static String rtcDs1307Source = "rtc_ds1307.c";
    public static String ledx8Header = "ledx8.h";
    public static String rtcDs1307Header = "rtc_ds1307.h";
    public static String ledx8Source = "ledx8.c";
    public static String rtcDs1307Guard = "_RTC_DS1307_H";
    public static String ledx8Guard = "_LEDX8_H";
    public static String i2cHeader = "i2c.h";
    public static String keyHeader = "key.h";
    public static String i2cSource = "i2c.c";
    public static String keySource = "key.c";
    public static String i2cGuard = "_I2C_H";
    public static String keyGuard = "_KEY_H";
    public static String spiHeader = "spi.h";
    public static String keypadHeader = "keypad.h";
    public static String spiSource = "spi.c";
    public static String keypadSource = "keypad.c";
    public static String spiGuard = "_SPI_H";
    public static String keypadGuard = "_KEYPAD_H";
    public static String interruptHeader = "interrupt.h";
    public static String segmentHeader = "segment.h";
    public static String interruptSource = "interrupt.c";
    public static String segmentSource = "segment.c";
    public static String interruptGuard = "_INTERRUPT_H";
    public static String segmentGuard = "_SEGMENT_H";
    public static String adcSource = "adc.c";
    public static String segmentx2Header = "segmentx2.h";
    public static String adcHeader = "adc.h";
    public static String segmentx2Source = "segmentx2.c";
    public static String adcGuard = "_ADC_H";
    public static String segmentx2Guard = "_SEGMENTX2_H";
    public static String watchdogSource = "watchdog.c";
    public static String segmentx4Header = "segmentx4.h";
    public static String watchdogHeader = "watchdog.h";
}
