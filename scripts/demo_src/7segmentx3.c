/* 7-segment display x3: shows 1234 on a MAX6951 driver through SPI (SS = PB4). */
#include <avr/io.h>

static void max6951_write(uint8_t reg, uint8_t data)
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
    max6951_write(0x04, 0x01);    /* configuration: normal operation */
    max6951_write(0x01, 0xFF);    /* decode mode: hex for all digits */
    max6951_write(0x02, 0x0F);    /* intensity */
    max6951_write(0x03, 0x03);    /* scan limit: digits 0..3 */
    for (uint8_t d = 0; d < 4; d++)
        max6951_write(0x60 + d, d + 1);
    for (;;);
}
