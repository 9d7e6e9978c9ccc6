/* Linker script of STM32F103-BLUE-PILL (STM32F103C8) (sample SDK). */
MEMORY
{
    ROM (rx) : ORIGIN = 0x08000000, LENGTH = 64K
    RAM (rw) : ORIGIN = 0x20000000, LENGTH = 20K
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
