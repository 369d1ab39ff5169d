/* Running LEDs: one lit LED runs along the eight LEDs on PORTB. */
#include <avr/io.h>
#include <util/delay.h>

int main(void)
{
    uint8_t pattern = 0x01;
    DDRB = 0xFF;
    for (;;) {
        PORTB = pattern;
        pattern = (pattern << 1) | (pattern >> 7);
        _delay_ms(150);
    }
}
