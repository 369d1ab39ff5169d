/* Serial port communication: echoes every byte received on the UART (9600 8N1, 8 MHz). */
#include <avr/io.h>

#define F_CPU 8000000UL
#define BAUD 9600
#define UBRR_VALUE ((F_CPU / (16UL * BAUD)) - 1)

static void uart_init(void)
{
    UBRRH = (unsigned char)(UBRR_VALUE >> 8);
    UBRRL = (unsigned char)UBRR_VALUE;
    UCSRB = (1 << RXEN) | (1 << TXEN);
    UCSRC = (1 << URSEL) | (1 << UCSZ1) | (1 << UCSZ0);
}

static unsigned char uart_getc(void)
{
    while (!(UCSRA & (1 << RXC)));
    return UDR;
}

static void uart_putc(unsigned char c)
{
    while (!(UCSRA & (1 << UDRE)));
    UDR = c;
}

int main(void)
{
    uart_init();
    for (;;) {
        uart_putc(uart_getc());
    }
}
