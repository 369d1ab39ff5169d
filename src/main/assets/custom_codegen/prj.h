/* prj.h : the one header main.c includes */
#ifndef PRJ_H
#define PRJ_H

#include "main.h"
#include <avr/io.h>
#include <util/delay.h>
#include "pin_config.h"
#include "lcm8b.h"

#endif
