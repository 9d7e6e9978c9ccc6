#ifndef BOARD_H__
#define BOARD_H__

void board_init(void);

#endif
