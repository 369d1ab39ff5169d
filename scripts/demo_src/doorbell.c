/* Doorbell: pressing the key on PD2 plays a ding-dong on the speaker at OC1A (PD5). */
#include <avr/io.h>
#include <util/delay.h>

static void play(uint16_t freq, uint16_t ms)
{
    OCR1A = (8000000UL / 2 / 8 / freq) - 1;            /* CTC toggle, clock / 8 */
    TCCR1A = (1 << COM1A0);
    TCCR1B = (1 << WGM12) | (1 << CS11);
    while (ms--) _delay_ms(1);
    TCCR1A = 0;
}

int main(void)
{
    DDRD |= (1 << PD5);
    PORTD |= (1 << PD2);
    for (;;) {
        if (!(PIND & (1 << PD2))) {
            play(659, 350);    /* ding */
            play(523, 450);    /* dong */
            while (!(PIND & (1 << PD2)));
        }
    }
}
