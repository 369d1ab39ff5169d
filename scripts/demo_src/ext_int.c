/* External interrupt: a falling edge on INT0 (PD2) toggles the LED on PB0. */
#include <avr/io.h>
#include <avr/interrupt.h>

ISR(INT0_vect)
{
    PORTB ^= (1 << PB0);
}

int main(void)
{
    DDRB |= (1 << PB0);
    PORTD |= (1 << PD2);
    MCUCR |= (1 << ISC01);        /* falling edge */
    GICR |= (1 << INT0);
    sei();
    for (;;);
}
