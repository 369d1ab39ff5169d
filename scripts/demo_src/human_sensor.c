/* Human body sensor: a PIR module on PD2 lights the LED on PB0 while it sees movement. */
#include <avr/io.h>

int main(void)
{
    DDRB |= (1 << PB0);
    for (;;) {
        if (PIND & (1 << PD2))
            PORTB |= (1 << PB0);
        else
            PORTB &= ~(1 << PB0);
    }
}
