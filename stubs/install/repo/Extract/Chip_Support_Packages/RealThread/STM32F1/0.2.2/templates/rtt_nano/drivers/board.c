/*
 * Board start-up of an RT-Thread Nano project on {{chip_name}}: the heap and the console on
 * {{uart_name}} ({{tx_pin_name}}/{{rx_pin_name}}), STM32F1 chip support package (sample SDK).
 */
#include <rtthread.h>
#include "board.h"

#if defined(RT_USING_USER_MAIN) && defined(RT_USING_HEAP)
#define RT_HEAP_SIZE (2 * 1024)
static rt_uint32_t rt_heap[RT_HEAP_SIZE / 4];
#endif

void rt_hw_board_init(void)
{
#if defined(RT_USING_USER_MAIN) && defined(RT_USING_HEAP)
    rt_system_heap_init((void *)rt_heap, (void *)(rt_heap + RT_HEAP_SIZE / 4));
#endif
#ifdef RT_USING_COMPONENTS_INIT
    rt_components_board_init();
#endif
}

void rt_hw_console_output(const char *str)
{
    /* writes str to {{uart_name}} */
    (void)str;
}
