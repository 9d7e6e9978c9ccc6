/*
 * Board start-up of an RT-Thread project on {{chip_name}} (STM32F1 chip support package,
 * sample SDK).
 */
#include <rtthread.h>
#include "board.h"

void rt_hw_board_init(void)
{
    board_clock_init();
    board_console_init();
#ifdef RT_USING_CONSOLE
    rt_console_set_device(RT_CONSOLE_DEVICE_NAME);
#endif
#ifdef RT_USING_COMPONENTS_INIT
    rt_components_board_init();
#endif
}
