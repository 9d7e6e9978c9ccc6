/*
 * Values a callback handler must return; execute rejects any other value.
 */
package org.almetia.studio.common.core.callback;

public enum ExecuteResult {

    ok,
    notRequestExpect; //错误
}
