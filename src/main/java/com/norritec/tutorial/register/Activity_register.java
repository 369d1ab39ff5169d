/*
 * Shows a searchable reference list of registers and their named bits, sorted by title, and opens
 * details for a tapped row. onCreate binds the views and fills registers once through
 * loadRegisters. filterList then copies the titles that pass the checked radio filter into
 * visibleNames and gives them to the ListView, and a radio change reruns it. A tap passes its row
 * position to showRegisterDetail, which maps it back to an entry in registers by title and
 * occurrence count. That entry then opens as a web page through openWebView, as a text message,
 * or, for a bit, as a dialog that names its parent register and can open it.
 */
package com.norritec.tutorial.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.DialogUtil;
import app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds two lists that are read by position: the full sorted entry list and the titles now on
 * screen. If registers changes after filterList, filterList has to run again before a tap is
 * handled, or a position may lead to the wrong entry.
 */
public class Activity_register extends BaseActivity {

    /**
     * Every entry, registers and bits alike, in the order left by the sort at the end of
     * loadRegisters. loadRegisters only appends, so calling it a second time would list every
     * entry twice.
     */
    List<RegisterItem> registers = new ArrayList();
    /**
     * Titles of the rows now in the ListView, position for position. showRegisterDetail reads the
     * tapped position here, so this list and the adapter are rebuilt together, and filterList does
     * both.
     */
    List<String> visibleNames = new ArrayList();
    ListView listView;
    /**
     * Radio group whose checked button chooses the level filter. It is read on every filterList
     * call, so the filter is never cached.
     */
    RadioGroup filterGroup;
    /**
     * The activity itself, captured when the instance is built. The dialogs, toasts, intents and
     * the banner task below use it as their Context.
     */
    Context context=this;


    /**
     * The clicked view is ignored. The method just rebuilds the list from whichever filter button
     * is checked at that moment.
     */
    public void OnBtnRad_Changed(View v) {
        filterList();
    }

    /* Load all registers, sort by title */
    public void loadRegisters() {
        // Builds the whole table by appending and sorts it with RegisterItem.TitleComparator at
        // the end, so the order written here matters only among entries the comparator ranks
        // equal. Collections.sort keeps such entries in their insertion order, which is what the
        // URSEL occurrence matching depends on. Three-argument calls add a whole register.
        registers.add(new RegisterItem("SREG", "Status Register", "reg/SREG.html"));
        // Four-argument calls add one bit: its name, its bit number (7, the top bit, here), the
        // title of the register it belongs to, and a description. showRegisterDetail formats these
        // as "bit 7 of SREG" and finds SREG again through indexOfRegister, so the third argument
        // has to match a register's title exactly apart from case.
        registers.add(new RegisterItem("I", 7, "SREG", "Global Interrupt Enable"));
        registers.add(new RegisterItem("T", 6, "SREG", "Bit Copy Storage"));
        registers.add(new RegisterItem("H", 5, "SREG", "Half Carry Flag"));
        registers.add(new RegisterItem("S", 4, "SREG", "Sign Bit, S = N \u2295 V"));  //Exclusive OR
        registers.add(new RegisterItem("V", 3, "SREG", "Two\u2019s Complement Overflow Flag"));
        registers.add(new RegisterItem("N", 2, "SREG", "Negative Flag"));
        registers.add(new RegisterItem("Z", 1, "SREG", "Zero Flag"));
        registers.add(new RegisterItem("C", 0, "SREG", "Carry Flag"));
        //-------------------
        registers.add(new RegisterItem("SPH", "Stack pointer high byte", ""));
        // High and low bytes are separate entries, and no bit entries name them, so neither ever
        // shows a bit dialog or acts as a parent.
        registers.add(new RegisterItem("SPL", "Stack pointer low byte", ""));
        //----------------------
        registers.add(new RegisterItem("OCR0", "The Timer/Counter Output Compare Register", ""));
        //----------------------
        registers.add(new RegisterItem("GICR", "General Interrupt Control Register", "reg/GICR.html"));
        // Only named bits get entries. GICR has none at bits 4, 1 and 0, so no rows exist for
        // them.
        registers.add(new RegisterItem("INT1", 7, "GICR", "External Interrupt Request 1 Enable"));
        registers.add(new RegisterItem("INT0", 6, "GICR", "External Interrupt Request 0 Enable"));
        registers.add(new RegisterItem("INT2", 5, "GICR", "External Interrupt Request 2 Enable"));
        registers.add(new RegisterItem("IVSEL", 3, "GICR", "Interrupt Vector Select"));
        registers.add(new RegisterItem("IVCE", 2, "GICR", "Interrupt Vector Change Enable"));
        //-------------------------
        registers.add(new RegisterItem("GIFR", "General Interrupt Flag Register", "reg/GIFR.html"));
        registers.add(new RegisterItem("INTF1", 7, "GIFR", "External Interrupt Flag 1"));
        registers.add(new RegisterItem("INTF0", 6, "GIFR", "External Interrupt Flag 0"));
        registers.add(new RegisterItem("INTF2", 5, "GIFR", "External Interrupt Flag 2"));
        //------------------------
        registers.add(new RegisterItem("TIMSK", "Timer/Counter Interrupt Mask Register", "reg/TIMSK.html"));
        // All eight TIMSK bits are listed from 7 down to 0. After the sort they no longer sit
        // together but spread through the list by title.
        registers.add(new RegisterItem("OCIE2", 7, "TIMSK", "Timer/Counter2 Output Compare Match Interrupt Enable"));
        registers.add(new RegisterItem("TOIE2", 6, "TIMSK", "Timer/Counter2 Overflow Interrupt Enable"));
        registers.add(new RegisterItem("TICIE1", 5, "TIMSK", "Timer/Counter1, Input Capture Interrupt Enable"));
        registers.add(new RegisterItem("OCIE1A", 4, "TIMSK", "Timer/Counter1, Output Compare A Match Interrupt Enable"));
        registers.add(new RegisterItem("OCIE1B", 3, "TIMSK", "Timer/Counter1, Output Compare B Match Interrupt Enable"));
        registers.add(new RegisterItem("TOIE1", 2, "TIMSK", "Timer/Counter1, Overflow Interrupt Enabler"));
        registers.add(new RegisterItem("OCIE0", 1, "TIMSK", "Timer/Counter0 Output Compare Match Interrupt Enable"));
        registers.add(new RegisterItem("TOIE0", 0, "TIMSK", "Timer/Counter0 Overflow Interrupt Enable"));
        //------------------------
        registers.add(new RegisterItem("TIFR", "Timer/Counter Interrupt Flag Registe", "reg/TIFR.html"));
        registers.add(new RegisterItem("OCF2", 7, "TIFR", "Output Compare Flag 2"));
        registers.add(new RegisterItem("TOV2", 6, "TIFR", "Timer/Counter2 Overflow Flag"));
        registers.add(new RegisterItem("ICF1", 5, "TIFR", "Timer/Counter1, Input Capture Flag"));
        registers.add(new RegisterItem("OCF1A", 4, "TIFR", "Timer/Counter1, Output Compare A Match Flag"));
        registers.add(new RegisterItem("OCF1B", 3, "TIFR", "Timer/Counter1, Output Compare B Match Flag"));
        registers.add(new RegisterItem("TOV1", 2, "TIFR", "Timer/Counter1, Overflow Flag"));
        registers.add(new RegisterItem("OCF0", 1, "TIFR", "Output Compare Flag 0"));
        registers.add(new RegisterItem("TOV0", 0, "TIFR", "Timer/Counter0 Overflow Flag"));
        //----------------------
        registers.add(new RegisterItem("SPMCR", "Store Program Memory Control Register", "reg/SPMCR.html"));
        registers.add(new RegisterItem("SPMIE", 7, "SPMCR", "SPM Interrupt Enable"));
        // Descriptions are shown exactly as written here, leading spaces included, in the bit
        // dialog text.
        registers.add(new RegisterItem("RWWSB", 6, "SPMCR", " Read-While-Write Section Busy"));
        registers.add(new RegisterItem("RWWSRE", 4, "SPMCR", "Read-While-Write Section Read Enable"));
        registers.add(new RegisterItem("BLBSET", 3, "SPMCR", "Boot Lock Bit Set"));
        registers.add(new RegisterItem("PGWRT", 2, "SPMCR", "Page Write"));
        registers.add(new RegisterItem("PGERS", 1, "SPMCR", "Page Erase"));
        registers.add(new RegisterItem("SPMEN", 0, "SPMCR", "Store Program Memory Enable"));
        //-----------------------
        registers.add(new RegisterItem("TWCR", "TWI Control Register", "reg/TWCR.html"));
        registers.add(new RegisterItem("TWINT", 7, "TWCR", "TWI Interrupt Flag"));
        registers.add(new RegisterItem("TWEA", 6, "TWCR", "TWI Enable Acknowledge Bit"));
        registers.add(new RegisterItem("TWSTA", 5, "TWCR", "TWI START Condition Bit"));
        registers.add(new RegisterItem("TWSTO", 4, "TWCR", "TWI STOP Condition Bit"));
        registers.add(new RegisterItem("TWWC", 3, "TWCR", "TWI Write Collision Flag"));
        registers.add(new RegisterItem("TWEN", 2, "TWCR", "TWI Enable Bit"));
        registers.add(new RegisterItem("TWIE", 0, "TWCR", " TWI Interrupt Enable"));
        //---------------------------
        registers.add(new RegisterItem("MCUCR", "MCU Control Register ", "reg/MCUCR.html"));
        registers.add(new RegisterItem("SM2", 7, "MCUCR", "Sleep Mode Select Bits 2"));
        registers.add(new RegisterItem("SE", 6, "MCUCR", "Sleep Enable"));
        registers.add(new RegisterItem("SM1", 5, "MCUCR", "Sleep Mode Select Bits 1"));
        registers.add(new RegisterItem("SM0", 4, "MCUCR", "Sleep Mode Select Bits 0"));
        registers.add(new RegisterItem("ISC11", 3, "MCUCR", "Interrupt Sense Control 1 Bit 1"));
        registers.add(new RegisterItem("ISC10", 2, "MCUCR", "Interrupt Sense Control 1 Bit 0"));
        registers.add(new RegisterItem("ISC01", 1, "MCUCR", "Interrupt Sense Control 0 Bit 1"));
        registers.add(new RegisterItem("ISC00", 0, "MCUCR", "Interrupt Sense Control 0 Bit 0"));
        //----------------------------
        registers.add(new RegisterItem("MCUCSR", "MCU Control and Status Register", "reg/MCUCSR.html"));
        registers.add(new RegisterItem("JTD", 7, "MCUCSR", "JTAG Interface Disable"));
        registers.add(new RegisterItem("ISC2", 6, "MCUCSR", " Interrupt Sense Control 2"));
        registers.add(new RegisterItem("JTRF", 4, "MCUCSR", "JTAG Reset Flag"));
        registers.add(new RegisterItem("WDRF", 3, "MCUCSR", "Watchdog Reset Flag"));
        registers.add(new RegisterItem("BORF", 2, "MCUCSR", "Brown-out Reset Flag"));
        registers.add(new RegisterItem("EXTRF", 1, "MCUCSR", "External Reset Flag"));
        registers.add(new RegisterItem("PORF", 0, "MCUCSR", "Power-on Reset Flag"));
        //----------------------------
        registers.add(new RegisterItem("TCCR0", "Timer/Counter Control Register", "reg/TCCR0.html"));
        // The same bit numbers recur under many registers. What ties a bit to its register is the
        // register title that follows the number, not the number itself.
        registers.add(new RegisterItem("FOC0", 7, "TCCR0", "Force Output Compare"));
        registers.add(new RegisterItem("WGM00", 6, "TCCR0", "Waveform Generation Mode bit 0"));
        registers.add(new RegisterItem("COM01", 5, "TCCR0", "Compare Match Output Mode bit 1"));
        registers.add(new RegisterItem("COM00", 4, "TCCR0", "Compare Match Output Mode bit 0"));
        registers.add(new RegisterItem("WGM01", 3, "TCCR0", "Waveform Generation Mode bit 1"));
        registers.add(new RegisterItem("CS02", 2, "TCCR0", "Clock Select bit 2"));
        registers.add(new RegisterItem("CS01", 1, "TCCR0", "Clock Select bit 1"));
        registers.add(new RegisterItem("CS00", 0, "TCCR0", "Clock Select bit 0"));
        //-------------------------------------
        registers.add(new RegisterItem("TCNT0", "Timer/counter0 8 bit", ""));
        //-------------------------------------
        registers.add(new RegisterItem("OSCCAL", "Oscillator Calibration Register", ""));
        //-------------------------------------
        registers.add(new RegisterItem("OCDR", "On-chip Debug Register", ""));
        //--------------------------------------
        registers.add(new RegisterItem("SFIOR", "Special Function I/O Register", "reg/SFIOR.html"));
        registers.add(new RegisterItem("ADTS2", 7, "SFIOR", "ADC Auto Trigger Source bit 2"));
        registers.add(new RegisterItem("ADTS1", 6, "SFIOR", "ADC Auto Trigger Source bit 1"));
        registers.add(new RegisterItem("ADTS0", 5, "SFIOR", "ADC Auto Trigger Source bit 0"));
        registers.add(new RegisterItem("ACME", 3, "SFIOR", "Analog Comparator Multiplexer Enable"));
        registers.add(new RegisterItem("PUD", 2, "SFIOR", "Pull-up disable"));
        registers.add(new RegisterItem("PSR2", 1, "SFIOR", "Prescaler Reset Timer/Counter2"));
        registers.add(new RegisterItem("PSR10", 0, "SFIOR", "Prescaler Reset Timer/Counter1 and Timer/Counter0"));
        //--------------------------------------
        registers.add(new RegisterItem("TCCR1A", "Timer/Counter1 Control Register A", "reg/TCCR1A.html"));
        registers.add(new RegisterItem("COM1A1", 7, "TCCR1A", "Compare Output Mode for Channel A bit 1"));
        registers.add(new RegisterItem("COM1A0", 6, "TCCR1A", "Compare Output Mode for Channel A bit 0"));
        registers.add(new RegisterItem("COM1B1", 5, "TCCR1A", "Compare Output Mode for Channel B bit 1"));
        registers.add(new RegisterItem("COM1B0", 4, "TCCR1A", "Compare Output Mode for Channel B bit 0"));
        registers.add(new RegisterItem("FOC1A", 3, "TCCR1A", "Force Output Compare for Channel A"));
        registers.add(new RegisterItem("FOC1B", 2, "TCCR1A", "Force Output Compare for Channel B"));
        // WGM11 and WGM10 share a description, so in the dialog only their names and bit numbers
        // tell them apart.
        registers.add(new RegisterItem("WGM11", 1, "TCCR1A", "Waveform Generation Mode "));
        registers.add(new RegisterItem("WGM10", 0, "TCCR1A", "Waveform Generation Mode"));
        //--------------------------------------
        registers.add(new RegisterItem("TCCR1B", "Timer/Counter1 Control Register B", "reg/TCCR1B.html"));
        registers.add(new RegisterItem("ICNC1", 7, "TCCR1B", "Input Capture Noise Canceler"));
        registers.add(new RegisterItem("ICES1", 6, "TCCR1B", "Input Capture Edge Select"));
        registers.add(new RegisterItem("WGM13", 4, "TCCR1B", "Waveform Generation Mode"));
        registers.add(new RegisterItem("WGM12", 3, "TCCR1B", "Waveform Generation Mode"));
        registers.add(new RegisterItem("CS12", 2, "TCCR1B", "Clock Select bit 2"));
        registers.add(new RegisterItem("CS11", 1, "TCCR1B", "Clock Select bit 1"));
        registers.add(new RegisterItem("CS10", 0, "TCCR1B", "Clock Select bit 0"));
        //--------------------------------------
        registers.add(new RegisterItem("TCNT1H", "Timer/Counter1 high byte", ""));
        registers.add(new RegisterItem("TCNT1L", "Timer/Counter1 low byte", ""));
        registers.add(new RegisterItem("OCR1AH", "Output compare register A high byte", ""));
        registers.add(new RegisterItem("OCR1AL", "Output compare register A low byte", ""));
        registers.add(new RegisterItem("OCR1BH", "Output compare register B high byte", ""));
        registers.add(new RegisterItem("OCR1BL", "Output compare register B low byte", ""));
        registers.add(new RegisterItem("ICR1H", "Input capture register high byte", ""));
        registers.add(new RegisterItem("ICR1L", "Input capture register low byte", ""));
        //--------------------------------------
        registers.add(new RegisterItem("TCCR2", "Timer/Counter Control Register", "reg/TCCR2.html"));
        registers.add(new RegisterItem("FOC2", 7, "TCCR2", "Force Output Compare"));
        registers.add(new RegisterItem("WGM20", 6, "TCCR2", "Waveform Generation Mode"));
        registers.add(new RegisterItem("COM21", 5, "TCCR2", "Compare Match Output Mode"));
        registers.add(new RegisterItem("COM20", 4, "TCCR2", "Compare Match Output Mode"));
        registers.add(new RegisterItem("WGM21", 3, "TCCR2", "Waveform Generation Mode"));
        registers.add(new RegisterItem("CS22", 2, "TCCR2", "Clock Select bit 2"));
        registers.add(new RegisterItem("CS21", 1, "TCCR2", "Clock Select bit 1"));
        registers.add(new RegisterItem("CS20", 0, "TCCR2", "Clock Select bit 0"));
        //--------------------------------------
        registers.add(new RegisterItem("TCNT2", "Timer/counter2 (8bit)", ""));
        //--------------------------------------
        registers.add(new RegisterItem("OCR2", "Timer/counter2 output compare register", ""));
        //--------------------------------------
        registers.add(new RegisterItem("ASSR", "Asynchronous Status Register", "reg/ASSR.html"));
        registers.add(new RegisterItem("AS2", 3, "ASSR", "Asynchronous Timer/Counter2"));
        registers.add(new RegisterItem("TCN2UB", 2, "ASSR", "Timer/Counter2 Update Busy"));
        registers.add(new RegisterItem("OCR2UB", 1, "ASSR", "Output Compare Register2 Update Busy"));
        registers.add(new RegisterItem("TCR2UB", 0, "ASSR", "Timer/Counter Control Register2 Update Busy"));
        //--------------------------------------
        registers.add(new RegisterItem("WDTCR", "Watchdog Timer\tControl Register", "reg/WDTCR.html"));
        registers.add(new RegisterItem("WDTOE", 4, "WDTCR", "Watchdog Turn-off Enable"));
        registers.add(new RegisterItem("WDE", 3, "WDTCR", "Watchdog Enable"));
        registers.add(new RegisterItem("WDP2", 2, "WDTCR", "Watchdog Timer Prescaler 2 "));
        registers.add(new RegisterItem("WDP1", 1, "WDTCR", "Watchdog Timer Prescaler 1 "));
        registers.add(new RegisterItem("WDP0", 0, "WDTCR", "Watchdog Timer Prescaler 0 "));
        //--------------------------------------
        registers.add(new RegisterItem("UBRRH", "Baud Rate Register high byte", "reg/UBRRH.html"));
        // This first URSEL entry names UBRRH as its register. After the sort, showRegisterDetail
        // can tell it apart from the UCSRC copy only by how many URSEL rows come before the tapped
        // one.
        registers.add(new RegisterItem("URSEL", 7, "UBRRH", "Register Select"));
        //--------------------------------------
        registers.add(new RegisterItem("UCSRC", "USART Control and Status Register C", "reg/UCSRC.html"));
        // URSEL is also added as a UBRRH bit above. A tapped row is matched to the copy at the
        // same occurrence, in sorted order, among rows with that title.
        registers.add(new RegisterItem("URSEL", 7, "UCSRC", "Register Select"));
        // The UCSRC bits that follow URSEL each have a unique title, so occurrence matching always
        // resolves them at the first match.
        registers.add(new RegisterItem("UMSEL", 6, "UCSRC", "USART Mode Select"));
        registers.add(new RegisterItem("UPM1", 5, "UCSRC", "Parity Mode bit 1"));
        registers.add(new RegisterItem("UPM0", 4, "UCSRC", "Parity Mode bit 0"));
        registers.add(new RegisterItem("USBS", 3, "UCSRC", "Stop Bit Select"));
        registers.add(new RegisterItem("UCSZ1", 2, "UCSRC", "Character Size bit 1"));
        registers.add(new RegisterItem("UCSZ0", 1, "UCSRC", "Character Size bit 0"));
        registers.add(new RegisterItem("UCPOL", 0, "UCSRC", "Clock Polarity"));
        //---------------------------------------
        registers.add(new RegisterItem("EEARH", " EEPROM Address Register high byte", "reg/EEARH.html"));
        // EEAR8 is listed at bit 0 of the high-byte register, so the number in the dialog differs
        // from the 8 in its name. The dialog prints the number given here.
        registers.add(new RegisterItem("EEAR8", 0, "EEARH", "EEPROM Address bit 8"));
        //--------------------------------------
        registers.add(new RegisterItem("EEARL", " EEPROM Address Register low byte", "reg/EEARL.html"));
        // The low byte lists all eight address bits, 7 down to 0, each naming EEARL as its
        // register.
        registers.add(new RegisterItem("EEAR7", 7, "EEARL", "EEPROM Address bit 7"));
        registers.add(new RegisterItem("EEAR6", 6, "EEARL", "EEPROM Address bit 6"));
        registers.add(new RegisterItem("EEAR5", 5, "EEARL", "EEPROM Address bit 5"));
        registers.add(new RegisterItem("EEAR4", 4, "EEARL", "EEPROM Address bit 4"));
        registers.add(new RegisterItem("EEAR3", 3, "EEARL", "EEPROM Address bit 3"));
        registers.add(new RegisterItem("EEAR2", 2, "EEARL", "EEPROM Address bit 2"));
        registers.add(new RegisterItem("EEAR1", 1, "EEARL", "EEPROM Address bit 1"));
        registers.add(new RegisterItem("EEAR0", 0, "EEARL", "EEPROM Address bit 0"));
        //---------------------------------------
        registers.add(new RegisterItem("EEDR", "EEPROM data register", ""));
        //---------------------------------------
        registers.add(new RegisterItem("EECR", " EEPROM Control Register", "reg/EECR.html"));
        registers.add(new RegisterItem("EERIE", 3, "EECR", "EEPROM Ready Interrupt Enable"));
        registers.add(new RegisterItem("EEMWE", 2, "EECR", "EEPROM Master Write Enable"));
        registers.add(new RegisterItem("EEWE", 1, "EECR", "EEPROM Write Enable"));
        registers.add(new RegisterItem("EERE", 0, "EECR", "EEPROM Read Enable"));
        //---------------------------------------
        registers.add(new RegisterItem("PORTA", "Port A output register", ""));
        // The port, direction and input registers of each port get register entries only, with no
        // bit entries under them.
        registers.add(new RegisterItem("DDRA", "Port A direction register", ""));
        registers.add(new RegisterItem("PINA", "Port A input register", ""));
        registers.add(new RegisterItem("PORTB", "Port B output register", ""));
        registers.add(new RegisterItem("DDRB", "Port B direction register", ""));
        registers.add(new RegisterItem("PINB", "Port B input register", ""));
        registers.add(new RegisterItem("PORTC", "Port C output register", ""));
        registers.add(new RegisterItem("DDRC", "Port C direction register", ""));
        registers.add(new RegisterItem("PINC", "Port C input register", ""));
        registers.add(new RegisterItem("PORTD", "Port D output register", ""));
        registers.add(new RegisterItem("DDRD", "Port D direction register", ""));
        registers.add(new RegisterItem("PIND", "Port D input register", ""));
        //--------------------------------------
        registers.add(new RegisterItem("SPDR", "SPI data register", ""));

        //---------------------------------------
        registers.add(new RegisterItem("SPSR", "SPI Status Register", "reg/SPSR.html"));
        registers.add(new RegisterItem("SPIF", 7, "SPSR", "SPI Interrupt Flag"));
        registers.add(new RegisterItem("WCOL", 6, "SPSR", "Write COLlision Flag"));
        // SPSR has entries only at bits 7, 6 and 0, so the list holds three rows for it.
        registers.add(new RegisterItem("SPI2X", 0, "SPSR", "Double SPI Speed Bit"));
        //---------------------------------------
        registers.add(new RegisterItem("SPCR", " SPI Control Register", "reg/SPCR.html"));
        registers.add(new RegisterItem("SPIE", 7, "SPCR", " SPI Interrupt Enable"));
        registers.add(new RegisterItem("SPE", 6, "SPCR", "SPI Enable"));
        registers.add(new RegisterItem("DORD", 5, "SPCR", "Data Order"));
        registers.add(new RegisterItem("MSTR", 4, "SPCR", "Master/Slave Select"));
        registers.add(new RegisterItem("CPOL", 3, "SPCR", "Clock Polarity"));
        registers.add(new RegisterItem("CPHA", 2, "SPCR", "Clock Phase"));
        registers.add(new RegisterItem("SPR1", 1, "SPCR", "SPI Clock Rate Select bit 1"));
        registers.add(new RegisterItem("SPR0", 0, "SPCR", "SPI Clock Rate Select bit 0"));

        //---------------------------------------
        registers.add(new RegisterItem("UDR", "UART Data register", ""));
        //---------------------------------------
        registers.add(new RegisterItem("UCSRA", " UART Control and Status Register A", "reg/UCSRA.html"));
        registers.add(new RegisterItem("RXC", 7, "UCSRA", "USART Receive Complete"));
        registers.add(new RegisterItem("TXC", 6, "UCSRA", "USART Transmit Complete"));
        registers.add(new RegisterItem("UDRE", 5, "UCSRA", "USART Data Register Empty"));
        registers.add(new RegisterItem("FE", 4, "UCSRA", "Frame Error"));
        registers.add(new RegisterItem("DOR", 3, "UCSRA", "Data OverRun"));
        registers.add(new RegisterItem("PE", 2, "UCSRA", "Parity Error"));
        registers.add(new RegisterItem("U2X", 1, "UCSRA", "Double the USART Transmission Speed"));
        registers.add(new RegisterItem("MPCM", 0, "UCSRA", "Multi-processor Communication Mode"));
        //---------------------------------------
        registers.add(new RegisterItem("UCSRB", "UART Control and Status Register B", "reg/UCSRB.html"));
        registers.add(new RegisterItem("RXCIE", 7, "UCSRB", "RX Complete Interrupt Enable"));
        registers.add(new RegisterItem("TXCIE", 6, "UCSRB", "TX Complete Interrupt Enable"));
        registers.add(new RegisterItem("UDRIE", 5, "UCSRB", "USART Data Register Empty Interrupt Enable"));
        registers.add(new RegisterItem("RXEN", 4, "UCSRB", "Receiver Enable"));
        registers.add(new RegisterItem("TXEN", 3, "UCSRB", "Transmitter Enable"));
        registers.add(new RegisterItem("UCSZ2", 2, "UCSRB", "Character Size"));
        registers.add(new RegisterItem("RXB8", 1, "UCSRB", "Receive Data Bit 8"));
        registers.add(new RegisterItem("TXB8", 0, "UCSRB", "Transmit Data Bit 8"));
        //---------------------------------------
        registers.add(new RegisterItem("UBRRL", "Baud rate register low byte", ""));
        //---------------------------------------
        registers.add(new RegisterItem("ACSR", "Analog Comparator Control and Status Register", "reg/ACSR.html"));
        registers.add(new RegisterItem("ACD", 7, "ACSR", " Analog Comparator Disable"));
        registers.add(new RegisterItem("ACBG", 6, "ACSR", "Analog Comparator Bandgap Select"));
        registers.add(new RegisterItem("ACO", 5, "ACSR", "Analog Comparator Output"));
        registers.add(new RegisterItem("ACI", 4, "ACSR", "Analog Comparator Interrupt Flag"));
        registers.add(new RegisterItem("ACIE", 3, "ACSR", "Analog Comparator Interrupt Enable"));
        registers.add(new RegisterItem("ACIC", 2, "ACSR", "Analog Comparator Input Capture Enable"));
        registers.add(new RegisterItem("ACIS1", 1, "ACSR", "Analog Comparator Interrupt Mode Select bit 1"));
        registers.add(new RegisterItem("ACIS0", 0, "ACSR", "Analog Comparator Interrupt Mode Select bit 0"));
        //---------------------------------------
        registers.add(new RegisterItem("ADMUX", "ADC Multiplexer Selection Register", "reg/ADMUX.html"));
        registers.add(new RegisterItem("REFS1", 7, "ADMUX", " Reference Selection bit 1"));
        registers.add(new RegisterItem("REFS0", 6, "ADMUX", " Reference Selection bit 0 "));
        registers.add(new RegisterItem("ADLAR", 5, "ADMUX", " ADC Left Adjust Result"));
        registers.add(new RegisterItem("MUX4", 4, "ADMUX", "Analog Channel and Gain Selection Bits"));
        registers.add(new RegisterItem("MUX3", 3, "ADMUX", "Analog Channel and Gain Selection Bits"));
        registers.add(new RegisterItem("MUX2", 2, "ADMUX", "Analog Channel and Gain Selection Bits"));
        registers.add(new RegisterItem("MUX1", 1, "ADMUX", "Analog Channel and Gain Selection Bits"));
        registers.add(new RegisterItem("MUX0", 0, "ADMUX", "Analog Channel and Gain Selection Bits"));
        //---------------------------------------
        registers.add(new RegisterItem("ADCSRA", "ADC Control and Status Register A", "reg/ADCSRA.html"));
        registers.add(new RegisterItem("ADEN", 7, "ADCSRA", "ADC Enable"));
        registers.add(new RegisterItem("ADSC", 6, "ADCSRA", "ADC Start Conversion"));
        registers.add(new RegisterItem("ADATE", 5, "ADCSRA", "ADC Auto Trigger Enable"));
        registers.add(new RegisterItem("ADIF", 4, "ADCSRA", "ADC Interrupt Flag"));
        registers.add(new RegisterItem("ADIE", 3, "ADCSRA", " ADC Interrupt Enable"));
        registers.add(new RegisterItem("ADPS2", 2, "ADCSRA", "ADC Prescaler Select Bit 2"));
        registers.add(new RegisterItem("ADPS1", 1, "ADCSRA", "ADC Prescaler Select Bit 1"));
        registers.add(new RegisterItem("ADPS0", 0, "ADCSRA", "ADC Prescaler Select Bit 0"));
        //---------------------------------------
        registers.add(new RegisterItem("ADCH", "ADC data register high byte", ""));
        registers.add(new RegisterItem("ADCL", "ADC data register low byte", ""));
        //-------------------------------------
        registers.add(new RegisterItem("TWDR", "Two-wire serial interface data register", ""));
        //-----------------------------
        registers.add(new RegisterItem("TWAR", " TWI (Slave) Address Register", "reg/TWAR.html"));
        registers.add(new RegisterItem("TWA6", 7, "TWAR", "TWI (Slave) Address 6"));
        registers.add(new RegisterItem("TWA5", 6, "TWAR", "TWI (Slave) Address 5"));
        registers.add(new RegisterItem("TWA4", 5, "TWAR", "TWI (Slave) Address 4"));
        registers.add(new RegisterItem("TWA3", 4, "TWAR", "TWI (Slave) Address 3"));
        registers.add(new RegisterItem("TWA2", 3, "TWAR", "TWI (Slave) Address 2"));
        registers.add(new RegisterItem("TWA1", 2, "TWAR", "TWI (Slave) Address 1"));
        registers.add(new RegisterItem("TWA0", 1, "TWAR", "TWI (Slave) Address 0"));
        registers.add(new RegisterItem("TWGCE", 0, "TWAR", "General Call Recognition Enable Bit"));
        //-----------------------------
        registers.add(new RegisterItem("TWSR", " TWI Status Register", "reg/TWSR.html"));
        registers.add(new RegisterItem("TWS7", 7, "TWSR", "TWI Status bit 7"));
        registers.add(new RegisterItem("TWS6", 6, "TWSR", "TWI Status bit 6"));
        registers.add(new RegisterItem("TWS5", 5, "TWSR", "TWI Status bit 5"));
        registers.add(new RegisterItem("TWS4", 4, "TWSR", "TWI Status bit 4"));
        registers.add(new RegisterItem("TWS3", 3, "TWSR", "TWI Status bit 3"));
        // TWSR has no entry at bit 2, so its bits jump from TWS3 to TWPS1.
        registers.add(new RegisterItem("TWPS1", 1, "TWSR", "Prescaler Bit 1 "));
        registers.add(new RegisterItem("TWPS0", 0, "TWSR", "Prescaler Bit 0"));
        //-----------------------------
        registers.add(new RegisterItem("TWBR", "TWI Bit Rate Register", ""));
        //=============================
        Collections.sort(registers, new RegisterItem.TitleComparator());

    }

    /* filter list of registers */
    public void filterList() {
        // The checked id is read on each call, so the list always follows the current radio state
        // rather than one saved earlier.
        int checkedRadioButtonId = this.filterGroup.getCheckedRadioButtonId();
        // Starts at 0. If neither rad_all nor rad_bit is checked, including when nothing is
        // selected, only entries whose level equals 0 are shown.
        int rad_filter = 0;
        // Cleared before refilling so the titles match only the new adapter. Otherwise rows from
        // an earlier filter would stay in the list that showRegisterDetail reads by position.
        this.visibleNames.clear();
        switch (checkedRadioButtonId) {
            case R.id.rad_all:
                // -1 marks "no level test", so every entry is shown.
                rad_filter = -1;
                break;

            case R.id.rad_bit:
                // Only entries whose level equals 1 pass this filter.
                rad_filter = 1;
                break;
        }
        int sz = this.registers.size();
        // Walks registers in sorted order, so visibleNames keeps that order and a shown row's
        // position rises with its position in registers.
        for (int i = 0; i < sz; i++) {
            RegisterItem registerItem = this.registers.get(i);
            // With rad_all checked, every title is appended, both URSEL copies included. With
            // rad_bit checked, an entry such as Z passes only if its level is 1.
            if (rad_filter == -1) {
                this.visibleNames.add(registerItem.title);
            } else if (registerItem.level == rad_filter) {
                this.visibleNames.add(registerItem.title);
            }
        }
        // toArray fills this pre-sized array and returns it. The adapter therefore gets its own
        // array, and later edits to visibleNames reach the screen only when this method runs
        // again.
        CharSequence[] sequences = new CharSequence[this.visibleNames.size()];
        sequences = this.visibleNames.toArray(sequences);
        // A new adapter replaces the old one on every call. The integer argument is passed as the
        // row layout resource id.
        this.listView.setAdapter(new ArrayAdapter(this, 17367043, sequences));
    }

    /**
     * Linear scan that returns the position in registers of the first entry whose title equals the
     * argument, ignoring case, or -1 if none does. For example, "sreg" finds the SREG register
     * entry. With duplicate titles only the first match is ever returned.
     */
    public int indexOfRegister(String register) {
        for (int i = 0; i < registers.size(); i++) {
            RegisterItem registerItem = registers.get(i);
            if (registerItem.title.compareToIgnoreCase(register) == 0) {
                return i;
            }
        }
        return -1;
    }

    /* bind all views */
    public void bindViews() {
        // Has to run after setContentView, because findViewById searches the inflated layout.
        // filterList and the click listener later use both fields.
        this.listView = (ListView) findViewById(R.id.lv);
        this.filterGroup = (RadioGroup) findViewById(R.id.rg_filter);

        //control ads
        if (!((Myapp) getApplication()).isAdsEnabled()) {
            LinearLayout ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
            // GONE takes the banner out of the layout completely, so it leaves no empty space when
            // ads are off.
            ll_banner.setVisibility(View.GONE);
        }
    }

    /* show register details */
    public void showRegisterDetail(int index) {
        // index is the ListView position. It equals the position in visibleNames because
        // filterList built the adapter from that list.
        String register_name = this.visibleNames.get(index);
        // Counts how many rows above the tapped one carry the same title, ignoring case. For the
        // second URSEL row this gives 1, and for any unique title it gives 0.
        int occurrence = 0;
        for (int j = 0; j < index; j++) {
            if (this.visibleNames.get(j).compareToIgnoreCase(register_name) == 0) {
                occurrence++;
            }
        }

        //find the register index
        int register_idx = -1;
        // Same case-insensitive match as indexOfRegister. Duplicate titles open the entry at the
        // same occurrence as the tapped row among rows with that title.
        for (int i = 0; i < this.registers.size(); i++) {
            // Same case-insensitive title test as the occurrence count, applied to the full sorted
            // list.
            RegisterItem item = this.registers.get(i);
            if (item.title.compareToIgnoreCase(register_name) == 0) {
                // The post-decrement tests the count before lowering it. With occurrence 1, the
                // first URSEL match sees 1 and moves on, and the second sees 0 and is chosen.
                if (occurrence-- == 0) {
                    register_idx = i;
                    break;
                }
            }
        }
        // No entry with that title was found, so nothing opens.
        if (register_idx == -1) {
            return;
        }

        RegisterItem register = this.registers.get(register_idx);
        // Entries whose level equals RegisterItem.defaultLevel are treated as whole registers. One
        // with a non-empty subtitle opens as a web page; one with an empty subtitle shows its
        // title and path as a plain text message.
        if (register.level == RegisterItem.defaultLevel) {
            if (register.subtitle.length() != 0) {
                openWebView(register);
            } else {
                //text format
                DialogUtil.showMessage(context,register.title,register.path);
            }
            return;
        }

        // Finds the bit's parent register by its group value. A bit whose group matches no title
        // returns here without any dialog.
        int parent_idx = this.indexOfRegister(register.group);
        if (parent_idx == -1)
        {
            return;
        }
        RegisterItem parent_register = this.registers.get(parent_idx);
        // For bit Z of SREG, the message is the bit's path, a blank line, then "bit 1 of SREG - "
        // and the parent's path. %d requires index to be an integral type, or String.format
        // throws.
        String msg = String.format("%s\r\n\r\nbit %d of %s - %s", new Object[]{register.path, register.index, register.group, parent_register.path});
        // Copied into a final local because the anonymous listener below can only capture final or
        // effectively final locals.
        final RegisterItem ritem = parent_register;
        // OK only closes the dialog, and setCancelable(true) also lets the back button dismiss it.
        new AlertDialog.Builder(context).setTitle(register_name).setIcon(R.drawable.ic_launcher).setMessage(msg).setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setNeutralButton(context.getResources().getString(R.string.REGISTER), new DialogInterface.OnClickListener() {
            // The neutral button first closes the dialog, then opens the parent register's page
            // through the captured ritem.
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Activity_register.this.openWebView(ritem);
            }
        }).setCancelable(true).show();
    }

    /* open register in webview */
    public void openWebView(RegisterItem r) {
        // The keys "html" and "Title" are what Activity_webview receives as extras. Renaming
        // either changes what that activity finds in its intent.
        Bundle b = new Bundle();
        b.putString("html", r.subtitle);
        b.putString("Title", r.title);
        // The intent is built from the stored context, which is this activity, so a standard
        // startActivity call with no new-task flag is enough.
        startActivity(new Intent(context, Activity_webview.class).putExtras(b));
    }

    public void onBanner_click(View v) {
        // Without a network, it shows a short toast and returns before any ad or task is started.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }

        ((Myapp) getApplication()).openAdIfEnabled(context);
        // After the ad call, a new ThingspeakTask is built with the default channel on every click
        // and started with execute. The task is not stored, so the activity keeps no reference to
        // it.
        ChannelData ch=ChannelData.getDefault();
        new ThingspeakTask(context,this,null,null,ch,100).execute("");
    }

    /**
     * Order matters here. The layout must be set before bindViews looks up views, and
     * loadRegisters must fill the list before filterList reads it. filterList in turn needs the
     * radio group and list view that bindViews found.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Sets result code 0 up front, so a caller waiting for a result gets that value unless
        // something later replaces it.
        setResult(0);
        bindViews();

        setTitle(R.string.register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before its title is set again and before
        // ActivityHelper.setup runs.
        setSupportActionBar(toolbar);

        toolbar.setTitle(R.string.register);
        ActivityHelper.setup(this);


        // Runs once per activity instance. Because loadRegisters appends without clearing, a
        // second call would duplicate every row.
        this.loadRegisters();
        this.filterList();


        // Each tap forwards only its position; the row view and id are ignored. showRegisterDetail
        // looks the title up again in visibleNames.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Activity_register.this.showRegisterDetail(i);
            }
        });
    }
}
