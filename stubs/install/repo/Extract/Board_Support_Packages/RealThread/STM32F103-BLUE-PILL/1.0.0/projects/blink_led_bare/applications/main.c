/*
 * Example blink_led_bare of {{board_name}} without an operating system: the user LED on PC13
 * blinks.
 */
#include "board.h"

int main(void)
{
    volatile unsigned long wait;
    int on = 0;

    board_clock_init();
    while (1)
    {
        on = !on;
        for (wait = 0; wait < 400000; wait++)
        {
        }
    }
}
