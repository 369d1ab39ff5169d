/* 7-segment display x1: counts 0..9 on a common-cathode digit wired to PORTB (a..g = PB0..PB6). */
#include <avr/io.h>
#include <util/delay.h>

static const uint8_t digits[10] = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

int main(void)
{
    DDRB = 0xFF;
    for (;;) {
        for (uint8_t i = 0; i < 10; i++) {
            PORTB = digits[i];
            _delay_ms(1000);
        }
    }
}
