/* 8x8 LED matrix: a MAX7219 (LOAD = PB4) shows a heart. */
#include <avr/io.h>

static const uint8_t heart[8] = {0x00, 0x66, 0xFF, 0xFF, 0xFF, 0x7E, 0x3C, 0x18};

static void max7219_write(uint8_t reg, uint8_t data)
{
    PORTB &= ~(1 << PB4);
    SPDR = reg;  while (!(SPSR & (1 << SPIF)));
    SPDR = data; while (!(SPSR & (1 << SPIF)));
    PORTB |= (1 << PB4);
}

int main(void)
{
    DDRB = (1 << PB4) | (1 << PB5) | (1 << PB7);
    SPCR = (1 << SPE) | (1 << MSTR) | (1 << SPR0);
    max7219_write(0x0C, 0x01);
    max7219_write(0x09, 0x00);    /* no decode: raw rows */
    max7219_write(0x0A, 0x04);
    max7219_write(0x0B, 0x07);
    for (uint8_t r = 0; r < 8; r++)
        max7219_write(r + 1, heart[r]);
    for (;;);
}
