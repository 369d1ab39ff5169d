/* lcm8b.c : HD44780-type character LCM driver, 8-bit bus (pins in pin_config.h) */
#include "prj.h"

static void Lcm1_Write(unsigned char value, unsigned char rs)
{
    if (rs)
        LCM_CTRL_PORT |= (1 << LCM_RS);
    else
        LCM_CTRL_PORT &= ~(1 << LCM_RS);
    LCM_CTRL_PORT &= ~(1 << LCM_RW);        /* write */
    LCM_DATA_PORT = value;
    LCM_CTRL_PORT |= (1 << LCM_E);          /* latch on the falling edge of E */
    _delay_us(1);
    LCM_CTRL_PORT &= ~(1 << LCM_E);
    _delay_us(50);                          /* most instructions take about 40 us */
}

void Lcm1_WriteCmd(unsigned char cmd)
{
    Lcm1_Write(cmd, 0);
    if (cmd <= 0x03)                        /* clear display and return home take 1.6 ms */
        _delay_ms(2);
}

void Lcm1_WriteData(unsigned char data)
{
    Lcm1_Write(data, 1);
}

void Lcm1_Init(void)
{
    LCM_DATA_DDR = 0xFF;
    LCM_CTRL_DDR |= (1 << LCM_RS) | (1 << LCM_RW) | (1 << LCM_E);
    LCM_CTRL_PORT &= ~((1 << LCM_RS) | (1 << LCM_RW) | (1 << LCM_E));
    _delay_ms(40);                          /* power-on wait */
    Lcm1_WriteCmd(0x38);                    /* 8-bit bus, 2 lines, 5x8 dots */
    _delay_ms(5);
    Lcm1_WriteCmd(0x38);
    _delay_us(150);
    Lcm1_WriteCmd(0x38);
    Lcm1_WriteCmd(0x08);                    /* display off */
    Lcm1_WriteCmd(0x01);                    /* clear */
    Lcm1_WriteCmd(0x06);                    /* entry mode: increment, no shift */
    Lcm1_WriteCmd(0x0C);                    /* display on, cursor off */
}

void Lcm1_Goto_xy(unsigned char x, unsigned char y)
{
    Lcm1_WriteCmd(0x80 | ((y ? 0x40 : 0x00) + x));
}

void Lcm1_ShowString_xy(unsigned char x, unsigned char y, const char *s)
{
    Lcm1_Goto_xy(x, y);
    while (*s)
        Lcm1_WriteData(*s++);
}

void Lcm1_clearLine(unsigned char y)
{
    unsigned char i;
    Lcm1_Goto_xy(0, y);
    for (i = 0; i < LCM_COLS; i++)
        Lcm1_WriteData(' ');
}

/* Stores an 8-byte 5x8 pattern (bits 4..0 = dots left to right) in CGRAM slot index (0..7). */
void Lcm1_write_custom_icon(unsigned char index, char *pattern)
{
    unsigned char i;
    Lcm1_WriteCmd(0x40 | ((index & 0x07) << 3));
    for (i = 0; i < 8; i++)
        Lcm1_WriteData(pattern[i]);
    Lcm1_WriteCmd(0x80);                    /* back to DDRAM */
}

/* Shows the custom character of slot index at column x, line y. */
void Lcm1_show_custom(unsigned char x, unsigned char y, unsigned char index)
{
    Lcm1_Goto_xy(x, y);
    Lcm1_WriteData(index & 0x07);
}
