/* 7-segment display x2: timer 1 counts seconds 00..99; the two digits on PORTB are multiplexed by
 * PC0/PC1. */
#include <avr/io.h>
#include <avr/interrupt.h>
#include <util/delay.h>

static const uint8_t digits[10] = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
static volatile uint8_t seconds;

ISR(TIMER1_COMPA_vect)
{
    seconds = (seconds + 1) % 100;
}

int main(void)
{
    DDRB = 0xFF;
    DDRC = 0x03;
    TCCR1B = (1 << WGM12) | (1 << CS12);   /* CTC, clock / 256 */
    OCR1A = 31249;                          /* 1 s at 8 MHz */
    TIMSK |= (1 << OCIE1A);
    sei();
    for (;;) {
        PORTC = 0x01; PORTB = digits[seconds / 10]; _delay_ms(5);
        PORTC = 0x02; PORTB = digits[seconds % 10]; _delay_ms(5);
    }
}
