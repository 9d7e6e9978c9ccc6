/* RT-Thread Nano configuration of {{project_name}} ({{chip_name}}) */
#ifndef __RTTHREAD_CFG_H__
#define __RTTHREAD_CFG_H__

#define RT_THREAD_PRIORITY_MAX  32
#define RT_TICK_PER_SECOND      1000
#define RT_ALIGN_SIZE           4
#define RT_NAME_MAX             8
#define RT_USING_COMPONENTS_INIT
#define RT_USING_USER_MAIN
#define RT_MAIN_THREAD_STACK_SIZE 512

#define RT_USING_SEMAPHORE
#define RT_USING_HEAP
#define RT_USING_SMALL_MEM

#define RT_USING_CONSOLE
#define RT_CONSOLEBUF_SIZE      128

#endif
