package com.priraren.libs.sqlite.jdbc4;

import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * JDBC4 PooledConnection implementation
 * Minimal implementation for connection pooling support
 */
public abstract class JDBC4PooledConnection implements PooledConnection {
    
    /**
     * Statement events are never delivered: registering a listener has no effect, and neither does
     * removing one.
     */
    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        // Statement event listeners are ignored
    }
    
    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        // Statement event listeners are ignored
    }
}
