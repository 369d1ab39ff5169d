/* Keypad detection: scans a 4x4 keypad on PORTC (rows PC0-3 out, columns PC4-7 in) and shows the
 * key number 0..15 on PORTB, 0xFF when no key is down. */
#include <avr/io.h>
#include <util/delay.h>

static uint8_t keypad_scan(void)
{
    for (uint8_t row = 0; row < 4; row++) {
        PORTC = (uint8_t)~(1 << row);
        _delay_us(5);
        uint8_t cols = (~PINC >> 4) & 0x0F;
        for (uint8_t col = 0; col < 4; col++)
            if (cols & (1 << col))
                return row * 4 + col;
    }
    return 0xFF;
}

int main(void)
{
    DDRB = 0xFF;
    DDRC = 0x0F;
    PORTC = 0xFF;
    for (;;)
        PORTB = keypad_scan();
}
