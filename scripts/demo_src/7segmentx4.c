/* 7-segment display x4: counts on eight digits driven by a MAX7219 through SPI (LOAD = PB4). */
#include <avr/io.h>
#include <util/delay.h>

static void max7219_write(uint8_t reg, uint8_t data)
{
    PORTB &= ~(1 << PB4);
    SPDR = reg;  while (!(SPSR & (1 << SPIF)));
    SPDR = data; while (!(SPSR & (1 << SPIF)));
    PORTB |= (1 << PB4);
}

int main(void)
{
    uint32_t n = 0;
    DDRB = (1 << PB4) | (1 << PB5) | (1 << PB7);
    SPCR = (1 << SPE) | (1 << MSTR) | (1 << SPR0);
    max7219_write(0x0C, 0x01);    /* shutdown: normal */
    max7219_write(0x09, 0xFF);    /* BCD decode on all digits */
    max7219_write(0x0A, 0x08);    /* intensity */
    max7219_write(0x0B, 0x07);    /* scan all 8 digits */
    for (;;) {
        uint32_t v = n++;
        for (uint8_t d = 1; d <= 8; d++) { max7219_write(d, v % 10); v /= 10; }
        _delay_ms(100);
    }
}
