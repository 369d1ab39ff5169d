/* 7-segment clock: a TM1637 four-digit display (CLK = PC0, DIO = PC1) shows minutes and seconds. */
#include <avr/io.h>
#include <util/delay.h>

#define CLK PC0
#define DIO PC1
static const uint8_t digits[10] = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

static void pin(uint8_t bit, uint8_t high)
{
    if (high) DDRC &= ~(1 << bit); else DDRC |= (1 << bit);   /* open drain */
    _delay_us(5);
}

static void tm_start(void) { pin(DIO, 0); }
static void tm_stop(void) { pin(CLK, 0); pin(DIO, 0); pin(CLK, 1); pin(DIO, 1); }

static void tm_byte(uint8_t b)
{
    for (uint8_t i = 0; i < 8; i++) {
        pin(CLK, 0); pin(DIO, b & 1); pin(CLK, 1); b >>= 1;
    }
    pin(CLK, 0); pin(DIO, 1); pin(CLK, 1); pin(CLK, 0);       /* ack clock */
}

int main(void)
{
    uint16_t secs = 0;
    PORTC &= ~((1 << CLK) | (1 << DIO));
    for (;;) {
        uint8_t m = secs / 60 % 60, s = secs % 60;
        tm_start(); tm_byte(0x40); tm_stop();                   /* auto increment */
        tm_start(); tm_byte(0xC0);
        tm_byte(digits[m / 10]); tm_byte(digits[m % 10] | 0x80);
        tm_byte(digits[s / 10]); tm_byte(digits[s % 10]);
        tm_stop();
        tm_start(); tm_byte(0x8F); tm_stop();                   /* display on */
        _delay_ms(1000);
        secs++;
    }
}
