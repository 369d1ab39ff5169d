/* Flashing LED: the LED on PB0 turns on and off every half second. */
#include <avr/io.h>
#include <util/delay.h>

int main(void)
{
    DDRB |= (1 << PB0);
    for (;;) {
        PORTB ^= (1 << PB0);
        _delay_ms(500);
    }
}
