/*
 * Application of {{project_name}}, an RT-Thread Nano ({{rtt_version}}) project on {{chip_name}}.
 */
#include <rtthread.h>

int main(void)
{
    while (1)
    {
        rt_kprintf("Hello RT-Thread Nano!\n");
        rt_thread_mdelay(1000);
    }
}
