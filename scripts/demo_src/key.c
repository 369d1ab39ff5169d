/* Key input detection: the LED on PB0 follows the key on PD2 (pressed = on). */
#include <avr/io.h>

int main(void)
{
    DDRB |= (1 << PB0);
    PORTD |= (1 << PD2);          /* pull-up */
    for (;;) {
        if (PIND & (1 << PD2))
            PORTB &= ~(1 << PB0);
        else
            PORTB |= (1 << PB0);
    }
}
