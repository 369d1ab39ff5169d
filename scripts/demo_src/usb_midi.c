/* USB MIDI cable: a CH345 USB-MIDI bridge on the UART (31250 baud); the key on PD2 sends a
 * note-on / note-off for middle C. */
#include <avr/io.h>
#include <util/delay.h>

static void midi_send(uint8_t b)
{
    while (!(UCSRA & (1 << UDRE)));
    UDR = b;
}

int main(void)
{
    UBRRL = 15;                     /* 31250 baud at 8 MHz */
    UCSRB = (1 << TXEN);
    UCSRC = (1 << URSEL) | (1 << UCSZ1) | (1 << UCSZ0);
    PORTD |= (1 << PD2);
    for (;;) {
        if (!(PIND & (1 << PD2))) {
            midi_send(0x90); midi_send(60); midi_send(100);
            while (!(PIND & (1 << PD2)));
            midi_send(0x80); midi_send(60); midi_send(0);
            _delay_ms(20);
        }
    }
}
