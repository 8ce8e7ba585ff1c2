/*
 * A checked exception whose getMessage reads its own field instead of Exception's message.
 */
package com.dratanor.pakbond.application;

public class Error extends Exception {
    
    private String message;
    
    @Override
    public String getMessage() {
        return message;
    }
    
}
