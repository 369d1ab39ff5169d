/* Internal fast PWM: OC0 (PB3) fades an LED up and down with timer 0 in fast PWM mode. */
#include <avr/io.h>
#include <util/delay.h>

int main(void)
{
    DDRB |= (1 << PB3);
    TCCR0 = (1 << WGM00) | (1 << WGM01) | (1 << COM01) | (1 << CS01);
    for (;;) {
        for (uint8_t d = 0; d < 255; d++) { OCR0 = d; _delay_ms(4); }
        for (uint8_t d = 255; d > 0; d--) { OCR0 = d; _delay_ms(4); }
    }
}
