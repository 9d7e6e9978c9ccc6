#ifndef RT_CONFIG_H__
#define RT_CONFIG_H__

/* RT-Thread Project Configuration of {{project_name}} */

/* RT-Thread Kernel */

#define RT_NAME_MAX 8
#define RT_ALIGN_SIZE 4
#define RT_THREAD_PRIORITY_32
#define RT_THREAD_PRIORITY_MAX 32
#define RT_TICK_PER_SECOND 1000
#define RT_USING_SEMAPHORE
#define RT_USING_MUTEX
#define RT_USING_HEAP
#define RT_USING_SMALL_MEM
#define RT_USING_DEVICE
#define RT_USING_CONSOLE
#define RT_CONSOLEBUF_SIZE 128
#define RT_CONSOLE_DEVICE_NAME "{{uart_device}}"

/* RT-Thread Components */

#define RT_USING_COMPONENTS_INIT
#define RT_USING_USER_MAIN
#define RT_MAIN_THREAD_STACK_SIZE 2048
#define RT_USING_SERIAL

/* Hardware Drivers Config */

#define SOC_{{sub_series_name}}
#define BSP_USING_UART
#define BSP_USING_{{uart_name}}

#endif
