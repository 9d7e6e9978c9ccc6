/* Cortex-M3 context switch of RT-Thread (sample SDK, 4.1.0). */
    .cpu cortex-m3
    .syntax unified
    .thumb
    .text

    .global rt_hw_interrupt_disable
    .type rt_hw_interrupt_disable, %function
rt_hw_interrupt_disable:
    MRS     r0, PRIMASK
    CPSID   I
    BX      LR

    .global rt_hw_interrupt_enable
    .type rt_hw_interrupt_enable, %function
rt_hw_interrupt_enable:
    MSR     PRIMASK, r0
    BX      LR
