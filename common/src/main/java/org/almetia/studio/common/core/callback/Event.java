/*
 * Callback events; each constant's name becomes an on-prefixed handler method name.
 */
package org.almetia.studio.common.core.callback;

public enum Event
{
    init,
    selectCategory,
    selectSubcategory,
    back,
    selectDriver,
    checkDriver,
    clickPageNum,    
    clickPageNext,    
    clickPagePrevious;
}
