/* LCD 16x2 (4-bit): an HD44780 display with D4..D7 on PB4..PB7, RS = PC0, E = PC1. */
#include <avr/io.h>
#include <util/delay.h>

static void lcd_nibble(uint8_t n)
{
    PORTB = (PORTB & 0x0F) | (n & 0xF0);
    PORTC |= (1 << PC1); _delay_us(1); PORTC &= ~(1 << PC1);
    _delay_us(100);
}

static void lcd_send(uint8_t value, uint8_t rs)
{
    if (rs) PORTC |= (1 << PC0); else PORTC &= ~(1 << PC0);
    lcd_nibble(value);
    lcd_nibble(value << 4);
    _delay_ms(2);
}

static void lcd_puts(const char *s) { while (*s) lcd_send(*s++, 1); }

int main(void)
{
    DDRB |= 0xF0;
    DDRC |= (1 << PC0) | (1 << PC1);
    _delay_ms(40);
    lcd_nibble(0x30); _delay_ms(5); lcd_nibble(0x30); lcd_nibble(0x30);
    lcd_nibble(0x20);     /* 4-bit mode */
    lcd_send(0x28, 0);    /* 4-bit, 2 lines */
    lcd_send(0x0C, 0);
    lcd_send(0x01, 0);
    lcd_puts("ATmega16");
    lcd_send(0xC0, 0);
    lcd_puts("LCD 4-bit mode");
    for (;;);
}
