/*
 * Sends every log level to the parent logger under one fixed tag and folds the caller's tag into
 * the message as "tag-message". For example, debug("Net", "ok") logs "Net-ok" under "HiMarket".
 */
package com.zalmevik.cde.store.util;

import com.zalmevik.hitv.logging.android.LoggerImpl;

public class HiLogImpl extends LoggerImpl {
    /**
     * Both fields are shared by all six overrides below.
     */
    final String defaultTag = "HiMarket";
    final String tokenizer = "-";
    @Override
    protected void debug(String tag, String message) {
        super.debug(defaultTag, tag + tokenizer + message);
    }

    @Override
    protected void error(String tag, String message) {
        super.error(defaultTag, tag + tokenizer + message);
    }

    @Override
    protected void fetal(String tag, String message) {
        super.fetal(defaultTag, tag + tokenizer + message);
    }

    @Override
    protected void info(String tag, String message) {
        super.info(defaultTag, tag + tokenizer + message);
    }

    @Override
    protected void verbose(String tag, String message) {
        super.verbose(defaultTag, tag + tokenizer + message);
    }

    @Override
    protected void warn(String tag, String message) {
        super.warn(defaultTag, tag + tokenizer + message);
    }

}
