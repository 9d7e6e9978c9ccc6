/*
 * Application of {{project_name}}, an RT-Thread {{rtt_version}} project on {{chip_name}}.
 */
#include <rtthread.h>

int main(void)
{
    int count = 1;

    while (count++)
    {
        rt_kprintf("Hello RT-Thread! (%d)\n", count);
        rt_thread_mdelay(1000);
    }
    return RT_EOK;
}
