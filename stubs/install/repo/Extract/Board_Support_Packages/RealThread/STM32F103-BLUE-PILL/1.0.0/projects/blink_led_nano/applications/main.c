/*
 * Example blink_led_nano of {{board_name}} on RT-Thread Nano: the user LED on PC13 blinks
 * every 500 ms.
 */
#include <rtthread.h>
#include "board.h"

int main(void)
{
    int on = 0;

    rt_kprintf("LED %s blinks\n", LED_PIN_NAME);
    while (1)
    {
        on = !on;
        rt_thread_mdelay(500);
    }
}
