/* main.h : project settings of the LCM custom icon project (ATmega16) */
#ifndef MAIN_H
#define MAIN_H

#ifndef F_CPU
#define F_CPU 8000000UL     /* CPU clock in Hz, needed by util/delay.h */
#endif

#endif
