/* Sound generation: timer 1 makes a square wave on OC1A (PD5) into an LM386 amplifier, stepping up
 * a C major scale. */
#include <avr/io.h>
#include <util/delay.h>

static const uint16_t scale[8] = {262, 294, 330, 349, 392, 440, 494, 523};

int main(void)
{
    DDRD |= (1 << PD5);
    TCCR1A = (1 << COM1A0);
    TCCR1B = (1 << WGM12) | (1 << CS11);
    for (;;) {
        for (uint8_t i = 0; i < 8; i++) {
            OCR1A = (8000000UL / 2 / 8 / scale[i]) - 1;
            _delay_ms(400);
        }
    }
}
