/* Linker script of {{chip_name}} (STM32F1 chip support package, sample SDK). */
MEMORY
{
    ROM (rx) : ORIGIN = {{flash_start}}, LENGTH = {{flash_size_kb}}K
    RAM (rw) : ORIGIN = {{ram_start}}, LENGTH = {{ram_size_kb}}K
}
ENTRY(Reset_Handler)
_system_stack_size = 0x400;

SECTIONS
{
    .text :
    {
        . = ALIGN(4);
        KEEP(*(.isr_vector))
        *(.text) *(.text.*) *(.rodata) *(.rodata*)
        . = ALIGN(4);
        _etext = .;
    } > ROM

    .data : AT (_etext)
    {
        _sdata = .;
        *(.data) *(.data.*)
        . = ALIGN(4);
        _edata = .;
    } > RAM

    .bss :
    {
        _sbss = .;
        *(.bss) *(.bss.*) *(COMMON)
        . = ALIGN(4);
        _ebss = .;
    } > RAM
    __bss_end = _ebss;
}
