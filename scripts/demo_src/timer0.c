/* Timer 0: the overflow interrupt toggles an LED on PB0 about 30 times a second (8 MHz / 1024). */
#include <avr/io.h>
#include <avr/interrupt.h>

ISR(TIMER0_OVF_vect)
{
    PORTB ^= (1 << PB0);
}

int main(void)
{
    DDRB |= (1 << PB0);
    TCCR0 = (1 << CS02) | (1 << CS00);   /* clock / 1024 */
    TIMSK |= (1 << TOIE0);
    sei();
    for (;;);
}
