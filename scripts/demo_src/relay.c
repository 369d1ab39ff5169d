/* Control a relay: each press of the key on PD2 switches the relay on PB1 (through a transistor). */
#include <avr/io.h>
#include <util/delay.h>

int main(void)
{
    DDRB |= (1 << PB1);
    PORTD |= (1 << PD2);
    for (;;) {
        if (!(PIND & (1 << PD2))) {
            PORTB ^= (1 << PB1);
            _delay_ms(50);
            while (!(PIND & (1 << PD2)));   /* wait for release */
            _delay_ms(50);
        }
    }
}
